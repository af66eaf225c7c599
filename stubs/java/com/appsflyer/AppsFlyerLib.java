package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for AppsFlyer (not available here): events are only logged. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs here, unlike AppsFlyer, which sends the event.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.d("AppsFlyerLib", eventName + " " + values);
    }
}
