/*
 * Sends analytics events through the AppsFlyer SDK: a purchase event built from a billing
 * product's price, type, id and currency, and a button-click event named after the button. Both
 * return without sending anything when the context is null.
 */
package com.fenvotor.vpn.presentation.utils;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ua.rallezo.in_app_billing.SkuDetails;

public class AppsFlyerHelper {

    public static void sendPurchase(Context context, SkuDetails skuDetails){
        // The context and the product details must both be non-null; otherwise no event is sent
        // and nothing is logged.
        if (context!=null)
            if (skuDetails != null){

                Map<String, Object> eventValue = new HashMap<String, Object>();
                Log.e("sendPurchase", "sendPurchase");
                   // Revenue is the value Utils.getRevenue derives from the price string, not the
                   // raw string.
                   eventValue.put(AFInAppEventParameterName.REVENUE, Utils.getRevenue(skuDetails.getPrice()));
              eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, skuDetails.getType());
              eventValue.put(AFInAppEventParameterName.CONTENT_ID, skuDetails.getSku());
                eventValue.put(AFInAppEventParameterName.CURRENCY, skuDetails.getCurrency());

                AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
            }
    }

    public static void sendButtonClick(Context context, String buttonName){
        if (context!=null){
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, buttonName);
            // The button name serves both as the event type and as its content-type parameter.
            AppsFlyerLib.getInstance().trackEvent(context, buttonName, eventValue);
        }
    }
}
