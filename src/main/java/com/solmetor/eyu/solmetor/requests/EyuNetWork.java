/*
 * Sends the SDK's POST requests to its backend and turns each JSON reply into a call on an
 * EyuApiCallback. Most methods follow one pattern: take the public header map from EyuHeader, add
 * the call's own fields, sign the map with EyuTool.sign and add the result under "sign", then send
 * it asynchronously and branch on the reply's "result" field, where 1 means success.
 * networkWithInit has to complete first, because it stores the base URL that every later request
 * except the log report is built on. Login replies cache the user id, user data and last login
 * channel through SPUtils for later requests. A failed consume caches its signed parameters so
 * that networkWithRePurchesConsume can resend them.
 */
package com.solmetor.eyu.solmetor.requests;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.EyuHeader;
import com.solmetor.eyu.solmetor.EyuReportEventName;
import com.solmetor.eyu.solmetor.EyuTool;
import com.solmetor.eyu.solmetor.FAQ.EyuFaqActivity;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.entities.EyuPayModel;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods are static and share the two static fields below, so calls from different screens
 * see and change the same values.
 */
public class EyuNetWork {
    /**
     * Holds the activity passed to the latest method that stores it. networkWithSDKLogReport takes
     * no activity of its own and reads this field, so it depends on an earlier call having set it.
     */
    static Activity mactivity = null;
    /**
     * The remaining init retries. It starts at 3 and only ever goes down.
     */
    static int retrytime = 3;

    /**
     * A non-static inner class, so an instance can only be created from an instance of the outer
     * class.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the same fixed short toast for every broadcast it receives and ignores the
            // intent's action and extras.
            Toast.makeText(context, "网络状态改变", Toast.LENGTH_SHORT).show();
        }
    }

    //MARK: 初始化接口
    public static void networkWithInit(final Activity activity , final EyuApiCallback eyuApiCallback) {
        // Recorded before anything else so that a later networkWithSDKLogReport can build its
        // header from this activity.
        mactivity = activity;
        // Only the init request gets a custom client, with the event listener factory, 15-second
        // connect, read and write timeouts, and automatic retry on connection failure. The other
        // methods use a default MyOkHttp.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(EyuHttpEventListener.FACTORY)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // A new client is built on every call, including each retry made from onFailure below.
        MyOkHttp httpClient = new MyOkHttp(okHttpClient);

        // The public header map is the base of the parameters. The init request adds nothing to it
        // except the signature.
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        // The signature is computed before "sign" is put into the map, so the signature never
        // covers itself. Adding "sign" first would change the signed input.
        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        // Each showLoading here is matched by hideLoading at the start of both handlers. A retry
        // from onFailure hides the indicator and then shows it again.
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        //发送请求
        httpClient.post()
                .url(NetWorkConst.KmainURL + "sys/sys/initSdk").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);

                        Logger.i("networkWithInit"+response.toString());
                        //请求成功回调
                        int result = 0;
                        try {
                            // If "result" is missing or not a number, the exception is printed and
                            // result stays 0, so the reply goes to the failure branch.
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a result of exactly 1 counts as success. Any other value, including
                        // the default 0, hands the raw reply to EyuApiFailCallBack.
                        if (result == 1) {
                            //获取到URL,进行缓存
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // KrealURL is the prefix for every later request in this class
                                // except the log report. Requests sent before this assignment use
                                // whatever value KrealURL held beforehand.
                                NetWorkConst.KrealURL = obj.getString("apiUrl");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                NetWorkConst.KProtocolURL = obj.getString("protocol");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                NetWorkConst.KPrivacyURL = obj.getString("privacy");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The callback receives the whole reply, not just "data", and runs
                            // only after the three URLs have been stored, so it can start further
                            // requests right away.
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                        } else {
                            // The server's reply text becomes the Error message, so callers can
                            // parse the server's result code out of it.
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        // Worked example with the counter at 3: the first failure leaves 2 and
                        // retries, then 1 and retries, then 0 and still retries because the test
                        // is >= 0. The fourth failure leaves -1 and reports the error, for four
                        // requests in total. The counter is static, so a later networkWithInit
                        // call starts from wherever this one left it.
                        retrytime--;
                        if (retrytime >= 0) {
                            Log.i("SolmeTor_INIT", "断网重连还剩" + retrytime + "次");
                            // The retry is a fresh call with the same activity and callback. The
                            // callback hears nothing until a retry succeeds or the counter runs
                            // out.
                            networkWithInit(activity, eyuApiCallback);
                        } else {
                            try {
                                jsonObject.put("result", 11028);
                                jsonObject.put("msg", "网络连接错误");
                                jsonObject.put("error", error_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Every network-failure branch in this class wraps the same fixed
                            // result 11028 and message, plus the transport error text under
                            // "error", as JSON inside the Error message.
                            Error error = new Error(jsonObject.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }
                });


    }

    //MARK: 谷歌登陆
    public static void networkWithGoogle(final Activity activity , final EyuApiCallback eyuApiCallback,String idtoken){
        // This request and the ones after it build their URL from KrealURL, so networkWithInit
        // must have succeeded first.
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);


        // A default client, without the init request's timeouts or event listener.
        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        // The ID token is added before signing so that it is part of the signed input.
        dictHeader.put("idToken", idtoken);

        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求

        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/GpLogin").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        EyuTool.hideLoading(activity);

                        // The whole reply is logged, including the user object that is cached
                        // below.
                        Logger.i("networkWithGoogle"+ response.toString());
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            //获取到对应的字段
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject objUser = null;
                            try {
                                // The user fields are read from data.user. Each read catches its
                                // own exception, so a missing key leaves only that variable at its
                                // default value.
                                objUser = obj.getJSONObject("user");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String uidstring = null;
                            try {
                                uidstring = objUser.getString("uid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String last_login_channel = null;
                            try {
                                last_login_channel = objUser.getString("lastLoginChannel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The default is 1, so a reply that has no "is_login" is treated as a
                            // returning login and no registration event is reported.
                            int is_login = 1;
                            try {
                                is_login = objUser.getInt("is_login");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Any value other than 1 counts as a new registration. Only that
                            // branch sends the registration event to AppsFlyer, with the uid under
                            // "regist_user".
                            if (is_login == 1){
                                Log.i("SolmeTorApi","login");

                            }else {
                                Log.i("SolmeTorApi","regist");
                                //appsfly
                                HashMap<String,String> af_dict = new HashMap<>();
                                af_dict.put("regist_user",uidstring);
                                // The uid is reported before setCustomerUserId is called below, so
                                // the registration event goes out before the customer id is set.
                                EyuTool.reportToAppsFly(activity, EyuReportEventName.EYU_COMPLETE_REGISTRATION,af_dict);
                            }

                            //appsfly
                            AppsFlyerLib.getInstance().setCustomerUserId(uidstring);
                            //缓存uid,userdata,更新last_login_channel
                            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID,uidstring);
                            // The whole user object is cached as a JSON string under
                            // EYU_USER_DATA, next to the uid and the last login channel, which
                            // networkWithUploadToServer later sends.
                            String userString = objUser.toString();
                            SPUtils.getInstance().put(NetWorkConst.EYU_USER_DATA,userString);
                            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE,last_login_channel);
                            // The success callback runs after all three values are cached, so code
                            // inside it can read the new uid and login channel from SPUtils.
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                        } else {
                            //token失效或者取消登陆
                            SolmeTorApi.handleCancleOrTokenOutTime();
                            // Any result other than 1 first calls
                            // SolmeTorApi.handleCancleOrTokenOutTime, then hands the raw reply to
                            // the callback.
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A transport failure only reports an error. Unlike the non-1 result
                        // branch, it does not call handleCancleOrTokenOutTime.
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);

                    }
                });

    };

    //MARK: Facebook登陆
    public static void networkWithFacebook(final Activity activity,final EyuApiCallback eyuApiCallback,String accessToken,String appId,String userid){
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        // The access token, app id and user id passed in are all added before signing, under the
        // names "accessToken", "appId" and "uid".
        dictHeader.put("accessToken", accessToken);
        dictHeader.put("appId", appId);
        dictHeader.put("uid", userid);
        String sign = EyuTool.sign(dictHeader);
        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/FbLogin").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        EyuTool.hideLoading(activity);
                        Logger.i(response.toString());
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The success branch does the same parsing and caching as the Google
                        // login: it reads data.user, reports a registration when is_login is not
                        // 1, sets the AppsFlyer customer id, caches, and then calls back.
                        if (result == 1) {
                            //获取到对应的字段
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject objUser = null;
                            try {
                                objUser = obj.getJSONObject("user");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String uidstring = null;
                            try {
                                uidstring = objUser.getString("uid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String last_login_channel = null;
                            try {
                                last_login_channel = objUser.getString("lastLoginChannel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int is_login = 1;
                            try {
                                is_login = objUser.getInt("is_login");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (is_login == 1){
                                //登陆
                                Log.i("SolmeTorApi","login");

                            }else {
                                //注册
                                Log.i("SolmeTorApi","regist");
                                //appsfly
                                HashMap<String,String> af_dict = new HashMap<>();
                                af_dict.put("regist_user",uidstring);
                                EyuTool.reportToAppsFly(activity, EyuReportEventName.EYU_COMPLETE_REGISTRATION,af_dict);
                            }

                            //appsfly
                            AppsFlyerLib.getInstance().setCustomerUserId(uidstring);
                            //缓存uid,userdata,更新last_login_channel
                            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID,uidstring);
                            String userString = objUser.toString();
                            SPUtils.getInstance().put(NetWorkConst.EYU_USER_DATA,userString);
                            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE,last_login_channel);
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                        }else if (result == 10007){
                            // Both cached Facebook values are overwritten with empty strings. The
                            // binding and unbinding requests read the Facebook user id from this
                            // cache later.
                            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN,"");
                            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID,"");
                            JSONObject jsonObjectlocal = new JSONObject();
                            try {
                                jsonObjectlocal.put("result", 11032);
                                jsonObjectlocal.put("msg", "Facebook Login Fail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The caller receives a locally built error with result 11032, not the
                            // server's 10007 reply.
                            Error error = new Error(jsonObjectlocal.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);

                        } else {
                            //token失效或者取消登陆
                            SolmeTorApi.handleCancleOrTokenOutTime();
                            // Every other non-1 result calls handleCancleOrTokenOutTime, as the
                            // Google login does, and then passes the raw reply to the callback.
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);

                    }
                });

    }

    //MARK: 游客登陆
    public static void networkWithCustomer(final Activity activity,final EyuApiCallback eyuApiCallback) {
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        // The login id comes from EyuTool.getUUID for this activity, and it is the only field this
        // request adds to the header before signing.
        String loginId = EyuTool.getUUID(activity);
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        dictHeader.put("loginId", loginId);
        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        Logger.i("url地址为:"+NetWorkConst.KrealURL);
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/directLogin").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i("networkWithCustomer"+response.toString());
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            // Here the success callback runs before the fields below are read and
                            // cached, unlike the Google and Facebook logins. Code inside the
                            // callback that reads the cached uid, user data or login channel sees
                            // the values from before this login.
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                            //获取到对应的字段
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject objUser = null;
                            try {
                                objUser = obj.getJSONObject("user");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String uidstring = null;
                            try {
                                uidstring = objUser.getString("uid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String last_login_channel = null;
                            try {
                                last_login_channel = objUser.getString("lastLoginChannel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same rule as the other logins: a missing "is_login" defaults to
                            // 1, so it counts as a login and not a registration.
                            int is_login = 1;
                            try {
                                is_login = objUser.getInt("is_login");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (is_login == 1){
                                //登陆
                                Log.i("SolmeTorApi","login");

                            }else {
                                //注册
                                Log.i("SolmeTorApi","regist");
                                //appsfly
                                HashMap<String,String> af_dict = new HashMap<>();
                                af_dict.put("regist_user",uidstring);
                                EyuTool.reportToAppsFly(activity, EyuReportEventName.EYU_COMPLETE_REGISTRATION,af_dict);
                            }

                            //appsfly
                            AppsFlyerLib.getInstance().setCustomerUserId(uidstring);
                            //缓存uid,userdata,更新last_login_channel
                            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID,uidstring);
                            String userString = objUser.toString();
                            SPUtils.getInstance().put(NetWorkConst.EYU_USER_DATA,userString);
                            // The cache writes match the other two logins, except that no callback
                            // follows them.
                            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE,last_login_channel);
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }

    //MARK: 绑定账号请求
    //bindType : 0 Facebook
    public static void networkWithBinding(final Activity activity,final EyuApiCallback eyuApiCallback,int bindType, String accessToken ) {
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        // The same device login id as the guest login, so the server can link the binding to the
        // guest account.
        String loginId = EyuTool.getUUID(activity);
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        dictHeader.put("accessToken", accessToken);
        // The app id and user id come from the Facebook values cached in SPUtils, not from the
        // arguments, and this holds whatever bindType is.
        dictHeader.put("appId", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_ID));
        dictHeader.put("uid", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID));
        // Only 0 maps to "FCBK". Every other value, negative numbers included, maps to "GOGL".
        String bindingString = bindType == 0 ? "FCBK":"GOGL";

        dictHeader.put("bindType", bindingString);
        dictHeader.put("loginId", loginId);
        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/Bind").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i("networkWithBinding"+response.toString());
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            // The callback runs first. Only the last login channel is then
                            // re-cached; the uid and user data stored at login are left as they
                            // were.
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                            //获取到对应的字段
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject objUser = null;
                            try {
                                objUser = obj.getJSONObject("user");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // "uid" and "is_login" are not read on this path, because the binding
                            // keeps the current user.
                            String last_login_channel = null;
                            try {
                                last_login_channel = objUser.getString("lastLoginChannel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //缓存 更新last_login_channel
                            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE,last_login_channel);
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }
    //MARK: 解绑请求
    public static void networkWithUnBinding(final Activity activity,final EyuApiCallback eyuApiCallback,int bindType, String accessToken) {
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        String loginId = EyuTool.getUUID(activity);
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        dictHeader.put("accessToken", accessToken);
        dictHeader.put("appId", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_ID));
        dictHeader.put("uid", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID));
        // The parameters match networkWithBinding exactly, so both requests carry the same signed
        // fields and differ only in endpoint.
        String bindingString = bindType == 0 ? "FCBK":"GOGL";

        dictHeader.put("bindType", bindingString);
        dictHeader.put("loginId", loginId);
        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/bind/untied").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i(response.toString());
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            // The reply is passed on unparsed, and nothing in SPUtils changes on
                            // success, not even the last login channel.
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The same network-error payload as the other requests, so callers can
                            // handle every transport failure with one parser.
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }
    //MARK: 获取充值方式请求
    public static void networkWithPayWay(final Activity activity, final EyuApiCallback eyuApiCallback){
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        // The only parameters are the public header plus its signature. The pay status depends on
        // nothing the caller passes.
        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/pay/getPayStatus").params(dictHeader)
                .tag("SolmeTor_INIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i("networkWithPayWay"+response.toString());
                        //请求成功回调


                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A result of 1 leads to one of two paths chosen by data.h5_status.
                        // Neither path calls the callback directly from here.
                        if (result == 1) {
                            //调转到H5界面
                            JSONObject objData = null;
                            try {
                                objData = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            int status = 0;
                            try {
                                // If "h5_status" is missing, status stays 0 and the flow continues
                                // to order creation, the same as any value other than 1.
                                status= objData.getInt("h5_status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //判断h5_status
                            if (status == 1){
                                // When status is 1, the pay URL from "h5_payUrl" is put under the
                                // "url" extra of EyuFaqActivity. If that read fails, the activity
                                // still starts, just without the extra.
                                Intent intent = new Intent(activity, EyuFaqActivity.class);
                                try {
                                    intent.putExtra("url",objData.getString("h5_payUrl"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This path ends by starting the activity. The callback is not
                                // called here, so any result has to come from that screen.
                                activity.startActivity(intent);
                            }else {
                                //创建order
                                SolmeTorApi.goCreatOrder(activity,eyuApiCallback);
                            }
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }
    //MARK: 创建订单请求--Google
    public static void networkWithCreatOrder(final Activity activity,final EyuApiCallback eyuApiCallback ){
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        // The new instance is discarded. The call is made only before the static EyuPayModel
        // fields below are read.
        new EyuPayModel().getPayModel();
        // The seven order fields come from static EyuPayModel fields, not from arguments, so
        // whatever those statics hold at this moment is what gets signed and sent.
        dictHeader.put("cpOrderId", EyuPayModel.cpOrderId);
        dictHeader.put("roleId", EyuPayModel.roleId);
        dictHeader.put("payWay", EyuPayModel.payWay);
        dictHeader.put("itemId", EyuPayModel.itemId);
        dictHeader.put("serverId",EyuPayModel.serverId);
        dictHeader.put("uid",EyuPayModel.uid);
        dictHeader.put("remark",EyuPayModel.remark);

        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);

        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/pay/createOrder").params(dictHeader)
                .tag("SolmeTor_CREATEORDER")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i("networkWithCreatOrder"+response.toString());
                        //请求成功回调
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            //获取相关内容
                            JSONObject obj = null;
                            try {
                                obj = response.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String product_id = null;
                            try {
                                product_id = obj.getString("product_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String order_id = null;
                            try {
                                order_id = obj.getString("order_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The branch below compares product_type against "subscription"
                            // exactly. Any other value, for example "coin", goes to goToGooglePay
                            // with the same product id and order id.
                            String product_type = null;
                            try {
                                product_type = obj.getString("product_type");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //跳转Google支付
                            if (product_type.equals("subscription")){
                                // Both billing calls receive the server's order id together with
                                // the product id and the original callback, and that callback
                                // receives the final purchase result.
                                SolmeTorApi.goToGoogleSubscription(activity,product_id,order_id,eyuApiCallback);
                            }else {
                                SolmeTorApi.goToGooglePay(activity,product_id,order_id,eyuApiCallback);
                            }

                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }
    //MARK:- 购买成功后的请求--记录
    public static void networkWithPurchesInCharge(Activity activity , HashMap<String, String> dictCharge){
        // This report shows no loading indicator and takes no callback; its outcome is only
        // logged.
        mactivity = activity;
        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        // putAll runs after the header is built, so any key in dictCharge that matches a header
        // key replaces the header's value. Signing happens after the merge.
        dictHeader.putAll(dictCharge);
        String sign = EyuTool.sign(dictHeader);
        dictHeader.put("sign", sign);


        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/googlePay/payReport").params(dictHeader)
                .tag("SolmeTor_CHARGE")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        // The reply is logged but not checked, so a result other than 1 is not
                        // reported anywhere.
                        Logger.i("networkWithPurchesInCharge" + response.toString());
                        //请求成功回调

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The Error is built only so its text can be logged. It is never thrown
                        // and never passed to a callback.
                        Error error = new Error("networkWithPurchesInCharge" + error_msg);
                        Logger.i(error.toString());
                    }
                });
    }
    //MARK: 发起消耗请求
    public static void networkWithPurchesConsume(final Activity activity, final EyuApiCallback eyuApiCallback, HashMap<String, String> dictConsume){
        mactivity = activity;
        MyOkHttp httpClient = new MyOkHttp();
        // Declared final so the failure handler can serialize this exact signed map into the retry
        // cache.
        final HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        dictHeader.putAll(dictConsume);
        // "0" marks a first attempt. networkWithRePurchesConsume sends the cached copy with "1"
        // instead.
        dictHeader.put("isReCall", "0");
        String sign = EyuTool.sign(dictHeader);
        dictHeader.put("sign", sign);

        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/googlePay/payBack").params(dictHeader)
                .tag("SolmeTor_CONSUME")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Logger.i("networkWithPurchesConsume" + response.toString());
                        //请求成功回调
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success the callback runs first. Then the full signed parameter map,
                        // including "sign" and "isReCall", is reported to AppsFlyer as the
                        // purchase event.
                        if (result == 1) {
                            //发放成功
                            eyuApiCallback.EyuApiSuccessCallBack(response);

                            //上传appsfly
                            EyuTool.reportToAppsFly(activity,EyuReportEventName.EYU_PURCHASE,dictHeader);

                        }else {
                            // A result other than 1 does not write the retry cache. Only a
                            // transport failure below makes the request eligible for a resend.
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // No showLoading is called in this method, so this hideLoading only
                        // affects whatever state an earlier call left behind.
                        EyuTool.hideLoading(activity);
                        String dictString = new Gson().toJson(dictHeader);
                        // The whole signed map, with "isReCall" set to "0", is stored as JSON
                        // under one key. The cache holds one map at a time, so a later failure
                        // replaces an earlier entry.
                        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_RETRYCOMSUMDICT, dictString);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }

    //MARK: 退出登录接口
    public static void networkWithExit(Activity activity, final EyuApiCallback eyuApiCallback){
        // This method does not update the static activity field and shows no loading indicator.
        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        String sign = EyuTool.sign(dictHeader);
        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/login/logOut/").params(dictHeader)
                .tag("SolmeTor_EXIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        // The result check below decides which callback runs. The server's reply
                        // reaches the caller either way, unmodified.
                        Logger.i("networkWithExit" +response.toString());
                        //请求成功回调
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            //退出登陆
                            eyuApiCallback.EyuApiSuccessCallBack(response);
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }

    //MARK: 游戏事件上报接口
    public static void networkWithUploadToServer(Activity activity,String cmd, Map<String, String> dataDict){
        // Each entry of dataDict is copied into a JSON object as a string value, so the event data
        // travels as one JSON string under "params" and not as separate form fields.
        JSONObject dataJSon = new JSONObject();
        Set<Map.Entry<String, String>> entries = dataDict.entrySet();
        for (Map.Entry<String, String> entry: entries){
            String key = entry.getKey();
            String value = entry.getValue();
            // Each put catches its own exception, so one failing entry is skipped and the rest are
            // still copied.
            try {
                dataJSon.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        dictHeader.put("cmd", cmd);
        // The whole "params" string is part of the signed input, because signing comes after these
        // three puts.
        dictHeader.put( "params",dataJSon.toString());
        // The channel cached by the last login or binding is sent with every event. If nothing has
        // been cached yet, this is SPUtils' value for a missing key.
        dictHeader.put( "lastLoginChannel",SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));

        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/gameReport/report/").params(dictHeader)
                .tag("SolmeTor_EventReport")
                .enqueue(new JsonResponseHandler() {
                    // This handler and the failure handler below only log, because the method has
                    // no callback.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Logger.i("networkWithUploadToServer" + response.toString());


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger.i("networkWithUploadToServer" + error_msg);

                    }
                });


    }

    //MARK: 上传AppsFly
    public static void networkWithUploadAppsFly(Activity activity,final EyuApiCallback eyuApiCallback,String appsFlyStr){
        // The payload the callback will receive is built before the request is sent, with result 1
        // and a fixed message. It does not depend on anything the server returns.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",1);
            jsonObject.put("msg","AppsFly事件上报成功");
        } catch (JSONException e) {
            Log.e("SolmetorApi",e.toString());
        }
        // Success is reported once the request succeeds; a failed request reports only the failure.


        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);
        // The caller's string is sent as one signed field, "appsFlyStr".
        dictHeader.put("appsFlyStr",appsFlyStr);
        String sign = EyuTool.sign(dictHeader);
        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "appsfly/afcb/notify/").params(dictHeader)
                .tag("SolmeTor_EXIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        Logger.i("networkWithUploadAppsFly" +response.toString());
                        // The outer jsonObject is passed here, not the server reply, and the
                        // reply's result field is not checked. Any answer that reaches this
                        // handler counts as success.
                        eyuApiCallback.EyuApiSuccessCallBack(jsonObject);


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // This local variable hides the outer jsonObject of the same name, so the
                        // prepared success payload is not changed on the failure path.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });


    }



    //MARK: 获取商品ID列表
    public static void networkWithGetAllProductId(Activity activity,final EyuApiCallback eyuApiCallback){
        mactivity = activity;
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);

        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/pay/getPayItem").params(dictHeader)
                .tag("SolmeTor_EXIT")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        EyuTool.hideLoading(activity);
                        Logger.i("networkWithGetAllProductId" + response.toString());
                        //请求成功回调
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A result of 1 means "data" is read as an array of product entries. An
                        // empty array is reported as result 21001.
                        if (result == 1) {
                            List<String> coinlist = new ArrayList<>();
                            List<String> subscriptionlist = new ArrayList<>();
                            // Each entry gives a one-entry map from "Item_id" to "product_id",
                            // kept in server order. Entries of any product type go into this list.
                            List<Map<String,String>> allproductMaps = new ArrayList<>();
                            //获取对应字段
                            JSONArray data = null;
                            try {
                                data = response.getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //遍历出来
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject dataItem = null;
                                    try {
                                        dataItem = data.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String product_id = null;
                                    String product_type = null;
                                    String item_id = null;
                                    // The three reads share one try block, so a missing
                                    // "product_id" also leaves item_id and product_type null,
                                    // because the later reads are skipped.
                                    try {
                                        product_id = dataItem.getString("product_id");
                                        item_id = dataItem.getString("Item_id");
                                        product_type = dataItem.getString("product_type");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Map<String, String> map = new HashMap<>();
                                    // Worked example: with entries {product_id "p1", Item_id "10",
                                    // product_type "coin"} and {product_id "s1", Item_id "20",
                                    // product_type "subscription"}, allproductMaps becomes
                                    // [{10=p1}, {20=s1}], coinlist becomes [p1] and
                                    // subscriptionlist becomes [s1].
                                    map.put(item_id,product_id);
                                    allproductMaps.add(map);
                                    // Only the exact strings "coin" and "subscription" are sorted
                                    // into the two lists. Any other type stays only in
                                    // allproductMaps.
                                    if (product_type.equals("coin")) {
                                        coinlist.add(product_id);
                                    } else if (product_type.equals("subscription")) {
                                        subscriptionlist.add(product_id);
                                    }
                                }

                                //走google查询
                                GooglePay.getInstance().checkGooglePlayStoreItems(coinlist,subscriptionlist,eyuApiCallback,allproductMaps);

                            } else {
                                // An empty product list is reported with its own result code,
                                // 21001, not the network-error code 11028.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("result", 21001);
                                    jsonObject.put("msg", "商品为空");
                                    jsonObject.put("error", "products is empty");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Error error = new Error(jsonObject.toString());
                                eyuApiCallback.EyuApiFailCallBack(error);
                            }
                        }else {
                            Error error = new Error(response.toString());
                            eyuApiCallback.EyuApiFailCallBack(error);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EyuTool.hideLoading(activity);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 11028);
                            jsonObject.put("msg", "网络连接错误");
                            jsonObject.put("error", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        eyuApiCallback.EyuApiFailCallBack(error);
                    }
                });

    }


    //MARK:  补单接口
    public static void networkWithRePurchesConsume(){
        MyOkHttp httpClient = new MyOkHttp();
        // This is the signed map that networkWithPurchesConsume stored after a transport failure.
        String localString = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_RETRYCOMSUMDICT);
        // The raw HashMap class gives Gson no value type. The stored values were all strings, so
        // they come back as strings.
        // Gson returns null for an empty or absent string. A blank cache therefore ends the method
        // here without sending any request.
        HashMap<String,String> rePurchasemap = new Gson().fromJson(localString,HashMap.class);
        if (rePurchasemap == null){
            Log.i("eyuagmesdk", "xxxxxx");
            return;
        }
        // "1" replaces the "0" written at the first attempt, so the resend can be told apart from
        // the first call.
        rePurchasemap.put("isReCall","1");

        //重新赋值时间戳&sign
        String timeString = EyuTool.getTimeStame();
        // The timestamp is renewed before signing, so the new signature covers the current time
        // and not the time of the failed attempt.
        rePurchasemap.put("timeStamp", timeString);

        // The old signature has to come out before signing, because otherwise it would become part
        // of the new signature's input.
        rePurchasemap.remove("sign");
        String sign = EyuTool.sign(rePurchasemap);
        rePurchasemap.put("sign", sign);

        //发送请求
        httpClient.post()
                .url(NetWorkConst.KrealURL + "pay/googlePay/payBack").params(rePurchasemap)
                .tag("SolmeTor_CONSUME")
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        //请求成功回调
                        int result = 0;
                        try {
                            result = response.getInt("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a result of 1 empties the cache. An empty string parses to null on
                        // the next call, which then returns before sending anything.
                        if (result == 1) {
                            //请求成功设置缓存为空
                            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_RETRYCOMSUMDICT, "");
                        }else {
                            // A non-1 reply keeps the cached map, so the next call to this method
                            // resends it with a fresh timestamp and signature.
                            Log.i("SOLMETOR_REPURCHES","补单发货失败:"+ response.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A transport failure also keeps the cache. There is no callback, so the
                        // outcome is visible only in the log.
                        Log.i("SOLMETOR_REPURCHES","补单发货失败");
                    }
                });

    }

    //MARK:  分享接口
    public static void networkWithShare(Activity activity,String title ,String imageUrl, final EyuApiCallback eyuApiCallback) {
        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(activity);

        dictHeader.put("fb_title", title);
        dictHeader.put( "fb_imageUrl",imageUrl);
        // The uid comes from the value the login handlers cache under kEYU_USER_ID, not from an
        // argument.
        dictHeader.put( "uid",SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));


        String sign = EyuTool.sign(dictHeader);

        dictHeader.put("sign", sign);
        //发送请求
        JSONObject resDict = new JSONObject();

        try {
            resDict.put("result",1);
            resDict.put("msg","分享成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported to the caller before the request is even enqueued. The server's
        // answer never reaches the callback.
        eyuApiCallback.EyuApiSuccessCallBack(resDict);

        httpClient.post()
                .url(NetWorkConst.KrealURL + "account/FbLogin/fbShare").params(dictHeader)
                .tag("SolmeTor_SHARE")
                .enqueue(new JsonResponseHandler() {
                    // The server's reply is ignored, and failures are only logged.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        Log.i("SOLMETOR_SHARE",error_msg);
                    }
                });

    }

    //MARK:  初始化耗时、失败率上报接口
    public static void networkWithSDKLogReport(String time, String isFail) {
        // This request does not use the public header as its parameters and is not signed. It
        // sends three fields: "headInfo", "dataType" and "info".
        MyOkHttp httpClient = new MyOkHttp();
        HashMap<String, String> dictParams = new HashMap<>();
        JSONObject headInfoObj = new JSONObject();

        try {
            // Both the device id here and the header below come from the static activity, set by
            // the most recent method that stores it.
            headInfoObj.put("deviceId", EyuTool.getUUID(mactivity));
            headInfoObj.put("game", EyuHeader.gameCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // headInfo carries the device id and game code as one JSON string. "dataType" is the fixed
        // value "1001".
        dictParams.put("headInfo", headInfoObj.toString());
        dictParams.put("dataType", "1001");


        HashMap<String, String> dictHeader = EyuHeader.getPublickHeader(mactivity);
        // The timing and failure flag are added to the public header map, so they travel inside
        // "info" and not as separate fields.
        dictHeader.put("networkTimeRecord", time);
        dictHeader.put("networkIsFail", isFail);

        Gson gson = new Gson();
        // Gson turns the whole header map into one JSON object string, for example
        // {"networkTimeRecord": "...", "networkIsFail": "...", ...}.
        String jsonStr = gson.toJson(dictHeader);
        dictParams.put("info", jsonStr);


        //发送请求
        httpClient.post()
                .url(NetWorkConst.KLogReportURL).params(dictParams)
                .tag("SolmeTor_SDK_LOGREPORT")
                .enqueue(new JsonResponseHandler() {
                    // Both handlers only log, because this method has no callback.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        Log.i("SOLMETOR_DOTREPORT_S",response.toString());

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        Log.i("SOLMETOR_DOTREPORT_E",error_msg);
                    }
                });

    }
}
