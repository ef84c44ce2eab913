/*
 * Shared base for the Robolectric tests. Before each test it brings up SdkServer, clears the
 * scripts the game received, the stored preferences and the SDK's URL, and nulls three static
 * singletons so each test builds them anew. Tests launch MainActivity through start(), speak to
 * the SDK as the game does through send(), and read the replies out of ConchJNI.scripts through
 * received(). All waiting goes through waitFor, which pumps the main looper until a condition
 * holds or ten seconds pass. settle runs after each test so late HTTP replies are handled inside
 * it.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.EyuTool;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkServer;

/** Starts each test on a new app: a new server, no cached login, new SDK singletons, no loading dialog. */
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void newApp() throws Exception {
        SdkServer.start();
        SdkServer.reset();
        ConchJNI.scripts.clear();
        SPUtils.getInstance().clear();
        // Emptied because start() waits for init to make it non-empty; a value left by an earlier
        // test would end that wait at once.
        NetWorkConst.KrealURL = "";
        ReflectionHelpers.setStaticField(SdkBridge.class, "_ins", null);
        ReflectionHelpers.setStaticField(EyuTool.class, "sLoading", null);
        ReflectionHelpers.setStaticField(GooglePay.class, "instance", null);
    }

    /** Lets the requests still on their way answer within this test. */
    @After
    public void settle() {
        // Polls the OkHttp dispatcher reached through a new MyOkHttp until it reports no running
        // calls, then idles once more so their callbacks run on the main looper.
        waitFor(() -> new MyOkHttp().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** Keeps what an SDK call answered: the reply, or the failure's JSON. */
    public static class Answer implements EyuApiCallback {
        public JSONObject success;
        public JSONObject failure;

        @Override
        public void EyuApiSuccessCallBack(JSONObject msg) {
            success = msg;
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            try {
                // A failure's message must be JSON text; any other message fails the test here.
                failure = new JSONObject(error.getMessage());
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        public void await() {
            waitFor(() -> success != null || failure != null);
        }
    }

    /** Starts MainActivity and waits for the SDK's init reply. */
    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !NetWorkConst.KrealURL.isEmpty());
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms after the first check. The condition is tested before each
        // idle, so a condition that is already true returns without pumping.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep gives the HTTP and server threads time to progress between looper
            // passes.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void send(String json) {
        SdkBridge.getInstance().doSomething("SDKTYPE_EYU", json);
    }

    /** The last message of that CommandType the game received, or null. */
    protected static JSONObject received(String commandType) throws Exception {
        JSONObject found = null;
        for (String script : ConchJNI.scripts) {
            if (script.startsWith("platformToGame('")) {
                // The prefix platformToGame(' is 16 characters and the closing ') is 2, so the
                // substring is the quoted argument; escaped quotes and backslashes are then
                // undone. Later matches overwrite earlier ones, so the last message of that type
                // wins.
                JSONObject message = new JSONObject(script.substring(16, script.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
                if (message.getString("CommandType").equals(commandType)) {
                    found = message;
                }
            }
        }
        return found;
    }

    /** Game core ready, then a guest login; returns the login data. */
    protected JSONObject loginAsGuest() throws Exception {
        send("{\"CommandType\":\"COMMANDTYPE_INIT_FINISH\"}");
        send("{\"CommandType\":\"COMMANDTYPE_REQUEST_SDK_LOGIN\"}");
        // Waits for the exact script that tells the game the SDK login happened; the login data
        // message is read only after that.
        waitFor(() -> ConchJNI.scripts.contains("platformToGame('{\"CommandType\":\"COMMANDTYPE_SDKLOGIN\"}')"));
        return received("COMMANDTYPE_SDK_LOGIN_DATA");
    }
}
