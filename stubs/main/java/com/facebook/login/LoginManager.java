package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (stubs/): login starts the sign-in for a result with the
 * SDK's login request code; RESULT_OK with the extras "token" and "user_id" is a login.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    private static LoginManager sInstance;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_CODE, new CallbackManagerImpl.ResultReader<LoginResult>() {
            public LoginResult read(Intent data) {
                String token = data.getStringExtra("token");
                String userId = data.getStringExtra("user_id");
                return token == null || userId == null ? null : new LoginResult(new AccessToken(token, userId));
            }
        }, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_CODE);
    }

    /** The stand-in keeps no session of its own, so there is nothing to end. */
    public void logOut() {
    }
}
