/*
 * Fills each pickup row with person name, relation, reason, date and status text, and draws the
 * status in the fixed color #E64A19 whatever its value. Each bind also attaches a card listener
 * that builds a DetailPickupActivity intent from the item at the bound position.
 * onCreateViewHolder creates only PickupAltViewHolder instances, which onBindViewHolder casts back
 * to reach the cached views.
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
 * Lists PickupRequest rows in the shared pickup_req_row layout. Tapping opens DetailPickupActivity
 * with the same extra keys as the other pickup adapters.
 */
public final class PickupAltAdapter extends RecyclerView.Adapter {

    /**
     * Host for startActivity in the card click listener.
     */
    Context context;
    /**
     * The caller's list reference, read by index on every bind and tap.
     */
    ArrayList<PickupRequest>items;

    public PickupAltAdapter(Context context, ArrayList<PickupRequest> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself while the
        // parent's layout params still apply.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_req_row,parent,false);
        PickupAltViewHolder altViewHolder= new PickupAltViewHolder(view);
        return altViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

      // The cast holds because this adapter creates only PickupAltViewHolder rows.
      PickupAltViewHolder viewHolder= (PickupAltViewHolder)holder;
        viewHolder.personNameText.setText(items.get(position).personName);
        viewHolder.relationText.setText(items.get(position).relation);
        viewHolder.reasonText.setText(items.get(position).reason);
        // The row's date-time view shows only the date field. The time is passed to the detail
        // screen as pickup_time and is not shown in the row.
        viewHolder.dateTimeText.setText(items.get(position).date);
        viewHolder.statusText.setText(items.get(position).status);

        // The color is parsed and applied on every bind. Reused rows therefore always get this
        // color, and the status text is shown exactly as stored.
        int color= Color.parseColor("#E64A19");
        viewHolder.statusText.setTextColor(color);

        // The listener keeps the bound position and calls items.get(position) on each tap, so it
        // reads the element at that index at click time.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, DetailPickupActivity.class);
                // These ten keys have to match the names DetailPickupActivity reads.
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
     * Looks up the row's views once per inflated row, so each bind only sets text, color and the
     * click listener.
     */
    public final class PickupAltViewHolder extends RecyclerView.ViewHolder {

       private TextView personNameText,relationText,reasonText,dateTimeText,statusText;
       private CardView cardView;
        public PickupAltViewHolder(View itemView) {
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
