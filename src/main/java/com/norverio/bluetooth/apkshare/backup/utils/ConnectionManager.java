/*
 * Loads a banner ad into a given view of an activity, and makes the view visible, only when the
 * device reports an active, connected network.
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ConnectionManager {

    /**
     * Static, so it keeps a reference to the most recently loaded banner view across calls.
     */
    private static AdView adView;

    public static void connection(Activity activity, int id) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no network, which is why it is
            // checked before isConnected.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                status = true;
            }
             if (status) {
                adView = activity.findViewById(id);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
        }

    }
}
