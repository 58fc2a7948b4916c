/*
 * Fills pickup rows with person name, relation, reason, date and status, and paints the status
 * text the fixed color #4169e1 whatever its value. A tap on the card starts DetailPickupActivity
 * with ten extras taken from the item at the bound position. Rows are always
 * PickupRequestViewHolder instances, which lets onBindViewHolder cast the generic holder it
 * receives.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailPickupActivity;
import com.peltaza.liveon.does.solution.model.PickupRequest;

import java.util.ArrayList;

/**
 * Lists PickupRequest rows in pickup_req_row cards. PickupStatusAdapter and PickupAltAdapter
 * use the same layout, view ids and DetailPickupActivity extra keys, so a change to one usually
 * belongs in all three.
 */
public final class PickupRequestAdapter extends RecyclerView.Adapter {

    /**
     * Used to start the detail activity from the click listener.
     */
    Context context;
    /**
     * The caller's list reference, not a copy; getItemCount and every bind read it directly.
     */
    ArrayList<PickupRequest>items;

    public PickupRequestAdapter(Context context, ArrayList<PickupRequest> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_req_row,parent,false);
        PickupRequestViewHolder requestViewHolder= new PickupRequestViewHolder(view);
        return requestViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

      // The cast holds because onCreateViewHolder creates only PickupRequestViewHolder instances.
      PickupRequestViewHolder viewHolder= (PickupRequestViewHolder)holder;
        viewHolder.personNameText.setText(items.get(position).personName);
        viewHolder.relationText.setText(items.get(position).relation);
        viewHolder.reasonText.setText(items.get(position).reason);
        // Only the date field goes into the date-time view. time is not shown in the row and is
        // sent to the detail screen as pickup_time.
        viewHolder.dateTimeText.setText(items.get(position).date);
        viewHolder.statusText.setText(items.get(position).status);

        // Set on every bind, so a recycled row never keeps a color from an earlier status.
        int color= Color.parseColor("#4169e1");
        viewHolder.statusText.setTextColor(color);

        // The listener captures the bound position and reads the list at that index when tapped,
        // not when bound.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, DetailPickupActivity.class);
                // DetailPickupActivity has to read these keys under exactly these names.
                intent.putExtra("pickup_id",items.get(position).id);
                intent.putExtra("std_name",items.get(position).studentName);
                intent.putExtra("person_name",items.get(position).personName);
                intent.putExtra("std_relation",items.get(position).relation);
                intent.putExtra("pickup_date",items.get(position).date);
                intent.putExtra("pickup_time",items.get(position).time);
                intent.putExtra("pickup_reason",items.get(position).reason);
                intent.putExtra("person_img",items.get(position).personImg);
                intent.putExtra("student_img",items.get(position).studentImg);
                intent.putExtra("pickup_status",items.get(position).status);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the card and its five text views when the row is inflated.
     */
    public final class PickupRequestViewHolder extends RecyclerView.ViewHolder {

        private TextView personNameText,relationText,reasonText,dateTimeText,statusText;
        private CardView cardView;
        public PickupRequestViewHolder(View itemView) {
            super(itemView);

            personNameText=(TextView)itemView.findViewById(R.id.personNmTv);
            relationText=(TextView)itemView.findViewById(R.id.relationTv);
            reasonText=(TextView)itemView.findViewById(R.id.reasonTv);
            dateTimeText=(TextView)itemView.findViewById(R.id.dateTimeTv);
            statusText=(TextView)itemView.findViewById(R.id.statusTv);
            cardView=(CardView)itemView.findViewById(R.id.pickUpCv);
        }
    }
}
