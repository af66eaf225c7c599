package androidx.core.view;

import android.view.Gravity;

/** Stand-in for androidx GravityCompat (not available here). */
public class GravityCompat {
    public static final int START = Gravity.START;
}
