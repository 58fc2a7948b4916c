package com.peltaza.liveon.does.solution.model;

/**
 * One app feedback sent under this login ("appfeedback" VIEW).
 */
public class AppFeedback {
    public String appFeedId;
    public String feedback;
    public String addDate;
    public String status;
}
