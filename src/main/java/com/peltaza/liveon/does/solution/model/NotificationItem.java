package com.peltaza.liveon.does.solution.model;

/**
 * One entry of the "notification" action: its type ("nottype"), text ("msg") and date
 * ("add_date").
 */
public class NotificationItem {
    public String type;
    public String description;
    public String dateTime;
}
