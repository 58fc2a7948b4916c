package com.peltaza.liveon.does.solution.model;

/**
 * One circular from the "circular" action: its name, its date as shown and its file's address.
 */
public class Notice {
    public String noticeText;
    public String date;
    public String fileUrl;
}
