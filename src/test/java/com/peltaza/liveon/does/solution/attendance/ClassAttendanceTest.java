/*
 * Drives class attendance from end to end against the backend. Marks are toggled on the student
 * list and submitted as an "stdattendance" request, then read back through the reopened list, one
 * student's month calendar and the day's history. The helpers open the list after signIn and wait
 * until the expected number of student rows is inflated, because the rows arrive asynchronously.
 * Each test starts from the seed that AppTest resets before it, so the three students of the
 * signed-in class and the one student of section B come from that seed. Rows a test adds to
 * leaverequests or sections change what the screen loads.
 */
package com.peltaza.liveon.does.solution.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AttendanceHistoryActivity;
import com.peltaza.liveon.does.solution.activity.StdAttandanceActivity;
import com.peltaza.liveon.does.solution.activity.StudentListActivity;
import com.peltaza.liveon.does.solution.adapter.CalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** J10 class attendance, with J13 (a student's calendar) and J15 (a day's history) showing what was submitted. */
public class ClassAttendanceTest extends Screens {
    /**
     * Uses the yyyy-MM-dd form with Locale.US, so the digits stay ASCII. The same string serves as
     * a leave date, as the key of the attendance query and for the lookup in
     * CalendarAdapter.dates.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /**
     * Blocks until myStdLayout holds exactly this many rows, so callers can index rows without
     * racing the load.
     */
    static StudentListActivity classList(int students) {
        signIn();
        StudentListActivity screen = open(StudentListActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.myStdLayout);
        waitUntil("students", () -> rows.getChildCount() == students);
        return screen;
    }

    /**
     * Each student row has its own stdAttendanceTv: its text is the current mark (P, A or L) and a
     * click on it toggles the mark.
     */
    static TextView mark(StudentListActivity screen, int row) {
        return ((LinearLayout) screen.findViewById(R.id.myStdLayout)).getChildAt(row).findViewById(R.id.stdAttendanceTv);
    }

    /**
     * The order is total, present, absent, holiday; an approved leave is counted under holiday, as
     * the leave test shows.
     */
    static List<String> counts(android.app.Activity screen) {
        return Arrays.asList(text(screen, R.id.totalTv), text(screen, R.id.presentTv), text(screen, R.id.absentTv), text(screen, R.id.holidayTv));
    }

    @Test
    public void submittedMarksShowInTheCalendarAndTheHistory() throws Exception {
        StudentListActivity screen = classList(3);
        assertEquals("V  A", text(screen, R.id.classTv));
        View rohan = ((LinearLayout) screen.findViewById(R.id.myStdLayout)).getChildAt(0);
        assertEquals(Arrays.asList("Rohan", "Scholar No. S-501"), Arrays.asList(((TextView) rohan.findViewById(R.id.stdNameTv)).getText().toString(),
                ((TextView) rohan.findViewById(R.id.stdScolerNumTv)).getText().toString()));
        // Clicking the second student's mark turns P into A, which moves one count from present to
        // absent while the total stays 3.
        mark(screen, 1).performClick();
        assertEquals("A", mark(screen, 1).getText().toString());
        assertEquals(Arrays.asList("3", "2", "1", "0"), counts(screen));

        screen.findViewById(R.id.submitButton).performClick();
        Map<String, String> sent = waitForAction("stdattendance");
        // stdlist is a JSON array of [studentId, mark] pairs in row order, so only the toggled
        // second student is sent as A.
        assertEquals("[[\"501\",\"P\"],[\"502\",\"A\"],[\"503\",\"P\"]]", sent.get("stdlist"));
        assertEquals("7", sent.get("empid"));
        waitUntil("saved", () -> "Attendance Successfully".equals(toast()));

        // Submitting starts the list screen again, and the new screen shows the saved A, so marks
        // are read back from the backend.
        StudentListActivity again = follow(screen, StudentListActivity.class);
        waitUntil("students", () -> ((LinearLayout) again.findViewById(R.id.myStdLayout)).getChildCount() == 3);
        assertEquals("A", mark(again, 1).getText().toString());
        ((LinearLayout) again.findViewById(R.id.myStdLayout)).getChildAt(1).findViewById(R.id.calendrIv).performClick();

        StdAttandanceActivity calendar = follow(again, StdAttandanceActivity.class);
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        waitUntil("calendar", () -> grid.getAdapter() != null);
        Map<String, String> asked = lastRequest("studentatt");
        // The month is characters 5 to 6 of TODAY and the year is characters 0 to 3, so the
        // calendar asks for the current month of the student marked absent.
        assertEquals(Arrays.asList("502", TODAY.substring(5, 7), TODAY.substring(0, 4)), Arrays.asList(asked.get("stdid"), asked.get("monthno"), asked.get("year")));
        assertEquals("Priya", text(calendar, R.id.stdNameTv));
        // These are monthly totals, so the absent count of two includes today's mark along with
        // seeded days.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(text(calendar, R.id.present_days), text(calendar, R.id.absent_days)));
        // The adapter's static dates list maps a day to its grid position, so today's cell can be
        // built directly and its background checked.
        View today = grid.getAdapter().getView(CalendarAdapter.dates.indexOf(TODAY), null, grid);
        assertEquals(R.drawable.std_absent, shadowOf(today.getBackground()).getCreatedFromResId());

        // History is opened directly rather than followed; its rows and counts match what was just
        // submitted.
        AttendanceHistoryActivity history = open(AttendanceHistoryActivity.class, new Intent());
        RecyclerView day = history.findViewById(R.id.atnHistoryRv);
        waitUntil("history", () -> count(day) == 3);
        assertEquals(Arrays.asList("Priya", "V-A", "A"), texts(rows(day).get(1)));
        assertEquals(Arrays.asList("3", "2", "1", "0"), counts(history));
    }

    /** Another class from the teacher's popup: its students load and the counts start again. */
    @Test
    public void switchingClassReloadsStudentsAndCounts() {
        StudentListActivity screen = classList(3);
        // The class popup lives in the activity's dialog field, which is how the test reaches its
        // list.
        screen.findViewById(R.id.teacherLayout).performClick();
        RecyclerView classes = screen.dialog.findViewById(R.id.moreClassRv);
        waitUntil("classes", () -> count(classes) == 3);
        View sectionB = rows(classes).get(1);
        assertEquals(Arrays.asList("V-B"), texts(sectionB));
        sectionB.performClick();
        // Waiting for exactly one row shows that section B's student replaced section A's three
        // instead of being appended.
        waitUntil("section B", () -> ((LinearLayout) screen.findViewById(R.id.myStdLayout)).getChildCount() == 1);
        assertEquals("V-B", text(screen, R.id.classTv));
        // The counts start again from the new list: one student, present by default.
        assertEquals(Arrays.asList("1", "1", "0", "0"), counts(screen));
        screen.findViewById(R.id.submitButton).performClick();
        Map<String, String> sent = waitForAction("stdattendance");
        // classid and sectionid follow the chosen section, not the class and section stored in
        // prefs by signIn.
        assertEquals(Arrays.asList("1", "2", "[[\"504\",\"P\"]]"), Arrays.asList(sent.get("classid"), sent.get("sectionid"), sent.get("stdlist")));
    }

    /** An approved leave today gives L and the L/P toggle; a class with no students has nothing to submit. */
    @Test
    public void leaveTodayAndAClassWithoutStudents() throws Exception {
        // An approved leave (leavestatus 1) covering only today for the third student makes the
        // list start that student at L.
        backend.table("leaverequests").put(new JSONObject().put("leaveid", "9").put("studentid", "503").put("teacherid", "7")
                .put("fromdate", TODAY).put("todate", TODAY).put("leavestatus", "1"));
        // Adds a section under a second class that has no seeded students, which gives the popup a
        // fourth entry.
        backend.table("sections").put(new JSONObject().put("sectionid", "4").put("classid", "2").put("sectionname", "B"));
        StudentListActivity screen = classList(3);
        assertEquals("L", mark(screen, 2).getText().toString());
        // L moves one student from present to holiday: 3 total, 2 present, 0 absent, 1 holiday.
        assertEquals(Arrays.asList("3", "2", "0", "1"), counts(screen));
        // A student on leave toggles only between L and P, never A, and P counts as present again.
        mark(screen, 2).performClick();
        assertEquals(Arrays.asList("P", "3", "0"), Arrays.asList(mark(screen, 2).getText().toString(), text(screen, R.id.presentTv), text(screen, R.id.holidayTv)));
        mark(screen, 2).performClick();
        assertEquals("L", mark(screen, 2).getText().toString());

        screen.findViewById(R.id.teacherLayout).performClick();
        RecyclerView classes = screen.dialog.findViewById(R.id.moreClassRv);
        waitUntil("classes", () -> count(classes) == 4);
        rows(classes).get(3).performClick();
        // An empty section shows this toast and clears the previous rows.
        waitUntil("empty class", () -> "Data Not Found".equals(toast()));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.myStdLayout)).getChildCount());
        screen.findViewById(R.id.submitButton).performClick();
        // The request still goes out with an empty array, yet the screen shows a refusal and
        // nothing is stored for today.
        assertEquals("[]", waitForAction("stdattendance").get("stdlist"));
        waitUntil("refused", () -> "No students to mark".equals(toast()));
        assertTrue(backend.where("attendance", "date", TODAY).isEmpty());
    }
}
