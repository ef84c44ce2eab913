/*
 * Base class for SDK workers. It holds command-type, account-platform and share-type string
 * constants used by workers and callers. It also gives empty defaults for init, onCreate,
 * doCommand and each lifecycle hook, so a subclass overrides only what it handles. SdkBridge calls
 * init and then onCreate once per worker in sdkInit, and later forwards commands and lifecycle
 * events to these methods.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.view.KeyEvent;

public class SdkWorker {
    //CommandType
    public static final String COMMANDTYPE_LOGIN="COMMANDTYPE_LOGIN";
    public static final String COMMANDTYPE_SWITCH_ACCOUNT="COMMANDTYPE_SWITCH_ACCOUNT";
    public static final String COMMANDTYPE_FAQ="COMMANDTYPE_FAQ";
    public static final String COMMANDTYPE_OD="COMMANDTYPE_OD";
    public static final String COMMANDTYPE_PAY="COMMANDTYPE_PAY";
    public static final String COMMANDTYPE_CREATE="COMMANDTYPE_CREATE";
    public static final String COMMANDTYPE_SUBINFON="COMMANDTYPE_SUBINFON";
    public static final String COMMANDTYPE_LOGOUT="COMMANDTYPE_LOGOUT";
    public static final String COMMANDTYPE_SDKLOGIN="COMMANDTYPE_SDKLOGIN";

    public static final String COMMANDTYPE_SDK_LOGIN_DATA="COMMANDTYPE_SDK_LOGIN_DATA";
    public static final String COMMANDTYPE_BIND_ACCOUNT="COMMANDTYPE_BIND_ACCOUNT";
    public static final String COMMANDTYPE_UNBIND_ACCOUNT="COMMANDTYPE_UNBIND_ACCOUNT";
    public static final String COMMANDTYPE_OPEN_PRIVATE="COMMANDTYPE_OPEN_PRIVATE";

    public static final String COMMANDTYPE_LOGEVENT="COMMANDTYPE_LOGEVENT";
    public static final String COMMANDTYPE_SHARE="COMMANDTYPE_SHARE";

    public static final String COMMANDTYPE_OPENUPDATEURL="COMMANDTYPE_OPENUPDATEURL";
    public static final String COMMANDTYPE_UPGRADE="COMMANDTYPE_UPGRADE";
    public static final String COMMANDTYPE_TRANSLATE="COMMANDTYPE_TRANSLATE";
    public static final String COMMANDTYPE_ACCOUNT_PLATFORM="COMMANDTYPE_ACCOUNT_PLATFORM";

    public static final String COMMANDTYPE_REQUEST_SDK_LOGIN="COMMANDTYPE_REQUEST_SDK_LOGIN";

    public static final String COMMANDTYPE_INIT_FINISH="COMMANDTYPE_INIT_FINISH";

    /**
     * Identifiers for account platforms and a share target; this class only declares them.
     */
    public static final String FACEBOOK_TYPE="FACEBOOK_TYPE";
    public static final String GOOGLE_TYPE="GOOGLE_TYPE";
    public static final String HUAWEI_TYPE="HUAWEI_TYPE";
    public static final String TWITTER_TYPE="TWITTER_TYPE";





    public static final String SHARE_TYPE_WECHAT="SHARE_TYPE_WECHAT";
    /**
     * Called by sdkInit just before onCreate on the same worker.
     */
    public void init(){
        return;
    }
    public void onCreate(){

    }



    /**
     * With the default, any command a subclass doesn't handle is dropped without notice.
     */
    public void doCommand(final SdkCommand nCmd){
        return;
    }

    public void onStart(){
        return;
    }
    public void onRestart(){
        return;
    }
    public void onResume(){
        return;
    }
    public void onPause(){
        return;
    }
    public void onStop(){
        return;
    }
    public void onDestroy(){
        return;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        return;
    }
    public void onNewIntent(Intent intent){
        return;
    }
    public void onKeyDown(int keyCode, KeyEvent event){
        return;
    }
}
