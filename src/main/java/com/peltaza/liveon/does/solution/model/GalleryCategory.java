package com.peltaza.liveon.does.solution.model;

/**
 * One album from the "gallerycat" action: its id, name and cover image address.
 */
public class GalleryCategory {
    public String id;
    public String name;
    public String imageUrl;
}
