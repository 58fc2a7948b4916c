package com.peltaza.liveon.does.solution.model;

/**
 * One file from the "download" action: its title and its address.
 */
public class DownloadItem {
    public String title;
    public String url;

    public DownloadItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
