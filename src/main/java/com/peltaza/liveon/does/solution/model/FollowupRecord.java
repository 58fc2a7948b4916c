package com.peltaza.liveon.does.solution.model;

/**
 * One follow-up of a parent's feedback: when, the status it set, the remark and who acted.
 */
public class FollowupRecord {
    public String addDate;
    public String statusName;
    public String remark;
    public String actionBy;
}
