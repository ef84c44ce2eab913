package com.alveLor.IdleGods;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host's proxy that MainActivity hands to the engine.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
