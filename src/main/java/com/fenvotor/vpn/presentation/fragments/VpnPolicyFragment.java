/*
 * Shows the privacy-policy layout with every header icon hidden; it binds no views and has nothing
 * to refresh, so its hooks are empty.
 */
package com.fenvotor.vpn.presentation.fragments;

import android.view.View;

import com.rallezo.core.activities.HeaderIconsPolicy;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.fragments.base.BaseApplicationFragment;

/**
 * Текст политики конфиденциальности
 */
public class VpnPolicyFragment extends BaseApplicationFragment {

    /**
     * Derived from the class name, for example ".fragment.vpnpolicyfragment".
     */
    public static final String TAG = ".fragment." + VpnPolicyFragment.class.getSimpleName().toLowerCase();

    public static VpnPolicyFragment newInstance() {
        return new VpnPolicyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vpn_policy;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return HeaderIconsPolicy.DO_NOT_SHOW_ALL;
    }

    @Override
    public void onRefresh() {
    }
}
