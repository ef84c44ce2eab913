/*
 * Runs Unity Ads rewarded videos, where the SDK fetches placements itself after initialize, so a
 * load here only checks UnityAds.isReady and otherwise waits for a ready callback. Only showing
 * flags are kept locally. The context given to init must be an Activity, because initialize and
 * show both cast it.
 */
package com.alveLor.IdleGods.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alveLor.IdleGods.MainActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class Unity3d implements IUnityAdsListener
{
    private static Unity3d instance = null;

    private Context context = null;
    private Map<String, Boolean> showingPlacementIds = new HashMap<String, Boolean>();//是否正在显示广告

    public static Unity3d getInstance() {
        if (Unity3d.instance == null) {
            synchronized (Unity3d.class) {
                Unity3d.instance = new Unity3d();
            }
        }
        return Unity3d.instance;
    }

    private Unity3d() {
        Unity3d.instance = this;
    }

    /**
     * The app id is stored as integer meta-data and turned into text before initialize; a failed
     * package lookup is only printed.
     */
    public void init(Context context) {
        this.context = context;
        try {
            ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = String.valueOf(ai.metaData.getInt("Alvelor.UnityAds.APPLICATION_ID"));
            UnityAds.initialize((Activity)this.context, appId, this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void loadRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Unity3d.getInstance().doLoadRewardVideo(placeId);
            }
        });
    }

    public static void showRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Unity3d.getInstance().doShowRewardVideo(placeId);
            }
        });
    }

    public static boolean isAvailable(String placeId) {
        return UnityAds.isReady(placeId) && !Unity3d.getInstance().isShowing(placeId);
    }

    /**
     * Placement waiting for a ready callback; the error callback also clears its showing flag.
     */
    private String rewardVideoAdPlaceId = "";

    /**
     * A showing placement gets "repeat loading" and a ready one reports success at once; any other
     * placement is only recorded, and success is reported when onUnityAdsReady names it.
     */
    private void doLoadRewardVideo(final String placeId) {
        if(isShowing(placeId)){
            JavascriptBridge.onUnity3dRewardVideoLoadRet(false, "repeat loading");
            return;
        }

        if(UnityAds.isReady(placeId)){
            JavascriptBridge.onUnity3dRewardVideoLoadRet(true, "");
            return;
        }

        rewardVideoAdPlaceId = placeId;
    }

    private void doShowRewardVideo(String placeId) {
        // A placement that is not ready returns without any show result.
        if(UnityAds.isReady(placeId)){
            setShowing(placeId, true);
            UnityAds.show((Activity)context, placeId);
        }
    }

    private void setShowing(String placeId, boolean showing) {
        this.showingPlacementIds.put(placeId, showing);
    }

    private boolean isShowing(String placeId){
        if(!this.showingPlacementIds.containsKey(placeId)){
            return false;
        }
        return this.showingPlacementIds.get(placeId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Ready events for other placements send nothing.
        if (placementId.equals(rewardVideoAdPlaceId)) {
            JavascriptBridge.onUnity3dRewardVideoLoadRet(true, "");
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        setShowing(placementId, false);
        // The showing flag is cleared first; only a COMPLETED finish counts as success, so a
        // skipped or errored playback reports false.
        JavascriptBridge.onUnity3dRewardVideoShowRet(finishState == UnityAds.FinishState.COMPLETED);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        setShowing(rewardVideoAdPlaceId, false);
        // Reported as a load failure whose message is the error's name, a space, then the SDK
        // text.
        JavascriptBridge.onUnity3dRewardVideoLoadRet(false, unityAdsError + " " + message);
    }
}
