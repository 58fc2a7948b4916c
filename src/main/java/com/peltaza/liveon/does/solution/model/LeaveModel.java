package com.peltaza.liveon.does.solution.model;

/**
 * A student's rejected leave request ("leavereq", status 2), filled by RejectFragment and read by
 * RejectAdapter.
 */
public class LeaveModel {
    public String leaveId;
    public String leaveTypeId;
    public String studentId;
    public String fromDateP;
    public String fromDate;
    public String toDate;
    public String mobileNo;
    public String teacherId;
    public String leaveReason;
    public String rejectReason;
    public String days;
    public String status;
    public String studentName;
    public String subject;
    public String approveBy;
}
