/*
 * Shows the Facebook game-request dialog so the player can invite friends, using the title as the
 * request message. The outcome is turned into a JSON result for an EyuApiCallback. The host
 * Activity must forward onActivityResult here, because the dialog reports back through the
 * CallbackManager created for the latest invite.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：邀请好友功能
 */
public class AlveLorRequestManager {
    /**
     * Replaced on every facebookInviteFriends call, so only the most recent invite's callback
     * receives forwarded results.
     */
    CallbackManager callbackManager;
    GameRequestDialog requestDialog;
    /**
     * Created lazily on the first getInstance call and then shared.
     */
    private static AlveLorRequestManager instance;

    public static AlveLorRequestManager getInstance() {
        if (instance == null) {
            instance = new AlveLorRequestManager();
        }
        return instance;
    }

    public void facebookInviteFriends(Activity activity, String title , final EyuApiCallback callback ) {
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(activity);
        // Cancel maps to result 11039 and error maps to 11038, both sent as an Error whose message
        // is the JSON text. Success sends result "1" as a string, not a number.
        FacebookCallback<GameRequestDialog.Result> requestCallback = new FacebookCallback<GameRequestDialog.Result>() {
            public void onCancel() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11039);
                    obj.put("msg", "Facebook邀请取消");
                    obj.put("error", "Facebook Invite Cancle");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error err = new Error(obj.toString());
                callback.EyuApiFailCallBack(err);
            }

            public void onError(FacebookException error) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11038);
                    obj.put("msg", "Facebook邀请失败");
                    obj.put("error", "Facebook Invite Fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error err = new Error(obj.toString());
                callback.EyuApiFailCallBack(err);
            }

            public void onSuccess(GameRequestDialog.Result result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", "1");
                    obj.put("msg", "invite success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(obj);
            }
        };
        // Registered before show so the dialog's outcome can reach the callback.
        requestDialog.registerCallback(callbackManager, requestCallback);
        show(title);
    }

    private void show(String title) {
        GameRequestContent.Builder builder = new GameRequestContent.Builder().setMessage(title);
        GameRequestContent requestContent = builder.build();
        requestDialog.show(requestContent);
    }

    /**
     * Throws if called before any facebookInviteFriends, since callbackManager is still null then.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }
}
