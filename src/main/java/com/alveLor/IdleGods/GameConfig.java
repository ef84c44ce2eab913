/*
 * Turns the game configuration JSON text fetched over the network into a shared singleton whose
 * public fields other code reads afterwards. resolveNetConfigProperties parses the text and then
 * reads each required key in turn. If the text is malformed, or any key is missing or has the
 * wrong type, it shows a long toast and returns false, and bReady stays false. Only when every key
 * is read does bReady become true.
 */
package com.alveLor.IdleGods;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

//json格式解析
public class GameConfig {

    private static GameConfig _ins=null;
    /**
     * Built on the first call and reused after that, so the parsed fields are shared by every
     * caller.
     */
    public static GameConfig getInstance(){
        if(_ins==null){
            _ins=new GameConfig();
        }
        return _ins;
    }

    //json配置字段
    public String sTitle="";
    public String sDesc="";
    public String sWebUrl="";
    public String sImageUrl="";
    public int nResourceType=0;
    public String sVerifyUrl="";
    public String sReportRoot="";
    public String sUpdateURL="";
    public String sAgent="";
    //游戏网关服地址
    public String sGateServer="";
    //默认是否可初始化
    public boolean bReady=false;

    /**
     * Reads keys in order and stops at the first one that fails, so fields set before the failing
     * key keep their new values while the later fields keep their old ones.
     */
    public Boolean resolveNetConfigProperties(String resContent){
        JSONObject  objResContent=null;
        try{
            // Malformed or empty text makes the constructor throw, which leaves objResContent null
            // and ends the method with false below.
            objResContent=new JSONObject(resContent);
        }catch(JSONException ex){
            Toast.makeText(MainActivity.getInstance(),"Application profile parsing failed",Toast.LENGTH_LONG).show();
        }

        if(objResContent==null){
            return false;
        }

        try {
            sTitle=objResContent.getString("ShareTitle");
            sDesc=objResContent.getString("ShareDesc");
            sWebUrl=objResContent.getString("ShareWebUrl");
            sImageUrl=objResContent.getString("ShareImageUrl");
            // A value that can't be read as an int throws JSONException here, which fails the
            // whole parse just as a missing key does.
            nResourceType=objResContent.getInt("ShareResourceType");
            sReportRoot=objResContent.getString("ReportRoot");
            sUpdateURL=objResContent.getString("UpgradeURL");
            sAgent=objResContent.getString("Agent");
            sGateServer=objResContent.getString("GateServer");


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.getInstance(),"Application profile parsing failed",Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after every key above was read.
        bReady=true;

        return true;

    }

}
