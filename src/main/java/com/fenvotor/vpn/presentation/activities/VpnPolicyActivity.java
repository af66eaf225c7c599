/*
 * Hosts the privacy policy flow in lay_container. It starts on the main fragment, pushes the full
 * policy fragment onto the back stack when asked, and returns to the main fragment on back or
 * home. Agreeing saves USER_POLICY_IAGREE as true in USER_PREFERENCES and finishes with RESULT_OK.
 * Closing, or pressing back on the main fragment, finishes with RESULT_CANCELED. Each screen and
 * action logs a Firebase Analytics event.
 */
package com.fenvotor.vpn.presentation.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import com.rallezo.core.fragments.OnInteractionListener;
import com.rallezo.tool.fragments.collections.AnimationCollection;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvotor.R;
import com.fenvotor.vpn.presentation.fragments.VpnPolicyFragment;
import com.fenvotor.vpn.presentation.fragments.VpnPolicyMainFragment;

/**
 * Активити содержит в себе два фрагмента VpnPolicyMainFragment и VpnPolicyFragment
 * Отображает политики конфиденциальности ASC
 */
public class VpnPolicyActivity extends Activity implements
        VpnPolicyMainFragment.OnPolicyFragmentInteractionListener, OnInteractionListener {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        Bundle params = new Bundle();
        params.putString("activity_name", "policy");
        FirebaseAnalytics.getInstance(this).logEvent("start_activity", params);
        // Every run of onCreate replaces whatever is in lay_container with a fresh main fragment.
        switchToStart();
    }

    private void switchToStart() {
        Bundle params = new Bundle();
        params.putString("fragment_name", "asc_policy");
        FirebaseAnalytics.getInstance(this).logEvent("start_fragment", params);
        VpnPolicyMainFragment mainFragment = VpnPolicyMainFragment.newInstance();
        // Registers this activity so the main fragment's onPolicyNeedShow, onIAgree and onClose
        // calls reach it.
        mainFragment.setListener(this);
        getFragmentManager().beginTransaction().replace(R.id.lay_container, mainFragment, VpnPolicyMainFragment.TAG).commit();
    }

    private void switchToPolicy() {
        if (getActionBar() != null) {
            // The up arrow is shown only while the policy fragment is visible; showMain hides it
            // again.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle params = new Bundle();
        params.putString("fragment_name", "show_policy");
        FirebaseAnalytics.getInstance(this).logEvent("start_fragment", params);
        VpnPolicyFragment policyFragment = VpnPolicyFragment.newInstance();
        // Only this transaction goes on the back stack, so the back stack count is 0 on the main
        // fragment and 1 on the policy fragment. This lets popBackStack in showMain return to the
        // main fragment.
        getFragmentManager().beginTransaction().replace(R.id.lay_container, policyFragment, VpnPolicyFragment.TAG).addToBackStack(null).commit();
    }

    private void showMain() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
        }
        // Pops the policy transaction, which restores the main fragment.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCommit(Fragment fragment, String tag, AnimationCollection anim) {

    }

    @Override
    public void onMatchCommit(Fragment fragment, String tag, AnimationCollection anim) {

    }

    @Override
    public void onPopBack(int fragmentCollection, String caller) {

    }

    @Override
    public void onSetPrimary(Fragment fragment, String tag) {

    }

    @Override
    public void onEvent(int fragmentCollection, Bundle data) {

    }

    @Override
    public void onPolicyNeedShow() {
        switchToPolicy();
    }

    @Override
    public void onIAgree() {
        Bundle params = new Bundle();
        params.putString("polycy", "agree");
        FirebaseAnalytics.getInstance(this).logEvent("action", params);
        SharedPreferences preferences = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is saved with commit(), which writes synchronously, before the result is set
        // and the activity finishes.
        if (preferences != null && editor != null) {
            editor.putBoolean("USER_POLICY_IAGREE", true);
            editor.commit();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClose() {
        Bundle params = new Bundle();
        params.putString("polycy", "cancel");
        FirebaseAnalytics.getInstance(this).logEvent("action", params);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the policy fragment is showing, back returns to the main fragment instead of
        // leaving the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            showMain();
            return;
        }
        // On the main fragment, back ends with the same RESULT_CANCELED as onClose but logs no
        // analytics event.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home pops back to the main fragment, and the item is still passed to super, whose
            // return value is used.
            showMain();
        }
        return super.onOptionsItemSelected(item);
    }
}
