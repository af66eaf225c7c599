package androidx.legacy.app;

import android.app.Fragment;
import android.app.FragmentManager;

/** Stand-in for androidx legacy FragmentPagerAdapter (not available here). */
@SuppressWarnings("deprecation")
public abstract class FragmentPagerAdapter {
    public FragmentPagerAdapter(FragmentManager fm) {
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();
}
