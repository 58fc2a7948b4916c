package com.peltaza.liveon.does.solution.model;

/**
 * One lecture type from the "lecturetype" action, as the live lecture form lists it.
 */
public class LectureType {
    public String id;
    public String name;
}
