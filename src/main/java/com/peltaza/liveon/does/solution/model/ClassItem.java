package com.peltaza.liveon.does.solution.model;

/**
 * One class with its section, as the "allclass" action lists them.
 */
public class ClassItem {
    public String classId;
    public String sectionId;
    public String className;
}
