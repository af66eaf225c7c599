package com.fenvotor.vpn.presentation.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.fragments.base.BaseApplicationFragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link VpnPolicyMainFragment.OnPolicyFragmentInteractionListener}
 * interface to handle interaction events.
 * Use the {@link VpnPolicyMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VpnPolicyMainFragment extends BaseApplicationFragment {

    /**
     * Tag string derived from the class name, e.g. ".fragment.vpnpolicymainfragment".
     */
    public static final String TAG = ".fragment." + VpnPolicyMainFragment.class.getSimpleName().toLowerCase();

    private OnPolicyFragmentInteractionListener mListener;

    public VpnPolicyMainFragment() {
        // Required empty public constructor
    }


    public static VpnPolicyMainFragment newInstance() {
        return new VpnPolicyMainFragment();
    }



    /**
     * onAttach assigns the context as the listener. A listener set before attaching is therefore
     * replaced.
     */
    public void setListener(OnPolicyFragmentInteractionListener listener){
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vpn_policy_main, container, false);

        // Each control forwards to the listener. Taps are ignored while mListener is null.
        Button btnIAgree = v.findViewById(R.id.btnIAgree);
        btnIAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onIAgree();
            }
        });

        ImageView ivClose = v.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onClose();
            }
        });
        // Tapping the policy text asks the host to show the full policy.
        TextView tvPolicy = v.findViewById(R.id.tvPolicy);

        tvPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onPolicyNeedShow();
            }
        });
        return v;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the interface, or attaching throws.
        if (context instanceof OnPolicyFragmentInteractionListener) {
            mListener = (OnPolicyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    protected int getLayoutId() {
        // The layout is inflated directly in onCreateView.
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnPolicyFragmentInteractionListener {

        void onIAgree();

        void onClose();

        void onPolicyNeedShow();
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    @Override
    public void onRefresh() {

    }
}
