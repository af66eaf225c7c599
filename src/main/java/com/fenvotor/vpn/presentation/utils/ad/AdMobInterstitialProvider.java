/*
 * Wraps a Google AdMob interstitial behind AdProvider and registers itself as the ad's listener,
 * so close events come back here. init must run first with a non-null context and a non-empty unit
 * id. Until then, preloadAd does nothing and isLoaded returns false. showAd stores the caller's
 * AdActionListener and calls done once: right away when no ad is ready, after starting a load, or
 * later when the shown ad is closed.
 */
package com.fenvotor.vpn.presentation.utils.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial реклама от Google AdMob
 * Наследную Listener чтобы управлять событиями
 */

public class AdMobInterstitialProvider extends AdListener implements AdProvider {

    /**
     * Stays null until init gets a non-null context and a non-empty unit id.
     */
    InterstitialAd mInterstitial;
    private AdActionListener mListener;


    @Override
    public void init(Context context, String unitId) {

        // unitId must not be null, because isEmpty is called on it.
        if ( context != null && !unitId.isEmpty() ) {
            mInterstitial = new InterstitialAd(context);
            mInterstitial.setAdListener(this);
            mInterstitial.setAdUnitId(unitId);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void preloadAd() {
        if ( mInterstitial != null ) {

            // Проверяем и подгружаем рекламу
            if (!mInterstitial.isLoading() && !mInterstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);

            }
        }
    }

    @Override
    public boolean isLoaded() {
        if ( mInterstitial != null )
            return mInterstitial.isLoaded();

        return false;
    }

    @Override
    public void showAd(AdActionListener listener) {
        mListener = listener;

        if ( mInterstitial != null && mInterstitial.isLoaded() ) {
            mInterstitial.show();
        }else{
            preloadAd();
            endShowAd();
        }
    }

    /**
     * Clears the listener after done so a later callback cannot fire it twice.
     */
    private void endShowAd(){
        if ( mListener == null ) return;
        mListener.done();
        mListener = null;
    }


    // Listeners

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        endShowAd();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

}
