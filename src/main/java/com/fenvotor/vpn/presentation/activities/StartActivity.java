/*
 * Sets the start layout and places a StartFragment in its lay_container view.
 */
package com.fenvotor.vpn.presentation.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.fragments.StartFragment;

/**
 * Стартовый экран приложения: содержит StartFragment
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // This runs only on a fresh start. After recreation the fragment manager restores the old
        // fragment itself, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.lay_container, new StartFragment()).commit();
        }
    }
}
