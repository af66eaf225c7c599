/*
 * One static helper that sets a font loaded from app assets on a TextView.
 */
package com.rallezo.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class RalleZoViewsUtils {

    /**
     * Устанавливает шрифт из assets
     */
    public static void setCustomFont(Context context, TextView textView, String assetPath) {
        // A new Typeface is built on each call, and a missing asset throws.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}
