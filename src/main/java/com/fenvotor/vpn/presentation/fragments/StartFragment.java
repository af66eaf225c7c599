/*
 * Splash screen that decides whether the policy screen comes before the Launcher activity.
 * initViews reads USER_POLICY_IAGREE from the USER_PREFERENCES shared preferences. Without
 * agreement it opens VpnPolicyActivity for a result; with agreement it schedules the Launcher
 * after 3000 ms. A cancelled policy result closes the activity, and any other result schedules the
 * Launcher after 1500 ms. The timer hops to the main thread and switches screens only while the
 * fragment is visible and resumed; otherwise needCommit holds the switch until onResume.
 */
package com.fenvotor.vpn.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.rallezo.core.views.RalleZoViewsUtils;
import com.rallezo.tool.core.Preferences;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.activities.VpnPolicyActivity;
import com.fenvotor.vpn.presentation.fragments.base.BaseApplicationFragment;

import java.util.Timer;
import java.util.TimerTask;

import presentation.Launcher;

public class StartFragment extends BaseApplicationFragment {


    /**
     * Set on the main thread when the delayed switch fired while the fragment was hidden or
     * paused; onResume consumes it and retries.
     */
    private Boolean needCommit = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 is the request code used for the VpnPolicyActivity launch in initViews; results
        // with other codes are ignored here.
        if(requestCode == 1024){
            // A cancelled policy result ends the start activity, so the Launcher is reached from
            // this path only after a non-cancelled result.
            if (resultCode == Activity.RESULT_CANCELED) {
                getActivity().finish();
            }else {
                goToLauncherWithDelay(1500);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void goToLauncherWithDelay(final long delay) {
        // A new Timer is created on each call, and it runs its single task on its own background
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling from inside the task lets the timer thread end after this one run.
                timer.cancel();

                // Starting activities and finishing must happen on the main thread, so the switch
                // is posted to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    public void run() {
                        // The screen switches only while the fragment is visible and resumed. For
                        // example, if the user leaves during the 3000 ms wait, the flag is set,
                        // and the switch then runs 10 ms after the user returns.
                        if(isVisible() && isResumed()){
                            Intent intent = new Intent(getActivity(), Launcher.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        }else {
                            needCommit = true;
                        }

                    }
                });
            }

        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before rescheduling, so a second onResume does not queue another
        // switch.
        if(needCommit){
            needCommit = false;
            goToLauncherWithDelay(10);
        }
    }

    @Override
    protected void initViews(View view) {
        Preferences prefs = new Preferences(getActivity(), Launcher.class.getSimpleName());

        TextView textView2= view.findViewById(R.id.textView2);
        RalleZoViewsUtils.setCustomFont(getActivity(),textView2, "fonts/OpenSans-Bold.ttf");
        TextView textView3= view.findViewById(R.id.textView3);
        RalleZoViewsUtils.setCustomFont(getActivity(),textView3, "fonts/OpenSans-Semibold.ttf");
        TextView tvDescription= view.findViewById(R.id.tvDescription);
        RalleZoViewsUtils.setCustomFont(getActivity(),tvDescription, "fonts/OpenSans-Regular.ttf");
        TextView tv1= view.findViewById(R.id.tv1);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv1, "fonts/OpenSans-Light.ttf");
        TextView tv2= view.findViewById(R.id.tv2);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv2, "fonts/OpenSans-Light.ttf");
        TextView tv3= view.findViewById(R.id.tv3);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv3, "fonts/OpenSans-Light.ttf");
        TextView tv4= view.findViewById(R.id.tv4);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv4, "fonts/OpenSans-Light.ttf");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_PREFERENCES", Activity.MODE_PRIVATE);
        if(sharedPreferences != null){

            Boolean iAgree = sharedPreferences.getBoolean("USER_POLICY_IAGREE", false);
            // A missing key counts as not agreed, so a first run goes through the policy screen.
            if (!iAgree) {

                    Intent i = new Intent(getActivity(), VpnPolicyActivity.class);
                    startActivityForResult(i, 1024);

                // Returning here skips the 3000 ms timer; the Launcher is then scheduled only from
                // onActivityResult.
                return;
            }

        }

        goToLauncherWithDelay(3000);

    }

    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start;
    }
}
