package com.peltaza.liveon.does.solution.model;

/**
 * One of the staff member's own leaves ("leave", VIEW), filled by AppliedLeaveFragment and read by
 * LeaveAdapter. The constructor takes the values in the fragment's order and stores each in the
 * field LeaveAdapter reads it from: the raw server dates go to sixthValue/eleventhValue ("From : "
 * / "To : "), the formatted dates to fourthValue/fifthValue.
 */
public class FullRecord {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
    public String sixthValue;
    public String seventhValue;
    public String eighthValue;
    public String ninthValue;
    public String tenthValue;
    public String eleventhValue;
    public String extraValue;

    public FullRecord(String empId, String leaveTypeName, String reason, String fromDate, String toDate,
                      String leaveStatus, String leaveId, String days, String rejectedReason,
                      String fromDateRaw, String toDateRaw, String approveBy) {
        this.firstValue = empId;
        this.secondValue = leaveTypeName;
        this.thirdValue = reason;
        this.fourthValue = fromDate;
        this.fifthValue = toDate;
        this.sixthValue = fromDateRaw;
        this.seventhValue = leaveStatus;
        this.eighthValue = leaveId;
        this.ninthValue = days;
        this.tenthValue = rejectedReason;
        this.eleventhValue = toDateRaw;
        this.extraValue = approveBy;
    }
}
