package com.facebook.ads;

/**
 * Stand-in for Audience Network's reward data (stubs/): the user and currency of a reward.
 */
public class RewardData {
    public RewardData(String userId, String currency) {
    }
}
