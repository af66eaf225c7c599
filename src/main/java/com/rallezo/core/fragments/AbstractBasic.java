/*
 * Subclasses supply the layout resource and bind views, and may override the listener and content
 * steps, which do nothing by default. Each onCreateView inflates a fresh view, so initViews runs
 * again for every new view.
 */
package com.rallezo.core.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Базовый фрагмент: разметка getLayoutId(), затем initViews, initListeners, initContent
 */
public abstract class AbstractBasic extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initListeners(view);
        initContent();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract int getHeaderIconsPolicy();

    public abstract void onRefresh();

    protected void initListeners(View view) {
    }

    protected void initContent() {
    }
}
