/*
 * Runs Google Mobile Ads rewarded videos for the game's script layer through one shared ad object.
 * The static load and show entry points post their work to the UI thread via MainActivity.runOnUI,
 * and outcomes return through JavascriptBridge. Per-placement flags live in three maps. The
 * listener callbacks take no placement argument, so they update the placement that the last load
 * recorded in rewardVideoAdPlaceId. init must run first, since it creates the ad object and
 * registers this instance as its listener.
 */
package com.alveLor.IdleGods.Ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alveLor.IdleGods.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class Admob implements RewardedVideoAdListener
{
    private static Admob instance = null;

    private Context context = null;
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * A placement missing from any of these maps reads as false, so one never loaded counts as not
     * available, not loading and not showing.
     */
    private Map<String, Boolean> availablePlacementIds = new HashMap<String, Boolean>();//是否有可用的广告
    private Map<String, Boolean> loadingPlacementIds = new HashMap<String, Boolean>();//是否正在加载广告
    private Map<String, Boolean> showingPlacementIds = new HashMap<String, Boolean>();//是否正在显示广告

    public static Admob getInstance() {
        if (Admob.instance == null) {
            synchronized (Admob.class) {
                Admob.instance = new Admob();
            }
        }
        return Admob.instance;
    }

    private Admob() {
        Admob.instance = this;
    }

    /**
     * Reads the app id from the manifest meta-data, initializes the SDK with it, then takes the
     * rewarded video object and listens to it. If the package lookup fails, the error is only
     * printed and rewardedVideoAd stays null.
     */
    public void init(Context context) {
        this.context = context;
        try {
            ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");

            MobileAds.initialize(context, appId);

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void loadRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Admob.getInstance().doLoadRewardVideo(placeId);
            }
        });
    }

    public static void showRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Admob.getInstance().doShowRewardVideo(placeId);
            }
        });
    }

    /**
     * True only when the placement is marked loaded and is not showing. For example, after a load
     * of "p1" succeeds this is true; once doShowRewardVideo marks "p1" as showing it turns false.
     */
    public static boolean isAvailable(String placeId) {
        if (!Admob.getInstance().availablePlacementIds.containsKey(placeId)) {
            return false;
        }
        return Admob.getInstance().availablePlacementIds.get(placeId) && !Admob.getInstance().isShowing(placeId);
    }

    /**
     * A placement already loading or showing gets "repeat loading", and one already loaded reports
     * success without a new request. Otherwise the placement is recorded, marked loading and
     * requested, and onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad reports the result.
     */
    private void doLoadRewardVideo(final String placeId) {
        if (!isLoading(placeId) && !isShowing(placeId)) {
            if(isAvailable(placeId)) {
                JavascriptBridge.onAdMobRewardVideoLoadRet(true, "");
                return;
            }
            AdRequest request = new AdRequest.Builder().build();
            // Recorded before loadAd because the callbacks find the placement to update only
            // through this field.
            rewardVideoAdPlaceId = placeId;
            // Cleared so a reward from an earlier playback is not reported for the next one.
            hasReward = false;
            this.setLoading(placeId, true);
            rewardedVideoAd.loadAd(placeId, request);
        } else {
            JavascriptBridge.onAdMobRewardVideoLoadRet(false, "repeat loading");
        }
    }

    /**
     * A show for a placement that is not the loaded ad fails at once. Marking the placement as
     * showing first keeps isAvailable false for the whole playback.
     */
    private void doShowRewardVideo(String placeId) {
        if (!isAvailable(placeId) || !placeId.equals(rewardVideoAdPlaceId)) {
            JavascriptBridge.onAdMobRewardVideoShowRet(false);
            return;
        }
        setShowing(placeId, true);
        rewardedVideoAd.show();
    }

    private void setAvailable(String placeId, boolean available) {
        this.availablePlacementIds.put(placeId, available);
    }

    private void setLoading(String placeId, boolean loading) {
        this.loadingPlacementIds.put(placeId, loading);
    }

    private boolean isLoading(String placeId) {
        if (!this.loadingPlacementIds.containsKey(placeId)) {
            return false;
        }
        return this.loadingPlacementIds.get(placeId);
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

    /**
     * Placement of the latest request that reached loadAd; the load, close, complete and failure
     * callbacks update this placement's flags.
     */
    private String rewardVideoAdPlaceId = "";
    /**
     * Set by onRewarded or onRewardedVideoCompleted, reported as the show result on close, and
     * cleared by the next load.
     */
    private boolean hasReward = false;

    @Override
    public void onRewardedVideoAdLoaded() {
        // Loading is cleared and availability set before success is reported, so a show requested
        // in response passes isAvailable.
        setLoading(rewardVideoAdPlaceId, false);
        setAvailable(rewardVideoAdPlaceId, true);
        JavascriptBridge.onAdMobRewardVideoLoadRet(true, "");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // With availability cleared, the next load of this placement requests a fresh ad. The show
        // result is the reward flag, so closing before any reward reports false.
        setAvailable(rewardVideoAdPlaceId, false);
        setShowing(rewardVideoAdPlaceId, false);
        JavascriptBridge.onAdMobRewardVideoShowRet(hasReward);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        hasReward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Clears every flag for the recorded placement so it can load again, and sends the integer
     * error code as text.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        setLoading(rewardVideoAdPlaceId, false);
        setAvailable(rewardVideoAdPlaceId, false);
        setShowing(rewardVideoAdPlaceId, false);
        JavascriptBridge.onAdMobRewardVideoLoadRet(false, String.valueOf(errorCode));
    }

    public void onRewardedVideoCompleted() {
        setAvailable(rewardVideoAdPlaceId, false);
        // A completed playback counts as rewarded; the close callback reports it.
        hasReward = true;
    }

    public void onResume() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    public void onPause() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    public void onDestroy() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
        }
    }
}
