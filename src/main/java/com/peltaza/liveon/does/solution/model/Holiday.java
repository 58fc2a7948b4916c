package com.peltaza.liveon.does.solution.model;

/**
 * One holiday from the "holiday" action. totalHoliday is the server's DATEDIFF as text.
 */
public class Holiday {
    public String title;
    public String description;
    public String dateFrom;
    public String dateTo;
    public String picture;
    public String totalHoliday;

    public Holiday(String title, String description, String dateFrom, String dateTo, String picture, String totalHoliday) {
        this.title = title;
        this.description = description;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.picture = picture;
        this.totalHoliday = totalHoliday;
    }
}
