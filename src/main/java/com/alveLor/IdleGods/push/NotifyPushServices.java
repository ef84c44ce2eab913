package com.alveLor.IdleGods.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in, handed to PushManager.initialize and declared in the manifest.
 * The SDK does its work in it; the app adds nothing.
 */
public class NotifyPushServices extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
