package com.peltaza.liveon.does.solution.model;

/**
 * One custom student list ("menu") of the staff member, with its students as JSON array text.
 */
public class MenuItem {
    public String menuId;
    public String menuName;
    public String totalStudents;
    public String studentArray;
}
