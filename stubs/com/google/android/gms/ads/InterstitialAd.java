package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad SDK's interstitial (no ad service is reachable here): show() puts a plain
 * toast where the full-screen ad would be.
 */
public class InterstitialAd {
    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void show() {
        Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
    }
}
