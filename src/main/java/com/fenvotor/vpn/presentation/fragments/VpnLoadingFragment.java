/*
 * Loading screen shown while servers are fetched, driven by a host activity that must implement
 * OnLoadingFragmentInteractionListener, since onAttach throws otherwise. It blinks the loading
 * text until the host reports an outcome. serversLoaded waits 3000 ms and then calls onLoadingEnd,
 * while serversLoadedWithError stops the blink and shows a retry button. Retry hides the button,
 * calls tryAgainLoadServers and restarts the blink, so the host must answer again with one of
 * those two methods. The view is inflated directly in onCreateView; getLayoutId returns 0 and
 * initViews is empty.
 */
package com.fenvotor.vpn.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.fragments.base.BaseApplicationFragment;

public class VpnLoadingFragment extends BaseApplicationFragment {

    /**
     * The lowercased simple class name with a prefix, giving ".fragment.vpnloadingfragment".
     */
    public static final String TAG = ".fragment." + VpnLoadingFragment.class.getSimpleName().toLowerCase();
    private OnLoadingFragmentInteractionListener mListener;
    private TextView tvLoading;
    private Button btnTryAgain;
    private boolean adshow = false;

    /**
     * Gate for closeLoadingFragment, set only by serversLoaded.
     */
    private boolean serversLoaded = false;

    public VpnLoadingFragment() {
        // Required empty public constructor
    }


    public static VpnLoadingFragment newInstance() {
        return new VpnLoadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vpn_loading, container, false);

        btnTryAgain = v.findViewById(R.id.btn_try_againe);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnTryAgain.setVisibility(View.GONE);
                mListener.tryAgainLoadServers();
                playTextAnimation();
            }
        });
        // Stays hidden until serversLoadedWithError reveals it.
        btnTryAgain.setVisibility(View.GONE);

        tvLoading = v.findViewById(R.id.tvLoading);
        tvLoading.setVisibility(View.VISIBLE);

        playTextAnimation();
        return v;
    }

    private void playTextAnimation(){
        // Fades the text from transparent to opaque over 650 ms and back in reverse, without end,
        // so one full blink takes 1300 ms after a 20 ms start offset.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(650); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tvLoading.startAnimation(anim);
    }


    public void serversLoaded(){
        serversLoaded = true;
        closeLoadingFragment(3000);
    }

    public void serversLoadedWithError(){
        // Stops the endless blink before hiding the text; the retry click starts it again.
        tvLoading.clearAnimation();
        tvLoading.setVisibility(View.GONE);
        btnTryAgain.setVisibility(View.VISIBLE);

    }


    private void closeLoadingFragment(long duration) {
        if(serversLoaded){
            // Handler() binds to the calling thread's looper, so serversLoaded must be called from
            // a thread that has one, normally the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvLoading.clearAnimation();
                    // Removes any other pending posts of this same runnable.
                    handler.removeCallbacks(this);
                    // The fragment may have been detached during the delay, and onDetach sets the
                    // listener to null.
                    if (mListener != null)
                        mListener.onLoadingEnd();
                }
            }, duration);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLoadingFragmentInteractionListener) {
            mListener = (OnLoadingFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    @Override
    public void onRefresh() {

    }



    public interface OnLoadingFragmentInteractionListener {

        void tryAgainLoadServers();

        void onLoadingEnd();
    }



}
