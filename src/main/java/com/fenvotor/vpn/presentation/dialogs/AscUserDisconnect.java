/*
 * Asks whether to end the current VPN connection and shows how long it has lasted and how much
 * traffic it has carried. While building the view it starts ad loading, computes the connection
 * time from a stored start timestamp, and wires the two answer buttons to an optional listener. A
 * byte-count listener registered in onResume and removed in onPause keeps a formatted traffic
 * string up to date. A delayed task copies that string into the label one second after the view is
 * built.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.rallezo.core.views.RalleZoViewsUtils;
import com.rallezo.tool.core.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.ad.AdUtils;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Calendar;

import presentation.Launcher;

public class AscUserDisconnect extends DialogFragment {
    /**
     * Tag
     */
    public final static String TAG = "com.fenvotor.vpn.dialogs.asc_user_disconnect";

    private Button btnCancel = null;
    private Button btnDisconnect = null;
    private NativeExpressAdView adNativeView = null;
    private OnUserAnswerListener mListener = null;
    private View mView = null;
    private TextView mTrafficText = null;
    private TextView mTimeText = null;
    /**
     * Starts empty and stays so until the first byte-count update, so the traffic label can show
     * nothing if no update comes within the first second.
     */
    private String mTrafficData = "";
    private FrameLayout ascAdContainer;
    private AdView mAdView;

    /**
     * Callback Interface
     */
    public interface OnUserAnswerListener {
        void onDisconnect();
        void onCancel();
    }

    /**
     * Get the instance of this dialog
     */
    public static AscUserDisconnect newInstance()
    {
        return new AscUserDisconnect();
    }

    /**
     * Add the listener to the dialog
     */
    public void setListener(OnUserAnswerListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.dialog_asc_user_disconnect, container, false);

        // The disconnect interstitial is requested as soon as the dialog is built; displaying it
        // is left to AdUtils and its callers.
        AdUtils.getInstance().loadDisconnectInterstitial();

        ascAdContainer = mView.findViewById(R.id.ascAdContaner);
        // The banner is shown only when the layout contains the container.
        if(ascAdContainer != null){
            AdUtils.getInstance().showDisconnectBanner(ascAdContainer);
        }

        TextView headerText = mView.findViewById(R.id.ascHeaderText);
        RalleZoViewsUtils.setCustomFont(getActivity(), headerText, "fonts/OpenSans-Regular.ttf");
        headerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));

        mTrafficText = mView.findViewById(R.id.trafficValue);
        RalleZoViewsUtils.setCustomFont(getActivity(), mTrafficText, "fonts/OpenSans-Regular.ttf");
        mTrafficText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));

        Preferences preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());
        // The start time is read from the preferences named after Launcher; a missing key gives 0
        // as the start.
        long connectedTime = preferences.getLong("USER_CONNECT_TIME", 0);
        mTimeText = mView.findViewById(R.id.timeConnection);
        RalleZoViewsUtils.setCustomFont(getActivity(), mTimeText, "fonts/OpenSans-Regular.ttf");
        mTimeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));


        // Worked example: a diffMs of 3,725,000 gives 1 hour, 125,000 ms left over, so 2 minutes,
        // and (3,725,000 - 3,600,000 - 120,000) / 1000 = 5 seconds.
        long curTime = Calendar.getInstance().getTimeInMillis();
        long diffMs = curTime - connectedTime;
        long diffHours = diffMs / (60*60*1000);
        long diffMin = diffMs % (60*60*1000) / (60*1000);
        long diffSeconds = (diffMs - diffHours*60*60*1000 - diffMin*60*1000) / (1000);

        // The time is computed once here and does not tick while the dialog stays open.
        String time = String.format(getString(R.string.dialog_ask_user_time_format), diffHours, diffMin, diffSeconds);
        mTimeText.setText(time);

        // Must happen before the window content is set, which onCreateView still precedes.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.btnDisconnect = mView.findViewById(R.id.btnAscDisconnect);
        this.btnDisconnect.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        this.btnDisconnect.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onDisconnect();
                }
                // The listener is called first and the dialog is dismissed afterwards, for both
                // buttons.
                dismiss();
            }
        });

        this.btnCancel = mView.findViewById(R.id.btnAscCencel);
        this.btnCancel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                {
                    mListener.onCancel();
                }
                dismiss();
            }
        });

        final Handler handler = new Handler();
        // Runs once: the runnable is never posted again, so the label shows a single snapshot of
        // mTrafficData taken about one second after creation. The listener that fills mTrafficData
        // is only added in onResume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                mTrafficText.setText(mTrafficData);
            }
        }, 1000);

        return mView;
    }

    @Override
    public void onPause() {
        // Removing the listener here matches adding it in onResume, so updates arrive only while
        // the dialog is in the foreground.
        VpnStatus.removeByteCountListener(mByteCountListener);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final Window window = getDialog().getWindow();

        // Registered on every resume and removed on every pause, so it is never added twice.
        VpnStatus.addByteCountListener(mByteCountListener);

        if (window != null)
        {
            final ConstraintLayout ascUserDialogContainer = mView.findViewById(R.id.ascUserDialogContainer);
            ViewTreeObserver treeObserver = ascUserDialogContainer.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout() {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    // Self-removal makes the width adjustment run once per resume.
                    ascUserDialogContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    display.getMetrics(metrics);
                    window.setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    mView.invalidate();
                }
            });
        }
    }

    /**
     * Only stores a formatted string; nothing is shown until the delayed task copies it into the
     * label.
     */
    VpnStatus.ByteCountListener mByteCountListener = new VpnStatus.ByteCountListener()
    {
        @Override
        public void updateByteCount(long in, long out, long diffIn, long diffOut)
        {
            // Total traffic is in plus out, converted from bytes to megabytes; for example,
            // 2,097,152 bytes in and 1,048,576 bytes out give 3.0. getString needs the fragment
            // attached, which holds between onResume and onPause while the listener is registered.
            mTrafficData = String.format(AscUserDisconnect.this.getString(R.string.etwas_dialog_traffic_count),
                    (in + out)/1024.0/1024.0);
        }
    };
}
