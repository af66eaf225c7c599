/*
 * Shows a two-button question dialog with no title bar and hands the answer to an optional
 * listener before closing. onCreateView builds the view and wires both buttons. onResume stretches
 * the dialog window to the full screen width once the layout has been measured. Call setListener
 * before the user can tap; with no listener a tap just closes the dialog.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.R;

public class AdFreeDialog extends DialogFragment
{
    /**
     * Tag
     */
    public final static String TAG = "com.fenvotor.vpn.dialogs.adfreedialog";

    private Button btnNo = null;
    private Button btnYes = null;
    /**
     * Can stay null; both click handlers check it before calling it.
     */
    private OnUserAnswerListener mListener = null;
    private View mView = null;

    /**
     * Callback Interface
     */
    public interface OnUserAnswerListener
    {
        void onOK();
        void onNO();
    }

    /**
     * Get the instance of this dialog
     */
    public static AdFreeDialog newInstance()
    {
        return new AdFreeDialog();
    }

    /**
     * Add the listener to the dialog
     */
    public void setListener(OnUserAnswerListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.dialog_ad_free, container, false);
        // requestFeature must run before the window content is set, and onCreateView runs early
        // enough for that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.btnYes = mView.findViewById(R.id.btnAdFreeOk);
        // Each button builds its own Typeface from the asset file.
        this.btnYes.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        this.btnYes.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onOK();
                }
                // dismiss runs after the callback, so the listener still sees the dialog attached
                // while it handles the answer.
                dismiss();
            }
        });

        this.btnNo = mView.findViewById(R.id.btnAdFreeNO);
        this.btnNo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        this.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                {
                    mListener.onNO();
                }
                dismiss();
            }
        });

        return mView;
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final Window window = this.getDialog().getWindow();
        if (window != null)
        {
            ConstraintLayout constraintLayout = mView.findViewById(R.id.ascAdFree);
            ViewTreeObserver treeObserver = constraintLayout.getViewTreeObserver();
            // The window is resized after a layout pass rather than at once, so the container has
            // been laid out before the size is applied.
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    // The listener removes itself on its first run, so each onResume resizes the
                    // window only once, even though the next onResume adds a new listener.
                    constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    display.getMetrics(metrics);
                    // Width becomes the full display width in pixels, while height follows the
                    // content; for example, on a 1080-pixel-wide screen the window is 1080 pixels
                    // wide.
                    window.setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    mView.invalidate();
                }
            });

        }
    }
}
