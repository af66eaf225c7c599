package com.fenvotor.vpn.presentation.utils.ad;

import android.content.Context;

/**
 * Общий интерфейс для реализации рекламы
 */

public interface AdProvider {
    /**
     * Инициализация с параметрами например ID реклаомного блока.
     */
    void init(Context context, String unitId);

    /**
     * Метод уничтожения рекламы
     */
    void destroy();

    /**
     * Метод предзагрузки
     */
    void preloadAd();

    /**
     * Метод Возвращающий true если реклама загружнена
     */
    boolean isLoaded();

    /**
     * Метод показа рекламы
     */
    void showAd(AdActionListener listener);
}
