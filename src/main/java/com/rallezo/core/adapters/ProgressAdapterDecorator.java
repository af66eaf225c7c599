/*
 * Adds one trailing row to a wrapped list adapter: a progress view while a page is loading, or an
 * end view once no items remain. The PaginationProgressable callbacks set these flags and notify
 * the wrapped adapter, whose observers are this decorator's. getAllItemsCount returns the limit
 * from setLimitOfLoadingItems, or -1 if no limit was set.
 */
package com.rallezo.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.rallezo.core.fragments.PaginationProgressable;

public abstract class ProgressAdapterDecorator extends AdapterDecorator implements PaginationProgressable {
    private boolean isShowProgress = false;
    private boolean isEnd = false;

    private View progressView;
    private View endView;

    protected abstract View getProgressView();

    protected abstract View getEndView();

    private long maxItemsCount = -1;
    private Context context;

    public Context getContext() {
        return context;
    }

    public ProgressAdapterDecorator(ListAdapter listAdapter, Context context) {
        super(listAdapter);
        this.context = context;
    }

    public void setLimitOfLoadingItems(long count) {
        maxItemsCount = count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer is the last position. With 5 items while loading, getCount is 6, so position
        // 5 gets the progress view. Once isEnd is set, the end view takes that row even if loading
        // starts again.
        if (isShowProgress && !isEnd && position == getCount() - 1) {
            if (progressView == null) {
                progressView = getProgressView();
            }
            return progressView;
        } else if (isEnd && position == getCount() - 1) {
            if (endView == null) {
                endView = getEndView();
            }
            return endView;
        } else if (convertView == null || convertView == endView || convertView == progressView) {
            final View view = decoratedAdapter.getView(position, null, parent);
            return view;
        } else {
            return decoratedAdapter.getView(position, convertView, parent);
        }
    }

    @Override
    public int getCount() {
        return (isShowProgress || isEnd) ? decoratedAdapter.getCount() + 1 : decoratedAdapter.getCount();
    }

    @Override
    public void onStartNewBatchLoading() {
        isShowProgress = true;
        if (isBaseAdapter) ((BaseAdapter) decoratedAdapter).notifyDataSetChanged();
    }

    @Override
    public void onFinishNewBatchLoading() {
        isShowProgress = false;
        if (isBaseAdapter) ((BaseAdapter) decoratedAdapter).notifyDataSetChanged();
    }

    @Override
    public long getAllItemsCount() {
        return maxItemsCount;
    }

    @Override
    public void onNoMoreItems() {
        isShowProgress = false;
        isEnd = true;
        if (isBaseAdapter) ((BaseAdapter) decoratedAdapter).notifyDataSetChanged();
    }
}
