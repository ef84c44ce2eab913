package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward (stubs/): the project reads none of its members.
 */
public interface RewardItem {
}
