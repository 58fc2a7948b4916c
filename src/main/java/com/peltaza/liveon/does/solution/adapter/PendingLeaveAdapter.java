/*
 * Shows LeaveItem records as pending_fragment_row cards, filling the date, student first name,
 * leave type and reason. Tapping a card starts DetailLeaveActivity with that leave's dates,
 * reason, id and day count as extras.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailLeaveActivity;
import com.peltaza.liveon.does.solution.model.LeaveItem;

import java.util.ArrayList;

public final class PendingLeaveAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The caller's list reference is stored as is, and bind reads it by position.
     */
    private ArrayList<LeaveItem> leaves;

    public PendingLeaveAdapter(Context context,ArrayList<LeaveItem> leaves) {
        this.context = context;
        this.leaves = leaves;
    }

    @Override
    public int getItemCount() {
        return leaves.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_fragment_row, parent, false);
        LeaveViewHolder leaveViewHolder = new LeaveViewHolder(view);
        return leaveViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder creates only LeaveViewHolder instances.
       final LeaveViewHolder viewHolder = (LeaveViewHolder) holder;
       // The item is fetched once and captured by the listener, so a tap sends this item's fields
       // even if list positions change later.
       final LeaveItem leaveItem =leaves.get(position);
        // The row shows fromDateP, a different field from fromDate, which is the date sent to the
        // detail screen.
        viewHolder.dateText.setText(leaveItem.fromDateP);
        viewHolder.nameText.setText(leaveItem.studentFirstName);
        viewHolder.subjectText.setText(leaveItem.leaveTypeName);
        viewHolder.descText.setText(leaveItem.reason);

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, DetailLeaveActivity.class);
                // DetailLeaveActivity has to read these keys under exactly these names.
                intent.putExtra("from_date",leaveItem.fromDate);
                intent.putExtra("to_date",leaveItem.toDate);
                intent.putExtra("leave_reason",leaveItem.reason);
                intent.putExtra("leave_id",leaveItem.leaveId);
                intent.putExtra("days",leaveItem.days);
                context.startActivity(intent);
            }
        });

    }
    /**
     * Looks up the row's views once per inflated row, so each bind only sets text and the card's
     * click listener.
     */
    public final class LeaveViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, nameText,subjectText,descText;
        CardView cardView;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            dateText=(TextView)itemView.findViewById(R.id.liveDateTv);
            nameText=(TextView)itemView.findViewById(R.id.stdNameTv);
            subjectText=(TextView)itemView.findViewById(R.id.liveSbjTv);
            descText=(TextView)itemView.findViewById(R.id.liveDesTv);
            cardView=(CardView) itemView.findViewById(R.id.pendingCv);
        }
    }
}
