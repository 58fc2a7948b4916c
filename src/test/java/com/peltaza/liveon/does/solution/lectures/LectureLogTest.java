/*
 * Robolectric tests of the lecture log: the list of a date's lectures and the form that adds or
 * updates one. The first test logs a lecture for today, finds it in the list, edits it through a
 * confirmed prompt and deletes it, checking each request and the stored row in the backend double.
 * The second picks a past date and is refused editing. The third checks the form's time order and
 * required topic. Local helpers open screens, wait for the form's four spinner lists, choose items
 * and confirm dialogs.
 */
package com.peltaza.liveon.does.solution.lectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.AppTest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddLactureActivity;
import com.peltaza.liveon.does.solution.activity.LactureListActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22-J23: the lecture log of a date; a lecture logged, shown on its date, edited and deleted. */
public class LectureLogTest extends AppTest {

    @Test
    public void loggedLectureShowsOnItsDateIsEditedThenDeleted() throws Exception {
        signIn();
        LactureListActivity list = open(LactureListActivity.class, new Intent());
        // Today starts with no lectures, so the list answers with "Data Not Found".
        waitUntil("empty day", () -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(today(), text(list, R.id.dateTopTv));
        list.findViewById(R.id.floatinButton).performClick();
        AddLactureActivity add = form(next(list));
        choose(add, R.id.classSpinner, 1);
        choose(add, R.id.subjectSpinner, 1);
        choose(add, R.id.lacTypeSpinner, 1);
        choose(add, R.id.periodSpinner, 1);
        // Choosing a period fills in its start and end times, 08:45 AM to 09:30 AM.
        waitUntil("period times", () -> "08:45 AM".equals(text(add, R.id.inTimeTv)));
        assertEquals("09:30 AM", text(add, R.id.outTimeTv));
        // A 24-hour 9:20 is shown as "09:20 AM" and replaces the period's end time.
        pickTime(add, R.id.outTimeTv, 9, 20);
        ((EditText) add.findViewById(R.id.topicEt)).setText("Photosynthesis");
        backend.requests.clear();
        add.findViewById(R.id.submitBtn).performClick();
        Map<String, String> sent = waitForAction("lecture");
        assertEquals("ADD", sent.get("actiontype"));
        assertEquals(today(), sent.get("date"));
        // The six ids are joined into one string so a single assert checks them all in a fixed
        // order.
        assertEquals("1/2/2/2/2/7", sent.get("classid") + "/" + sent.get("sectionid") + "/" + sent.get("subjectid") + "/"
                + sent.get("periodid") + "/" + sent.get("lecturetypeid") + "/" + sent.get("staffid"));
        waitUntil("added", () -> "Lecture Added".equals(ShadowToast.getTextOfLatestToast()));

        list = open(LactureListActivity.class, next(add));
        View row = row(list.findViewById(R.id.pereatRv), "Photosynthesis");
        // The row shows class and section as "V-B", the lecture type in brackets, both times and
        // today's date.
        assertTrue(texts(row).containsAll(Arrays.asList("V-B", "Science", "(Practical)", "08:45 AM", "09:20 AM", today())));
        assertEquals("1", text(list, R.id.totalTv));

        row.findViewById(R.id.editIv).performClick();
        // Edit opens a confirmation first; the next screen starts only after it is accepted.
        confirm();
        Intent edit = next(list);
        // The update form receives the period's name as an extra.
        assertEquals("Period 2", edit.getStringExtra("preat_name"));
        AddLactureActivity update = form(edit);
        waitUntil("class preselected", () -> ((Spinner) update.findViewById(R.id.classSpinner)).getSelectedItemPosition() == 1);
        assertEquals(1, ((Spinner) update.findViewById(R.id.lacTypeSpinner)).getSelectedItemPosition());
        // the lecture's own times stay; the period's end is 09:30 AM
        assertEquals("08:45 AM", text(update, R.id.inTimeTv));
        // The form keeps the lecture's own end time, not the period's default of 09:30 AM.
        assertEquals("09:20 AM", text(update, R.id.outTimeTv));
        ((EditText) update.findViewById(R.id.topicEt)).setText("Photosynthesis in leaves");
        backend.requests.clear();
        update.findViewById(R.id.submitBtn).performClick();
        sent = waitForAction("lecture");
        assertEquals("UPDATE", sent.get("actiontype"));
        JSONObject stored = backend.find("lectures", "lectureid", sent.get("lectureid"));
        assertEquals("Photosynthesis in leaves", stored.getString("topic"));
        assertEquals("2", stored.getString("sectionid"));
        assertEquals("2", stored.getString("periodid"));
        // The update keeps the section, period and times and changes only the topic.
        assertEquals("08:45 AM-09:20 AM", stored.getString("intime") + "-" + stored.getString("outtime"));

        list = open(LactureListActivity.class, next(update));
        row(list.findViewById(R.id.pereatRv), "Photosynthesis in leaves").findViewById(R.id.deleteIv).performClick();
        // Cleared after the delete click but before confirming, so the "lecture" request read next
        // is sent on confirmation.
        backend.requests.clear();
        confirm();
        assertEquals("DELETE", waitForAction("lecture").get("actiontype"));
        waitUntil("deleted", () -> "Lecture deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.find("lectures", "lectureid", sent.get("lectureid")));
        // After deleting, the screen starts LactureListActivity again.
        assertEquals(LactureListActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void pickedDateListsItsLecturesWhichAreNoLongerEditable() {
        signIn();
        LactureListActivity list = open(LactureListActivity.class, new Intent());
        list.findViewById(R.id.dateCalIv).performClick();
        backend.requests.clear();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December in DatePickerDialog's zero-based months.
        picker.updateDate(2026, 11, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2026-12-15", waitForAction("lecture").get("date"));
        RecyclerView lectures = list.findViewById(R.id.pereatRv);
        View row = row(lectures, "Fractions");
        row(lectures, "Plant cells");
        // Two seeded lectures are on 15 December, and the header shows the picked date.
        assertEquals("2", text(list, R.id.totalTv));
        assertEquals("2026-12-15", text(list, R.id.dateTopTv));
        assertTrue(texts(row).containsAll(Arrays.asList("V-A", "Mathematics", "(Theory)")));

        row.findViewById(R.id.editIv).performClick();
        confirm();
        assertEquals("You can update only today Lecture", ShadowToast.getTextOfLatestToast());
        // Editing a past day's lecture is refused with a toast and nothing is started.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void outTimeMustFollowTheInTimeAndATopicIsRequired() {
        signIn();
        // With "lecture_status" set to "new", the form opens directly.
        Intent intent = new Intent().putExtra("lecture_status", "new");
        AddLactureActivity add = form(intent);
        pickTime(add, R.id.inTimeTv, 10, 0);
        assertEquals("10:00 AM", text(add, R.id.inTimeTv));
        pickTime(add, R.id.outTimeTv, 9, 30);
        assertEquals("Out time must be greater", ShadowToast.getTextOfLatestToast());
        // An out time before the in time is refused, and the field is left empty.
        assertEquals("", text(add, R.id.outTimeTv));
        pickTime(add, R.id.outTimeTv, 14, 5);
        // 14:05 is shown in 12-hour form as "02:05 PM".
        assertEquals("02:05 PM", text(add, R.id.outTimeTv));

        backend.requests.clear();
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("Enter Topic name first!", ((EditText) add.findViewById(R.id.topicEt)).getError().toString());
        waitUntil("quiet", () -> true);
        // A missing topic sets an error on the field and no "lecture" request is sent.
        assertNull(lastRequest("lecture"));
    }

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The same as LeaveTest.open, repeated in this package.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        waitUntil("quiet", () -> true);
        return activity;
    }

    /** The lecture form, once its four lists have come. */
    private static AddLactureActivity form(Intent intent) {
        AddLactureActivity add = open(AddLactureActivity.class, intent);
        // The form counts as ready only once all four spinners have adapters.
        waitUntil("lists", () -> {
            for (int id : new int[] {R.id.classSpinner, R.id.subjectSpinner, R.id.periodSpinner, R.id.lacTypeSpinner}) {
                if (((Spinner) add.findViewById(id)).getAdapter() == null) return false;
            }
            return true;
        });
        return add;
    }

    private static void choose(Activity host, int spinner, int position) {
        ((Spinner) host.findViewById(spinner)).setSelection(position);
        waitUntil("quiet", () -> true);
    }

    private static void pickTime(Activity host, int field, int hour, int minute) {
        // No wait follows, so callers read the field directly after confirming.
        host.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("quiet", () -> true);
    }

    static Intent next(Activity from) {
        waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static View row(RecyclerView list, String text) {
        waitUntil("row " + text, () -> findRow(list, text) != null);
        return findRow(list, text);
    }

    private static View findRow(RecyclerView list, String text) {
        // As in LeaveTest, only laid-out children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    static String today() {
        // Locale.US with yyyy-MM-dd, the form in which the date is both sent and shown at the top
        // of the list.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }
}
