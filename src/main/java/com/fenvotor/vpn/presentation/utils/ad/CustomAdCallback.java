package com.fenvotor.vpn.presentation.utils.ad;

/**
 * Слушатель собственной HTML рекламы (AdService)
 */
public interface CustomAdCallback {
}
