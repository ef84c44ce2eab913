package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad error (stubs/).
 */
public class AdError {
    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
