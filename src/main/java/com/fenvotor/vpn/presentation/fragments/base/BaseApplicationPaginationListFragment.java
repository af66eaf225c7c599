/*
 * Paginated list fragment base whose onResume only calls the parent implementation and adds
 * nothing.
 */
package com.fenvotor.vpn.presentation.fragments.base;

import com.rallezo.core.fragments.AbstractBasicListPagination;

public abstract class BaseApplicationPaginationListFragment extends AbstractBasicListPagination {

    @Override
    public void onResume() {
        super.onResume();


    }

}
