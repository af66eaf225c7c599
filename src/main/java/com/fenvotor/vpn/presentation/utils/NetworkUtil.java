/*
 * Reports whether the device has an active, connected network. Access goes through a singleton
 * whose holder class creates the instance on the first getInstance call.
 */
package com.fenvotor.vpn.presentation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return NetworkHolder.INSTANCE;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when nothing is connected, and checkConnection reports
        // that case as false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return checkConnection(networkInfo);
    }

    private boolean checkConnection(NetworkInfo networkInfo) {
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void checkConnectionMessage(Context context){
    }

    private static class NetworkHolder {
        private static final NetworkUtil INSTANCE = new NetworkUtil();
    }
}
