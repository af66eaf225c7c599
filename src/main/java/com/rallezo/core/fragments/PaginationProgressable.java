/*
 * Hooks a paged list calls around each batch load, plus the total item count and a signal that
 * there are no more items.
 */
package com.rallezo.core.fragments;

/**
 * Показ прогресса постраничной подгрузки
 */
public interface PaginationProgressable {
    void onStartNewBatchLoading();

    void onFinishNewBatchLoading();

    long getAllItemsCount();

    void onNoMoreItems();
}
