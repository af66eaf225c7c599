package com.rallezo.core.database;

import android.content.ContentValues;

import com.rallezo.core.Validator;

/**
 * Интерфейс для конвертации объекта модели в ContentValues
 */
public interface ContentValuesConverter<T> extends Validator {

    /**
     * Вернет аргументы where-части запроса
     *
     * @return аргументы
     */
    public String[] getUpdateArgs();

    /**
     * Устанавливает объект данных для дальнейшей обработки
     *
     * @param object объект модели
     */
    public void setObjectModel(T object);

    /**
     * Вернет кусок where запроса на обновление данных
     *
     * @return — запрос
     */
    public String getUpdateWhere();

    /**
     * Возвращает данные в виде объекта ContentValues
     *
     * @return обьект
     */
    public ContentValues getContentValues();


}
