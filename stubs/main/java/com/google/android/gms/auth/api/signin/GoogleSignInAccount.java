package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account (stubs/): its id token.
 */
public class GoogleSignInAccount {
    private final String mIdToken;

    GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
