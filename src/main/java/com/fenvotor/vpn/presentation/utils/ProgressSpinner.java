/*
 * Shows one shared, non-cancelable spinner dialog at a time. start does nothing while one is
 * showing, and stop dismisses it and clears the reference so the next start creates a new one.
 */
package com.fenvotor.vpn.presentation.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenvotor.R;

public class ProgressSpinner {

    private static ProgressDialog spinner;
    public static int style = ProgressDialog.STYLE_SPINNER;


    /**
     * style and theme are public and static, so changing them affects only dialogs created
     * afterwards.
     */
    public static int theme = R.style.MyProgressBarTheme;

    public static void start(Context context){
        if (spinner ==null){
            spinner = new ProgressDialog(context, theme);
            spinner.setCancelable(false);
            spinner.setProgressStyle(style);
            spinner.show();
        }
    }

    public static void stop(){
        if (spinner !=null){
            spinner.dismiss();
            spinner = null;
        }
    }
}
