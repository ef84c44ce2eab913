/*
 * Drives MainActivity under Robolectric from standard input and prints what each line caused. main
 * runs Host through JUnitCore, prints each failure's trace and exits with 1 if any test failed,
 * else 0. Host.run starts SdkServer and builds the activity. For each non-empty trimmed line it
 * echoes the line, dispatches it through call (an exception is printed and the loop goes on) and
 * then calls settle. settle idles the main looper every 10 ms until the total of server requests,
 * game scripts and shown dialogs stays the same for 50 rounds in a row. report then prints only
 * what is new, tracked by counters and last-seen objects in Host's fields.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alveLor.IdleGods.MainActivity;
import com.alveLor.IdleGods.SdkBridge;
import com.alveLor.IdleGods.push.NotifyPushGTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (stubs/): the host's part. It starts the SDK server stand-in, brings MainActivity up
 * under Robolectric, then reads the game's calls from standard input, one a line, and prints what
 * each led to. Lines: a JSON command for the SDK; "Class.method arg..." (a public static method of
 * com.alveLor.IdleGods); "result requestCode resultCode [key=value...]"; "back"; "click Label" (a
 * button of the dialog on top); "push payload" (a pushed pass-through message).
 */
public class Launcher {
    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(Host.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        private MainActivity activity;
        private int scripts, toasts, dialogs;
        private final Set<Notification> notified = new HashSet<>();
        private Object contentView, buyScreen;
        private boolean finishing;

        @Test
        public void run() throws Exception {
            SdkServer.start();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("MainActivity started");
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    call(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle();
            }
            SdkServer.stop();
        }

        private void call(String line) throws Exception {
            String[] words = line.split(" ");
            if (line.startsWith("{")) {
                SdkBridge.getInstance().doSomething("SDKTYPE_EYU", line);
            } else if (words[0].equals("result")) {
                Intent data = new Intent();
                for (String pair : Arrays.copyOfRange(words, 3, words.length)) {
                    data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                shadowOf(activity).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
            } else if (words[0].equals("back")) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("click")) {
                click(line.substring(6));
            } else if (words[0].equals("push")) {
                Robolectric.setupService(NotifyPushGTIntentService.class)
                        .onReceiveMessageData(activity, new GTTransmitMessage(line.substring(5).getBytes("UTF-8")));
            } else {
                int dot = words[0].lastIndexOf('.');
                Class<?> type = Class.forName("com.alveLor.IdleGods." + words[0].substring(0, dot));
                Class<?>[] params = new Class<?>[words.length - 1];
                Arrays.fill(params, String.class);
                Method method = type.getMethod(words[0].substring(dot + 1), params);
                Object ret = method.invoke(null, (Object[]) Arrays.copyOfRange(words, 1, words.length));
                System.out.println("returned: " + ret);
            }
        }

        private void click(String label) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && label.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
            System.out.println("no button " + label + " on the dialog on top");
        }

        /** Runs the main looper until nothing new has happened for half a second, then prints it. */
        private void settle() throws InterruptedException {
            int quiet = 0;
            for (int seen = -1; quiet < 50; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                int now = SdkServer.requests.size() + ConchJNI.scripts.size() + ShadowDialog.getShownDialogs().size();
                quiet = now == seen ? quiet + 1 : 0;
                seen = now;
            }
            report();
        }

        private void report() {
            List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
            }
            for (; scripts < ConchJNI.scripts.size(); scripts++) {
                System.out.println("game <- " + ConchJNI.scripts.get(scripts));
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                Dialog dialog = shown.get(dialogs);
                if (dialog.getClass() == AlertDialog.class) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage()
                            + " [" + label(dialog, AlertDialog.BUTTON_POSITIVE) + "] [" + label(dialog, AlertDialog.BUTTON_NEGATIVE) + "]");
                } else {
                    System.out.println("dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " (showing)" : " (dismissed)"));
                }
            }
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                System.out.println("started activity: " + started.intent + (started.intent.getData() == null ? "" : " data " + started.intent.getDataString())
                        + " " + started.intent.getExtras() + " requestCode " + started.requestCode);
            }
            ShadowActivity.IntentSenderRequest sender = shadowOf(activity).getLastIntentSenderRequest();
            if (sender != buyScreen) {
                buyScreen = sender;
                System.out.println("started buy screen, requestCode " + sender.requestCode);
            }
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (notified.add(n)) {
                    System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0
                    ? ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) : null;
            if (view != contentView) {
                contentView = view;
                System.out.println("content view: " + (view instanceof TextView ? ((TextView) view).getText() : view));
            }
            if (activity.isFinishing() && !finishing) {
                finishing = true;
                System.out.println("MainActivity finishing");
            }
        }

        private static String label(Dialog dialog, int which) {
            Button button = ((AlertDialog) dialog).getButton(which);
            return button == null ? "" : String.valueOf(button.getText());
        }
    }
}
