/*
 * Receives push-service events on a background thread and logs them. Each pass-through message is
 * turned into a system notification that opens MainActivity. The payload is read as JSON with
 * "title" and "text" keys. If parsing fails, the notification is still posted with the fallback
 * title and text. The other callbacks only log or do nothing, and showNotification is a separate
 * helper that always posts under one fixed id.
 */
package com.alveLor.IdleGods.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.alveLor.IdleGods.MainActivity;
import com.game.android.god.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

//继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
//onReceiveMessageData 处理透传消息<br>
//onReceiveClientId 接收 cid <br>
//onReceiveOnlineState cid 离线上线通知 <br>
//onReceiveCommandResult 各种事件处理回执 <br>


public class NotifyPushGTIntentService extends GTIntentService {
    public NotifyPushGTIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d("GTIntentService", "onReceiveMessageData");

        // 透传消息的处理
        byte[] payload = msg.getPayload();

        // The bytes are decoded with the platform default charset.
        String _payload = new String(payload);
        JSONObject _json = new JSONObject();
        // Fallbacks used when the payload is not JSON or lacks a key. If "title" parses but "text"
        // is missing, the title is kept and the text stays empty.
        String text = "";
        String title = " ";
        try {
            _json = new JSONObject(_payload);
            title = _json.getString("title");
            text = _json.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

            //调用推送
            Notification.Builder builder = new Notification.Builder(this);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 and flags 0, so each message reuses the same PendingIntent, which
            // opens MainActivity in a new task.
            PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);  //这里可以跳转不同页面 在集成方法后面自己实现
            builder.setContentIntent(pending);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Bitmap bt = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

            builder.setLargeIcon(bt);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            @SuppressWarnings("deprecation")
            Notification notification = builder.getNotification();
            // The id is a random value from 0 to 100000, so successive messages usually post as
            // separate notifications rather than replacing one another.
            int id = (int) Math.round(Math.random() * 100000);

            notificationManager.notify(id, notification);
    }

    /**
     * 显示Notification
     */
    public void showNotification(Context context, String title, String text) {
        // Unlike onReceiveMessageData, this uses the fixed id 123, so each call replaces the
        // previous notification. The intent carries extra "i" = 1.
        NotificationManager mnotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("i", 1);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
        // intent's extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // build() exists from API 16. Older devices fall back to the deprecated getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = new Notification.Builder(context).setContentIntent(pi)
                    .setContentTitle(title).setAutoCancel(true)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher).build();
            mnotificationManager.notify(123, notification);
        } else {
            Notification notification = new Notification.Builder(context).setContentIntent(pi)
                    .setContentTitle(title).setAutoCancel(true)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher).getNotification();
            mnotificationManager.notify(123, notification);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id from the push service is only logged here.
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * Notification-type messages are shown by the push SDK, so arrival and click need no handling
     * here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

}
