package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import standin.AdPlayer;

/**
 * Stand-in for Unity Ads (stubs/): after initialize, a placement that is asked for is fetched and
 * readied on the main thread (onUnityAdsReady); a shown ad is used up until it is readied again.
 * Watched to the end it finishes COMPLETED, closed early SKIPPED.
 */
public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {SHOW_ERROR}

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sReady = new HashSet<>();
    private static final Set<String> sFetching = new HashSet<>();
    private static IUnityAdsListener sListener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean isReady(final String placementId) {
        if (sListener == null || sReady.contains(placementId)) {
            return sListener != null;
        }
        if (sFetching.add(placementId)) {
            sHandler.post(new Runnable() {
                public void run() {
                    sFetching.remove(placementId);
                    sReady.add(placementId);
                    sListener.onUnityAdsReady(placementId);
                }
            });
        }
        return false;
    }

    public static void show(Activity activity, final String placementId) {
        if (sListener == null) {
            return;
        }
        if (!sReady.remove(placementId)) {
            sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        sListener.onUnityAdsStart(placementId);
        AdPlayer.play(activity, "Unity Ads", placementId, new Runnable() {
            public void run() {
                sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        }, new Runnable() {
            public void run() {
                sListener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
            }
        });
    }
}
