package com.rallezo.core.database;

import android.database.Cursor;

/**
 * Конвертор Курсора в объект модели
 *
 */
public interface CursorConverter<T> {

    /**
     * Установка курсора для дальнейшей конвертации
     *
     * @param cursor – курсор с данными
     */
    public void setCursor(Cursor cursor);

    /**
     * Конвертация установленного через setCursor() курсора к объекту
     *
     * @return объект модели
     */
    public T getObject();
}
