/*
 * Fills an AdapterView with GalleryCategory items; each gallery_category_row card shows an image
 * loaded by Picasso and the category name. getView inflates the row only when no recycled view is
 * given. It keeps the three child views in a GalleryCategoryViewHolder stored as the tag and
 * rebinds through that holder. Tapping a card opens DetailGalleryActivity with the id and name of
 * the gallery at that position.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailGalleryActivity;
import com.peltaza.liveon.does.solution.model.GalleryCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class GalleryCategoryAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context context;
    private GalleryCategory current;
    private ArrayList<GalleryCategory> galleries;

    public GalleryCategoryAdapter(Activity activity,
                                  ArrayList<GalleryCategory> galleries) {
        this.context = activity;
        this.galleries = galleries;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return this.galleries.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.galleries.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Returns the first index of an equal item, so equal items share an id.
        return this.galleries.indexOf(getItem(i));
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = null;
        View row = convertView;
        GalleryCategoryViewHolder holder;
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.gallery_category_row, null);
            holder = new GalleryCategoryViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.itemIv);
            holder.nameText = (TextView) row.findViewById(R.id.itemNameTv);
            holder.categoryCard = (CardView) row.findViewById(R.id.categoryCv);
            row.setTag(holder);
        } else {
            holder = (GalleryCategoryViewHolder) convertView.getTag();
        }
        // The click listener is replaced on each getView call, so a recycled card opens the
        // gallery it currently shows. The anonymous class captures position, which is why that
        // parameter is final.
        holder.categoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailGalleryActivity.class);
                intent.putExtra("gallery_id", galleries.get(position).id);
                intent.putExtra("gallery_name", galleries.get(position).name);
                // This logs current, the item of the most recently bound row, which need not be
                // the tapped one; the extras above use position.
                System.out.println("GA_NAME_IS " + current.name);
                context.startActivity(intent);
            }
        });
        try {
            // current is set before the image load, so it changes even when binding fails. Any
            // exception, such as one from a null imageUrl, is swallowed, and the name is then left
            // unset too.
            this.current = this.galleries.get(position);

            // A null callback means Picasso reports neither success nor error.
            // An empty address loads nothing (null), which clears the recycled image; "" would throw.
            Picasso.with(this.context).load(this.current.imageUrl.isEmpty() ? null : this.current.imageUrl).into(holder.image, null);
            holder.nameText.setText(this.current.name);
        } catch (Exception ignored) {

        }
        return row;
    }

    static final class GalleryCategoryViewHolder {
        ImageView image;
        TextView nameText;
        CardView categoryCard;
    }
}
