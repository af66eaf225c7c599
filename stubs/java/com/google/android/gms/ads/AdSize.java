package com.google.android.gms.ads;

/** Stand-in for Google Play services AdSize (not available here): the standard banner size. */
public class AdSize {
    /**
     * Carries no size; the library's BANNER is 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
