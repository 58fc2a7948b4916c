/*
 * Supplies image views for a Gallery widget, one per URL in the array, each loaded with Glide.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class GalleryImageAdapter extends BaseAdapter {
    private Context context;
    private String[] imageUrls;

    public GalleryImageAdapter(Context c, String[] urls) {
        this.context = c;
        this.imageUrls = urls;
    }

    @Override
    public final int getCount() {
        return this.imageUrls.length;
    }

    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the URL; a caller that needs the address
        // must look it up in the URL array.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh ImageView and starts a new Glide
        // load.
        ImageView image = new ImageView(this.context);
        Glide.with(this.context).load(this.imageUrls[position]).into(image);
        // Sized 200 by 200 pixels; FIT_XY stretches the image to that box without keeping its
        // aspect ratio.
        image.setLayoutParams(new Gallery.LayoutParams(200, 200));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }
}
