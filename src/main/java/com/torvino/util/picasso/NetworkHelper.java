/*
 * Reports whether the device has an active network, from ConnectivityManager's active NetworkInfo.
 */
package com.torvino.util.picasso;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    /**
     * True while the active network is connected or connecting. Needs the ACCESS_NETWORK_STATE
     * permission.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service lookup can return null, which counts as no network.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the info is null, which also counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
