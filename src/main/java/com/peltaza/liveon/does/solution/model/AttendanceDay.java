package com.peltaza.liveon.does.solution.model;

import java.util.ArrayList;

/**
 * One day of a student's attendance month ("studentatt"): its date (yyyy-MM-dd), status letter,
 * week-day flag ("0" is Sunday) and the month number it was loaded for.
 */
public class AttendanceDay {
    public static ArrayList<AttendanceDay> entries = new ArrayList<>();

    public String date;
    public String status;
    public String flag;
    public String month;

    public AttendanceDay(String date, String status, String flag, String month) {
        this.date = date;
        this.status = status;
        this.flag = flag;
        this.month = month;
    }
}
