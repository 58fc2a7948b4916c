/*
 * Lists Event entries in a RecyclerView; each row shows the title, description, day and month, and
 * loads the event picture with Glide. Both the row container and the picture open
 * EventDetailActivity, through EventDetailClickListener and EventImageClickListener. Those
 * listeners read events and context from this adapter at click time. The two routes pass the same
 * extras, except that only the container route adds the days value.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.Event;

import java.util.List;

public final class EventAdapter extends RecyclerView.Adapter {
    List<Event> events;
    Context context;
    Event current;

    public EventAdapter(Context context, List<Event> events) {
        this.events = events;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.events.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_view_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder viewHolder = (EventViewHolder) holder;
        // current is shared adapter state that is overwritten on every bind; it holds only the row
        // being bound at that moment.
        current = this.events.get(position);
        viewHolder.titleText.setText(current.title);
        viewHolder.descriptionText.setText(current.description);
        viewHolder.dayText.setText(current.day);
        viewHolder.monthText.setText(current.month);
        // Glide loads the picture asynchronously; when it is handed this ImageView again on a
        // rebind, it replaces any load still pending for the recycled row.
        Glide.with(this.context).load(current.picture).into(viewHolder.eventPicture);
        viewHolder.container.setOnClickListener(new EventDetailClickListener(this, position));
        // The listeners carry the bound position, so each bind replaces the listeners a recycled
        // row had before.
        viewHolder.eventPicture.setOnClickListener(new EventImageClickListener(this, position));

    }

    final static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public ImageView eventPicture;
        public ImageView readMoreIcon;
        public TextView dayText;
        public TextView monthText;
        public RelativeLayout container;

        public EventViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.title);
            this.descriptionText = view.findViewById(R.id.count);
            this.eventPicture = view.findViewById(R.id.event_pic);
            this.readMoreIcon = view.findViewById(R.id.read_more);
            this.dayText = view.findViewById(R.id.date_day);
            this.monthText = view.findViewById(R.id.date_month);
            this.container = view.findViewById(R.id.mainLayout);
        }
    }
}
