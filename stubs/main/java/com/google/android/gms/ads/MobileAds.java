package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads (stubs/): no ad server; ads load at once and play as a dialog.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialized with app id " + applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
