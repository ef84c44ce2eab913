/*
 * Runs Facebook Audience Network rewarded videos with at most one ad object at a time: loading a
 * different placement destroys the previous ad and builds a new one. init only keeps the context,
 * which the ad constructor needs later. Each new ad gets a fresh listener whose callbacks update
 * flags by the ad's own placement id, so state stays tied to the ad that raised the event. Results
 * go back through the AdNetwork methods of JavascriptBridge.
 */
package com.alveLor.IdleGods.Ads;

import android.content.Context;

import com.alveLor.IdleGods.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class Facebook
{
    private static Facebook instance = null;

    private Context context = null;
    /**
     * The current ad object, null until the first load builds one.
     */
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * A placement missing from these maps reads as false in isAvailable, isLoading and isShowing.
     */
    private Map<String, Boolean> availablePlacementIds = new HashMap<String, Boolean>();//是否有可用的广告
    private Map<String, Boolean> loadingPlacementIds = new HashMap<String, Boolean>();//是否正在加载广告
    private Map<String, Boolean> showingPlacementIds = new HashMap<String, Boolean>();//是否正在显示广告

    public static Facebook getInstance() {
        if (Facebook.instance == null) {
            synchronized (Facebook.class) {
                Facebook.instance = new Facebook();
            }
        }
        return Facebook.instance;
    }

    private Facebook() {
        Facebook.instance = this;
    }

    public void init(Context context) {
        this.context = context;
    }

    public static void loadRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Facebook.getInstance().doLoadRewardVideo(placeId);
            }
        });
    }

    public static void showRewardVideo(final String placeId) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                Facebook.getInstance().doShowRewardVideo(placeId);
            }
        });
    }

    /**
     * True when the placement's ad has loaded and not yet begun playing; onLoggingImpression and
     * doShowRewardVideo clear it.
     */
    public static boolean isAvailable(String placeId) {
        if (!Facebook.getInstance().availablePlacementIds.containsKey(placeId)) {
            return false;
        }
        return Facebook.getInstance().availablePlacementIds.get(placeId) && !Facebook.getInstance().isShowing(placeId);
    }

    /**
     * A placement that is loading or showing gets "repeat loading". If the current ad is already
     * loaded for this placement, success is reported at once. Otherwise the old ad is destroyed,
     * and its placement is neither loading nor available, before a new one is built for this
     * placement.
     */
    private void doLoadRewardVideo(final String placeId) {
        if (!isLoading(placeId) && !isShowing(placeId)) {
            if (rewardedVideoAd != null) {
                if(isAvailable(placeId)) {
                    JavascriptBridge.onAdNetworkRewardVideoLoadRet(true, "");
                    return;
                }
                // The old ad's placement id is read before destroy, since the reference is dropped
                // right after.
                setLoading(rewardedVideoAd.getPlacementId(), false);
                setAvailable(rewardedVideoAd.getPlacementId(), false);
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            // Marked loading before the ad is built, so another request for this placement during
            // the load gets "repeat loading".
            this.setLoading(placeId, true);
            rewardedVideoAd = new RewardedVideoAd(context, placeId);

            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                // Belongs to this ad's listener only, so each new ad starts at false; a close
                // before completion reports false.
                private boolean completed = false;

                @Override
                public void onError(Ad ad, AdError adError) {
                    //广告错误
                    setLoading(ad.getPlacementId(), false);
                    // Any SDK error is reported to the script as a load failure carrying the SDK's
                    // message.
                    setAvailable(ad.getPlacementId(), false);
                    JavascriptBridge.onAdNetworkRewardVideoLoadRet(false, adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    //加载完成
                    setLoading(ad.getPlacementId(), false);
                    setAvailable(ad.getPlacementId(), true);
                    JavascriptBridge.onAdNetworkRewardVideoLoadRet(true, "");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    //广告被点击
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    //广告开播
                    setAvailable(ad.getPlacementId(), false);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    //广告播放完成
                    completed = true;
                }

                // The show result is whether this ad reported completion.
                @Override
                public void onRewardedVideoClosed() {
                    //关闭广告
                    JavascriptBridge.onAdNetworkRewardVideoShowRet(completed);
                }
            });

            rewardedVideoAd.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
            rewardedVideoAd.loadAd();
        } else {
            JavascriptBridge.onAdNetworkRewardVideoLoadRet(false, "repeat loading");
        }
    }

    /**
     * Only the placement of the current ad object can be shown; any other placement gets a false
     * show result at once. Availability is cleared before show so isAvailable stays false while it
     * plays.
     */
    private void doShowRewardVideo(String placeId) {
        if(!placeId.equals(rewardedVideoAd.getPlacementId())){
            JavascriptBridge.onAdNetworkRewardVideoShowRet(false);
            return;
        }

        setAvailable(rewardedVideoAd.getPlacementId(), false);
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
}
