package com.peltaza.liveon.does.solution.model;

/**
 * A record with public String fields, filled from JSON by the screens that use it.
 */
public class TwoFieldRecord {
    /** One id and its display name, such as a subject from the "subject" action. */
    public String id;
    public String name;
}
