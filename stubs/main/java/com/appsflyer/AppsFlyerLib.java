package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (stubs/): there is no attribution server, so the user
 * id and each event are only logged.
 */
public class AppsFlyerLib {
    private static AppsFlyerLib sInstance;
    private String mCustomerUserId;

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setCustomerUserId(String customerUserId) {
        mCustomerUserId = customerUserId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "event " + eventName + " of user " + mCustomerUserId + ": " + eventValues);
    }
}
