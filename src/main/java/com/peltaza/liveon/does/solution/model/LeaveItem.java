package com.peltaza.liveon.does.solution.model;

/**
 * A student's pending leave request ("leavereq", status 0), filled by PendingLeaveFragment and read
 * by PendingLeaveAdapter.
 */
public class LeaveItem {
    public String leaveId;
    public String leaveTypeId;
    public String studentId;
    public String fromDateP;
    public String fromDate;
    public String toDate;
    public String mobileNo;
    public String teacherId;
    public String reason;
    public String days;
    public String leaveStatus;
    public String studentFirstName;
    public String leaveTypeName;
}
