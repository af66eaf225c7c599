/*
 * Shows a plain dialog with a title, body text, a close button and an optional image banner, using
 * a transparent window background. The constructor must set up the window before the content, then
 * caches the views that the setter methods write to. Callers set the title, text, color or banner
 * after construction, and the close button dismisses the dialog.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotor.R;

public class InfoDialog extends Dialog implements View.OnClickListener {

    private TextView text, title;
    private ImageButton close;
    private RelativeLayout body;

    public InfoDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, so this order cannot be
        // swapped.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.info_dialog);
        // The transparent window background leaves only the layout's own shapes visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        text = findViewById(R.id.tv_text);
        title = findViewById(R.id.tv_title);
        close = findViewById(R.id.ib_close);
        body = findViewById(R.id.body_of_dialog);

        // The dialog is its own click listener; onClick tells the close button apart by its id.
        close.setOnClickListener(this);
    }

    /**
     * Sets the same color on the body and the close button so they match.
     */
    public void setColor(int newColor) {
        body.setBackgroundColor(newColor);
        close.setBackgroundColor(newColor);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    public void addBanner(ImageView bannerContainer) {
        // A view can have only one parent, so the ImageView passed in must not already be attached
        // elsewhere, or addView throws.
        body.addView(bannerContainer);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_close) {
            dismiss();
        }
    }
}
