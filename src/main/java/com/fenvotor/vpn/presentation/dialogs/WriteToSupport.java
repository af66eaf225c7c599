/*
 * Plain dialog, built entirely in its constructor, that lets the user type a message to support.
 * It removes the title and inflates the layout. The message field's editor action enables or
 * disables the send button. Send builds a plain-text ACTION_SEND intent with a fixed recipient, a
 * subject and the typed text, opens an app chooser with it, then dismisses the dialog.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotor.R;

public class WriteToSupport extends Dialog {
    public static final String TAG  = "com.fenvotor.vpn.dialogs.write_to_support";
    private EditText edtMessage = null;
    private Button btnSend = null;

    public static WriteToSupport newInstance(Context context) {
        return new WriteToSupport(context);
    }

    public WriteToSupport(Context ctx) {
        super(ctx);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_write_to_support);
        edtMessage = findViewById(R.id.edtMessage);
        edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Enables send only for non-blank text, checked when an editor action fires rather
                // than per keystroke; btnSend is assigned below, before any such callback can run.
                btnSend.setEnabled(!textView.getText().toString().trim().isEmpty());
                return false;
            }
        });
        btnSend = findViewById(R.id.btnAscDisconnect);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                // Uses the owner activity's subject string when an owner is set, otherwise the
                // literal "Support".
                intent.putExtra(Intent.EXTRA_SUBJECT, getOwnerActivity() != null ?
                        getOwnerActivity().getResources().getString(R.string.etwas_dialog_write_to_support_subject) : "Support");
                intent.putExtra(Intent.EXTRA_TEXT, edtMessage.getText().toString());

                // The chooser lets the user pick the sending app, started from the dialog's
                // context before the dialog dismisses itself.
                getContext().startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.etwas_sending_email)));
                dismiss();
            }
        });
    }

}
