/*
 * Passes commands from the game core to the SolmeTorApi SDK, and sends results back as JSON
 * strings that ConchJNI runs as JavaScript. doCommand dispatches each SdkCommand by type. Login,
 * switch and bind callbacks keep uid, sign, timestamp and the bind state in fields, and
 * platformToGame drops every message sent before COMMANDTYPE_INIT_FINISH has arrived. Login can
 * finish before or after the game core is ready, so loginSuccess and onGameCoreInitFinish both
 * push the stored login data, and whichever runs second does the sending. Role and custom events
 * are reported to the SDK, activity results are routed back to it by request code, and translation
 * requests go out through a shared Volley queue.
 */
package com.alveLor.IdleGods;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alveLor.IdleGods.tools.GameTools;
import com.solmetor.eyu.solmetor.EyuApiConst;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.EyuReportEventName;
import com.solmetor.eyu.solmetor.EyuTool;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.entities.EyuPayModel;
import com.game.android.god.R;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKEyuWorker extends SdkWorker {
    /**
     * sign, timestamp and uid hold the last result parsed by loginSuccess. uid stays null until
     * the first login callback, and onGameCoreInitFinish tests exactly that.
     */
    private String sign;
    private String timestamp;
    private String uid;
    /**
     * pid is never reassigned in this class, so the game always receives it as an empty string.
     */
    private String pid = "";
    private String gid = "10";
    /**
     * gid, gcode and gplatform are passed to SolmeTorApi.init and are fixed for this build.
     */
    private String gcode = "zs"; // 游戏识别码
    private String gplatform = "gogogame"; // 渠道id

    /**
     * Query string built by pushSdkLoginData and copied by pushGameAccountData, so it has to be
     * built first. Until the first login it is null.
     */
    private String verifyURL;

    /**
     * 最大自动重登次数
     */
    private int nSdkAutoReloginMax = 3;
    private int nSdkAutoRelogin = 0;


    /**
     * Counts back presses for onKeyDown. Nothing resets it, so any second press since creation
     * finishes the activity.
     */
    private int nBackBtnClickCnt = 0; // 后退键连击

    /**
     * True while a login started by toLogin waits for its callback. During that time
     * requestSdkLogin refuses to start another.
     */
    private boolean bDoLoagin = false;

    private int nInitCnt = 0;


    private boolean bSDKInitFinish = false;
    /**
     * Set once COMMANDTYPE_INIT_FINISH arrives. Until then platformToGame discards every message
     * instead of queuing it.
     */
    private boolean bGameCoreInit;

    /**
     * Account type codes passed to SolmeTorApi.switchAccount, binding and unBind.
     */
    private final int BIND_TYPE_FB = 0;
    private final int BIND_TYPE_GP = 1;

    /**
     * Cached bind flags ("1" or "0") and nicknames from the last login or bind response.
     * pushSdkLoginFinishData sends them to the game.
     */
    private String gpBind;
    private String fbBind;
    private String gpName;
    private String fbName;

    /**
     * Text of the most recent translate request. Responses to older requests compare their own
     * text with it by reference and are dropped when it differs.
     */
    private String translateStr = "";

    /**
     * Created on the first translate call and reused for every later one.
     */
    RequestQueue REQUEST_QUEUE;


    @Override
    public void doCommand(SdkCommand command) {
        // Unknown command types reach default and are ignored. COMMANDTYPE_LOGIN calls toLogin
        // directly, while COMMANDTYPE_REQUEST_SDK_LOGIN goes through the bDoLoagin guard first.
        switch (command.sCommandType) {

            case COMMANDTYPE_LOGIN:
                toLogin();
                break;
            case COMMANDTYPE_REQUEST_SDK_LOGIN:
                requestSdkLogin(command);
                break;
            case COMMANDTYPE_LOGOUT:
                toLogout();
                break;
            case COMMANDTYPE_PAY:
                toPay(command);
                break;
            case COMMANDTYPE_SUBINFON:
                toSubmitData(command);
                break;
            case COMMANDTYPE_UPGRADE:
                toUpgradeData(command);
                break;
            case COMMANDTYPE_CREATE:
                toCreateRole(command);
                break;
            case COMMANDTYPE_SHARE:
                toShare(command);
                break;
            case COMMANDTYPE_SWITCH_ACCOUNT:
                toSwitchAccount(command);
                break;
            case COMMANDTYPE_BIND_ACCOUNT:
                toBindPlatform(command);
                break;
            case COMMANDTYPE_UNBIND_ACCOUNT:
                toUnbindPlatform(command);
                break;
            case COMMANDTYPE_FAQ:
                toFAQ(command);
                break;
            case COMMANDTYPE_LOGEVENT:
                doLogCmd(command);
                break;

            case COMMANDTYPE_OD:
                openURL(command);
                break;
            case COMMANDTYPE_OPEN_PRIVATE:
                openPrivate(command);
                break;
            case COMMANDTYPE_OPENUPDATEURL:
                GameTools.openURL(GameConfig.getInstance().sUpdateURL);
                break;
            case COMMANDTYPE_INIT_FINISH:
                onGameCoreInitFinish();
                break;

            case COMMANDTYPE_TRANSLATE:
                translate(command);
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        // Both outcomes of SDK initialisation are ignored, and nothing in this class waits on
        // them.
        EyuApiCallback callback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
            }
        };

        // The Google client id comes from string resources, and login, switch and bind calls use
        // the same one.
        SolmeTorApi.init(MainActivity.getInstance(), callback, gid, gcode, gplatform, MainActivity.getInstance().getString(R.string.google_client_id));
    }

    @Override
    public void onNewIntent(Intent intent) {

    }


    public void toLogin() {
        // Set before the SDK call so that a request arriving while the login flow is open is
        // refused by requestSdkLogin.
        bDoLoagin = true;

        EyuApiCallback callback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
                bDoLoagin = false;
                nSdkAutoRelogin = 0;
                // The guard and relogin counter are cleared before the result is parsed, stored
                // and pushed.
                loginSuccess(msg);
            }

            // A failed login is retried once with a fresh callback. A second failure is silent,
            // and clears bDoLoagin so that the game can ask again.
            @Override
            public void EyuApiFailCallBack(Error error) {
                EyuApiCallback call = new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject msg) {
                        bDoLoagin = false;
                        nSdkAutoRelogin = 0;
                        loginSuccess(msg);
                    }

                    @Override
                    public void EyuApiFailCallBack(Error error) {
                        bDoLoagin = false;
                    }
                };
                SolmeTorApi.login(MainActivity.getInstance().getString(R.string.google_client_id), MainActivity.getInstance().getString(R.string.facebook_app_id), MainActivity.getInstance(), call);
            }
        };

        // First attempt. Its failure callback issues the single retry.
        SolmeTorApi.login(MainActivity.getInstance().getString(R.string.google_client_id), MainActivity.getInstance().getString(R.string.facebook_app_id), MainActivity.getInstance(), callback);
    }

    private void onGameCoreInitFinish() {
        // Repeated COMMANDTYPE_INIT_FINISH commands are ignored once the flag is set. A login that
        // completed before this is pushed now.
        if (bGameCoreInit) {
            return;
        }

        bGameCoreInit = true;
        // loginSuccess always assigns uid, at worst as an empty string, so this holds after any
        // successful login callback.
        if (uid != null) {
            pushSdkLoginFinishData();
            pushSdkLoginStatus();
        }

    }

    private void pushSdkLoginFinishData() {
        // The third flag is always "0" and the second name always empty. The game receives
        // platform info first, then login data, and the caller sends the login status last.
        changeAccountPlatformInfo(gpBind, fbBind, "0", gpName, "", fbName);
        pushSdkLoginData();
    }


    /**
     * Parses the SDK login response into the stored login triple and the cached bind state, then
     * pushes them if the game core is ready.
     */
    private void loginSuccess(JSONObject msg) {
        // Locals default to empty strings so a parse failure still leaves non-null fields. Keys
        // are read in the order timeStamp, uid, gameToken: if gameToken alone is missing,
        // timestamp and uid are kept and sign stays empty.
        String timestamp = "";
        String sign = "";
        String uid = "";

        try {
            JSONObject data = msg.getJSONObject("data");
            JSONObject user = data.getJSONObject("user");

            timestamp = data.getString("timeStamp");
            uid = user.getString("uid");
            sign = data.getString("gameToken");

            // If bindInfo or nickName is missing, the exception skips both resolve calls, and the
            // cached bind flags and names keep their previous values.
            JSONObject bindInfo = user.getJSONObject("bindInfo");
            JSONObject nickName = user.getJSONObject("nickName");

            resolveBindStatus(bindInfo);
            resolveBindName(nickName);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.getInstance(), "Application profile parsing failed", Toast.LENGTH_LONG).show();
        }

        // Fields are overwritten even after a parse failure, so a malformed response replaces an
        // earlier login with empty or partial values.
        this.uid = uid;
        this.sign = sign;
        this.timestamp = timestamp;

        // If login completes before the game core is ready, nothing is pushed here;
        // onGameCoreInitFinish pushes it from these fields.
        if (bGameCoreInit) {
            pushSdkLoginFinishData();
            pushSdkLoginStatus();
        }


    }

    private void pushSdkLoginData() {
        // Only the sign is URL-encoded, while uid and timestamp go in as they are. With uid "42",
        // timeStamp "1000" and sign "a+b", verifyURL becomes
        // uid=42&timeStamp=1000&sign=a%2Bb&device=Android&ver= with ver left empty.
        String newSign = URLEncoder.encode(sign);
        verifyURL = "uid=" + uid
                + "&timeStamp=" + timestamp
                + "&sign=" +
                newSign
                + "&device=" + "Android"
                + "&ver=";

        // verifyURL has to be set before this call, because pushGameAccountData copies it into the
        // message.
        pushGameAccountData();
    }

    private void pushSdkLoginStatus() {
        // Carries only the command type. The game reads the login data sent just before it.
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", COMMANDTYPE_SDKLOGIN);
            platformToGame(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void requestSdkLogin(SdkCommand command) {
        // While a login is pending, the request is logged and dropped rather than queued.
        if (bDoLoagin) {
            Log.e("IdleGods", "in Login");
            return;
        }
        toLogin();
    }


    /**
     * 游戏核心初始化完成时推送
     */
    private void pushGameAccountData() {
        // Gathers the stored login triple, device identifiers and config values into one
        // COMMANDTYPE_SDK_LOGIN_DATA message.
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", COMMANDTYPE_SDK_LOGIN_DATA);
            json.put("timestamp", timestamp);
            json.put("sign", sign);
            json.put("uid", uid);
            json.put("pid", pid);
            json.put("deviceType", "ANDROID");
            // Device identifier from the SDK helper, sent as uuid.
            String uuid = EyuTool.getUUID(MainActivity.getInstance());
            json.put("uuid", uuid);
            json.put("reportRoot", GameConfig.getInstance().sReportRoot);
            json.put("pushAppId", AndroidConfig.getInstance().sPushAppId);

            // Only JSONException is caught below, so this cast requires the GETUI slot of
            // SdkBridge to hold an SdkGetUiWorker.
            SdkGetUiWorker uiWorker = (SdkGetUiWorker) SdkBridge.getInstance().getSdk(SdkBridge.SDKTYPE_GETUI);
            json.put("cid", uiWorker.getCID());

            // Builds an explicit intent for MainActivity in this package with a custom action,
            // then serialises it with URI_INTENT_SCHEME into an intent: URI string.
            Intent intent = new Intent();
            intent.setPackage("com.game.android.god");
            ComponentName comp = new ComponentName("com.game.android.god", "com.alveLor.IdleGods.MainActivity");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.oppopush");
            json.put("intent", intent.toUri(Intent.URI_INTENT_SCHEME));

            json.put("verifyURL", verifyURL);

            json.put("agent", GameConfig.getInstance().sAgent);

            json.put("gatewayUrl", GameConfig.getInstance().sGateServer);

        } catch (JSONException e) {
            // A failed put keeps the keys added before it, and the partial object is still sent.
            e.printStackTrace();
        }

        platformToGame(json.toString());
    }

    /**
     * 与游戏核心通信唯一通道
     *
     * @param str 字符串类型的json数据
     */
    private void platformToGame(String str) {
        // Messages arriving before COMMANDTYPE_INIT_FINISH are lost. Login data survives only
        // because it is kept in fields and resent by onGameCoreInitFinish.
        if (!bGameCoreInit) {
            Log.e("IdleGods", "GameCore not init!");
            return;
        }

        // 转义后放入 JS 单引号字符串
        String escaped = str.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would itself be doubled. For {"a":"it's"} the script becomes
        // platformToGame('{"a":"it\'s"}').
        ConchJNI.RunJS("platformToGame('" + escaped + "')");
    }

    /**
     * 退出登录
     */
    private void toLogout() {
        // Only tells the game to log out. The SDK session and the stored login fields are left as
        // they are.
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", COMMANDTYPE_LOGOUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        platformToGame(json.toString());
    }


    /**
     * Sent to the game before the new account's login data, which loginSuccess pushes right after.
     */
    private void switchAccountCallBack() {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", COMMANDTYPE_SWITCH_ACCOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        platformToGame(json.toString());
    }

    /**
     * 切换平台
     * @param command 切换平台信息
     */
    private void toSwitchAccount(SdkCommand command) {
        // A missing type leaves "", which is not FACEBOOK_TYPE and so selects the Google account
        // type.
        String type = "";
        try {
            type = command.oData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EyuApiCallback callback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
                String newUid = "";
                try {
                    // The new uid is read from the top level of msg, while loginSuccess reads it
                    // from data.user.
                    newUid = msg.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Choosing the account that is already logged in stops here, and nothing is sent
                // to the game.
                if (newUid.equals(uid)) {
                    return;
                }

                // Order matters. The game gets the switch notice first, then the platform info,
                // login data and login status from loginSuccess, and those three only if the core
                // is initialised.
                switchAccountCallBack();
                loginSuccess(msg);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {

            }
        };
        SolmeTorApi.switchAccount(type.compareTo(FACEBOOK_TYPE) == 0 ? BIND_TYPE_FB : BIND_TYPE_GP
                , callback
                , MainActivity.getInstance()
                , MainActivity.getInstance().getString(R.string.google_client_id)
                , MainActivity.getInstance().getString(R.string.facebook_app_id));

    }

    private void toBindPlatform(SdkCommand command) {
        String type = "";
        try {
            type = command.oData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here GOOGLE_TYPE is tested, so any other type, a missing one included, binds Facebook.
        // This is the reverse default of toSwitchAccount.
        SolmeTorApi.binding(type.compareTo(GOOGLE_TYPE) == 0 ? BIND_TYPE_GP : BIND_TYPE_FB,
                new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject msg) {

                        // Locals default to unbound and empty names, so a parse failure still
                        // pushes a message built from these defaults.
                        String is_gp_bind = "0";
                        String is_fb_bind = "0";
                        String gpName = "";
                        String fbName = "";

                        try {
                            JSONObject data = msg.getJSONObject("data");
                            JSONObject user = data.getJSONObject("user");

                            JSONObject bindInfo = user.getJSONObject("bindInfo");
                            JSONObject nickName = user.getJSONObject("nickName");

                            // Any value other than 1 counts as unbound: 0, 2 and -1 all give "0".
                            int nGPBind = bindInfo.getInt("GOGL");
                            int nFBBind = bindInfo.getInt("FCBK");

                            if (nGPBind == 1) {
                                is_gp_bind = "1";
                            } else {
                                is_gp_bind = "0";
                            }

                            if (nFBBind == 1) {
                                is_fb_bind = "1";
                            } else {
                                is_fb_bind = "0";
                            }

                            gpName = nickName.getString("GOGL");
                            fbName = nickName.getString("FCBK");

                            // Also updates the cached fields, so a later pushSdkLoginFinishData
                            // sends the new bind state.
                            resolveBindStatus(bindInfo);
                            resolveBindName(nickName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.getInstance(), "Bind info parsing failed", Toast.LENGTH_LONG).show();
                        }

                        // Sent even if parsing failed partway, with the values read before the
                        // failure kept. platformToGame drops it if the game core is not
                        // initialised yet.
                        changeAccountPlatformInfo(is_gp_bind, is_fb_bind, "0", gpName, "", fbName);
                    }

                    @Override
                    public void EyuApiFailCallBack(Error error) {
                        Toast.makeText(MainActivity.getInstance(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }, MainActivity.getInstance()
                , MainActivity.getInstance().getString(R.string.google_client_id)
                , MainActivity.getInstance().getString(R.string.facebook_app_id));
    }

    /**
     * Unbinds Google when type equals GOOGLE_TYPE and Facebook otherwise, the same mapping as
     * toBindPlatform.
     */
    private void toUnbindPlatform(SdkCommand command) {
        String type = "";
        try {
            type = command.oData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SolmeTorApi.unBind(type.compareTo(GOOGLE_TYPE) == 0 ? BIND_TYPE_GP : BIND_TYPE_FB,
                new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject msg) {
                        // Success only shows the raw response. The cached bind fields are
                        // unchanged, and nothing is sent to the game.
                        Toast.makeText(MainActivity.getInstance(), msg.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void EyuApiFailCallBack(Error error) {

                    }
                }, MainActivity.getInstance()
                , MainActivity.getInstance().getString(R.string.google_client_id)
                , MainActivity.getInstance().getString(R.string.facebook_app_id));
    }

    /**
     * Builds the COMMANDTYPE_ACCOUNT_PLATFORM message. Flags are the strings "1" or "0", and names
     * may be empty.
     */
    private void changeAccountPlatformInfo(String gp_bind,
                                           String fb_bind,
                                           String tw_bind,
                                           String gpName,
                                           String twName,
                                           String fbName) {
        JSONObject json = new JSONObject();

        try {
            json.put("CommandType", COMMANDTYPE_ACCOUNT_PLATFORM);
            json.put("is_gp_bind", gp_bind);
            json.put("is_fb_bind", fb_bind);
            json.put("is_tw_bind", tw_bind);

            json.put("gp_name", gpName);
            json.put("tw_name", twName);
            json.put("fb_name", fbName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        platformToGame(json.toString());
    }

    private void toExit() {
    }



    private void showPersonal() {
    }



    /**
     * Copies order fields from the command into a pay model map, then starts a purchase or a
     * subscription through the SDK.
     */
    private void toPay(SdkCommand command) {
        // Every string defaults to "" and purchaseType to 1. Reading stops at the first missing
        // key, so that key and all keys after it keep their defaults.
        String doid = "";
        String dpt = "";
        String dcn = "";
        String dsid = "";
        String dsname = "";
        String dext = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dradio = "";
        String productId = "";
        String uid = "";


        int purchaseType = 1;

        try {
            doid = command.oData.getString("doid");
            dpt = command.oData.getString("dpt");
            dcn = command.oData.getString("dcn");
            dsid = command.oData.getString("dsid");
            // Keeps the text after the first underscore: "s_12" gives "12" and "a_b_c" gives
            // "b_c". "12" has no underscore, so indexOf returns -1 and the whole string is kept.
            dsid = dsid.substring(dsid.indexOf("_") + 1);
            dsname = command.oData.getString("dsname");
            dext = command.oData.getString("dext");
            drid = command.oData.getString("drid");
            drname = command.oData.getString("drname");
            drlevel = command.oData.getString("drlevel");
            dmoney = command.oData.getString("dmoney");
            dradio = command.oData.getString("dradio");
            productId = command.oData.getString("productId");
            uid = command.oData.getString("uid");

            purchaseType = command.oData.getInt("purchaseType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EyuPayModel model = new EyuPayModel();
        HashMap<String, String> map = new HashMap<>();
        map.put("cpOrderId", doid);
        map.put("roleId", drid);
        map.put("payWay", "2");
        map.put("itemId", productId);
        map.put("serverId", dsid);
        // This uid comes from the command, not from the stored login uid.
        map.put("uid", uid);
        map.put("remark", dext);
        model.setPayModelWithMap(map);

        EyuApiCallback callback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
                //支付成功回调
                Log.d("IdleGods", msg.toString());


            }

            @Override
            public void EyuApiFailCallBack(Error error) {
            }
        };

        // 1, also the default when the key is missing, starts a one-time purchase, and every other
        // value starts a subscription. onActivityResult passes both the pay and the subscription
        // request codes to googlePayOnResponse.
        if (purchaseType == 1) {
            SolmeTorApi.Pay(MainActivity.getInstance(), callback);
        } else {
            SolmeTorApi.googleSubscription(MainActivity.getInstance(), callback);
        }
    }

    /**
     * Reports role creation with the stored login uid, plus the role id, name and server id from
     * the command. The other parsed fields are not sent.
     */
    private void toCreateRole(SdkCommand command) {
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";

        try {
            dsid = command.oData.getString("dsid");
            dsid = dsid.substring(dsid.indexOf("_") + 1);

            dsname = command.oData.getString("dsname");
            drid = command.oData.getString("drid");

            drname = command.oData.getString("drname");

            drlevel = command.oData.getString("drlevel");

            dmoney = command.oData.getString("dmoney");
            dgname = command.oData.getString("dgname");
            dvlevel = command.oData.getString("dvlevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap map = new HashMap<>();
        map.put("userID", uid);
        map.put("roleID", drid);
        map.put("nickName", drname);
        map.put("serverID", dsid);
        logEvent(EyuReportEventName.EYU_CUSTOM_CREATE_ROLE, map);
    }

    /**
     * Reports entering the game under EYU_LOGIN. Besides the create-role keys it adds role level,
     * VIP level and money, with the same server id trimming as toPay.
     */
    private void toSubmitData(SdkCommand command) {
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";

        try {
            dsid = command.oData.getString("dsid");
            dsid = dsid.substring(dsid.indexOf("_") + 1);

            dsname = command.oData.getString("dsname");
            drid = command.oData.getString("drid");

            drname = command.oData.getString("drname");

            drlevel = command.oData.getString("drlevel");

            dmoney = command.oData.getString("dmoney");
            dgname = command.oData.getString("dgname");
            dvlevel = command.oData.getString("dvlevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap map = new HashMap<>();
        map.put("userID", uid);
        map.put("roleID", drid);
        map.put("nickName", drname);
        map.put("serverID", dsid);
        map.put("roleLv", drlevel);
        map.put("vipLv", dvlevel);
        map.put("money", dmoney);
        logEvent(EyuReportEventName.EYU_LOGIN, map);
    }

    /**
     * Reports the change using the command type itself as the event name, and keeps the game's own
     * key names in the map.
     */
    private void toUpgradeData(SdkCommand command) {
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";
        String dctime = "";
        String dltime = "";

        try {
            dsid = command.oData.getString("dsid");
            dsid = dsid.substring(dsid.indexOf("_") + 1);

            dsname = command.oData.getString("dsname");
            drid = command.oData.getString("drid");

            drname = command.oData.getString("drname");

            drlevel = command.oData.getString("drlevel");

            dmoney = command.oData.getString("dmoney");
            dgname = command.oData.getString("dgname");
            dvlevel = command.oData.getString("dvlevel");

            dctime = command.oData.getString("dctime");
            dltime = command.oData.getString("dltime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dsname", dsname);
        map.put("dsid", dsid);
        map.put("drid", drid);
        map.put("drname", drname);
        map.put("drlevel", drlevel);
        map.put("dmoney", dmoney);
        map.put("dgname", dgname);
        map.put("dvlevel", dvlevel);
        map.put("dctime", dctime);
        map.put("dltime", dltime);
        logEvent(command.sCommandType, map);
    }

    /**
     * Reports the game's event: its eventName, with every other field of the command.
     */
    private void doLogCmd(SdkCommand command) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = command.oData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns values that are not strings into text, so a number 3 is reported as
            // "3".
            map.put(key, command.oData.optString(key));
        }
        map.remove("CommandType");
        // remove returns the event name, or null if it is absent. For
        // {"CommandType":x,"eventName":"lvl","stage":3} this reports "lvl" with only stage="3".
        logEvent(map.remove("eventName"), map);
    }

    /**
     * Opens the SDK's custom page for the role id, role name and trimmed server id from the
     * command, with fixed "EN" and true arguments.
     */
    private void toFAQ(SdkCommand command) {
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";

        try {
            dsid = command.oData.getString("dsid");
            dsid = dsid.substring(dsid.indexOf("_") + 1);

            dsname = command.oData.getString("dsname");
            drid = command.oData.getString("drid");
            drname = command.oData.getString("drname");
            drlevel = command.oData.getString("drlevel");
            dmoney = command.oData.getString("dmoney");
            dgname = command.oData.getString("dgname");
            dvlevel = command.oData.getString("dvlevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap map = new HashMap<>();
        map.put("userID", uid);
        map.put("roleID", drid);
        map.put("nickName", drname);
        map.put("serverID", dsid);
        map.put("roleLv", drlevel);
        map.put("vipLv", dvlevel);
        map.put("money", dmoney);

        SolmeTorApi.openCustomPage(MainActivity.getInstance(),
                drid,
                drname,
                dsid,
                "EN",
                true);
    }


    private void toShare(SdkCommand command) {
        // Shares the title and image URL from GameConfig. Success is only logged, and a failure is
        // shown as a toast.
        SolmeTorApi.facebookShare(MainActivity.getInstance(), GameConfig.getInstance().sTitle, GameConfig.getInstance().sImageUrl, new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject msg) {
                Log.d("IdleGods", msg.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                Toast.makeText(MainActivity.getInstance(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Forwards activity destruction to the SDK.
        SolmeTorApi.eyuOnDestroy(MainActivity.getInstance());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each result by request code to the SDK handler for that flow, and the pay and
        // subscription codes share one handler. Any other code is only logged.
        if (requestCode == EyuApiConst.GOOGLE_REQUEST_CODE) {
            //谷歌登录回调
            SolmeTorApi.googleOnResponse(requestCode, resultCode, data, MainActivity.getInstance());
        } else if (requestCode == EyuApiConst.FACEBOOK_REQUEST_CODE) {
            //Facebook登录回调
            SolmeTorApi.facebookOnResponse(requestCode, resultCode, data, MainActivity.getInstance());
        } else if (requestCode == EyuApiConst.GOOGLE_PAY_CODE || requestCode == EyuApiConst.GOOGLE_SUB_CODE) {
            //谷歌支付回调
            SolmeTorApi.googlePayOnResponse(requestCode, resultCode, data);
        } else if (requestCode == EyuApiConst.FACEBOOK_SHARE_CODE) {
            //FB分享完成回调
            SolmeTorApi.facebookShareOnResponse(requestCode, resultCode, data);
        } else {
            Logger.i("请求码不存在");
        }
    }


    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only back presses count. The first does nothing visible, and the second and every later
        // one finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nBackBtnClickCnt++;
            if (nBackBtnClickCnt >= 2) {
                MainActivity.getInstance().finish();
            }
        }
    }


    public void pressBackBtn() {
        // Ends the whole process at once rather than only the activity.
        System.exit(0);
    }

    private void logEvent(String eventName, HashMap map) {
        // Every event report in this class goes through here to the SDK's server report.
        SolmeTorApi.reportToServer(MainActivity.getInstance(), eventName, map);
    }

    private void openURL(SdkCommand command) {
        // A missing url key leaves "" to be opened.
        String url = "";
        try {
            url = command.oData.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameTools.openURL(url);
    }

    private void openPrivate(SdkCommand command) {
        // The privacy page URL comes from the SDK.
        GameTools.openURL(SolmeTorApi.getPrivacyUrl());
    }

    /**
     * Fetches a translation with a GET to the url given by the game, and returns the joined result
     * as COMMANDTYPE_TRANSLATE together with the original msg.
     */
    private void translate(SdkCommand command) {
        try {
            String url = command.oData.getString("url");
            final String curMsg = command.oData.getString("msg");
            // Recorded before the request is sent, so any older response still in flight sees a
            // different reference and is dropped.
            translateStr = curMsg;

            if (REQUEST_QUEUE == null) {
                // Lazily created once and shared by all translate requests.
                REQUEST_QUEUE = Volley.newRequestQueue(MainActivity.getInstance());
            }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String jsonString) {
                            // 只处理最新一次请求的结果
                            if (curMsg != translateStr) {
                                // != compares references, so only the String object stored by the
                                // latest call passes, even if an older call had equal text.
                                return;
                            }
                            JSONObject data = new JSONObject();
                            JSONObject result = new JSONObject();
                            try {
                                // Expects an array whose first element is a list of segments, each
                                // with the translated text at index 0 and the source at index 1.
                                // For [[["Hola ","Hello "],["mundo","world"]]] res becomes "Hola
                                // mundo".
                                JSONArray translation = new JSONArray(jsonString);
                                JSONArray segments = translation.getJSONArray(0);

                                String sRes = "";
                                String sSrc = "";

                                for (int i = 0; i < segments.length(); i++) {
                                    JSONArray segment = segments.getJSONArray(i);
                                    sSrc = sSrc + segment.getString(1);
                                    sRes = sRes + segment.getString(0);
                                }

                                data.put("CommandType", COMMANDTYPE_TRANSLATE);
                                data.put("msg", translateStr);
                                data.put("res", sRes);
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }

                            // Sent even after a parse error. The keys are added only after the
                            // loop, so in that case the game receives {}.
                            platformToGame(data.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request sends nothing to the game.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }
            ) {
                // Every request carries a fixed desktop browser User-Agent header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    return headers;
                }
            };

            REQUEST_QUEUE.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any read error. The stream is closed either way. Bytes are
     * decoded with the platform default charset.
     */
    public static String streamToString(InputStream is) {

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {

                byteArrayOutputStream.write(buffer, 0, len);

            }

            byteArrayOutputStream.close();

            is.close();

            return new String(byteArrayOutputStream.toByteArray());

        } catch (Exception e) {
            // A null stream fails at read and again at close. Both errors are caught, and null is
            // returned.
            try {
                is.close();
            } catch (Exception closeError) {
            }

            return null;

        }

    }

    /**
     * Maps both flags to "1" or "0" and clears both names, so resolveBindName has to run after it,
     * as both callers do. Both ints are read before anything is assigned, so a missing key changes
     * nothing.
     */
    private void resolveBindStatus(JSONObject jsonBindInfo) {
        if (jsonBindInfo == null) {
            return;
        }

        try {
            int nGPBind = jsonBindInfo.getInt("GOGL");
            int nFBBind = jsonBindInfo.getInt("FCBK");

            gpBind = (nGPBind == 1) ? "1" : "0";
            fbBind = (nFBBind == 1) ? "1" : "0";

            gpName = "";
            fbName = "";

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.getInstance(), "Application profile parsing failed", Toast.LENGTH_LONG).show();
        }
    }

    private void resolveBindName(JSONObject jsonBindName) {
        if (jsonBindName == null) {
            return;
        }

        // Both names are read before either is assigned, so a missing key leaves both unchanged.
        try {
            String gpNameTmp = jsonBindName.getString("GOGL");
            String fbNameTmp = jsonBindName.getString("FCBK");


            gpName = gpNameTmp;
            fbName = fbNameTmp;

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.getInstance(), "Application profile parsing failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets empty strings rather than null, and onGameCoreInitFinish tests uid only for null.
     */
    private void resetData() {
        timestamp = "";
        sign = "";
        uid = "";
    }
}
