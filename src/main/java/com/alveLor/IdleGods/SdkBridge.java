/*
 * Sends JSON commands and activity lifecycle events to per-SDK worker objects, which are kept in a
 * map keyed by the SDKTYPE_ strings. The singleton's constructor registers the EYU and GETUI
 * workers. sdkInit calls init and then onCreate on each of them. Every forwarding method looks up
 * the worker for the given type and does nothing if none is registered; for example, calls for
 * SDKTYPE_37 are ignored. doSomething parses its parameter JSON into a command and dispatches it
 * to the worker for that type.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge {


    //公共部分维护单例方式
    //插件的枚举如下:
    public static final String SDKTYPE_EYU="SDKTYPE_EYU";
    public static final String SDKTYPE_GETUI="SDKTYPE_GETUI";
    public static final String SDKTYPE_37="SDKTYPE_37";
	//后台SDK请求管理
    RequestQueue REQUEST_QUEUE;
    //初始化完毕
    public Boolean bInit=false;
    //单例
    private static SdkBridge _ins=null;
    public static SdkBridge getInstance(){
        if(_ins==null){
            _ins=new SdkBridge();
        }
        return _ins;
    }

    /**
     * A raw map, so every value read from it is cast back to SdkWorker.
     */
    private HashMap _sdkWorkers=new HashMap();
    public SdkBridge(){
        _sdkWorkers.put(SDKTYPE_EYU,new SDKEyuWorker());

        _sdkWorkers.put(SDKTYPE_GETUI,new SdkGetUiWorker());

    }

    public void sdkInit(){
        // HashMap iteration order is not fixed, so the order in which the workers are initialised
        // is not guaranteed.
        for(Object key : _sdkWorkers.keySet()){
            SdkWorker item=(SdkWorker)_sdkWorkers.get(key);
            item.init();
            item.onCreate();
        }
    }

    //按SDK类型解析参数并执行命令
    public void doSomething(String sSdkType,String _sNetParam){

        // The command's type is the sSdkType argument, not a field of the JSON, so the same JSON
        // can be sent to different workers.
        doCommand(resolveJsonParam(sSdkType,_sNetParam));
    }

    private void doCommand(final SdkCommand nCmd){
        SdkWorker _sdkWork=getWorker(nCmd.sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.doCommand(nCmd);
    }
    private SdkWorker getWorker(String sSdkType){
        Object _ret=_sdkWorkers.get(sSdkType);
        if(_ret==null){
            return null;
        }
        return (SdkWorker)_ret;
    }

    /**
     * The three fields are set only after CommandType has been read. On malformed JSON or a
     * missing CommandType, the exception is only logged and none of them is set by this call.
     */
    private SdkCommand resolveJsonParam(String sSdkType,String _sNetParam){
        SdkCommand ret=new SdkCommand();
        JSONObject  objNetParam=new JSONObject();
        try {
            objNetParam=new JSONObject(_sNetParam);
            final String sCommandType=objNetParam.getString("CommandType");
            ret.sSdkType=sSdkType;
            ret.sCommandType=sCommandType;
            ret.oData=objNetParam;
        }catch(JSONException ex){
            ex.printStackTrace();
        }

        return ret;
    }

    public void onStart(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onStart();
    }
    public void onRestart(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onRestart();
    }
    public void onResume(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onResume();
    }
    public void onPause(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onPause();
    }
    public void onStop(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onStop();
    }
    public void onDestroy(String sSdkType){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onDestroy();
    }
    public void onActivityResult(String sSdkType,int requestCode, int resultCode, Intent data) {
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onActivityResult(requestCode,resultCode,data);
    }
    public void onNewIntent(String sSdkType,Intent intent){
        SdkWorker _sdkWork=getWorker(sSdkType);
        if(_sdkWork==null){
            return;
        }
        _sdkWork.onNewIntent(intent);
    }

    /**
     * Returns null for a type with no worker; callers cast the result to the concrete worker class
     * they expect.
     */
    public SdkWorker getSdk(String _sSdkType){
        return (SdkWorker)_sdkWorkers.get(_sSdkType);
    }

    /**
     * The back-key test is repeated here, so only back presses are forwarded whoever calls this
     * method.
     */
    public void onKeyDown(String sSdkType, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkWorker _sdkWork=getWorker(sSdkType);
            if(_sdkWork==null){
                return;
            }
            _sdkWork.onKeyDown(keyCode,event);
        }
    }

    /*
    * 判断assets根目录下是否有指定文件名字
    *
    * */
    public static boolean bAssetsFile(String sCmpFile){

        // Lists only the root of the assets folder, not subfolders. The match is exact against the
        // trimmed name, so a leading or trailing space in sCmpFile is ignored. A listing error
        // returns false. MainActivity must already exist.
        AssetManager assetManager=MainActivity.getInstance().getAssets();
        try {
            String[] assetFiles=assetManager.list("");
            for(int i=0;i< assetFiles.length;i++){
                if(assetFiles[i].equals(sCmpFile.trim())){
                    return true;
                }
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }

        return false;
    }

}
