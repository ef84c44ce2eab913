package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (stubs/): the sign-in's result data carries the extra "id_token";
 * without it (a cancel gives no data) the sign-in failed with 12501, cancelled.
 */
public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) {
            return new Task<>(null, new ApiException(12501));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
