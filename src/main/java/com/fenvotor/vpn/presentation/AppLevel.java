/*
 * Drives a VPN connection for the main panel. connectToVPN imports a profile template, points it
 * at a random server of the chosen country and the launcher's current port, and saves it. It then
 * either asks the system for VPN consent or starts OpenVPNService at once. A main-looper countdown
 * of 30 one-second ticks shows the time left on the panel and treats expiry as a failure; a
 * LEVEL_CONNECTED report from VpnStatus while the panel is connecting cancels it and shows the
 * connected state. The activity is cast to Launcher throughout, setActivity swaps it after
 * recreation, and release must be called to unregister.
 */
package com.fenvotor.vpn.presentation;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.models.Country;
import com.fenvotor.vpn.presentation.models.ServerModel;
import com.fenvotor.vpn.presentation.services.AppResultReceiver;
import com.fenvotor.vpn.presentation.services.LocationService;
import com.fenvotor.vpn.presentation.utils.FileUtils;

import de.blinkt.openvpn.Constants;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import presentation.Launcher;
import presentation.fragments.PostAuthorizationFragment;

/**
 * Подключение к VPN и отключение от него для главной панели (PostAuthorizationFragment)
 */
public class AppLevel implements VpnStatus.StateListener {
    private static final String PROFILE_TEMPLATE = "client.ovpn";
    /**
     * Number of countdown ticks, one per second, before an unconfirmed connection is stopped and
     * reported as failed.
     */
    private static final int CONNECTION_TIMEOUT_SECONDS = 30;

    private Activity mActivity;
    private final PostAuthorizationFragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VpnProfile mProfile;
    /**
     * Ticks still left; each run of mCountdown shows the current value and then decrements it.
     */
    private int mSecondsLeft;

    public AppLevel(Activity activity, PostAuthorizationFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        // Registration happens here, so every instance must later be paired with release(), or it
        // keeps receiving state updates after its panel is gone.
        VpnStatus.addStateListener(this);
    }

    /**
     * Импортирует шаблон .ovpn, направляет его на случайный сервер страны и запускает VPN
     */
    public void connectToVPN(Country country) {
        mProfile = FileUtils.importFile(mActivity, PROFILE_TEMPLATE, null, null, null, null, null, null);
        // A null profile means the template could not be imported, so the panel is reset before
        // any server is chosen or anything is shown as connecting.
        if (mProfile == null) {
            onConnectionFailed();
            return;
        }
        ServerModel server = country.getRandomServerModel();
        mProfile.mServerName = server.getDns();
        mProfile.mServerPort = ((Launcher) mActivity).getCurrentPort();
        // The profile is saved before the service is started, because startVPN hands the service
        // only this profile's UUID.
        ProfileManager.getInstance(mActivity).saveProfile(mActivity, mProfile);

        mFragment.pbConnection.setVisibility(View.VISIBLE);
        ((Launcher) mActivity).setStatusText(R.string.state_connecting);

        // prepare returns null when consent is already granted; otherwise the consent screen's
        // result comes back through Launcher.onActivityResult under START_VPN_PROFILE and reaches
        // onActivityResult below.
        Intent prepare = VpnService.prepare(mActivity);
        if (prepare != null) {
            mActivity.startActivityForResult(prepare, Constants.START_VPN_PROFILE);
        } else {
            startVPN();
        }
    }

    /**
     * Ответ системы на запрос разрешения VPN (Constants.START_VPN_PROFILE)
     */
    public void onActivityResult(int resultCode) {
        // Only RESULT_OK starts the VPN; a cancelled consent resets the panel through the same
        // path as a failed import or a timeout.
        if (resultCode == Activity.RESULT_OK) {
            startVPN();
        } else {
            onConnectionFailed();
        }
    }

    /**
     * The panel is reset at once rather than waiting for a state report. LocationService is then
     * started with the caller's receiver under RECEIVER_TAG and INTENT_TAG set to 1.
     */
    public void disconnectFromVPN(AppResultReceiver receiver) {
        stopVPN();
        mFragment.setDisconnected();
        ((Launcher) mActivity).setStatusText(R.string.etwas_status_data_is_not_protected);

        Intent intent = new Intent(mActivity, LocationService.class);
        intent.putExtra("RECEIVER_TAG", receiver);
        intent.putExtra("INTENT_TAG", 1);
        mActivity.startService(intent);
    }

    /**
     * Launcher, к которому панель присоединена сейчас (сохранённая панель переживает пересоздание Launcher)
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Снимает слушателя состояния и отсчёт, когда панель уничтожена
     */
    public void release() {
        VpnStatus.removeStateListener(this);
        // Passing null drops every pending message, both the countdown and any queued updateState
        // runnables, so nothing touches the panel after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startVPN() {
        Intent intent = new Intent(mActivity, OpenVPNService.class);
        intent.putExtra(Constants.EXTRA_KEY, mProfile.getUUIDString());
        mActivity.startService(intent);

        // The countdown is reset on each start. Removing a pending tick before posting keeps a
        // second start, such as a reselected country, from running two countdowns that each
        // decrement mSecondsLeft.
        mSecondsLeft = CONNECTION_TIMEOUT_SECONDS;
        mHandler.removeCallbacks(mCountdown);
        mHandler.post(mCountdown);
    }

    private void stopVPN() {
        // The bound service from Launcher is used when available; while Launcher is not bound, the
        // service is stopped through the activity instead.
        OpenVPNService service = ((Launcher) mActivity).getService();
        if (service != null) {
            service.stopVPN(false);
        } else {
            mActivity.stopService(new Intent(mActivity, OpenVPNService.class));
        }
    }

    private final Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            // Trace: a tick at 0 s shows 30, at 5 s shows 25, and at 29 s shows 1 and leaves 0.
            // The tick at 30 s then stops the VPN and reports failure, so the panel shows 30
            // through 1.
            if (mSecondsLeft <= 0) {
                stopVPN();
                onConnectionFailed();
                return;
            }
            mFragment.setTimeout(mSecondsLeft--);
            mHandler.postDelayed(this, 1000);
        }
    };

    private void onConnectionFailed() {
        // The pending tick is removed first so that a reset panel is not updated again by a late
        // countdown step.
        mHandler.removeCallbacks(mCountdown);
        mFragment.mConnecting = false;
        mFragment.pbConnection.setVisibility(View.GONE);
        mFragment.setDisconnected();
        ((Launcher) mActivity).setStatusText(R.string.etwas_status_data_is_not_protected);
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
        // The view changes are posted to the main-looper handler, so they run on the UI thread
        // whichever thread reports the state.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reports other than LEVEL_CONNECTED, or any report while the panel is not
                // connecting, leave the panel unchanged.
                if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED && mFragment.mConnecting) {
                    mHandler.removeCallbacks(mCountdown);
                    mFragment.mConnecting = false;
                    mFragment.pbConnection.setVisibility(View.GONE);
                    mFragment.setConnected();
                    ((Launcher) mActivity).setStatusText(R.string.etwas_status_data_is_protected);
                }
            }
        });
    }
}
