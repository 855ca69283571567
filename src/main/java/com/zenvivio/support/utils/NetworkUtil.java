/*
 * Answers whether the device is online at the moment it is asked. Each instance only holds the
 * context used to reach the connectivity service.
 */
package com.zenvivio.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private final Context context;

    private NetworkUtil(Context context) {
        this.context = context;
    }

    public static NetworkUtil getInstance(Context context) {
        // A new instance on every call; nothing is cached between checks.
        return new NetworkUtil(context);
    }

    /**
     * True only when there is an active network and it is connected.
     */
    public boolean isConnectedToNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as having no active network, so the check
        // answers false.
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
