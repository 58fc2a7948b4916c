package com.peltaza.liveon.does.solution.model;

/**
 * A parent's pickup request, in process ("pickupreqlist", status 2), filled by
 * PickupApprovedFragment and read by PickupAltAdapter.
 */
public class PickupAltItem {
    public String id;
    public String studentId;
    public String personName;
    public String relation;
    public String reason;
    public String time;
    public String status;
    public String date;
    public String studentName;
    public String personImg;
    public String studentImg;
}
