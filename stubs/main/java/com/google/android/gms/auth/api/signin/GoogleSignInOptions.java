package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in options (stubs/): the server client id an id token is asked for.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId);
        }
    }
}
