package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for the Google sign-in client (stubs/): the intent that asks for a sign-in.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stand_in.SIGN_IN";
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", mOptions.serverClientId);
    }
}
