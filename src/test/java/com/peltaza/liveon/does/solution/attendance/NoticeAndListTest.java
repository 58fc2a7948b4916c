/*
 * Drives the student list's notice feature and a custom list's attendance screen under
 * Robolectric, then checks the request parameters the app sent and the rows the test backend
 * recorded. The two notice tests start from ClassAttendanceTest's three-student class list. They
 * switch between select-some and select-all through the options menu, then work the popup the
 * screen keeps in its dialog field. Gallery answers the image lookup that follows a photo pick
 * from the gallery. The list test opens My List, follows the one list into its members and submits
 * their marks.
 */
package com.peltaza.liveon.does.solution.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.activity.MenuListActivity;
import com.peltaza.liveon.does.solution.activity.MenuStudentActivity;
import com.peltaza.liveon.does.solution.activity.StudentListActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

/** J11 a notice to all or selected students with an optional photo, and J12 attendance of a custom list. */
public class NoticeAndListTest extends Screens {
    /** The photo gallery a user picks from: each image's file path under MediaStore's "_data" column. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Returning true reports the provider as loaded; Robolectric's setupContentProvider
         * creates it under the authority given there.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI, returns exactly one row holding one image's absolute
         * path. MatrixCursor.addRow needs one value per column, so the single value fits a
         * one-column projection such as the "_data" column.
         */
        @Override public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[] {new File("stubs/schoolbackend/files/students/501.png").getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The screen only reads from this provider, so the write methods change nothing and report
         * zero rows or no URI.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Ticks the checkbox inside the given child of the student layout; rows count from 0 in
     * display order, so rows 0 and 2 are the first and third students.
     */
    static void check(StudentListActivity screen, int row) {
        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.myStdLayout)).getChildAt(row).findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void noticeWithPhotoToTwoSelectedStudents() throws Exception {
        // The ids sent below show the three rows as 501, 502 and 503, in row order.
        StudentListActivity screen = ClassAttendanceTest.classList(3);
        shadowOf(screen).clickMenuItem(R.id.menu_some);
        check(screen, 0);
        check(screen, 2);
        // The counter follows the ticked boxes: rows 0 and 2 give 2.
        assertEquals("2", text(screen, R.id.notiCheckTv));
        screen.findViewById(R.id.notiButton).performClick();
        AlertDialog popup = screen.dialog;
        ((EditText) popup.findViewById(R.id.messageEt)).setText("Bring your science models tomorrow.");

        // CAMERA is granted before the tap so the icon opens the source chooser read on the next
        // lines.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        popup.findViewById(R.id.cameraIv).performClick();
        AlertDialog choose = (AlertDialog) dialog();
        // Item 1 of the chooser is the gallery choice, which starts an ACTION_PICK activity for a
        // result.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registers Gallery under the authority "gallery", so the content URI handed back below
        // resolves through its query.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri uri = Uri.parse("content://gallery/images/7");
        // Delivering RESULT_OK with the content URI as data lets the screen turn the URI into an
        // image shown in the popup's image view.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertNotNull(((android.widget.ImageView) popup.findViewById(R.id.takeIv)).getDrawable());

        popup.findViewById(R.id.sendButton).performClick();
        Map<String, String> sent = waitForAction("notifistudent");
        // Ticked ids are joined with commas in row order: rows 0 and 2 give "501,503". The staff
        // id 7 is the signed-in user's.
        assertEquals(Arrays.asList("501,503", "Bring your science models tomorrow.", "7"), Arrays.asList(sent.get("studentid"), sent.get("msg"), sent.get("staffid")));
        waitUntil("sent", () -> "Notification sent to 2 students".equals(toast()));
        JSONObject notice = backend.table("studentnotices").getJSONObject(0);
        assertEquals("501,503", notice.getString("studentid"));
        // A non-empty image name, and a file the backend holds under it, show the picked photo was
        // uploaded with the notice.
        assertFalse(notice.getString("img").isEmpty());
        assertNotNull(backend.file(notice.getString("img")));
        // After a successful send the screen starts a fresh StudentListActivity, which follow
        // checks by class and then opens.
        follow(screen, StudentListActivity.class);
    }

    /** Nobody selected, an empty message, and a notice to all with no photo. */
    @Test
    public void noticeBranches() {
        StudentListActivity screen = ClassAttendanceTest.classList(3);
        shadowOf(screen).clickMenuItem(R.id.menu_some);
        // In select-some mode with nothing ticked, the notify tap only toasts, and no popup opens.
        screen.findViewById(R.id.notiButton).performClick();
        assertEquals("Please select some student first!", toast());

        // Select-all counts every row, 3 here, with no box ticked by hand.
        shadowOf(screen).clickMenuItem(R.id.menu_all);
        assertEquals("3", text(screen, R.id.notiCheckTv));
        screen.findViewById(R.id.notiButton).performClick();
        EditText message = screen.dialog.findViewById(R.id.messageEt);
        screen.dialog.findViewById(R.id.sendButton).performClick();
        // Sending with an empty message puts an error on the field instead of making a request.
        assertEquals("Enter some message first!", message.getError().toString());
        message.setText("School closes at noon today.");
        screen.dialog.findViewById(R.id.sendButton).performClick();
        Map<String, String> sent = waitForAction("notifistudent");
        // All three ids go out in row order. With no photo picked, img is sent as an empty string.
        assertEquals(Arrays.asList("501,502,503", ""), Arrays.asList(sent.get("studentid"), sent.get("img")));
        // Exactly one notice request reached the backend, so the empty-message tap sent nothing.
        assertEquals(1, backend.requests.stream().filter(r -> "notifistudent".equals(r.get("action"))).count());
    }

    /** J12: a list's members from My List, marked and submitted. */
    @Test
    public void customListAttendance() throws Exception {
        signIn();
        MenuListActivity lists = open(MenuListActivity.class, new Intent());
        RecyclerView menus = lists.findViewById(R.id.menuRv);
        // The backend holds one custom list for this staff member, so the list view waits for
        // exactly one row.
        waitUntil("lists", () -> count(menus) == 1);
        // Tapping the card starts MenuStudentActivity, which follow opens with the started intent.
        rows(menus).get(0).findViewById(R.id.menuCv).performClick();
        MenuStudentActivity screen = follow(lists, MenuStudentActivity.class);
        assertEquals("Science Club", text(screen, R.id.menuNmTv));
        LinearLayout members = screen.findViewById(R.id.myStdLayout);
        assertEquals(2, members.getChildCount());
        // Tapping the second member's attendance label changes that member's mark. The four
        // counters then read 2, 1, 1 and 0, and the submit below sends that member as A.
        members.getChildAt(1).findViewById(R.id.stdAttendanceTv).performClick();
        assertEquals(Arrays.asList("2", "1", "1", "0"), ClassAttendanceTest.counts(screen));
        screen.findViewById(R.id.submitButton).performClick();
        Map<String, String> sent = waitForAction("menustdattendance");
        // Marks go out as a JSON array of [student id, mark] pairs in row order. The menuid is 1,
        // for the one list opened.
        assertEquals(Arrays.asList("1", "[[\"501\",\"P\"],[\"503\",\"A\"]]", "7"), Arrays.asList(sent.get("menuid"), sent.get("stdlist"), sent.get("staffid")));
        waitUntil("saved", () -> "Attendance Successfully".equals(toast()));
        // The backend stored the absence for the second member under today's date.
        assertEquals("A", backend.where("attendance", "studentid", "503").stream()
                .filter(r -> r.optString("date").equals(ClassAttendanceTest.TODAY)).findFirst().get().optString("attendance"));
        // After a successful submit the screen starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
