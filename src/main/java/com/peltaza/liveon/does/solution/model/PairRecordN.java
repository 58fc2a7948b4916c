package com.peltaza.liveon.does.solution.model;

/**
 * One subject from the "subject" action, as the live lecture form lists it.
 */
public class PairRecordN {
    public String id;
    public String name;
}
