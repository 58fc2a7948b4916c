package com.peltaza.liveon.does.solution.model;

/**
 * One document of a student, as the "documentlist" action lists them.
 */
public class DocumentItem {
    public String id;
    public String name;
    public String status;
}
