package com.peltaza.liveon.does.solution.model;

/**
 * A parent's pickup request ("pickupreqlist"), filled by the three pickup fragments (pending,
 * in process, completed) and their date listeners, read by their adapters.
 */
public class PickupRequest {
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
