/*
 * Fills pickup rows with person name, relation, reason, date and status, choosing the status label
 * and its color from the status value on every bind. A tap on the card starts DetailPickupActivity
 * with ten extras from the item at the bound position, including the raw status rather than the
 * shown label. onCreateViewHolder creates only PickupStatusViewHolder instances, and
 * onBindViewHolder relies on that for its cast.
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
 * Lists PickupRequest rows whose status label and color depend on the status value; layout
 * and detail extras are shared with the other pickup adapters.
 */
public final class PickupStatusAdapter extends RecyclerView.Adapter {

    /**
     * Host for the startActivity call in the click listener.
     */
    Context context;
    /**
     * The caller's list reference; the adapter reads it by index and never changes it.
     */
    ArrayList<PickupRequest>items;

    public PickupStatusAdapter(Context context, ArrayList<PickupRequest> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches rows itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_req_row,parent,false);
        PickupStatusViewHolder pickupStatusViewHolder= new PickupStatusViewHolder(view);
        return pickupStatusViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

      // The cast holds because this adapter creates only PickupStatusViewHolder rows.
      PickupStatusViewHolder viewHolder= (PickupStatusViewHolder)holder;
        viewHolder.personNameText.setText(items.get(position).personName);
        viewHolder.relationText.setText(items.get(position).relation);
        viewHolder.reasonText.setText(items.get(position).reason);
        // The row shows only the date; time is passed to the detail screen as pickup_time.
        viewHolder.dateTimeText.setText(items.get(position).date);
        viewHolder.statusText.setText(items.get(position).status);
        String color;
        // Each branch sets both label and color. "REACHED" stays "REACHED" in #228b22, "CANCEL" is
        // shown as "CANCELED" in #ff0000, and any other value is shown as stored in #00C853. A
        // "CANCEL" row displays "CANCELED", yet pickup_status still carries "CANCEL". The equals
        // checks are case-sensitive, so "reached" takes the last branch, and a null status throws
        // NullPointerException here.
        if (items.get(position).status.equals("REACHED")){
            viewHolder.statusText.setText("REACHED");
            color="#228b22";
        }else if (items.get(position).status.equals("CANCEL")){
            viewHolder.statusText.setText("CANCELED");
            color="#ff0000";
        }
        else {
            viewHolder.statusText.setText(items.get(position).status);
            color="#00C853";
        }
        // parseColor accepts the #RRGGBB form used by all three literals.
        int colorCode= Color.parseColor(color);
        viewHolder.statusText.setTextColor(colorCode);
        // The listener keeps the bound position and calls items.get(position) on each tap, so the
        // extras come from the element at that index at click time.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, DetailPickupActivity.class);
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
    public final class PickupStatusViewHolder extends RecyclerView.ViewHolder {

        private TextView personNameText,relationText,reasonText,dateTimeText,statusText;
        private CardView cardView;
        public PickupStatusViewHolder(View itemView) {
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
