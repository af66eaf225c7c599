/*
 * Shows the fragment_vpn_policy layout inside a dialog fragment.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvotor.R;

/**
 * Политика конфиденциальности в диалоге (ссылка из FAQ)
 */
public class PrivacyPolicyDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view to its window
        // itself.
        return inflater.inflate(R.layout.fragment_vpn_policy, container, false);
    }
}
