/*
 * Turns Firebase Cloud Messaging callbacks into Adjust reports and system notifications. A
 * refreshed token is sent to Adjust as a tracked event and then set as Adjust's push token. Each
 * incoming message goes from onMessageReceived to sendNotification with its notification part,
 * which is null for data-only messages, and its data map. sendNotification picks the tap target
 * from the data keys, builds the notification, may download a large picture, creates the channel
 * on Android 8.0 and later, and posts it. The only state kept between calls is the per-instance
 * message counter.
 */
package com.brivetra.boxspace.app_services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Name and description are used only for the channel on Android 8.0 and later; the channel id
     * itself comes from a string resource.
     */
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Data-payload key whose value, if present and not empty, is fetched as the expanded
     * notification's picture URL.
     */
    public static final String FCM_PARAM = "picture";
    /**
     * Starts at 0 for each service instance and is incremented once per posted notification, so
     * the first one shows the number 1.
     */
    private int numMessages = 0;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Goes through AppLogs, so nothing is printed unless AppLogs.AllowAppLogs is true.
        AppLogs.e("New Token : " , s);

        // The event token string is passed as written; the token travels as "eventValue", with an
        // empty "deeplink" and the device id as callback parameters.
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
        adjustEvent.addCallbackParameter("deeplink", "");
        adjustEvent.addCallbackParameter("eventValue", s);
        adjustEvent.addCallbackParameter("App_To_Adjust_DeviceId", UtilsFun.getDeviceIdFromDevice(this));
        Adjust.trackEvent(adjustEvent);

        Adjust.setPushToken(s, this);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> params = remoteMessage.getData();
        // Uses Log directly, so the sender is logged even when AppLogs output is off.
        Log.e("FROM",remoteMessage.getFrom());
        sendNotification(notification, params);
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> params) {

        Intent intent = null;

        if (!params.isEmpty()) {
            if (params.containsKey("action_id")) {
                if (params.get("action_id").equalsIgnoreCase("1")) {

                    if (params.containsKey("link")) {

                        if (!params.get("link").isEmpty()) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("link")));
                            // NEW_TASK with CLEAR_TASK starts the viewer in a fresh task and
                            // clears whatever task held it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                        } else if (params.containsKey("deeplink") && !params.get("deeplink").isEmpty()) {

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("deeplink")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        } else {

                            intent = new Intent(this, StartUpActivity.class);
                        }
                    } else if (params.containsKey("deeplink")) {
                        if (!params.get("deeplink").isEmpty()) {

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("deeplink")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new Intent(this, StartUpActivity.class);

                        }
                    } else {
                        intent = new Intent(this, StartUpActivity.class);
                    }

                } else {

                    // Any action_id other than "1" falls back to the start-up screen.
                    intent = new Intent(this, StartUpActivity.class);
                }

            } else {
                intent = new Intent(this, StartUpActivity.class);
            }
        } else {
            intent = new Intent(this, StartUpActivity.class);
        }

        // Create Pending Intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The PendingIntent above uses request code 0 and FLAG_ONE_SHOT, so it can be used only
        // once. Title and body are null for data-only messages. The number shown comes from
        // ++numMessages.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)

                .setContentInfo("Hello")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_logo3))
                .setColor(getResources().getColor(R.color.colorAccent))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.drawable.ic_stat_logo3);


        // The picture is downloaded on the thread running this callback, so posting waits for the
        // download.
        try {
            // Shows the picture from the data payload in the expanded notification
            String picture = params.get(FCM_PARAM);
            if (picture != null && !"".equals(picture)) {
                // A malformed URL raises MalformedURLException, an IOException, so the
                // notification is still posted, only without the picture.
                URL url = new URL(picture);
                // If the stream is not a decodable image, bigPicture is null and the style is
                // still set.
                Bitmap bigPicture = BitmapFactory.decodeStream(
                        url.openConnection().getInputStream());
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .setSummaryText(notification != null ? notification.getBody() : null)
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android Oreo notification channel workaround
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created on every message. On Android 8.0 and later it must exist
            // before notify, which is why this comes before the final call.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values are millisecond durations alternating off and on: wait 100, vibrate 200,
            // pause 300, vibrate 400, pause 500.
            notificationChannel.setVibrationPattern(new long[]{
                    100,
                    200,
                    300,
                    400,
                    500
            });

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A fixed id of 0 means each new message replaces the previous notification; the counter
        // is what shows how many arrived.
        notificationManager.notify(0, notificationBuilder.build());

    }


}
