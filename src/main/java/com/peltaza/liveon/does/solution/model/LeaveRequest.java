package com.peltaza.liveon.does.solution.model;

/**
 * A student's approved leave request ("leavereq", status 1), filled by ApprovedLeaveFragment and
 * read by ApproveAdapter.
 */
public class LeaveRequest {
    public String leaveId;
    public String leaveTypeId;
    public String studentId;
    public String fromDate;
    public String leaveDate;
    public String toDate;
    public String mobileNo;
    public String teacherId;
    public String leaveReason;
    public String days;
    public String approveStatus;
    public String studentName;
    public String subject;
    public String approveBy;
}
