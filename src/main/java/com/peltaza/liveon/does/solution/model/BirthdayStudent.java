package com.peltaza.liveon.does.solution.model;

/**
 * One student with a birthday, as the "birthday" action lists them (today's and upcoming).
 */
public class BirthdayStudent {
    public String studentId;
    public String scholarNo;
    public String firstName;
    public String dob;
    public String mediaPath;
}
