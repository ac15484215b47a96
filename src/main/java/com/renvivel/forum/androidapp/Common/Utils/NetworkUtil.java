/*
 * Classifies the active connection as not connected, Wi-Fi or mobile. It reads the system
 * connectivity service through the application context, so callers need no Context of their own.
 */
package com.renvivel.forum.androidapp.Common.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvivel.forum.androidapp.Application;

/**
 * Tells the kind of the active connection.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // A null active network means there is none at all. One that exists but is not yet
        // connected also counts as not connected.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi is reported as mobile.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }
}
