/*
 * Handles Facebook login and then signs the player in to the game server, or binds or unbinds the
 * Facebook account, using the saved token. facebookInit must run first: it creates the
 * CallbackManager and registers the login callback on the shared LoginManager. login either opens
 * the Facebook dialog or, when a token and user id are already saved in SPUtils, goes straight to
 * the server call. A fresh login stores the token and user id, then getLoginInfo picks the server
 * call from NetWorkConst.ksBingdOrUnbingd: 3 unbinds, 2 binds, anything else logs in. All state is
 * static, so every instance shares it.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：Facebook登录
 */
public class EyuFacebookLogin {
    /**
     * The host Activity must pass its onActivityResult to this manager, or the login callback
     * never fires.
     */
    public static CallbackManager callbackManager;
    private static LoginManager loginManager;
    private static EyuFacebookLogin instance;

    private static FacebookListener facebookListener;
    /**
     * Stays empty until facebookInit sets it to public_profile. A login before init would ask for
     * no read permissions.
     */
    private static List<String> permissions = Collections.emptyList();
    /**
     * Server calls always use the Activity given to facebookInit, not the one passed to login.
     */
    private static Activity callActivity;
    private static EyuApiCallback eyuApiCallback;
    private static String facebook_app_id;

    public static EyuFacebookLogin getInstance() {
        if (instance == null) {
            instance = new EyuFacebookLogin();
        }
        return instance;
    }

    /**
     * facebook初始化
     */
    public void facebookInit(Activity activity) {
        callActivity = activity;
        callbackManager = CallbackManager.Factory.create();
        loginManager = getLoginManager();

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Saving these lets the next login call skip the dialog and go straight to the
                // server.
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID,accessToken.getUserId());
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN,accessToken.getToken());

                EyuFacebookLogin.getInstance().getLoginInfo(accessToken);
            }

            @Override
            public void onCancel() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11031);
                    obj.put("msg", "Facebook登录取消");
                    // Runs inside the try block, so it executes before the failure is reported to
                    // eyuApiCallback.
                    SolmeTorApi.handleCancleOrTokenOutTime();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error err = new Error(obj.toString());
                // Cancel reports 11031 and error reports 11032. Neither adds an "error" field.
                eyuApiCallback.EyuApiFailCallBack(err);
            }

            @Override
            public void onError(FacebookException e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", 11032);
                    obj.put("msg", "Facebook登录失败");
                    SolmeTorApi.handleCancleOrTokenOutTime();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Error err = new Error(obj.toString());
                eyuApiCallback.EyuApiFailCallBack(err);
            }
        });
        // Set after the callback is registered. Login reads it only when login is called, so the
        // order does not matter.
        permissions = Arrays.asList("public_profile");

    }


    /**
     * facebook登录
     */
    public void login(Activity activity, EyuApiCallback callBack,String facebook_appid) {
        // Kept in static fields so the login callback can reach them after the dialog closes.
        facebook_app_id = facebook_appid;
        eyuApiCallback = callBack;

        //  本地已保存FB token和用户id即视为已登录
        boolean isLoggedIn = !SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN).equals("")&&!SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID).equals("");

        if (!isLoggedIn) {
            //前往登陆
            getLoginManager().logInWithReadPermissions(activity, permissions);
        } else {
            //如果已经登录，判断是绑定还是解绑

            if(NetWorkConst.ksBingdOrUnbingd == 3) //判断是否解绑账号 如果是解绑账号 则走解绑账号流程
            {
                // All three branches store the app id under kFACEBOOK_ID before the server call.
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                // The saved token comes from SPUtils, not from a fresh AccessToken. The 0 argument
                // is the same in the bind call.
                EyuNetWork.networkWithUnBinding(callActivity,eyuApiCallback,0,SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN));
            }
            else if (NetWorkConst.ksBingdOrUnbingd == 2)  //判断是否绑定新账号 如果是绑定新账号 则走绑定流程
            {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                EyuNetWork.networkWithBinding(callActivity,eyuApiCallback,0,SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN));
            }
            else //常规登录流程
            {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                // For a plain login the server gets the saved token, the app id and the saved user
                // id.
                EyuNetWork.networkWithFacebook(callActivity,eyuApiCallback,SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN),facebook_app_id,SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID));
            }
        }
    }

    /**
     * facebook登出
     */
    public void logout() {
        // The token and user id in SPUtils go too, so the next login shows the dialog again. It
        // throws if facebookInit never ran.
        loginManager.logOut();
        SPUtils.getInstance().remove(NetWorkConst.kFACEBOOK_TOKEN);
        SPUtils.getInstance().remove(NetWorkConst.kFACEBOOK_USER_ID);
    }


    /**
     * Same three-way choice as login's logged-in branch, but it uses the token and user id from
     * the new AccessToken instead of SPUtils.
     */
    public void getLoginInfo(AccessToken accessToken) {
            if(NetWorkConst.ksBingdOrUnbingd == 3) //判断是否解绑账号 如果是解绑账号 则走解绑账号流程
            {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                EyuNetWork.networkWithUnBinding(callActivity,eyuApiCallback,0,accessToken.getToken());
            }
            else if (NetWorkConst.ksBingdOrUnbingd == 2)  //判断是否绑定新账号 如果是绑定新账号 则走绑定流程
            {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                EyuNetWork.networkWithBinding(callActivity,eyuApiCallback,0,accessToken.getToken());
            }
            else //常规登录流程
            {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID,facebook_app_id);
                EyuNetWork.networkWithFacebook(callActivity,eyuApiCallback,accessToken.getToken(),facebook_app_id,accessToken.getUserId());
            }
    }



    /**
     * Caches LoginManager.getInstance() in a static field, so facebookInit and login use the same
     * manager.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setFacebookListener(FacebookListener facebookListener) {
        // Stored statically and shared. Nothing in this class invokes it.
        EyuFacebookLogin.facebookListener = facebookListener;
    }

    public interface FacebookListener {
        void facebookLoginSuccess();

        void facebookLoginFail();
    }
}
