/*
 * Covers three report screens: the staff member's own month, one day's class history and a
 * student's month calendar. The own month is picked on a two-wheel dialog, the day on a
 * DatePickerDialog, and the calendar moves with previous and next buttons. Each test signs in,
 * opens the screen, drives the picker or button, then checks the request parameters and the views
 * filled from the answer. pickMonth clears the recorded requests, so waitUntilMonth reads the
 * request its own pick caused. Two tests fire two requests in one main-loop turn and check that
 * only the later one's result stays on screen.
 */
package com.peltaza.liveon.does.solution.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AttendanceActivity;
import com.peltaza.liveon.does.solution.activity.AttendanceHistoryActivity;
import com.peltaza.liveon.does.solution.activity.StdAttandanceActivity;
import com.peltaza.liveon.does.solution.activity.VolleyRequestManager;
import com.peltaza.liveon.does.solution.model.AttendanceDay;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J13 a student's months, J14 the own month report, J15 the history of a chosen day. */
public class ReportsTest extends Screens {
    @Test
    public void ownReportShowsTheCheckInsOfThePickedMonth() {
        signIn();
        AttendanceActivity screen = open(AttendanceActivity.class, new Intent());
        RecyclerView days = screen.findViewById(R.id.attendaceRv);
        // Opening the screen loads the current month, which holds one check-in row in the backend
        // data.
        waitUntil("this month's check-in (seed: 2026-12-15)", () -> count(days) == 1);
        // Loading a month installs a new adapter. Comparing references therefore tells when the
        // next month's answer is applied, even when that month has no rows.
        RecyclerView.Adapter<?> before = days.getAdapter();
        // The month here is one-based, as the monthno of 11 sent for it shows, unlike the
        // zero-based DatePickerDialog month used further down.
        pickMonth(screen, 11, 2026);
        Map<String, String> asked = waitUntilMonth("11");
        // The report is requested by employee id 101, with the year as a separate parameter.
        assertEquals(Arrays.asList("101", "2026"), Arrays.asList(asked.get("empid"), asked.get("year")));
        waitUntil("November", () -> days.getAdapter() != before);
        assertEquals("November , 2026", text(screen, R.id.dateTopTv));
        // The earlier month has no check-ins, so the new adapter is empty.
        assertEquals(0, count(days));

        pickMonth(screen, 12, 2026);
        waitUntilMonth("12");
        waitUntil("check-ins", () -> count(days) == 1);
        // A row shows date, in time, out time and mark, in that order.
        assertEquals(Arrays.asList("2026-12-15", "09:02:10", "16:05:44", "P"), texts(rows(days).get(0)));
    }

    /**
     * Clears the recorded requests first, so a following wait sees only the request this pick
     * causes. The dialog's NumberPickers come back in layout order, and the first is taken as
     * month, the second as year. Pressing the positive button applies both.
     */
    static void pickMonth(AttendanceActivity screen, int month, int year) {
        backend.requests.clear();
        screen.findViewById(R.id.calendarIv).performClick();
        AlertDialog picker = (AlertDialog) dialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits for a report request and fails unless it asked for the expected one-based month.
     */
    static Map<String, String> waitUntilMonth(String month) {
        Map<String, String> asked = waitForAction("areport");
        assertEquals(month, asked.get("monthno"));
        return asked;
    }

    /** A day with marks, then a day with none: the list empties and the counts go to 0. */
    @Test
    public void historyOfAChosenDay() {
        signIn();
        AttendanceHistoryActivity screen = open(AttendanceHistoryActivity.class, new Intent());
        // Opening queries today's date, which has no marks, so the screen toasts that nothing was
        // found.
        waitUntil("today is empty", () -> "Data Not Found".equals(toast()));
        RecyclerView list = screen.findViewById(R.id.atnHistoryRv);
        // DatePickerDialog months count from 0, so 11 picks the twelfth month, and the checkdate
        // sent shows month 12.
        pickDay(screen, 2026, 11, 15);
        waitUntil("the 15th", () -> count(list) == 3);
        assertEquals("2026-12-15", lastRequest("attendancehistory").get("checkdate"));
        // The third row holds name, class and mark, with L as its mark; the four counters for the
        // day read 3, 2, 0 and 1.
        assertEquals(Arrays.asList("Kabir", "V-A", "L"), texts(rows(list).get(2)));
        assertEquals(Arrays.asList("3", "2", "0", "1"), ClassAttendanceTest.counts(screen));

        // Cleared so the wait below returns the request for the new day, not the one before it.
        backend.requests.clear();
        pickDay(screen, 2026, 11, 13);
        // A new pick empties the list at once, before any answer arrives.
        assertEquals("the earlier day's rows are dropped at once", 0, list.getChildCount());
        assertEquals("2026-12-13", waitForAction("attendancehistory").get("checkdate"));
        // The total reaching 0 shows the empty answer has been applied.
        waitUntil("no marks", () -> "0".equals(text(screen, R.id.totalTv)));
        assertEquals(Arrays.asList("0", "0", "0", "0"), ClassAttendanceTest.counts(screen));

        // two picks in one turn of the main loop: only the later day shows, whichever answer comes last
        screen.findViewById(R.id.dateCalIv).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // The count of dialogs shown so far is the baseline for answered. answered waits for two
        // more and for no loading dialog to remain open, which it takes as both answers being in.
        int shown = ShadowDialog.getShownDialogs().size();
        // Both picks run before the main looper does, so two requests are in flight together. The
        // day with three rows is asked first, the empty day second.
        picker.updateDate(2026, 11, 15);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        picker.updateDate(2026, 11, 13);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        answered(shown, 2);
        // The list stays empty and the counters stay at 0 even though the earlier day has rows, so
        // only the later pick's result is kept.
        assertEquals(0, count(list));
        assertEquals(Arrays.asList("0", "0", "0", "0"), ClassAttendanceTest.counts(screen));
    }

    /**
     * Opens the date dialog from the calendar icon, sets the date and confirms it. The month is
     * zero-based, as DatePickerDialog expects.
     */
    static void pickDay(AttendanceHistoryActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.dateCalIv).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opened without a network, "previous" still steps back a month. */
    @Test
    public void studentCalendarOffline() {
        signIn();
        // With no active network the screen's connectivity check fails, so no month is requested.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StdAttandanceActivity screen = open(StdAttandanceActivity.class, new Intent().putExtra("std_id", "503"));
        screen.findViewById(R.id.ib_prev).performClick();
        // Previous still moves the shown month back one even though no request is made. The
        // expected label is built from the current month, formatted as full month name and year in
        // US English.
        assertEquals(YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(screen, R.id.tv_month));
        assertEquals("Network is not available", toast());
    }

    /** Two steps back in one turn of the main loop: the grid holds only the month reached. */
    @Test
    public void studentCalendarTwoMonthsBack() {
        signIn();
        StdAttandanceActivity screen = open(StdAttandanceActivity.class, new Intent().putExtra("std_id", "503"));
        // A non-null grid adapter means the opening month has loaded.
        waitUntil("this month", () -> ((GridView) screen.findViewById(R.id.gv_calendar)).getAdapter() != null);
        List<Request<?>> finished = new ArrayList<>();
        // Collects each request the shared Volley queue finishes, so the wait can count both month
        // answers in whatever order they arrive.
        RequestQueue.RequestFinishedListener<Object> listener = finished::add;
        VolleyRequestManager.getInstance(screen).getRequestQueue().addRequestFinishedListener(listener);
        screen.findViewById(R.id.ib_prev).performClick();
        screen.findViewById(R.id.ib_prev).performClick();
        // Both clicks run before any answer is handled, so two month requests are pending at once.
        waitUntil("both answers", () -> finished.size() == 2);
        // Taken off the singleton queue so it does not keep collecting after this test.
        VolleyRequestManager.getInstance(screen).getRequestQueue().removeRequestFinishedListener(listener);
        // AttendanceDay.entries is sized by the month it was last filled for. Its size equals the
        // length of the month two back, so the one-back answer did not replace or extend it.
        assertEquals(YearMonth.now().minusMonths(2).lengthOfMonth(), AttendanceDay.entries.size());
    }

    /** Back a month (school holidays, no marks) and forward again: "next" only shows before the current month. */
    @Test
    public void studentCalendarMonths() {
        signIn();
        Intent intent = new Intent().putExtra("std_id", "503").putExtra("std_name", "Kabir");
        StdAttandanceActivity screen = open(StdAttandanceActivity.class, intent);
        GridView grid = screen.findViewById(R.id.gv_calendar);
        waitUntil("December", () -> grid.getAdapter() != null);
        // The current month has one present day, no absences and one leave day.
        assertEquals(Arrays.asList("1", "0", "1"), Arrays.asList(text(screen, R.id.present_days), text(screen, R.id.absent_days), text(screen, R.id.leave_days)));
        // In the current month next is GONE, since there is no later month to show.
        assertEquals(View.GONE, screen.findViewById(R.id.Ib_next).getVisibility());

        backend.requests.clear();
        screen.findViewById(R.id.ib_prev).performClick();
        Map<String, String> asked = waitForAction("studentatt");
        // Stepping back asks for the same student with a one-based month of 11 and the year.
        assertEquals(Arrays.asList("503", "11", "2026"), Arrays.asList(asked.get("stdid"), asked.get("monthno"), asked.get("year")));
        // The month before has 4 holidays and 21 working days, and no present or absent marks.
        waitUntil("November", () -> "4".equals(text(screen, R.id.holiday_days)));
        assertEquals(Arrays.asList("November 2026", "21", "0", "0"), Arrays.asList(text(screen, R.id.tv_month),
                text(screen, R.id.working_days), text(screen, R.id.present_days), text(screen, R.id.absent_days)));
        // Any month before the current one shows next.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Ib_next).getVisibility());

        backend.requests.clear();
        screen.findViewById(R.id.Ib_next).performClick();
        assertEquals("12", waitForAction("studentatt").get("monthno"));
        waitUntil("December again", () -> "1".equals(text(screen, R.id.present_days)));
        // Returning to the current month hides next as INVISIBLE, not GONE as on first opening, so
        // each check names the state it expects.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.Ib_next).getVisibility());
    }
}
