package com.google.android.gms.ads.reward;

/** Stand-in for Google Play services RewardItem (not available here). */
public class RewardItem {
}
