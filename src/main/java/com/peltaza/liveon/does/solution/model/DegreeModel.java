package com.peltaza.liveon.does.solution.model;

/**
 * One degree from the "degree" action.
 */
public class DegreeModel {
    public String id;
    public String name;
}
