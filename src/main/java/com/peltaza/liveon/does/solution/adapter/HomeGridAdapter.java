/*
 * Renders home screen grid tiles from PairRecordT items, each giving an icon resource id as text
 * and a title. getView reuses recycled tiles through a tagged holder, sets icon and title, then
 * picks a background colour by matching the title case-insensitively. Five titles also show a
 * count badge whose text comes from static HomeActivity fields read at bind time. Other known
 * titles hide the badge. A title not in the list leaves the colour and badge as the recycled tile
 * had them.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.HomeActivity;
import com.peltaza.liveon.does.solution.model.PairRecordT;

import java.util.ArrayList;

public final class HomeGridAdapter extends BaseAdapter{

    private Context context;
    private PairRecordT currentItem;
    private ArrayList<PairRecordT> items;
    LayoutInflater inflater;

    public HomeGridAdapter(Context context, ArrayList<PairRecordT> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index of an item equal to the one at position, so the id equals
        // position unless an equal item sits earlier; with [A, B, A2] where A2 equals A, position
        // 2 gives id 0.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;

        // A null convertView means no tile is free for reuse, so one is inflated, its views are
        // looked up once and the holder is stored as its tag; otherwise the tag from that earlier
        // inflation is read back.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout params of the XML root are not applied
            // against the grid.
            convertView = inflater.inflate(R.layout.home_grid_custom, null);

            holder = new GridViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.gridview_image);
            holder.colorLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.statusNumLayout);
            holder.statusText = (TextView) convertView.findViewById(R.id.statusTv);
            holder.titleText = (TextView) convertView.findViewById(R.id.gridview_text);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        try {
            currentItem = items.get(position);
            // iconRes holds a drawable id as decimal text; if it does not parse, the
            // NumberFormatException jumps to the catch, and a recycled tile keeps the title and
            // colour of its previous binding.
            holder.iconView.setImageResource(Integer.parseInt(items.get(position).iconRes));
            holder.titleText.setText(items.get(position).title);

            // Titles are compared ignoring case, so "student list" and "Student List" get the same
            // colour; the first matching branch wins.
            if (items.get(position).title.equalsIgnoreCase("Student List")) {
                int color = Color.parseColor("#C2185B");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Student Leaves")) {
                int color = Color.parseColor("#827717");
                holder.colorLayout.setBackgroundColor(color);
                // Badge text is read from HomeActivity at the moment the tile is bound. Returning
                // right after showing the badge skips the hide step at the end of the try. The
                // other four badge branches follow the same pattern.
                holder.statusText.setText(HomeActivity.leaveCount);
                holder.statusLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            else if (items.get(position).title.equalsIgnoreCase("Home Work")) {
                int color = Color.parseColor("#6A1B9A");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Downloads")) {
                int color = Color.parseColor("#26A69A");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Events")) {
                int color = Color.parseColor("#1B5E20");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Holidays")) {
                int color = Color.parseColor("#F50057");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Gallery")) {
                int color = Color.parseColor("#a52b40");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Profile")) {
                int color = Color.parseColor("#4527A0");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Circulars")) {
                int color = Color.parseColor("#0D47A1");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("Atd. History")) {
                int color = Color.parseColor("#004D40");
                holder.colorLayout.setBackgroundColor(color);
            } else if (items.get(position).title.equalsIgnoreCase("My Lectures")) {
                int color = Color.parseColor("#e53935");
                holder.colorLayout.setBackgroundColor(color);
            }

            else if (items.get(position).title.equalsIgnoreCase("Upcoming Birthdays")) {
                int color = Color.parseColor("#FBC02D");
                holder.colorLayout.setBackgroundColor(color);
                holder.statusText.setText(HomeActivity.birthdayCount);
                holder.statusLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            else if (items.get(position).title.equalsIgnoreCase("My List")) {
                int color = Color.parseColor("#795548");
                holder.colorLayout.setBackgroundColor(color);
            }

            else if (items.get(position).title.equalsIgnoreCase("Pickup Request")) {
                int color = Color.parseColor("#9E9D24");
                holder.colorLayout.setBackgroundColor(color);
                holder.statusText.setText(HomeActivity.pickupCount);
                holder.statusLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            else if (items.get(position).title.equalsIgnoreCase("Notifications")) {
                int color = Color.parseColor("#CC5500");
                holder.colorLayout.setBackgroundColor(color);
                holder.statusText.setText(HomeActivity.notificationCount);
                holder.statusLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            else if (items.get(position).title.equalsIgnoreCase("My Attendance")) {
                int color = Color.parseColor("#AA00FF");
                holder.colorLayout.setBackgroundColor(color);
            }

            else if (items.get(position).title.equalsIgnoreCase("My Leaves")) {
                int color = Color.parseColor("#82B1FF");
                holder.colorLayout.setBackgroundColor(color);
            }

            else if (items.get(position).title.equalsIgnoreCase("Parents Feedback")) {
                // Shares its colour with My Leaves; the two tiles differ only in that this one
                // shows the feedback badge.
                int color = Color.parseColor("#82B1FF");
                holder.colorLayout.setBackgroundColor(color);
                holder.statusText.setText(HomeActivity.feedbackCount);
                holder.statusLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            else {
                // UNKNOWN LABELS KEEP THE STATUS BADGE AS IT IS
                return convertView;
            }

            // Reached only by known titles without a badge. Hiding here is needed because a
            // recycled tile may still show a badge from an earlier title. INVISIBLE keeps the
            // badge's space in the layout.
            holder.statusLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // INVALID ITEMS ARE SHOWN AS FAR AS THEY COULD BE FILLED
        }

        return convertView;
    }

    /**
     * Holds the looked-up views of one tile, stored as that tile's tag.
     */
    static final class GridViewHolder {
        ImageView iconView;
        LinearLayout colorLayout, statusLayout;
        TextView statusText;
        TextView titleText;
    }
}
