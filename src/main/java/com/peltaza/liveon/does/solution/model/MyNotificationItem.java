package com.peltaza.liveon.does.solution.model;

/**
 * One entry of the "mynotification" action: its type ("nottype"), text ("msg"), date ("add_date")
 * and image path ("mediapath").
 */
public class MyNotificationItem {
    public String title;
    public String description;
    public String dateTime;
    public String imagePath;
}
