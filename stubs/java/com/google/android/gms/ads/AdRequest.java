package com.google.android.gms.ads;

/** Stand-in for Google Play services AdRequest (not available here). */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
