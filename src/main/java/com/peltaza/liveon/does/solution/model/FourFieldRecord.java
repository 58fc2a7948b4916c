package com.peltaza.liveon.does.solution.model;

/**
 * A record of four text fields; each screen that uses it fills its own members.
 */
public class FourFieldRecord {
    // One day of the staff member's own attendance report ("areport").
    public String date;
    public String inTime;
    public String outTime;
    public String status;
    // One period from the "periodlist" action (the lecture form).
    public String id;
    public String name;
    public String startTime;
    public String endTime;
}
