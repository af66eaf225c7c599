package com.appsflyer;

/** Stand-in for AppsFlyer event types (not available here). */
public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
