package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad type (stubs/).
 */
public interface Ad {
    String getPlacementId();
}
