package com.peltaza.liveon.does.solution.model;

/**
 * A record with public String fields, filled from JSON by the screens that use it.
 */
public class PairRecord {
    /** One id and its name, such as a lecture type ("lecturetype") or a section ("sectionlist"). */
    public String id;
    public String name;
}
