/*
 * List fragment base whose onResume only defers to the parent class, adding nothing.
 */
package com.fenvotor.vpn.presentation.fragments.base;

import com.rallezo.core.fragments.AbstractBasicList;

public abstract class BaseApplicationListFragment extends AbstractBasicList {

    @Override
    public void onResume() {
        super.onResume();


    }
}
