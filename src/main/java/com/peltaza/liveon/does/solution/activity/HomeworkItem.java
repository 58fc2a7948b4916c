package com.peltaza.liveon.does.solution.activity;

/**
 * One homework from the "homeworkview" action, filled by HomeworkListActivity and shown by
 * HomeworkAdapter.
 */
public class HomeworkItem {
    public String id;
    public String title;
    public String className;
    public String subject;
    public String detail;
    public String assignTime;
    public String assignDate;
    public String dueDate;
    /**
     * The "img" array kept as its JSON text.
     */
    public String images;
}
