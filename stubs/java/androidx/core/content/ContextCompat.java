package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx ContextCompat (not available here). */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
