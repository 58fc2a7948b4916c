package com.peltaza.liveon.does.solution;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.h;

import com.b.a.n;
import com.b.a.s;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c_2;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.custom.VolleyManager;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public final void a(c_2 remoteMessage) {

        super.a(remoteMessage);

        Log.d("Message", "Message received [" + remoteMessage.b().a + "]");

        Map<String, String> data = remoteMessage.a();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);

        h.d_2 builder = new h.d_2(this)
                .a (R.drawable.app_icon)
                .a("Message")
                .b(remoteMessage.b().a)
                .a(true);
        builder.f = pendingIntent;

        // get icon from server
        String imgUrl = data.get("img_url");

        com.b.a.a.h imgRequest = new com.b.a.a.h(imgUrl, new n.b_2<Bitmap>() {
            @Override
            public void a(Bitmap response) {
                Bitmap bitmap = response;
                System.out.println("IB_IMAGE BACK "+ data.get("img_url"));
                h.b_2 bigPictureStyle = new h.b_2();
                bigPictureStyle.a = bitmap;
                builder.a(bigPictureStyle);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1, builder.b());
            }
        }, new n.a_2() {
            @Override
            public void a(s error) {

            }
        });
        VolleyManager.getInstance(MyFirebaseMessagingService.this).getRequestQueue().a(imgRequest);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.a(alarmSound);

        builder.N.vibrate = new long[]{500, 1000};
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.b());
    }


}
