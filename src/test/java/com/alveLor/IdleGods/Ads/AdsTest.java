/*
 * Tests each reward-video wrapper the game calls (Admob, Facebook, Unity3d), where each ad plays
 * as a dialog. The checks cover the scripts the wrappers send back to the game. play presses a
 * button on the latest dialog. expectScripts lets queued work run, then compares ConchJNI.scripts
 * in order and clears it, so each check sees only the scripts sent since the previous one.
 */
package com.alveLor.IdleGods.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.alveLor.IdleGods.AppTest;

import java.util.Arrays;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's ad calls, as the game makes them; each ad plays as a dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {
    /**
     * Any label other than "Watch" presses the negative button, so "Close" means dismissing the ad
     * without watching.
     */
    private static void play(String button) {
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        (button.equals("Watch") ? ad.getButton(AlertDialog.BUTTON_POSITIVE) : ad.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
    }

    private static void expectScripts(String... scripts) {
        // Twenty idle passes let posted callbacks deliver their scripts before the exact list is
        // compared.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(Arrays.asList(scripts), ConchJNI.scripts);
        ConchJNI.scripts.clear();
    }

    @Test
    public void admobLoadsAndRewardsOnlyAWatchedAd() {
        start();
        // Showing before any load fails with false.
        Admob.showRewardVideo("u1");
        expectScripts("eyuSdk.advert.entities.admob.onShowRewardVideo(false)");
        Admob.loadRewardVideo("u1");
        // The second load in a row is refused at once with 'repeat loading', so its script arrives
        // before the first load's success.
        Admob.loadRewardVideo("u1");
        expectScripts("eyuSdk.advert.entities.admob.onLoadRewardVideo(false, 'repeat loading')",
                "eyuSdk.advert.entities.admob.onLoadRewardVideo(true, '')");
        assertTrue(Admob.isAvailable("u1"));
        Admob.showRewardVideo("u1");
        // Showing uses up the loaded ad, so it is no longer available while the dialog is open.
        assertFalse(Admob.isAvailable("u1"));
        play("Watch");
        expectScripts("eyuSdk.advert.entities.admob.onShowRewardVideo(true)");

        // Each show needs a fresh load. Closing without watching reports false, which means no
        // reward.
        Admob.loadRewardVideo("u1");
        expectScripts("eyuSdk.advert.entities.admob.onLoadRewardVideo(true, '')");
        Admob.showRewardVideo("u1");
        play("Close");
        expectScripts("eyuSdk.advert.entities.admob.onShowRewardVideo(false)");
    }

    @Test
    public void audienceNetworkShowsOnlyTheLoadedPlacement() {
        start();
        Facebook.loadRewardVideo("f1");
        Facebook.loadRewardVideo("f1");
        expectScripts("eyuSdk.advert.entities.facebook.onLoadRewardVideo(false, 'repeat loading')",
                "eyuSdk.advert.entities.facebook.onLoadRewardVideo(true, '')");
        // Showing a placement that was never loaded fails, even though f1 has an ad ready.
        Facebook.showRewardVideo("f2");
        expectScripts("eyuSdk.advert.entities.facebook.onShowRewardVideo(false)");
        assertTrue(Facebook.isAvailable("f1"));
        Facebook.showRewardVideo("f1");
        assertFalse(Facebook.isAvailable("f1"));
        play("Watch");
        expectScripts("eyuSdk.advert.entities.facebook.onShowRewardVideo(true)");

        // f1's ad is dropped while it loads; then each placement loads again.
        Facebook.loadRewardVideo("f1");
        Facebook.loadRewardVideo("f2");
        expectScripts("eyuSdk.advert.entities.facebook.onLoadRewardVideo(true, '')");
        Facebook.loadRewardVideo("f1");
        expectScripts("eyuSdk.advert.entities.facebook.onLoadRewardVideo(true, '')");
        Facebook.loadRewardVideo("f2");
        expectScripts("eyuSdk.advert.entities.facebook.onLoadRewardVideo(true, '')");
        Facebook.showRewardVideo("f2");
        play("Close");
        expectScripts("eyuSdk.advert.entities.facebook.onShowRewardVideo(false)");
    }

    @Test
    public void unityReportsReadyPlacementsAndCompletedShows() {
        start();
        Unity3d.loadRewardVideo("p1");
        // Unity's load result is not sent at once; it arrives only after the idle passes.
        assertTrue(ConchJNI.scripts.isEmpty());
        expectScripts("eyuSdk.advert.entities.unity.onLoadRewardVideo(true, '')");
        Unity3d.loadRewardVideo("p1");
        // With p1 already ready, a second load reports success immediately, before any idle pass.
        assertEquals("eyuSdk.advert.entities.unity.onLoadRewardVideo(true, '')", ConchJNI.scripts.get(0));
        ConchJNI.scripts.clear();
        Unity3d.showRewardVideo("p1");
        play("Watch");
        expectScripts("eyuSdk.advert.entities.unity.onShowRewardVideo(true)");

        Unity3d.loadRewardVideo("p1");
        expectScripts("eyuSdk.advert.entities.unity.onLoadRewardVideo(true, '')");
        Unity3d.showRewardVideo("p1");
        play("Close");
        expectScripts("eyuSdk.advert.entities.unity.onShowRewardVideo(false)");
    }
}
