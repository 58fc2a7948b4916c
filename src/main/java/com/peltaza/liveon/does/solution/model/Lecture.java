package com.peltaza.liveon.does.solution.model;

/**
 * One lecture log entry from the "lecture" action (actiontype VIEW).
 */
public class Lecture {
    public String date;
    public String lectureId;
    public String staffId;
    public String staffFirstName;
    public String className;
    public String sectionName;
    public String subjectName;
    public String lectureTypeName;
    public String inTime;
    public String outTime;
    public String topic;
    public String periodName;
}
