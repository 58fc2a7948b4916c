package com.peltaza.liveon.does.solution.model;

/**
 * One parent's feedback ("feedback" List): the student, the parent's number, the text, its status
 * and its follow-ups kept as JSON text.
 */
public class FeedbackItem {
    public String studentName;
    public String contactNumber;
    public String className;
    public String status;
    public String date;
    public String issues;
    public String feedbackId;
    public String followupArray;
}
