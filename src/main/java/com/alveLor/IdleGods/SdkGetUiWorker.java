/*
 * Push-notification worker registered in SdkBridge under SDKTYPE_GETUI. init starts the push
 * manager with the application context and registers the service that receives push messages.
 * Commands and all lifecycle callbacks are ignored, and getCID returns the client id the push
 * manager holds for this device.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.view.KeyEvent;

import com.alveLor.IdleGods.push.NotifyPushGTIntentService;
import com.alveLor.IdleGods.push.NotifyPushServices;
import com.igexin.sdk.PushManager;

public class SdkGetUiWorker extends SdkWorker {

    @Override
    public void init(){

        //初始化推送
        PushManager.getInstance().initialize(MainActivity.getInstance().getApplicationContext(), NotifyPushServices.class);
        //注册推送消息接收服务
        PushManager.getInstance().registerPushIntentService(MainActivity.getInstance().getApplicationContext(), NotifyPushGTIntentService.class);

        return;
    }


    @Override
    public void doCommand(final SdkCommand nCmd){
    }

    public String getCID(){
        return PushManager.getInstance().getClientid(MainActivity.getInstance());
    }

    @Override
    public void onStart(){
        return;
    }
    @Override
    public void onRestart(){
        return;
    }
    @Override
    public void onResume(){
        return;
    }
    @Override
    public void onPause(){
        return;
    }
    @Override
    public void onStop(){
        return;
    }
    @Override
    public void onDestroy(){
        return;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        return;
    }
    @Override
    public void onNewIntent(Intent intent){
        return;
    }
    @Override
    public void onKeyDown(int keyCode, KeyEvent event){
        return;
    }
}
