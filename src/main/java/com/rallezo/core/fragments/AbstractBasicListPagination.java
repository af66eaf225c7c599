package com.rallezo.core.fragments;

/**
 * Базовый фрагмент списка с постраничной подгрузкой
 */
public abstract class AbstractBasicListPagination extends AbstractBasicList {
}
