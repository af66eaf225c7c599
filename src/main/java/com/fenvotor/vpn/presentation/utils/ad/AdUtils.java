/*
 * Keeps one process-wide ad helper. init stores the application context, creates the connect and
 * disconnect interstitial providers with their ad unit ids, and registers itself as listener of
 * the rewarded video ad. A completed rewarded video stores the current time in preferences, and
 * that timestamp decides the ad-free windows: within 24 hours showBlock skips the interstitial and
 * showDisconnectBanner adds nothing. showReward loads the video on demand and shows it once it is
 * loaded.
 */
package com.fenvotor.vpn.presentation.utils.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.rallezo.tool.core.Preferences;
import com.fenvotor.R;

import java.util.Calendar;

import presentation.Launcher;

/**
 * Управление рекламой: баннеры, interstitial блоки и rewarded реклама (ad-free на 2 / 24 часа)
 */
public class AdUtils implements RewardedVideoAdListener {

    public enum AdBlockPosition {
        CONNECT_BLOCK
    }

    private static final String KEY_REWARD_TIME = "AD_REWARD_TIME";
    private static final long HOUR = 60 * 60 * 1000L;

    private static AdUtils mInstance;

    private Context mContext;
    private Preferences mPreferences;
    private AdProvider mConnectInterstitial;
    private AdProvider mDisconnectInterstitial;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the user asked for a reward video that was not loaded yet, so that
     * onRewardedVideoAdLoaded shows it.
     */
    private boolean mShowRewardWhenLoaded = false;

    private AdUtils() {
    }

    /**
     * Created lazily on first call; later calls return the same object. init must run before the
     * other methods, because the preferences, providers and video ad are only set there.
     */
    public static AdUtils getInstance() {
        if (mInstance == null)
            mInstance = new AdUtils();

        return mInstance;
    }

    /**
     * Инициализация рекламных блоков, вызывается при старте Launcher
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Uses the same preferences name as Launcher, so the reward time sits beside the
        // launcher's own stored values.
        mPreferences = new Preferences(mContext, Launcher.class.getSimpleName());

        mConnectInterstitial = new AdMobInterstitialProvider();
        mConnectInterstitial.init(mContext, mContext.getString(R.string.ad_connect_interstitial_id));
        mDisconnectInterstitial = new AdMobInterstitialProvider();
        mDisconnectInterstitial.init(mContext, mContext.getString(R.string.ad_disconnect_interstitial_id));

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public boolean check2HourAdFree() {
        return isRewardedWithin(2 * HOUR);
    }

    public boolean check24HourAdFree() {
        return isRewardedWithin(24 * HOUR);
    }

    private boolean isRewardedWithin(long period) {
        long rewardTime = mPreferences.getLong(KEY_REWARD_TIME, 0);
        // A stored 0 means no reward yet. Example: rewarded at T and checked at T plus 3 hours
        // gives 3 h, which is less than 24 h but not less than 2 h, so only the 24-hour check is
        // true.
        return rewardTime > 0 && Calendar.getInstance().getTimeInMillis() - rewardTime < period;
    }

    public void showReward() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            // The flag is set before loading so that the load callback knows to show the video.
            mShowRewardWhenLoaded = true;
            mRewardedVideoAd.loadAd(mContext.getString(R.string.ad_rewarded_id), new AdRequest.Builder().build());
        }
    }

    public void loadConnectInterstitial() {
        mConnectInterstitial.preloadAd();
    }

    public void loadDisconnectInterstitial() {
        mDisconnectInterstitial.preloadAd();
    }

    public void showAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showDisconnectBanner(FrameLayout container) {
        if (check24HourAdFree())
            return;

        AdView banner = new AdView(container.getContext());
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(container.getContext().getString(R.string.ad_banner_id));
        container.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Показывает рекламный блок и вызывает listener.done(), когда реклама закрыта или не загружена
     */
    public void showBlock(AdBlockPosition position, AdActionListener listener) {
        if (check24HourAdFree()) {
            listener.done();
            return;
        }
        // Outside the ad-free window the connect interstitial is shown for any position, and the
        // listener is passed on to it.
        mConnectInterstitial.showAd(listener);
    }

    // Rewarded listener

    @Override
    public void onRewardedVideoAdLoaded() {
        if (mShowRewardWhenLoaded) {
            mShowRewardWhenLoaded = false;
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        mPreferences.putLong(KEY_REWARD_TIME, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Clearing the flag keeps a later, unrelated load from popping the video up unasked.
        mShowRewardWhenLoaded = false;
    }
}
