package com.peltaza.liveon.does.solution.model;

/**
 * One school event from the "event" action. images holds the event's "img" array as JSON text;
 * picture is the address of its first image.
 */
public class Event {
    public String title;
    public String description;
    public String day;
    public String month;
    public String days;
    public String images;
    public String picture;
}
