package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK (stubs/): there is no push server. initialize starts the app's
 * push service and gives this install a client id; registerPushIntentService starts the service
 * that receives the messages.
 */
public class PushManager {
    private static PushManager sInstance;
    private String mClientId;

    public static PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        context.startService(new Intent(context, intentService));
    }

    public String getClientid(Context context) {
        return mClientId;
    }
}
