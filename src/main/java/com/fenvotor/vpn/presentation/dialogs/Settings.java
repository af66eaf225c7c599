/*
 * Shows a settings dialog that edits five on/off options packed as bits in one long mask. The
 * starting mask comes in through the arguments bundle and is read into `flags` in onCreate.
 * onCreateView sets each switch from its bit, and then onCheckedChanged sets or clears that bit as
 * the user toggles. When the view is destroyed, the final mask goes to the OnSettingsListener. The
 * auto-on switch is the one inverted case: it is checked when its bit is clear.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvotor.BuildConfig;
import com.fenvotor.R;

public class Settings extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "com.fenvotor.vpn.dialogs.settings";
    /**
     * Each constant is a distinct power of two, so each one owns a single bit of the mask; for
     * example 1 | 8 = 9 means start on boot plus unsecured Wi-Fi.
     */
    public static long FLAG_START_ON_BOOT = 1;
    public static long FLAG_TURN_OFF_WHILE_SLEEP = 2;
    public static long FLAG_AUTO_OFF_NOTIFICATIONS = 4;
    public static long FLAG_UNSECURED_WI_FI = 8;
    public static long FLAG_MOBILE_NETWORKS = 16;
    private static final String KEY_FLAGS = "com.fenvotor.vpn.dialogs.settings.flags";
    /**
     * Receives the whole mask once, from onDestroyView.
     */
    public interface OnSettingsListener {
        void onSettingsDone(long flags);
    }
    private OnSettingsListener onSettingsListener = null;
    /**
     * Working copy of the mask: read from the arguments in onCreate, changed by onCheckedChanged,
     * reported in onDestroyView.
     */
    private long flags =0;
    private Switch swcStartOnBoot = null;
    private Switch swcTurnOffVPN = null;
    private Switch swcAutoOn = null;
    private Switch swcUnsecuredWiFi = null;
    private Switch swcMobileNetworks = null;


    /**
     * The mask travels in the arguments bundle so onCreate can read it back; a missing key reads
     * as 0, which shows every switch off except auto-on.
     */
    public static Settings newInstance(long flags) {
        Settings res = new Settings();
        Bundle args = new Bundle();
        args.putLong(KEY_FLAGS, flags);
        res.setArguments(args);
        return res;
    }

    public void setOnSettingsListener(OnSettingsListener onSettingsListener) {
        this.onSettingsListener = onSettingsListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flags = getArguments().getLong(KEY_FLAGS, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_settings, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = view.findViewById(R.id.codeVersion);
        if (tv != null) {
            tv.setText("v:" + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE);
        }

        swcStartOnBoot = view.findViewById(R.id.swcStartOnBoot);
        // Example with flags = 5 (bits 1 and 4): start-on-boot is checked, turn-off and the
        // network switches are unchecked, and auto-on is unchecked because bit 4 is set.
        swcStartOnBoot.setChecked((flags & FLAG_START_ON_BOOT) != 0);
        swcTurnOffVPN = view.findViewById(R.id.swcTurnOffVPN);
        swcTurnOffVPN.setChecked((flags & FLAG_TURN_OFF_WHILE_SLEEP) != 0);
        // The auto-on switch shows the inverse of the auto-off flag
        swcAutoOn = view.findViewById(R.id.swcAutoOn);
        swcAutoOn.setChecked((flags & FLAG_AUTO_OFF_NOTIFICATIONS) == 0);
        swcUnsecuredWiFi = view.findViewById(R.id.swcUnsecuredWiFi);
        swcUnsecuredWiFi.setChecked((flags & FLAG_UNSECURED_WI_FI) != 0);
        swcMobileNetworks = view.findViewById(R.id.swcMobileNetworks);
        swcMobileNetworks.setChecked((flags & FLAG_MOBILE_NETWORKS) != 0);

        // Listeners are attached only after every switch has its initial state, so the setChecked
        // calls above never run onCheckedChanged.
        swcStartOnBoot.setOnCheckedChangeListener(this);
        swcTurnOffVPN.setOnCheckedChangeListener(this);
        swcAutoOn.setOnCheckedChangeListener(this);
        swcUnsecuredWiFi.setOnCheckedChangeListener(this);
        swcMobileNetworks.setOnCheckedChangeListener(this);

        View v = view.findViewById(R.id.btnBack);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window in onResume, when the dialog window exists, to 95% of the screen in
        // each direction; a 1080x1920 display gives 1026x1824.
        Window window = getDialog().getWindow();
        if (window != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            window.setLayout((int) (metrics.widthPixels * 0.95f), (int) (metrics.heightPixels * 0.95f));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Runs for every dismissal path, including the back button's dismiss(), so the listener
        // sees the mask as last toggled; it must be set before then or nothing is reported.
        if (onSettingsListener != null) {
            onSettingsListener.onSettingsDone(flags);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        // Maps the switch id to its bit, then sets the bit when checked and clears it when
        // unchecked.
        long command = 0;
        switch (compoundButton.getId()) {
            case R.id.swcStartOnBoot:
                command = FLAG_START_ON_BOOT;
                break;
            case R.id.swcTurnOffVPN:
                command = FLAG_TURN_OFF_WHILE_SLEEP;
                break;
            case R.id.swcUnsecuredWiFi:
                command = FLAG_UNSECURED_WI_FI;
                break;
            case R.id.swcMobileNetworks:
                command = FLAG_MOBILE_NETWORKS;
                break;
            // Auto-on writes its bit inverted: unchecking sets the auto-off bit, checking clears
            // it. It returns early so the shared set/clear step below, which would apply the
            // opposite sense, is skipped.
            case R.id.swcAutoOn:
                command = 0;
                if (!flag) {
                    flags |= FLAG_AUTO_OFF_NOTIFICATIONS;
                }
                else {
                    flags &= ~FLAG_AUTO_OFF_NOTIFICATIONS;
                }
                return;
            // Any other id leaves the mask unchanged.
            default:
                return;
        }
        if (flag) {
            flags |= command;
        }
        else {
            flags &= ~command;
        }

    }
}
