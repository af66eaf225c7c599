/*
 * A base adapter that wraps another Adapter and forwards each call to it, so subclasses override
 * only what they change. Observers register on the wrapped adapter, so its change notifications
 * reach views bound to this decorator. The constructor records once which optional interfaces the
 * wrapped adapter implements. The ListAdapter and SpinnerAdapter methods use those flags either to
 * delegate or to fall back to fixed defaults.
 */
package com.rallezo.core.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public abstract class AdapterDecorator extends BaseAdapter {

    protected Adapter decoratedAdapter;

    public Adapter getDecoratedAdapter() {
        return decoratedAdapter;
    }

    /**
     * Set once in the constructor; the wrapped adapter never changes, so its type checks are
     * cached instead of repeated on every call.
     */
    protected boolean isSpinnerAdapter;
    protected boolean isListAdapter;
    protected boolean isBaseAdapter;

    public AdapterDecorator(Adapter adapterToDecorate) {
        decoratedAdapter = adapterToDecorate;

        isBaseAdapter = decoratedAdapter instanceof BaseAdapter;
        isListAdapter = decoratedAdapter instanceof ListAdapter;
        isSpinnerAdapter = decoratedAdapter instanceof SpinnerAdapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Because observers live on the wrapped adapter, its notifyDataSetChanged reaches them.
        // Calling notifyDataSetChanged on the decorator itself reaches none, since BaseAdapter's
        // own observable is bypassed.
        decoratedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        decoratedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return decoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return decoratedAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return decoratedAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return decoratedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return decoratedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return decoratedAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Without a ListAdapter, every item is treated as enabled.
        return isListAdapter ? ((ListAdapter) decoratedAdapter).areAllItemsEnabled() : true;
    }

    @Override
    public boolean isEnabled(int position) {
        return isListAdapter ? ((ListAdapter) decoratedAdapter).isEnabled(position) : true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (isSpinnerAdapter)
            return ((SpinnerAdapter) decoratedAdapter).getDropDownView(position, convertView, parent);
        else
            return null;
    }

}
