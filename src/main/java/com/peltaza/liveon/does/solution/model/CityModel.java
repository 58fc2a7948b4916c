package com.peltaza.liveon.does.solution.model;

/**
 * One city from the "city" action.
 */
public class CityModel {
    public String id;
    public String name;
}
