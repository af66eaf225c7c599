package com.rallezo.core.fragments;

/**
 * Показ прогресса постраничной подгрузки
 */
public interface PaginationProgressable {
    void onStartNewButchLoading();

    void onFinishNewButchLoading();

    long getAllItemsCount();

    void onNoMoreItems();
}
