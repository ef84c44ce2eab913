/*
 * Launcher activity that starts the game only after the network config is fetched and the update
 * check passes. onCreate sets the window flags, loads the native library and builds both config
 * singletons. If the device is online it sends a GET request to the URL in AndroidConfig, then
 * initialises SdkBridge and three ad modules. A good response leads to checkApkUpdate, which
 * either calls initEngine or finishes the activity. When offline during that check, a dialog opens
 * the wireless settings and onActivityResult runs the check again. Lifecycle callbacks go to the
 * engine plugin once isLoad is set, and to the SDKTYPE_EYU worker.
 */
package com.alveLor.IdleGods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alveLor.IdleGods.Ads.Admob;
import com.alveLor.IdleGods.Ads.Facebook;
import com.alveLor.IdleGods.Ads.Unity3d;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {


    /**
     * Request code for the network settings screen, and also the value the update check reports
     * when the engine may start.
     */
    public static final int AR_CHECK_UPDATE = 1;
    private static MainActivity _ins = null;

    /**
     * Returns null before onCreate runs and after onDestroy clears it.
     */
    public static MainActivity getInstance() {
        return _ins;
    }

    /**
     * Both stay null until initEngine runs, and isLoad tells the lifecycle methods whether they
     * exist.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;

    /**
     * Becomes true only after initEngine has attached the engine view.
     */
    boolean isLoad = false;
    boolean isExit = false;

    public String sCurSdk;


    RequestQueue REQUEST_QUEUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Set first because the AndroidConfig constructor reads assets through getInstance();
        // requestFeature must also come before any content view is set.
        _ins = this;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        try {
            System.loadLibrary("eyengine");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //LAYA FULL SCREEN SET
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        //读取android_config
        AndroidConfig.getInstance();
        //读取GameConfig
        GameConfig.getInstance();

        //判断网络，如果网络不正常，则提示用户
        //判断是否有网络
        ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first.
        boolean bOk = con.getActiveNetworkInfo() != null && con.getActiveNetworkInfo().isAvailable() && con.getActiveNetworkInfo().isConnected();
        if (!bOk) {
            // Offline at startup means no request is sent and onCreate goes on to SDK setup;
            // nothing in this method starts the engine in that case.
            Toast.makeText(getInstance(), "Network error, please check the network and try again.", Toast.LENGTH_LONG).show();
        } else {
            //访问网络，获取到URl
            //1.发起网络请求
            //2.设置回调函数,检测apk是否需要更新
            if (REQUEST_QUEUE == null) {
                // Created once and kept for the activity's lifetime.
                REQUEST_QUEUE = Volley.newRequestQueue(getInstance());
            }

            // Comes from the GameConfigUrl key of the android_config asset.
            String url = AndroidConfig.getInstance().sGameConfig;
            // Volley delivers this callback on the main thread, so checkApkUpdate and initEngine
            // run where setContentView is allowed.
            final StringRequest sq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //读取网络数据
                    if (GameConfig.getInstance().resolveNetConfigProperties(response)) {
                        //判断是否需要更新apk
                        MainActivity.getInstance().checkApkUpdate(MainActivity.getInstance());
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getInstance(), "Network error, please check the network and try again.", Toast.LENGTH_LONG).show();
                }
            });
            // The tag lets onDestroy cancel this request through cancelAll(this).
            sq.setTag(this);
            REQUEST_QUEUE.add(sq);
        }

        //设置为默认EYU登录模式
        sCurSdk = SdkBridge.SDKTYPE_EYU;

        //SDK管理器初始化
        SdkBridge.getInstance().sdkInit();

        //admob广告初始化
        Admob.getInstance().init(this);
        //facebook初始化
        Facebook.getInstance().init(this);
        //unity3d广告初始化
        Unity3d.getInstance().init(this);

    }

    /**
     * Sets the runtime proxy and options before game_plugin_init, then puts the engine's view on
     * screen. It must run on the UI thread.
     */
    public void initEngine(){


        //设置一个自己的代理
        mProxy = new RuntimeProxy(this);


        mPlugin = new GameEngine(this);

        mPlugin.game_plugin_set_runtime_proxy(mProxy);


        //设置引擎选项
        mPlugin.game_plugin_set_option("localize", AndroidConfig.getInstance().sLocal);
        // Both option values come from the android_config asset and are null if its keys are
        // absent.
        mPlugin.game_plugin_set_option("gameUrl", AndroidConfig.getInstance().sUpdateUrl);

        //引擎角色
        int _role = 3;

        mPlugin.game_plugin_init(_role);

        View view = mPlugin.game_plugin_get_view();
        setContentView(view);
        // From here on, resume, pause and destroy are forwarded to the plugin.
        isLoad = true;

    }

    /**
     * 检查是否联网,并且检测了 是否需要监测网络
     *
     * @param context
     */
    public boolean isOpenNetwork(Context context) {
        //检测配置中，是否打开了网络检测
        if (config.GetInstance().m_bCheckNetwork == false)
            return true;

        //判断是否有网络
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as offline when there is no active network, or when the active one is not
        // available or not connected.
        boolean bOffline = con.getActiveNetworkInfo() == null || con.getActiveNetworkInfo().isAvailable() == false || con.getActiveNetworkInfo().isConnected() == false;
        return !bOffline;
    }

    /**
     * 设置网络
     *
     * @param context
     */
    public void settingNetwork(final Context context, final int p_nType) {

        // The "yes" button opens system network settings with request code p_nType, so the result
        // comes back through onActivityResult. The "no" button closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        // On API levels above 10 the wireless settings action is used; older
                        // devices open the settings component directly.
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);  // 设置网络

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();   // 退出系统
            }
        });
        AlertDialog al = builder.create();
        // The user can't dismiss the dialog by tapping outside it, so one of the two buttons must
        // be chosen.
        al.setCanceledOnTouchOutside(false);
        al.show();

    }

    /**
     * Online (or with network checks off): an IsHandleUpdateAPK value of "0", which is the
     * default, reports AR_CHECK_UPDATE at once; any other value passes AutoUpdateAPK's result on.
     * Offline: the settings dialog is shown and the callback is not called here.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            if ("0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(AR_CHECK_UPDATE);
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    //检测apk是否需要更新
    public void checkApkUpdate(final Context context) {
        // The config singleton is loaded from config.ini on each check, before checkApkUpdate
        // reads its properties.
        InputStream s = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(s);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                // The Integer is unboxed for the comparison; any value other than AR_CHECK_UPDATE
                // closes the activity instead of starting the engine.
                if (integer == AR_CHECK_UPDATE) {
                    initEngine();
                } else {

                    finish();
                }
            }
        });
    }

    /**
     * Posts r to the current activity's UI thread; the activity must have been created first.
     */
    public static void runOnUI(Runnable r) {
        _ins.runOnUiThread(r);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SdkBridge.getInstance().onStart(SdkBridge.SDKTYPE_EYU);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SdkBridge.getInstance().onRestart(SdkBridge.SDKTYPE_EYU);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine is resumed only after initEngine has created it.
        if (isLoad)
            mPlugin.game_plugin_onResume();
        super.onResume();
        SdkBridge.getInstance().onResume(SdkBridge.SDKTYPE_EYU);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad)
            mPlugin.game_plugin_onPause();
        super.onPause();
        SdkBridge.getInstance().onPause(SdkBridge.SDKTYPE_EYU);
    }

    @Override
    protected void onStop() {
        super.onStop();

        SdkBridge.getInstance().onStop(SdkBridge.SDKTYPE_EYU);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        super.onDestroy();
        SdkBridge.getInstance().onDestroy(SdkBridge.SDKTYPE_EYU);
        // A config request still on its way is dropped, as its handler needs this activity.
        if (REQUEST_QUEUE != null)
            REQUEST_QUEUE.cancelAll(this);

        // Cleared so getInstance() stops handing out the destroyed activity.
        _ins = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen runs the full check again, network test included,
        // so the dialog comes back if the device is still offline.
        if (requestCode == AR_CHECK_UPDATE) {
            //对网络重新检测是否打开了
            checkApkUpdate(this);
        }
        //SDK请求结果处理
        SdkBridge.getInstance().onActivityResult(SdkBridge.SDKTYPE_EYU,requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkBridge.getInstance().onNewIntent(SdkBridge.SDKTYPE_EYU,intent);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key reaches the SDK; the super call still runs for every key, so default
        // handling is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkBridge.getInstance().onKeyDown(SdkBridge.SDKTYPE_EYU,keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
