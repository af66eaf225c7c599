/** Stand-in for ics-openvpn's OpenVPNService (no device-level VPN can be made here): plays the engine's state changes for a profile, no tunnel, no network. */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.Constants;
import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public boolean mStarting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return intent != null && START_SERVICE.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(Constants.EXTRA_KEY));
        if (profile == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        handler.removeCallbacksAndMessages(null);
        String server = profile.mServerName + ":" + profile.mServerPort;
        mStarting = true;
        VpnStatus.updateStateString("CONNECTING", server, 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // Unlike ics-openvpn, which starts an OpenVPN process and builds a tunnel, this stub only
        // reports CONNECTING and, two seconds later, CONNECTED, with no traffic.
        handler.postDelayed(() -> {
            mStarting = false;
            VpnStatus.updateStateString("CONNECTED", server, 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        }, 2000);
        return START_NOT_STICKY;
    }

    public boolean stopVPN(boolean replaceConnection) {
        disconnect();
        stopSelf();
        return true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (VpnStatus.lastState != VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED)
            disconnect();
        super.onDestroy();
    }

    private void disconnect() {
        handler.removeCallbacksAndMessages(null);
        mStarting = false;
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
