package com.peltaza.liveon.does.solution.model;

/**
 * A parent's pickup request, completed ("pickupreqlist", status "3,4"), filled by
 * PickupRejectedFragment and read by PickupStatusAdapter.
 */
public class PickupRejectedItem {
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
