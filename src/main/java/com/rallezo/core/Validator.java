package com.rallezo.core;

/**
 * Общий тип проверяемых объектов
 */
public interface Validator {
}
