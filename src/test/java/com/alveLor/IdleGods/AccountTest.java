/*
 * Robolectric tests that drive the SDK the way the game does. JSON commands go in through send,
 * and the SDK's answers are read as scripts in ConchJNI.scripts with received. Both helpers, like
 * start, loginAsGuest and waitFor, come from AppTest. SdkServer records each request by path and
 * can be made to fail a path. Sign-ins and shares start activities for result, and answer hands
 * their results back through the activity. As the tests assert, Facebook sign-in uses request code
 * 64206, sharing 64207 and Google sign-in 1000.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.igexin.sdk.PushManager;
import com.solmetor.eyu.solmetor.EyuFacebookLogin;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** The game's account commands, through SdkBridge as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /**
     * getNext takes the entry off the shadow's queue, so each call uses up one started activity.
     * The test fails when none was started.
     */
    private ShadowActivity.IntentForResult startedForResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        return started;
    }

    /** Hands back the result of the sign-in or share that was started for one. */
    private void answer(int requestCode, int resultCode, String... extras) {
        // The request code is checked first, so a Facebook result cannot be handed to a Google
        // sign-in unnoticed.
        assertEquals(requestCode, startedForResult().requestCode);
        Intent data = new Intent();
        // Extras come as key, value pairs: ("token", "t1", "user_id", "fb1") puts token=t1 and
        // user_id=fb1. An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // The result goes through the activity's onActivityResult, so the routing from request
        // code to SDK handler is exercised too.
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
    }

    private void sendTyped(String commandType, String type) {
        // The type is inserted as it is, so it must be a value that needs no JSON escaping.
        send("{\"CommandType\":\"" + commandType + "\",\"type\":\"" + type + "\"}");
    }

    @Test
    public void guestLoginSendsTheLoginDataToTheGame() throws Exception {
        start();
        JSONObject data = loginAsGuest();
        JSONObject platform = received("COMMANDTYPE_ACCOUNT_PLATFORM");
        // A guest has no Facebook binding, so is_fb_bind is "0".
        assertEquals("0", platform.getString("is_fb_bind"));
        // The login id that the SDK sent to directLogin comes back to the game as uuid.
        String uid = SdkServer.requestsTo("account/directLogin").get(0).params.get("loginId");
        assertEquals(uid, data.getString("uuid"));
        assertEquals("10001", data.getString("uid"));
        // The timestamp inside verifyURL must equal the one sent separately. The sign's value is
        // not checked, only the order of the fields before it.
        assertTrue(data.getString("verifyURL").startsWith("uid=10001&timeStamp=" + data.getString("timestamp") + "&sign="));
        assertEquals(PushManager.getInstance().getClientid(activity), data.getString("cid"));
        assertEquals("http://127.0.0.1:18080/report/", data.getString("reportRoot"));
        assertEquals("local", data.getString("agent"));
        assertEquals("http://127.0.0.1:18080/gate/", data.getString("gatewayUrl"));
        assertEquals(36, data.getString("sign").length());
    }

    @Test
    public void loginBeforeInitFinishWaitsForItAndRequestsWhilePendingAreDropped() throws Exception {
        start();
        send("{\"CommandType\":\"COMMANDTYPE_LOGIN\"}");
        // The server login completes and stores the user id, yet the game receives nothing before
        // INIT_FINISH.
        waitFor(() -> SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID).equals("10001"));
        assertTrue(ConchJNI.scripts.isEmpty());

        // INIT_FINISH releases the held login, so the login data and SDKLOGIN scripts arrive now.
        send("{\"CommandType\":\"COMMANDTYPE_INIT_FINISH\"}");
        assertEquals("10001", received("COMMANDTYPE_SDK_LOGIN_DATA").getString("uid"));
        assertNotNull(received("COMMANDTYPE_SDKLOGIN"));
        // Of two back-to-back requests, only the first reaches the server. The second comes while
        // the first is pending and is dropped, leaving 2 directLogin calls in all.
        send("{\"CommandType\":\"COMMANDTYPE_REQUEST_SDK_LOGIN\"}");
        send("{\"CommandType\":\"COMMANDTYPE_REQUEST_SDK_LOGIN\"}");
        waitFor(() -> ConchJNI.scripts.size() == 6);
        // The extra idle passes give a late duplicate request time to appear before the requests
        // are counted.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(2, SdkServer.requestsTo("account/directLogin").size());
    }

    @Test
    public void aLoginThatFailsTwiceLetsTheGameAskAgain() throws Exception {
        start();
        // Every directLogin fails while its path is listed in failing.
        SdkServer.failing.add("account/directLogin");
        send("{\"CommandType\":\"COMMANDTYPE_INIT_FINISH\"}");
        send("{\"CommandType\":\"COMMANDTYPE_REQUEST_SDK_LOGIN\"}");
        // One game request leads to two directLogin attempts before the SDK gives up.
        waitFor(() -> SdkServer.requestsTo("account/directLogin").size() == 2);
        settle();
        // Once failing is cleared, a new login succeeds, which shows the failed login left nothing
        // stuck.
        SdkServer.failing.clear();
        assertEquals("10001", loginAsGuest().getString("uid"));
    }

    @Test
    public void laterLoginFollowsTheCachedFacebookChannel() throws Exception {
        start();
        // With channel FCBK and a stored token and user id, login sends them to FbLogin without
        // opening a Facebook sign-in.
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, "FCBK");
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN, "fb-token");
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID, "fb-user");
        JSONObject data = loginAsGuest();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        SdkServer.Request login = SdkServer.requestsTo("account/FbLogin").get(0);
        assertEquals("fb-token", login.params.get("accessToken"));
        assertEquals("fb-user", login.params.get("uid"));
        // appId is the Facebook app id that the bridge passes to login.
        assertEquals("local-facebook-app-id", login.params.get("appId"));
        // After a Facebook login the platform data reports is_fb_bind as "1".
        assertEquals("1", received("COMMANDTYPE_ACCOUNT_PLATFORM").getString("is_fb_bind"));
        assertEquals("10001", data.getString("uid"));

        // With the Facebook session logged out, the cached channel still says FCBK, so the next
        // login opens the Facebook sign-in under request code 64206.
        EyuFacebookLogin.getInstance().logout();
        send("{\"CommandType\":\"COMMANDTYPE_LOGIN\"}");
        assertEquals(64206, startedForResult().requestCode);
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        start();
        send("{\"CommandType\":\"COMMANDTYPE_INIT_FINISH\"}");
        send("{\"CommandType\":\"COMMANDTYPE_LOGOUT\"}");
        assertNotNull(received("COMMANDTYPE_LOGOUT"));
    }

    @Test
    public void switchAccountSignsInAndSendsTheNewLogin() throws Exception {
        start();
        loginAsGuest();
        sendTyped("COMMANDTYPE_SWITCH_ACCOUNT", "FACEBOOK_TYPE");
        answer(64206, Activity.RESULT_OK, "token", "t1", "user_id", "fb1");
        waitFor(() -> ConchJNI.scripts.size() == 7);
        // The switch answers with SWITCH_ACCOUNT, then the new user's login data (uid 10002), then
        // platform data carrying the Facebook user id as fb_name.
        assertNotNull(received("COMMANDTYPE_SWITCH_ACCOUNT"));
        assertEquals("10002", received("COMMANDTYPE_SDK_LOGIN_DATA").getString("uid"));
        assertEquals("fb1", received("COMMANDTYPE_ACCOUNT_PLATFORM").getString("fb_name"));

        sendTyped("COMMANDTYPE_SWITCH_ACCOUNT", "GOOGLE_TYPE");
        // peek leaves the sign-in queued, so answer still finds it. The client id reaches the
        // Google sign-in as server_client_id.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("local-google-client-id", signIn.intent.getStringExtra("server_client_id"));
        answer(1000, Activity.RESULT_OK, "id_token", "g1");
        waitFor(() -> ConchJNI.scripts.size() == 11);
        // The Google id token goes to GpLogin as idToken, and the server answers with user 10003.
        assertEquals("g1", SdkServer.requestsTo("account/GpLogin").get(0).params.get("idToken"));
        assertEquals("10003", received("COMMANDTYPE_SDK_LOGIN_DATA").getString("uid"));

        // Switching again to the same Google account makes a second GpLogin, but the game gets
        // nothing new: the script count stays at 11.
        sendTyped("COMMANDTYPE_SWITCH_ACCOUNT", "GOOGLE_TYPE");
        answer(1000, Activity.RESULT_OK, "id_token", "g1");
        waitFor(() -> SdkServer.requestsTo("account/GpLogin").size() == 2);
        idle();
        assertEquals(11, ConchJNI.scripts.size());
    }

    @Test
    public void cancelledFacebookSignInReports11031AndDropsTheCachedLogin() throws Exception {
        start();
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, "FCBK");
        // The Answer callback is handed straight to SolmeTorApi.login, so the failure can be read
        // without going through the bridge.
        Answer answer = new Answer();
        SolmeTorApi.login("local-google-client-id", "local-facebook-app-id", activity, answer);
        // Cancelling the Facebook sign-in fails the login with 11031 and clears the cached channel
        // to "".
        answer(64206, Activity.RESULT_CANCELED);
        assertEquals(11031, answer.failure.getInt("result"));
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
        // With the channel gone, the next login goes to the guest directLogin and never to
        // FbLogin.
        send("{\"CommandType\":\"COMMANDTYPE_LOGIN\"}");
        waitFor(() -> SdkServer.requestsTo("account/directLogin").size() == 1);
        assertTrue(SdkServer.requestsTo("account/FbLogin").isEmpty());
    }

    @Test
    public void bindAndUnbindFacebookAndGoogle() throws Exception {
        start();
        loginAsGuest();
        sendTyped("COMMANDTYPE_BIND_ACCOUNT", "FACEBOOK_TYPE");
        answer(64206, Activity.RESULT_OK, "token", "t1", "user_id", "fb1");
        waitFor(() -> ConchJNI.scripts.size() == 4);
        // The Facebook bind sends bindType FCBK with the Facebook token as accessToken. Afterwards
        // the platform data shows is_fb_bind "1" and fb_name "fb1".
        SdkServer.Request bind = SdkServer.requestsTo("account/Bind").get(0);
        assertEquals("FCBK", bind.params.get("bindType"));
        assertEquals("t1", bind.params.get("accessToken"));
        JSONObject platform = received("COMMANDTYPE_ACCOUNT_PLATFORM");
        assertEquals("1", platform.getString("is_fb_bind"));
        assertEquals("fb1", platform.getString("fb_name"));

        sendTyped("COMMANDTYPE_BIND_ACCOUNT", "GOOGLE_TYPE");
        answer(1000, Activity.RESULT_OK, "id_token", "g1");
        waitFor(() -> ConchJNI.scripts.size() == 5);
        // The Google bind sends bindType GOGL with the id token as accessToken, and is_gp_bind
        // becomes "1".
        assertEquals("GOGL", SdkServer.requestsTo("account/Bind").get(1).params.get("bindType"));
        assertEquals("g1", SdkServer.requestsTo("account/Bind").get(1).params.get("accessToken"));
        assertEquals("1", received("COMMANDTYPE_ACCOUNT_PLATFORM").getString("is_gp_bind"));

        sendTyped("COMMANDTYPE_UNBIND_ACCOUNT", "FACEBOOK_TYPE");
        // The Facebook unbind starts no sign-in. It sends token t1 from the earlier bind, and its
        // success shows as a toast.
        waitFor(() -> SdkServer.requestsTo("account/bind/untied").size() == 1);
        assertEquals("t1", SdkServer.requestsTo("account/bind/untied").get(0).params.get("accessToken"));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("unbind success"));

        sendTyped("COMMANDTYPE_UNBIND_ACCOUNT", "GOOGLE_TYPE");
        // The Google unbind signs in again and sends the new id token with bindType GOGL.
        answer(1000, Activity.RESULT_OK, "id_token", "g1");
        waitFor(() -> SdkServer.requestsTo("account/bind/untied").size() == 2);
        SdkServer.Request unbind = SdkServer.requestsTo("account/bind/untied").get(1);
        assertEquals("GOGL", unbind.params.get("bindType"));
        assertEquals("g1", unbind.params.get("accessToken"));
    }

    @Test
    public void roleCommandsAreReportedWithTheirEventNames() throws Exception {
        start();
        loginAsGuest();
        // The server id "s_12" reaches the server as "12", as the expected values below show.
        String role = ",\"dsid\":\"s_12\",\"dsname\":\"S12\",\"drid\":\"r1\",\"drname\":\"Zeus\",\"drlevel\":\"5\",\"dmoney\":\"9\",\"dgname\":\"g\",\"dvlevel\":\"2\"";
        send("{\"CommandType\":\"COMMANDTYPE_SUBINFON\"" + role + "}");
        send("{\"CommandType\":\"COMMANDTYPE_CREATE\"" + role + "}");
        send("{\"CommandType\":\"COMMANDTYPE_UPGRADE\"" + role + ",\"dctime\":\"1\",\"dltime\":\"2\"}");
        send("{\"CommandType\":\"COMMANDTYPE_LOGEVENT\",\"eventName\":\"tutorial_done\",\"step\":\"3\"}");
        // All four commands report to the same path, so each request is told apart by its cmd.
        waitFor(() -> SdkServer.requestsTo("account/gameReport/report/").size() == 4);
        List<SdkServer.Request> reports = SdkServer.requestsTo("account/gameReport/report/");
        // Each row is {cmd, key in the params JSON, expected value}. SUBINFON is reported as
        // eyu_login, CREATE as eyu_custom_create_role, UPGRADE under its own command name, and
        // LOGEVENT under its eventName.
        String[][] expected = {{"eyu_login", "serverID", "12"}, {"eyu_custom_create_role", "nickName", "Zeus"},
                {"COMMANDTYPE_UPGRADE", "dsid", "12"}, {"tutorial_done", "step", "3"}};
        // No arrival order is assumed: a row passes if any recorded request matches it.
        for (String[] report : expected) {
            boolean found = false;
            for (SdkServer.Request request : reports) {
                found |= request.params.get("cmd").equals(report[0])
                        && new JSONObject(request.params.get("params")).getString(report[1]).equals(report[2]);
            }
            assertTrue(report[0], found);
        }
        // The first recorded report names the guest channel, since the login was a guest login.
        assertEquals("GUEST", reports.get(0).params.get("lastLoginChannel"));
    }

    @Test
    public void pagesOpenOnTheirUrls() throws Exception {
        start();
        loginAsGuest();
        send("{\"CommandType\":\"COMMANDTYPE_FAQ\",\"dsid\":\"s_12\",\"dsname\":\"S12\",\"drid\":\"r1\",\"drname\":\"Zeus\",\"drlevel\":\"5\",\"dmoney\":\"9\",\"dgname\":\"g\",\"dvlevel\":\"2\"}");
        // FAQ opens the SDK's page activity on the built customer URL. In the expected URL, s_12
        // becomes serverId 12, with language EN and faq=1.
        Intent faq = startedForResult().intent;
        assertEquals("com.solmetor.eyu.solmetor.FAQ.EyuFaqActivity", faq.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/customer/page?gameCode=zs&uid=10001&roleId=r1&roleName=Zeus&serverId=12&language=EN&faq=1", faq.getStringExtra("url"));
        // Each row is {command text, expected URL}. The first row's text closes its own quote and
        // adds a url field, so OD opens whatever URL the game gives.
        String[][] pages = {{"COMMANDTYPE_OD\",\"url\":\"http://127.0.0.1:18080/news", "http://127.0.0.1:18080/news"},
                {"COMMANDTYPE_OPEN_PRIVATE", "http://127.0.0.1:18080/privacy.html"}, {"COMMANDTYPE_OPENUPDATEURL", "http://127.0.0.1:18080/upgrade/"}};
        for (String[] page : pages) {
            send("{\"CommandType\":\"" + page[0] + "\"}");
            Intent view = startedForResult().intent;
            // These pages open as ACTION_VIEW intents on their URL, not inside the SDK's page
            // activity.
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page[1], view.getDataString());
        }
    }

    @Test
    public void translateAnswersTheNewestRequestOnly() throws Exception {
        start();
        send("{\"CommandType\":\"COMMANDTYPE_INIT_FINISH\"}");
        // The reply is nested arrays of [translated, source] pieces. Joining the first element of
        // each piece gives "Hola mundo".
        SdkServer.pages.put("translate", "[[[\"Hola\",\"Hello\"],[\" mundo\",\" world\"]]]");
        send("{\"CommandType\":\"COMMANDTYPE_TRANSLATE\",\"url\":\"http://127.0.0.1:18080/translate\",\"msg\":\"Hello\"}");
        send("{\"CommandType\":\"COMMANDTYPE_TRANSLATE\",\"url\":\"http://127.0.0.1:18080/translate\",\"msg\":\"Hello world\"}");
        // Both requests reach the server, yet after idling only one script has arrived: the answer
        // to the newest message, "Hello world".
        waitFor(() -> SdkServer.requestsTo("translate").size() == 2 && !ConchJNI.scripts.isEmpty());
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(1, ConchJNI.scripts.size());
        JSONObject translated = received("COMMANDTYPE_TRANSLATE");
        assertEquals("Hello world", translated.getString("msg"));
        assertEquals("Hola mundo", translated.getString("res"));
    }

    @Test
    public void shareGoesThroughTheFacebookDialog() throws Exception {
        start();
        loginAsGuest();
        send("{\"CommandType\":\"COMMANDTYPE_SHARE\"}");
        // The share dialog is peeked, not taken, so answer can still find it. Its quote is the
        // game's title.
        assertEquals("Idle Gods", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("quote"));
        answer(64207, Activity.RESULT_OK);
        // A completed share is reported to fbShare with the title, the image URL and the user id.
        waitFor(() -> SdkServer.requestsTo("account/FbLogin/fbShare").size() == 1);
        SdkServer.Request share = SdkServer.requestsTo("account/FbLogin/fbShare").get(0);
        assertEquals("Idle Gods", share.params.get("fb_title"));
        assertEquals("http://127.0.0.1:18080/share/icon.png", share.params.get("fb_imageUrl"));
        assertEquals("10001", share.params.get("uid"));

        send("{\"CommandType\":\"COMMANDTYPE_SHARE\"}");
        // A cancelled share shows a toast containing result 11033.
        answer(64207, Activity.RESULT_CANCELED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"result\":11033"));
    }
}
