package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play services InterstitialAd (not available here): no ad network; only the test hooks load or close an ad. */
public class InterstitialAd {
    private static final Map<String, InterstitialAd> BY_UNIT_ID = new HashMap<>();

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static synchronized InterstitialAd forUnitId(String unitId) {
        return BY_UNIT_ID.get(unitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String unitId) {
        synchronized (InterstitialAd.class) {
            BY_UNIT_ID.put(unitId, this);
        }
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No ad network is used: each load fails at once with code 3, where the real class loads in
     * the background. Only testLoad makes an ad ready.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }

    public void testLoad() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void testClose() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
