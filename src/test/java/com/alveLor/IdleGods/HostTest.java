/*
 * Tests host-side behaviour that is not an SDK command: the push services started at launch and
 * the notifications they post, the permission helper asking only for permissions not yet granted,
 * and the back key and activity teardown. The push and back-key tests run the real MainActivity
 * through AppTest. The permission test uses a small activity of its own that records which
 * callback fired.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.alveLor.IdleGods.permission.PermissionHelper;
import com.alveLor.IdleGods.permission.PermissionInterface;
import com.alveLor.IdleGods.push.NotifyPushGTIntentService;
import com.alveLor.IdleGods.push.NotifyPushServices;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Push, permissions and the activity's own keys and end. */
@RunWith(RobolectricTestRunner.class)
public class HostTest extends AppTest {
    @Test
    public void pushRegistersItsServicesAndPostsNotifications() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        // Drains every service the application has started so far and keeps their class names.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.containsAll(Arrays.asList(NotifyPushServices.class.getName(), NotifyPushGTIntentService.class.getName())));

        NotifyPushGTIntentService service = Robolectric.setupService(NotifyPushGTIntentService.class);
        service.onReceiveMessageData(app, new GTTransmitMessage("{\"title\":\"T\",\"text\":\"X\"}".getBytes("UTF-8")));
        // An unparsable payload, which the test still expects to post a notification.
        service.onReceiveMessageData(app, new GTTransmitMessage("not json".getBytes("UTF-8")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        List<String> titles = new ArrayList<>();
        for (Notification notification : posted) {
            titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The second entry, a single space followed by a slash, means the non-JSON message was
        // posted with a one-space title and empty text.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("T/X", " /")));

        service.showNotification(app, "A", "B");
        // showNotification is expected to post under notification id 123.
        assertEquals("A", shadowOf(manager).getNotification(123).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Supplies the permissions and request code to PermissionHelper and appends a word to outcome
     * for each callback, so the order of results can be checked as one string.
     */
    public static class PermissionActivity extends Activity implements PermissionInterface {
        String outcome = "";

        public String[] getPermissions() {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }

        public int getPermissionsRequestCode() {
            return 7;
        }

        public void requestPermissionsSuccess() {
            outcome += "success ";
        }

        public void requestPermissionsFail() {
            outcome += "fail ";
        }
    }

    @Test
    public void permissionHelperAsksOnlyForWhatIsNotGranted() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // With CAMERA already granted, only RECORD_AUDIO should remain to be asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = new PermissionHelper(activity, activity);
        helper.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        assertEquals(7, request.requestCode);
        // Asking does not call back; the result arrives later through requestPermissionsResult.
        assertEquals("", activity.outcome);

        // Request code 7 matches, and the denial appends "fail ". Code 8 is not the helper's, so
        // it returns false and appends nothing.
        assertTrue(helper.requestPermissionsResult(7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}));
        assertFalse(helper.requestPermissionsResult(8, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both permissions are now granted, so this call appends "success ", giving "fail success
        // ".
        helper.requestPermissions();
        assertEquals("fail success ", activity.outcome);
    }

    @Test
    public void backTwiceFinishesAndDestroyCleansTheBillingHelper() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The key presses begin only once the activity reports isLoad.
        waitFor(() -> controller.get().isLoad);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // One back press leaves the activity running; a second press in a row finishes it.
        assertFalse(controller.get().isFinishing());
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity is expected to drop GooglePay's billing helper and clear the
        // MainActivity instance.
        assertNull(ReflectionHelpers.getField(GooglePay.getInstance(), "mHelper"));
        assertNull(MainActivity.getInstance());
    }
}
