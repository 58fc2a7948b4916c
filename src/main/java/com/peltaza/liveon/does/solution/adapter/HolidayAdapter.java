/*
 * Binds a list of Holiday records to RecyclerView cards: title, description and date range, plus a
 * picture loaded with Glide from a path joined to a base address. Tapping a card opens
 * HolidayDetailActivity with that holiday's fields as intent extras. Each bind may also play a
 * slide-up animation. The shared lastPosition field tracks this, so a row rebound at the same
 * position does not animate again.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.activity.HolidayDetailActivity;
import com.peltaza.liveon.does.solution.model.Holiday;

import java.util.List;

public final class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {

    /**
     * Backing list, held by reference; getItemCount and every bind read it directly.
     */
    List<Holiday> holidays;
    Context context;
    /**
     * These two are overwritten on each onCreateViewHolder and onBindViewHolder call, so they hold
     * only the most recently inflated view and bound holiday.
     */
    View currentView;
    Holiday currentHoliday;
    /**
     * Prefix joined in front of each picture path before it goes to ApiClient.url.
     */
    private String baseUrl = "http://school-app.example/";
    /**
     * Position of the last animated row; starting at -1 lets the first bind at position 0 animate.
     */
    int lastPosition = -1;

    public HolidayAdapter(Context context, List<Holiday> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public HolidayAdapter.HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(this.context).inflate(R.layout.holiday_item_view, parent, false);
        HolidayViewHolder holidayViewHolder = new HolidayViewHolder(currentView);
        return holidayViewHolder;
    }

    @Override
    public void onBindViewHolder(final HolidayAdapter.HolidayViewHolder holder, final int position) {
        currentHoliday = holidays.get(position);
        holder.titleText.setText(currentHoliday.title);
        holder.descText.setText(currentHoliday.description);
        holder.dateText.setText(currentHoliday.dateFrom);
        holder.toDateText.setText(currentHoliday.dateTo);

        // LOAD PICTURE
        if (!currentHoliday.picture.equals("") && !currentHoliday.picture.equals("null")) {
            // A picture value is loaded only when it is neither empty nor the literal text "null";
            // either of those falls through to the default drawable.
            Glide.with(context).load(ApiClient.url(baseUrl + currentHoliday.picture)).into(holder.pictureView);
        } else {
            // A RECYCLED CARD DROPS THE PREVIOUS HOLIDAY'S PICTURE FOR THE DEFAULT ONE.
            Glide.with(context).clear(holder.pictureView);
            holder.pictureView.setImageResource(R.drawable.fasival);
        }

        // HANDLING CLICKS ON HOLIDAY ITEM
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras are read from holidays at click time, using the position captured when
                // the row was bound.
                Intent i = new Intent(context, HolidayDetailActivity.class);
                i.putExtra("holidat_pic", holidays.get(position).picture);
                i.putExtra("date_from", holidays.get(position).dateFrom);
                i.putExtra("date_to", holidays.get(position).dateTo);
                i.putExtra("holiday_disc", holidays.get(position).description);
                i.putExtra("total_holiday", holidays.get(position).totalHoliday);
                view.getContext().startActivity(i);
            }
        });

        // FOR SETTING ANIMATION
        if (position > lastPosition) {
            // The first branch sets lastPosition to position, so the second test then fails; a row
            // animates whenever its position differs from the last animated one. Example: last -1,
            // bind 0 animates; bind 0 again does not; bind 5 then 3 animates both.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } if (position < lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

    }

    /**
     * Looks up the card's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    final class HolidayViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, descText, dateText, toDateText;
        public ImageView pictureView;
        public CardView cardView;

        public HolidayViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.holiday_title);
            descText = (TextView) v.findViewById(R.id.holiday_disc);
            dateText = (TextView) v.findViewById(R.id.holiday_date);
            pictureView = (ImageView) v.findViewById(R.id.holiday_pic);
            cardView = (CardView) v.findViewById(R.id.holiday_cardview);
            toDateText = (TextView) v.findViewById(R.id.toholiday_date);
        }
    }
}
