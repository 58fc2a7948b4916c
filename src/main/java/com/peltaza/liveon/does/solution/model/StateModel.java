package com.peltaza.liveon.does.solution.model;

/**
 * One state from the "state" action.
 */
public class StateModel {
    public String id;
    public String name;
}
