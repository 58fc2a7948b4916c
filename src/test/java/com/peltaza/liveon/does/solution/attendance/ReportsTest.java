package com.peltaza.liveon.does.solution.attendance;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AttendanceActivity;
import com.peltaza.liveon.does.solution.activity.AttendanceHistoryActivity;
import com.peltaza.liveon.does.solution.activity.StdAttandanceActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** J13 a student's months, J14 the own month report, J15 the history of a chosen day. */
public class ReportsTest extends Screens {
    @Test
    public void ownReportShowsTheCheckInsOfThePickedMonth() {
        signIn();
        AttendanceActivity screen = open(AttendanceActivity.class, new Intent());
        RecyclerView days = screen.findViewById(R.id.attendaceRv);
        waitUntil("this month's check-in (seed: 2026-12-15)", () -> count(days) == 1);
        RecyclerView.Adapter<?> before = days.getAdapter();
        pickMonth(screen, 11, 2026);
        Map<String, String> asked = waitUntilMonth("11");
        assertEquals(Arrays.asList("101", "2026"), Arrays.asList(asked.get("empid"), asked.get("year")));
        waitUntil("November", () -> days.getAdapter() != before);
        assertEquals("November , 2026", text(screen, R.id.dateTopTv));
        assertEquals(0, count(days));

        pickMonth(screen, 12, 2026);
        waitUntilMonth("12");
        waitUntil("check-ins", () -> count(days) == 1);
        assertEquals(Arrays.asList("2026-12-15", "09:02:10", "16:05:44", "P"), texts(rows(days).get(0)));
    }

    static void pickMonth(AttendanceActivity screen, int month, int year) {
        backend.requests.clear();
        screen.findViewById(R.id.calendarIv).performClick();
        AlertDialog picker = (AlertDialog) dialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
        waitUntil("today is empty", () -> "Data Not Found".equals(toast()));
        RecyclerView list = screen.findViewById(R.id.atnHistoryRv);
        pickDay(screen, 2026, 11, 15);
        waitUntil("the 15th", () -> count(list) == 3);
        assertEquals("2026-12-15", lastRequest("attendancehistory").get("checkdate"));
        assertEquals(Arrays.asList("Kabir", "V-A", "L"), texts(rows(list).get(2)));
        assertEquals(Arrays.asList("3", "2", "0", "1"), ClassAttendanceTest.counts(screen));

        backend.requests.clear();
        pickDay(screen, 2026, 11, 13);
        assertEquals("the earlier day's rows are dropped at once", 0, list.getChildCount());
        assertEquals("2026-12-13", waitForAction("attendancehistory").get("checkdate"));
        waitUntil("no marks", () -> "0".equals(text(screen, R.id.totalTv)));
        assertEquals(Arrays.asList("0", "0", "0", "0"), ClassAttendanceTest.counts(screen));
    }

    static void pickDay(AttendanceHistoryActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.dateCalIv).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Back a month (school holidays, no marks) and forward again: "next" only shows before the current month. */
    @Test
    public void studentCalendarMonths() {
        signIn();
        Intent intent = new Intent().putExtra("std_id", "503").putExtra("std_name", "Kabir");
        StdAttandanceActivity screen = open(StdAttandanceActivity.class, intent);
        GridView grid = screen.findViewById(R.id.gv_calendar);
        waitUntil("December", () -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("1", "0", "1"), Arrays.asList(text(screen, R.id.present_days), text(screen, R.id.absent_days), text(screen, R.id.leave_days)));
        assertEquals(View.GONE, screen.findViewById(R.id.Ib_next).getVisibility());

        backend.requests.clear();
        screen.findViewById(R.id.ib_prev).performClick();
        Map<String, String> asked = waitForAction("studentatt");
        assertEquals(Arrays.asList("503", "11", "2026"), Arrays.asList(asked.get("stdid"), asked.get("monthno"), asked.get("year")));
        waitUntil("November", () -> "4".equals(text(screen, R.id.holiday_days)));
        assertEquals(Arrays.asList("November 2026", "21", "0", "0"), Arrays.asList(text(screen, R.id.tv_month),
                text(screen, R.id.working_days), text(screen, R.id.present_days), text(screen, R.id.absent_days)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Ib_next).getVisibility());

        backend.requests.clear();
        screen.findViewById(R.id.Ib_next).performClick();
        assertEquals("12", waitForAction("studentatt").get("monthno"));
        waitUntil("December again", () -> "1".equals(text(screen, R.id.present_days)));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.Ib_next).getVisibility());
    }
}
