/*
 * Builds one BannerContentFragment per entry of the layout id array, so page i gets layoutIds[i]
 * and the page count equals the array length. The array must be non-null before getCount or
 * getItem is called.
 */
package com.fenvotor.vpn.presentation.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import com.fenvotor.vpn.presentation.fragments.BannerContentFragment;

public class BannerAdapter extends FragmentPagerAdapter {

    int layoutIds[] = null;

    public BannerAdapter(FragmentManager fm, int layoutIds[]) {
        super(fm);
        this.layoutIds = layoutIds;
    }

    @Override
    public Fragment getItem(int i) {
        return BannerContentFragment.newInstance(layoutIds[i]);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }
}
