/*
 * Tests the launch path of MainActivity. It fetches gameconfig.json from SdkServer, reads it into
 * GameConfig and starts the engine. If the config cannot be reached or parsed, it shows a toast
 * instead, and if the network is gone it shows a settings dialog. engineStarted and settingsDialog
 * are probes that the tests poll through waitFor. Two tests install a fresh SdkServer.gate latch
 * before launch and count it down only after changing the activity's lifecycle or the network.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    private static boolean engineStarted(Activity activity) {
        // True once the content view exists, isLoad is set, and the first child of the content
        // view, read as a TextView, shows a gameUrl pointing at game/index.js on the local server.
        return activity.findViewById(android.R.id.content) != null && ((MainActivity) activity).isLoad
                && ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString()
                .contains("gameUrl=http://127.0.0.1:18080/game/index.js");
    }

    private static AlertDialog settingsDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The class must match exactly, so AlertDialog subclasses are skipped; the first match
            // still showing is returned, or null if there is none.
            if (dialog.getClass() == AlertDialog.class && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void startFetchesTheGameConfigAndStartsTheEngine() {
        start();
        waitFor(() -> engineStarted(activity));
        assertEquals(1, SdkServer.requestsTo("gameconfig.json").size());
        assertEquals("http://127.0.0.1:18080/gate/", GameConfig.getInstance().sGateServer);
        assertEquals(1, GameConfig.getInstance().nResourceType);
    }

    @Test
    public void unreachableConfigShowsTheNetworkToastAndNoEngine() throws Exception {
        // With the server down, the config request cannot connect.
        SdkServer.stop();
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "Network error, please check the network and try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isLoad);
        } finally {
            // Restarted in finally so the server is up again even when an assertion above fails.
            SdkServer.start();
        }
    }

    @Test
    public void badConfigShowsTheParsingToast() {
        // One body that is not JSON and one JSON object that carries only share fields; both must
        // end in the parsing toast.
        String[] configs = {"<html>not json</html>", "{\"ShareTitle\":\"t\",\"ShareDesc\":\"d\"}"};
        for (String config : configs) {
            // Clears the toast from the previous pass so the wait below sees only this launch's
            // toast.
            ShadowToast.reset();
            SdkServer.pages.put("gameconfig.json", config);
            // On the second pass the URL set by the first init is still present, so start()
            // returns without waiting.
            start();
            waitFor(() -> "Application profile parsing failed".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(config, activity.isLoad);
        }
    }

    @Test
    public void leavingBeforeTheConfigAnswersDropsTheAnswer() {
        SdkServer.gate = new CountDownLatch(1);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The latch is released only after pause, stop and destroy have all run.
        SdkServer.gate.countDown();
        waitFor(() -> SdkServer.requestsTo("gameconfig.json").size() == 1);
        // Called here so the reply reaching the destroyed activity is handled within this test;
        // there is no assertion beyond the wait and this call.
        settle();
    }

    @Test
    public void networkLostBeforeTheConfigAsksForTheSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after each pass.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (String answer : new String[]{"否", "是"}) {
            SdkServer.gate = new CountDownLatch(1);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The network is removed after launch but before the latch is released.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            SdkServer.gate.countDown();
            waitFor(() -> settingsDialog() != null);
            AlertDialog dialog = settingsDialog();
            assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());
            // "是" labels the positive button and "否" the negative one; the loop tries the negative
            // one first.
            int which = answer.equals("是") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
            assertEquals(answer, dialog.getButton(which).getText().toString());
            dialog.getButton(which).performClick();
            idle();
            // The network comes back before the checks, so that returning from settings can
            // continue the launch.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            if (answer.equals("否")) {
                assertTrue(activity.isFinishing());
            } else {
                ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
                assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
                // Coming back from the wireless settings screen with the network restored is
                // expected to start the engine.
                shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
                assertTrue(engineStarted(activity));
            }
        }
    }
}
