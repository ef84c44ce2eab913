/*
 * Builds the map of common request fields from the static game ids, the stored device id, the
 * stored user id and the current time.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.HashMap;

/**
 * The fields every request to the SDK server carries. SolmeTorApi.init sets the game's ids.
 */
public class EyuHeader {
    /**
     * These stay empty strings until something assigns them, so headers built earlier carry empty
     * ids.
     */
    public static String gameId = "";
    public static String gameCode = "";
    public static String channel = "";

    public static HashMap<String, String> getPublickHeader(Activity activity) {
        // A new map is built on each call, so timeStamp is fresh each time while deviceId stays
        // the same for the install.
        HashMap<String, String> header = new HashMap<>();
        header.put("gameId", gameId);
        header.put("gameCode", gameCode);
        header.put("channel", channel);
        header.put("deviceId", EyuTool.getUUID(activity));
        header.put("deviceType", "android");
        header.put("timeStamp", EyuTool.getTimeStame());
        header.put("userId", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
        return header;
    }
}
