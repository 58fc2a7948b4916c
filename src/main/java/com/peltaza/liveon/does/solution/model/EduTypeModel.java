package com.peltaza.liveon.does.solution.model;

/**
 * One education type from the "edutype" action.
 */
public class EduTypeModel {
    public String id;
    public String name;
}
