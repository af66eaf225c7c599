/*
 * Writes messages to the Android error log under the fixed tags "tag" and "location".
 */
package com.fenvotor.vpn.presentation.utils;

import android.util.Log;

public class Logger {

    public static void log(String text){
        Log.e("tag", text);

    }

    public static void logLocation(String text){
        Log.e("location", text);

    }
}
