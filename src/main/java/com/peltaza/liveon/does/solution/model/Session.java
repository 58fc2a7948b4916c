package com.peltaza.liveon.does.solution.model;

/**
 * One academic session from the "session" action: its id and name.
 */
public class Session {
    public String id;
    public String name;
}
