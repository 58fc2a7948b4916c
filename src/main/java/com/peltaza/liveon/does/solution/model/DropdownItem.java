package com.peltaza.liveon.does.solution.model;

/**
 * One class from the "classlist" action, as the live lecture form lists it.
 */
public class DropdownItem {
    public String id;
    public String name;
}
