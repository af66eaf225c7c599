/*
 * A single-button screen. Tapping testCloseBtn sets result code 1234567 and finishes, so the
 * activity that started it receives that code in onActivityResult.
 */
package com.fenvotor.vpn.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvotor.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        final Button button = findViewById(R.id.testCloseBtn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(1234567);
                finish();
            }
        });
    }
}
