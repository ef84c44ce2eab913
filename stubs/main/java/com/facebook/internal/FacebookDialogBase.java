package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Part of the Facebook SDK stand-in (stubs/): a dialog starts for a result with its request code,
 * and its registered callback gets that result.
 */
public abstract class FacebookDialogBase<RESULT> implements CallbackManagerImpl.ResultReader<RESULT> {
    private final Activity mActivity;
    private final int mRequestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(mRequestCode, this, callback);
    }

    protected void start(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
