/*
 * Shares a link with a quote through the Facebook share dialog. shareWithContent builds a new
 * dialog and callback each time, then saves the callback, title and URL in instance fields, which
 * the callback reads when the result arrives. A successful share is not reported directly; it
 * triggers a network call with the saved title and URL. Cancel and error both report code 11033.
 * The host Activity must forward onActivityResult to onResponseActivityResult.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuFaceBookShare {

    ShareDialog shareDialog;
    CallbackManager callbackManager;
    public static EyuFaceBookShare instance;
    public static String TAG = "EyuFaceBookShare";

    public static EyuFaceBookShare getInstance() {
        if (instance == null) {
            instance = new EyuFaceBookShare();
        }
        return instance;
    }

    /**
     * Read by the anonymous callback when the dialog returns, not when it is registered, so the
     * values set after initFacebookShare are the ones used.
     */
    public EyuApiCallback mCallBack;
    public String mtitle;
    public String mimageUrl;


    public void initFacebookShare(final Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11033);
                    obj.put("msg", "Facebook Share Cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error err = new Error(obj.toString());
                // Throws if this runs before any shareWithContent call has set mCallBack.
                mCallBack.EyuApiFailCallBack(err);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11033);
                    obj.put("msg", "Facebook Share Error");
                    obj.put("error", error.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error err = new Error(obj.toString());
                mCallBack.EyuApiFailCallBack(err);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                // The caller's callback is handed on, so the final result comes from the network
                // request, not from the dialog.
                EyuNetWork.networkWithShare(activity, mtitle, mimageUrl, mCallBack);

            }
        };
        shareDialog.registerCallback(callbackManager, shareCallback);
    }
    public void shareWithContent(final Activity activity, final String title, String imageUrl, EyuApiCallback callBack) {
        // Runs before the fields are assigned. This is safe because the callback reads them only
        // later, when the dialog returns.
        initFacebookShare(activity);
        mCallBack = callBack;
        mtitle = title;
        mimageUrl = imageUrl;
        // If the dialog cannot show, the share fails as a share error.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            // The imageUrl argument is used as the shared link URL, and the title as the quote.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(title)
                    .setContentUrl(Uri.parse(imageUrl))
                    .build();

            // FEED mode shows the feed-style share dialog.
            shareDialog.show(linkContent, ShareDialog.Mode.FEED);
        } else {
            // Sends the same code and message as the dialog's error path, but without an "error"
            // field.
            mCallBack.EyuApiFailCallBack(new Error("{\"result\":11033,\"msg\":\"Facebook Share Error\"}"));
        }
    }

    /**
     * Throws if no share has run yet, since callbackManager is created only in initFacebookShare.
     */
    protected void onResponseActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
