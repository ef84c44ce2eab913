/*
 * Static entry points that the game calls for init, login, account switch, bind, unbind, sharing,
 * payment and pages, plus the result handlers that the activity's onActivityResult must forward
 * to. Before each Facebook or Google sign-in, the shared flag NetWorkConst.ksBingdOrUnbingd is
 * set; when the result returns, the flag is read to choose whether the token is used to log in,
 * bind or unbind. Only the last flow started counts. A Google sign-in keeps its callback in
 * sSignInCallback until googleOnResponse answers it. The cached login channel and the Facebook
 * credentials live in SPUtils preferences.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.solmetor.eyu.solmetor.FAQ.EyuFaqActivity;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade: what the game's worker calls, and where the activity hands the SDK's results.
 */
public class SolmeTorApi {
    /** The last login channels the server gives. */
    private static final String CHANNEL_FACEBOOK = "FCBK";
    private static final String CHANNEL_GOOGLE = "GOGL";

    /** The callback of the sign-in flow in progress; googleOnResponse answers it. */
    private static EyuApiCallback sSignInCallback;

    /**
     * The header identity fields are set before the Facebook, billing and init requests start, so
     * every request carries them. The googleClientId argument is not used here.
     */
    public static void init(final Activity activity, final EyuApiCallback callback, String gameId, String gameCode, String channel, String googleClientId) {
        EyuHeader.gameId = gameId;
        EyuHeader.gameCode = gameCode;
        EyuHeader.channel = channel;
        EyuFacebookLogin.getInstance().facebookInit(activity);
        GooglePay.getInstance().initGooglePay(activity);
        EyuNetWork.networkWithInit(activity, new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
                // A consume whose delivery failed last time is sent again.
                EyuNetWork.networkWithRePurchesConsume();
                // The retry is started before the caller hears of success.
                callback.EyuApiSuccessCallBack(msg);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                callback.EyuApiFailCallBack(error);
            }
        });
    }

    /**
     * Logs in by the cached last login channel: Facebook, Google, or, with none, as a guest.
     */
    public static void login(String googleClientId, String facebookAppId, Activity activity, EyuApiCallback callback) {
        // A plain login is flow 1, so a Facebook or Google token that comes back is sent as a
        // login, not as a bind.
        NetWorkConst.ksBingdOrUnbingd = 1;
        // An empty or unknown cached channel falls through to the guest login. This happens, for
        // example, after handleCancleOrTokenOutTime has removed it.
        String channel = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE);
        if (CHANNEL_FACEBOOK.equals(channel)) {
            EyuFacebookLogin.getInstance().login(activity, callback, facebookAppId);
        } else if (CHANNEL_GOOGLE.equals(channel)) {
            googleSignIn(activity, callback, googleClientId);
        } else {
            EyuNetWork.networkWithCustomer(activity, callback);
        }
    }

    /**
     * Signs in afresh with Facebook (type 0) or Google (type 1) and logs in with that account.
     */
    public static void switchAccount(int type, EyuApiCallback callback, Activity activity, String googleClientId, String facebookAppId) {
        // The cache is dropped first, so if the switch is cancelled, the next login does not reuse
        // the old channel.
        handleCancleOrTokenOutTime();
        signInFor(1, type, callback, activity, googleClientId, facebookAppId);
    }

    /**
     * Binds a Facebook (type 0) or Google (type 1) account to the logged-in user.
     */
    public static void binding(int type, EyuApiCallback callback, Activity activity, String googleClientId, String facebookAppId) {
        signInFor(2, type, callback, activity, googleClientId, facebookAppId);
    }

    /**
     * Unbinds the Facebook (type 0) or Google (type 1) account from the logged-in user.
     */
    public static void unBind(int type, EyuApiCallback callback, Activity activity, String googleClientId, String facebookAppId) {
        signInFor(3, type, callback, activity, googleClientId, facebookAppId);
    }

    /**
     * The flow is stored in the shared flag: 1 login, 2 bind, 3 unbind. Any type other than 0
     * means Google, so a type of 5 also opens the Google sign-in.
     */
    private static void signInFor(int flow, int type, EyuApiCallback callback, Activity activity, String googleClientId, String facebookAppId) {
        NetWorkConst.ksBingdOrUnbingd = flow;
        if (type == 0) {
            EyuFacebookLogin.getInstance().login(activity, callback, facebookAppId);
        } else {
            googleSignIn(activity, callback, googleClientId);
        }
    }

    /**
     * Asks for an id token issued for googleClientId, which googleOnResponse then sends to the
     * server.
     */
    private static void googleSignIn(Activity activity, EyuApiCallback callback, String googleClientId) {
        // Kept for googleOnResponse, which the activity calls later. A sign-in started before then
        // overwrites it.
        sSignInCallback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .build();
        // The flow finishes only if the activity routes results with
        // EyuApiConst.GOOGLE_REQUEST_CODE to googleOnResponse.
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), EyuApiConst.GOOGLE_REQUEST_CODE);
    }

    /**
     * The Google sign-in's result: its id token goes to the login, bind or unbind request.
     */
    public static void googleOnResponse(int requestCode, int resultCode, Intent data, Activity activity) {
        String idToken;
        try {
            // getResult throws ApiException when the sign-in is cancelled or fails. The cached
            // login is then dropped, and the caller gets result 11034 with the status code under
            // "error".
            idToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
        } catch (ApiException e) {
            handleCancleOrTokenOutTime();
            sSignInCallback.EyuApiFailCallBack(new Error(failJson(11034, "Google登录失败", e.getStatusCode())));
            return;
        }
        // The flag set when the sign-in started picks the request: 3 unbinds, 2 binds, and
        // anything else logs in with Google. The 1 passed on is the Google type, matching type 1
        // in binding and unBind.
        if (NetWorkConst.ksBingdOrUnbingd == 3) {
            EyuNetWork.networkWithUnBinding(activity, sSignInCallback, 1, idToken);
        } else if (NetWorkConst.ksBingdOrUnbingd == 2) {
            EyuNetWork.networkWithBinding(activity, sSignInCallback, 1, idToken);
        } else {
            EyuNetWork.networkWithGoogle(activity, sSignInCallback, idToken);
        }
    }

    /**
     * Builds the JSON text that callers read from Error.getMessage(), with "result", "msg" and
     * "error" keys. If a put throws, the keys put so far are still returned.
     */
    private static String failJson(int result, String msg, Object error) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
            json.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void facebookOnResponse(int requestCode, int resultCode, Intent data, Activity activity) {
        // The Facebook SDK's CallbackManager delivers the result to the callbacks registered with
        // that manager.
        EyuFacebookLogin.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public static void facebookShare(Activity activity, String title, String imageUrl, EyuApiCallback callback) {
        EyuFaceBookShare.getInstance().shareWithContent(activity, title, imageUrl, callback);
    }

    public static void facebookShareOnResponse(int requestCode, int resultCode, Intent data) {
        EyuFaceBookShare.getInstance().onResponseActivityResult(requestCode, resultCode, data);
    }

    public static void googlePayOnResponse(int requestCode, int resultCode, Intent data) {
        GooglePay.getInstance().GooglePayOnResponse(requestCode, resultCode, data);
    }

    /**
     * Pays the order kept in EyuPayModel: the server's pay way decides between its pay page and
     * Google Play.
     */
    public static void Pay(Activity activity, EyuApiCallback callback) {
        EyuNetWork.networkWithPayWay(activity, callback);
    }

    public static void googleSubscription(Activity activity, EyuApiCallback callback) {
        // Subscriptions and one-off orders go through the same order-creation request as
        // goCreatOrder.
        EyuNetWork.networkWithCreatOrder(activity, callback);
    }

    public static void goCreatOrder(Activity activity, EyuApiCallback callback) {
        EyuNetWork.networkWithCreatOrder(activity, callback);
    }

    public static void goToGooglePay(Activity activity, String productId, String orderId, EyuApiCallback callback) {
        GooglePay.getInstance().goToPay(productId, orderId, callback);
    }

    public static void goToGoogleSubscription(Activity activity, String productId, String orderId, EyuApiCallback callback) {
        GooglePay.getInstance().subScriptionGoogleItem(productId, orderId, callback);
    }

    /**
     * Opens the SDK's customer page for the role, server and language.
     */
    public static void openCustomPage(Activity activity, String roleId, String roleName, String serverId, String language, boolean isFaq) {
        // The base is KrealURL, which is empty until the init reply sets it. appendQueryParameter
        // encodes each value, so a role name containing spaces or '&' stays a single parameter.
        // For example, gameCode zs, uid 10001, roleId r1, roleName Zeus, serverId 12, language EN
        // and isFaq true give
        // customer/page?gameCode=zs&uid=10001&roleId=r1&roleName=Zeus&serverId=12&language=EN&faq=1.
        Uri url = Uri.parse(NetWorkConst.KrealURL + "customer/page").buildUpon()
                .appendQueryParameter("gameCode", EyuHeader.gameCode)
                .appendQueryParameter("uid", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID))
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("serverId", serverId)
                .appendQueryParameter("language", language)
                .appendQueryParameter("faq", isFaq ? "1" : "0")
                .build();
        // The page opens inside the SDK's own EyuFaqActivity, which receives the whole built URL
        // as the "url" extra.
        activity.startActivity(new Intent(activity, EyuFaqActivity.class).putExtra("url", url.toString()));
    }

    public static String getPrivacyUrl() {
        return NetWorkConst.KPrivacyURL;
    }

    public static void reportToServer(Activity activity, String eventName, HashMap<String, String> data) {
        EyuNetWork.networkWithUploadToServer(activity, eventName, data);
    }

    /**
     * Drops the cached login, so the next login starts afresh.
     */
    public static void handleCancleOrTokenOutTime() {
        // Only the channel and the Facebook token and user id are removed. The stored user id
        // under kEYU_USER_ID stays.
        SPUtils.getInstance().remove(NetWorkConst.KSharedPreferences_LASTLOGINTYPE);
        SPUtils.getInstance().remove(NetWorkConst.kFACEBOOK_TOKEN);
        SPUtils.getInstance().remove(NetWorkConst.kFACEBOOK_USER_ID);
    }

    public static void eyuOnDestroy(Activity activity) {
        // Only the billing listener is released here; the activity argument is not used.
        GooglePay.getInstance().cleanGooglePayListener();
    }
}
