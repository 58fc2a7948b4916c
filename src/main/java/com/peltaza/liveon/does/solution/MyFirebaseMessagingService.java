/*
 * Turns each incoming FCM message into a system notification that opens HomeActivity. It posts a
 * plain notification with the message body right away. It also queues a Volley download of the
 * data field "img_url", and when the bitmap arrives it posts the same builder again with a
 * big-picture style. Both posts use notification id 1, so the image version replaces the plain one
 * instead of adding a second entry.
 */
package com.peltaza.liveon.does.solution;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.VolleyRequestManager;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        // Reads the body from the notification payload, and the same body becomes the notification
        // text below.
        Log.d("Message", "Message received [" + remoteMessage.getNotification().getBody() + "]");

        Map<String, String> data = remoteMessage.getData();

        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // closed and it is brought forward rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Uses request code 1 with FLAG_ONE_SHOT, so this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);

        // From Android 8 a notification shows only in a channel the app has made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel("liveon", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Channel id "liveon" matches the channel created just above, and setAutoCancel removes
        // the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "liveon")
                .setSmallIcon (R.drawable.app_icon)
                .setContentTitle("Message")
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // the picture to show, from the push's img_url
        String imgUrl = data.get("img_url");

        // Max width and height of 0 make Volley decode the image at full size, and RGB_565 uses
        // two bytes per pixel instead of four. The error listener does nothing, so on failure only
        // the plain notification remains.
        com.android.volley.toolbox.ImageRequest imgRequest = new com.android.volley.toolbox.ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                System.out.println("IB_IMAGE BACK "+ data.get("img_url"));
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(response);
                // Changes the shared builder, so this post also carries whatever sound and
                // vibration the builder holds when the response arrives.
                builder.setStyle(bigPictureStyle);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1, builder.build());
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request runs asynchronously, and the code below goes on to post the plain
        // notification without waiting for the image.
        VolleyRequestManager.getInstance(MyFirebaseMessagingService.this).getRequestQueue().add(imgRequest);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        // The pattern waits 500 ms, then vibrates for 1000 ms.
        builder.setVibrate(new long[]{500, 1000});
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses the same id 1 as the image callback, so whichever post comes later replaces the
        // other.
        notificationManager.notify(1, builder.build());
    }


}
