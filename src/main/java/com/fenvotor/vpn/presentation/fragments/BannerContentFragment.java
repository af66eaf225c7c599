/*
 * Shows one banner screen whose layout resource is chosen by the caller: newInstance stores the
 * layout id in the arguments and getLayoutId reads it back under the same key. initViews applies
 * OpenSans fonts to a title and four text lines and makes the back image button trigger the
 * activity's back handling, so any layout passed in needs views with ids tvTitle, tv1 to tv4 and
 * imgbtnBack.
 */
package com.fenvotor.vpn.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.rallezo.core.fragments.AbstractBasic;
import com.rallezo.core.views.RalleZoViewsUtils;
import com.fenvotor.R;

public class BannerContentFragment extends AbstractBasic {

    /**
     * The layout id goes into the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static BannerContentFragment newInstance(int layoutId) {
        BannerContentFragment fragment = new BannerContentFragment();
        Bundle args = new Bundle();
        args.putInt("BANNER_LAYOUT_ID_TAG",layoutId);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        // Returns 0 when the key is absent; the key string must match the one written in
        // newInstance.
        return getArguments().getInt("BANNER_LAYOUT_ID_TAG",0);
    }

    @Override
    protected void initViews(View view) {
        TextView tvTitle= view.findViewById(R.id.tvTitle);
        RalleZoViewsUtils.setCustomFont(getActivity(),tvTitle, "fonts/OpenSans-Semibold.ttf");
        TextView tv1= view.findViewById(R.id.tv1);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv1, "fonts/OpenSans-Regular.ttf");
        TextView tv2= view.findViewById(R.id.tv2);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv2, "fonts/OpenSans-Regular.ttf");
        TextView tv3= view.findViewById(R.id.tv3);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv3, "fonts/OpenSans-Regular.ttf");
        TextView tv4= view.findViewById(R.id.tv4);
        RalleZoViewsUtils.setCustomFont(getActivity(),tv4, "fonts/OpenSans-Regular.ttf");

        view.findViewById(R.id.imgbtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }



    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    @Override
    public void onRefresh() {

    }
}
