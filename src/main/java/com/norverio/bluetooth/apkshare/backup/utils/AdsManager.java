/*
 * Shows ads through the Google Mobile Ads library. An interstitial is requested when the activity
 * is created and shown as soon as it loads. A banner is reloaded on every resume through
 * ConnectionManager.
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import android.app.Activity;

import com.norverio.bluetooth.apkshare.backup.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {

    public static void onResumeAd(Activity activity){
        try {
            // Loads the banner with id adView only when a network is connected, and swallows any
            // exception so that resume continues.
            ConnectionManager.connection(activity, R.id.adView);

        } catch (Exception ignored) {
        }
    }

    public static void onCreateAd(final Activity activity) {
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.mobidi));
        AdRequest adRequestint = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestint);
        // Shows the interstitial as soon as it finishes loading; a failed load shows nothing.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

        });

    }
}
