package com.peltaza.liveon.does.solution.model;

/**
 * One student's attendance on the chosen day ("attendancehistory").
 */
public class AttendanceHistoryRecord {
    public String studentId;
    public String firstName;
    public String attendance;
    public String classId;
    public String className;
    public String sectionId;
    public String sectionName;
}
