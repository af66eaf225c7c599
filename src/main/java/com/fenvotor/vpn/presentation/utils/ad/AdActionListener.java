package com.fenvotor.vpn.presentation.utils.ad;

/**
 * Реализовывать данный интерфейс при желании управлять показом рекламы
 */

public interface AdActionListener {
    /**
     * Callback passed to AdProvider.showAd; done carries no result.
     */
    void done();
}
