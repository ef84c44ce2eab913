package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import standin.AdPlayer;

/**
 * Stand-in for Google Mobile Ads' rewarded video (stubs/): a load answers on the main thread, as the
 * network would; show plays the loaded ad, watched to the end it completes and rewards before it closes.
 */
public class RewardedVideoAd {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public RewardedVideoAd(Context context) {
        mContext = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Every load succeeds in this stub, and onRewardedVideoAdFailedToLoad is never called, unlike
     * the real SDK, which reports no-fill and network errors there.
     */
    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(new Runnable() {
            public void run() {
                mAdUnitId = adUnitId;
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        AdPlayer.play(mContext, "AdMob", mAdUnitId, new Runnable() {
            public void run() {
                mListener.onRewardedVideoCompleted();
                // This reward has no type or amount.
                mListener.onRewarded(new RewardItem() {
                });
                mListener.onRewardedVideoAdClosed();
            }
        }, new Runnable() {
            public void run() {
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        mLoaded = false;
    }
}
