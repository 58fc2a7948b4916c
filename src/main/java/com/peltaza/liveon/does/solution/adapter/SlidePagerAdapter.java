/*
 * Pages through remote images: each page inflates the slide layout, has Glide load the URL at that
 * index into its ImageView, and is added to the pager container. The inflated view itself is the
 * page key, so isViewFromObject compares against it and destroyItem removes that same view.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.peltaza.liveon.does.solution.R;

public final class SlidePagerAdapter extends PagerAdapter {

    private String[] imageUrls;
    private Context context;
    private LayoutInflater inflater;

    public SlidePagerAdapter(Context context, String[] imageUrls) {
        this.context= context;
        this.imageUrls=imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.slide, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        Glide.with(context).load(imageUrls[position]).into(imageView);
        container.addView(view, 0);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public final int getCount() {

        // The page count is the array length, so an empty array shows no pages and a null one
        // throws.
        return imageUrls.length;
    }

}
