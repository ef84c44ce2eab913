package com.alveLor.IdleGods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Holds values read from the android_config asset. The constructor reads the file, so the first
 * getInstance call needs MainActivity's instance to be set already.
 */
public class AndroidConfig {

    private static AndroidConfig _ins=null;
    public static AndroidConfig getInstance(){
        if(_ins==null){
            _ins=new AndroidConfig();
        }
        return _ins;
    }

    public AndroidConfig(){
        resolveNetConfigProperties();
    }



    //gameconfig.json请求地址
    public String sGameConfig="";
    //推送appid
    public String sPushAppId="";
    public String sPlatformVersion="";
    //apk下载更新地址
    public String sUpdateUrl="";
    //游戏内本地化开关
    public String sLocal="false";


    //读取assets中的android_config配置
    public void resolveNetConfigProperties(){

        Properties properties = new Properties();
        // If the asset is missing or unreadable, the error is only logged and properties stays
        // empty. The stream and its reader are closed either way.
        try (InputStream inputStream = MainActivity.getInstance().getAssets().open("android_config");
             BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream))) {
            properties.load(bf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getProperty returns null for an absent key, and that null replaces the field's default
        // value.
        sGameConfig=properties.getProperty("GameConfigUrl");
        sPushAppId=properties.getProperty("PushAppId");

        sUpdateUrl=properties.getProperty("UpdateUrl");
        sLocal=properties.getProperty("Localize");



    }



}
