/*
 * Tests the two notification list screens and the handling of a push message under Robolectric.
 * The list tests sign in, build the screen, wait until the RecyclerView adapter holds the expected
 * number of rows, and read rows through row(), which scrolls a position into view and waits for
 * its holder. One test taps each row and checks which activity it starts. Another follows a row's
 * picture from its server load to the full-size dialog and through rebinding of the same holder.
 * The push test calls the messaging service directly and reads the posted notification back from
 * the notification manager.
 */
package com.peltaza.liveon.does.solution.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.MyFirebaseMessagingService;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J37, J38, J41: the notification lists and a push. */
public class NotificationsTest extends AppTest {

    @Test
    public void notificationsListTheStaffsRowsAndEachTypeOpensItsScreen() {
        signIn();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The list request carries the signed-in teacher's staff id, 7.
        assertEquals("7", waitForAction("notification").get("staffid"));
        RecyclerView list = screen.findViewById(R.id.notificationRv);
        waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // A row's texts are its type, its message and its time, in that order.
        assertEquals(Arrays.asList("NEWHOMEWORK", "Homework added for V A: Mathematics, chapter 5 exercises.",
                "2026-12-16 09:30:00"), texts(row(list, 0)));
        // The expected target of each of the four rows by position: two homework rows, one
        // approval row and one pickup request row.
        List<Class<?>> opens = Arrays.asList(HomeworkListActivity.class, ApprovedActivity.class,
                PickupRequestActivity.class, HomeworkListActivity.class);
        for (int i = 0; i < 4; i++) {
            // getNextStartedActivity removes the intent it returns, so each tap's intent is read
            // before the next tap.
            row(list, i).findViewById(R.id.notificationCv).performClick();
            assertEquals(opens.get(i).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myNotificationsShowTheirPictureFromTheServerFullSizeOnTap() {
        signIn();
        MyNotifications screen = Robolectric.buildActivity(MyNotifications.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationRv);
        waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Your salary slip for November is ready.", texts(row(list, 1)).get(1));
        // Row 1 has no picture, so its image view stays empty.
        assertNull(((ImageView) row(list, 1).findViewById(R.id.notificationIv)).getDrawable());
        assertEquals("CIRCULAR", texts(row(list, 0)).get(0));
        ImageView picture = row(list, 0).findViewById(R.id.notificationIv);
        // Row 0's picture loads from the server in the background, so the tap is tested only after
        // it is set.
        waitUntil("picture", () -> picture.getDrawable() != null);
        picture.performClick();
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.fullimage);
        // The full-size dialog must show the very same drawable as the row.
        assertEquals(picture.getDrawable(), full.getDrawable());

        // Binding rows again makes no new image loaders, and a recycled row keeps no other picture or tap.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // One bind before counting lets any loader that binding creates exist already, so the
        // three further binds must add no dispatcher threads.
        list.getAdapter().bindViewHolder(holder, 0);
        long loaders = picassoThreads();
        for (int i = 0; i < 3; i++) list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(loaders, picassoThreads());
        // Rebinding row 0's holder to row 1, which has no picture, must clear the drawable once
        // pending work runs, and a tap must then open no new dialog.
        list.getAdapter().bindViewHolder(holder, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(picture.getDrawable());
        Dialog shown = ShadowDialog.getLatestDialog();
        picture.performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    private static long picassoThreads() {
        // Counts the live threads named Picasso-Dispatcher, so a rise in the count means more
        // image loaders were created.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void aPushShowsANotificationOpeningHomeWithItsPictureOrWithout() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is built by Robolectric and its message handler is called directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("School", "Holiday tomorrow")));
        // The message is posted under id 1, and this plain message has no picture extra.
        Notification plain = shadowOf(manager).getNotification(1);
        assertEquals("Holiday tomorrow", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager.getNotificationChannel(plain.getChannelId()));
        // The saved intent behind the notification's content intent shows that tapping it opens
        // Home.
        Intent opens = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(shadowOf(manager).getNotification(1).extras.get(Notification.EXTRA_PICTURE));

        // The img_url data points at an image on the test backend. The picture extra appears only
        // after the download, so the test waits for it.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("img_url", backend.baseUrl() + "/notices/meeting.png"),
                new RemoteMessage.Notification("School", "Staff meeting on Friday")));
        waitUntil("picture", () -> shadowOf(manager).getNotification(1).extras.get(Notification.EXTRA_PICTURE) != null);
        assertEquals("Staff meeting on Friday",
                shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The second push reuses id 1, so it replaces the first notification and only one remains.
        assertTrue(shadowOf(manager).size() == 1);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first gives the position a bound holder, and the wait covers the layout pass.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
