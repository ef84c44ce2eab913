package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API error (stubs/): a status code, 12501 for a cancelled
 * sign-in.
 */
public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
