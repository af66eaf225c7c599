package com.rallezo.core.fragments;

/**
 * Базовый фрагмент списка
 */
public abstract class AbstractBasicList extends AbstractBasic {
}
