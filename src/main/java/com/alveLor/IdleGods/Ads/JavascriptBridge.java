/*
 * Sends ad results to the game's JavaScript: each method posts to the UI thread a call to an
 * onLoadRewardVideo or onShowRewardVideo function under eyuSdk.advert.entities, chosen per ad
 * network, and runs it through ConchJNI.RunJS. Load results pass a boolean and a single-quoted
 * message; show results pass only a boolean.
 */
package com.alveLor.IdleGods.Ads;

import com.alveLor.IdleGods.MainActivity;

import layaair.game.browser.ConchJNI;

public class JavascriptBridge {
    // Escapes text for use inside a single-quoted JS string literal
    private static String escapeJs(String text) {
        // A null message returns null, which String.format writes as the text null inside the
        // quotes.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; for example it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The AdNetwork methods address the facebook entity; for example (false, "repeat loading")
     * runs facebook.onLoadRewardVideo(false, 'repeat loading').
     */
    public static void onAdNetworkRewardVideoLoadRet(final boolean suc, final String msg) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.facebook.onLoadRewardVideo(%s, '%s')", String.valueOf(suc), escapeJs(msg)));
            }
        });
    }
    public static void onAdNetworkRewardVideoShowRet(final boolean suc) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.facebook.onShowRewardVideo(%s)", String.valueOf(suc)));
            }
        });
    }
    public static void onAdMobRewardVideoLoadRet(final boolean suc, final String msg) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.admob.onLoadRewardVideo(%s, '%s')", String.valueOf(suc), escapeJs(msg)));
            }
        });
    }
    public static void onAdMobRewardVideoShowRet(final boolean suc) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.admob.onShowRewardVideo(%s)", String.valueOf(suc)));
            }
        });
    }
    public static void onUnity3dRewardVideoLoadRet(final boolean suc, final String msg) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.unity.onLoadRewardVideo(%s, '%s')", String.valueOf(suc), escapeJs(msg)));
            }
        });
    }
    public static void onUnity3dRewardVideoShowRet(final boolean suc) {
        MainActivity.runOnUI(new Runnable() {
            public void run() {
                ConchJNI.RunJS(String.format("eyuSdk.advert.entities.unity.onShowRewardVideo(%s)", String.valueOf(suc)));
            }
        });
    }
}
