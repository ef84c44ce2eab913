/*
 * Static helpers shared by the SDK code: a per-install id kept in the preferences, an MD5
 * signature over request parameters, a single loading dialog held in a static field, AppsFlyer
 * event reports and a seconds timestamp.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class EyuTool {
    /**
     * The one loading dialog now shown; null when none is shown.
     */
    private static EyuAlertDialog sLoading;

    /**
     * One id for this install: made on first use and kept in the preferences.
     */
    public static String getUUID(Context context) {
        String uuid = SPUtils.getInstance().getString(NetWorkConst.kEYU_DEVICE_ID);
        // An empty stored value means no id has been saved yet, so one is made and saved and later
        // calls return that same id.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(NetWorkConst.kEYU_DEVICE_ID, uuid);
        }
        return uuid;
    }

    /**
     * MD5, in lower-case hex, of the pairs key=value sorted by key and joined with '&'.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so {b=2, a=1} is signed as "a=1&b=2" whatever the
        // input map's order. A null key throws NullPointerException, and a null value appends as
        // "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, so the 16-byte digest gives a 32-character
                // string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showLoading(Activity activity, String message) {
        // Any earlier dialog is closed first, so opening a new one never leaves an old one on
        // screen without a reference.
        hideLoading(activity);
        sLoading = new EyuAlertDialog(activity, message, false);
        sLoading.show();
        sLoading.loadingShow();
    }

    public static void hideLoading(Activity activity) {
        if (sLoading != null) {
            sLoading.loadingDismiss();
            sLoading.dismiss();
            // Clearing the field makes a second hideLoading call do nothing.
            sLoading = null;
        }
    }

    public static void reportToAppsFly(Activity activity, String eventName, Map<String, String> values) {
        // The values are copied into a Map<String, Object> because trackEvent takes that type, and
        // a Map<String, String> cannot be passed where one is required.
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, new HashMap<String, Object>(values));
    }

    /**
     * Seconds since the epoch.
     */
    public static String getTimeStame() {
        // Integer division drops the milliseconds: 12,345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
