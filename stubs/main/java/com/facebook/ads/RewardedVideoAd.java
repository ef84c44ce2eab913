package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlayer;

/**
 * Stand-in for Audience Network's rewarded video (stubs/): one ad for one placement. A load
 * answers on the main thread; show logs the impression and plays the ad, which completes only when
 * watched to the end, then closes.
 */
public class RewardedVideoAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public RewardedVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void setRewardData(RewardData rewardData) {
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mListener.onLoggingImpression(this);
        AdPlayer.play(mContext, "Audience Network", mPlacementId, new Runnable() {
            public void run() {
                mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        }, new Runnable() {
            public void run() {
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
