package com.peltaza.liveon.does.solution.model;

/**
 * A record with public String fields, filled from JSON by the screens that use it.
 */
public class ThreeFieldRecord {
    /** One class and section from the "allclass" action. */
    public String classId;
    public String sectionId;
    public String className;
}
