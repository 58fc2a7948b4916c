package com.peltaza.liveon.does.solution.model;

/**
 * A parent's pickup request, pending ("pickupreqlist", status 1), filled by PickupPendingFragment and
 * PickupPendingDateListener's reloads and read by PickupRequestAdapter.
 */
public class PickupPendingItem {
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
