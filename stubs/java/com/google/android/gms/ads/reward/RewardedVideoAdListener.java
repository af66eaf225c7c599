package com.google.android.gms.ads.reward;

/** Stand-in for Google Play services RewardedVideoAdListener (not available here). */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
