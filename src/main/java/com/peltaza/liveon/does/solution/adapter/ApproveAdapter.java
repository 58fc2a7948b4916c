/*
 * Binds a list of LeaveRequest items to RecyclerView rows and opens DetailApproveActivity when a
 * row's card is tapped. onCreateViewHolder inflates a row, and ApproveViewHolder looks up its
 * views once. onBindViewHolder fills those views from the item at the position and attaches a
 * click listener that copies four of the item's fields into the launching Intent. The list is held
 * by reference, so the owner must call the adapter's notify methods after changing it.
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
import com.peltaza.liveon.does.solution.activity.DetailApproveActivity;
import com.peltaza.liveon.does.solution.model.LeaveRequest;

import java.util.ArrayList;

public final class ApproveAdapter extends RecyclerView.Adapter<ApproveAdapter.ApproveViewHolder> {

    Context context;
    /**
     * Held as passed in, not copied; getItemCount and onBindViewHolder read it directly on every
     * call.
     */
    private ArrayList<LeaveRequest> approves;

    public ApproveAdapter(Context context, ArrayList<LeaveRequest> approves) {
        this.context = context;
        this.approves=approves;
    }


    @Override
    public final int getItemCount() {
        return approves.size();
    }

    @Override
    public final ApproveViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but with attachToRoot set to false gives the row its layout
        // params from the RecyclerView and leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.approve_fragment_row, viewGroup, false);

        return new ApproveViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(ApproveViewHolder masterViewHolder, int i) {
        // Declared final so the click listener keeps the item bound here. Each bind sets a new
        // listener, so a holder rebound to another position gets that position's item.
        final LeaveRequest item = approves.get(i);
        masterViewHolder.dateTv.setText(item.leaveDate);
        masterViewHolder.stdNameTv.setText(item.studentName);
        masterViewHolder.subjectTv.setText(item.subject);
        masterViewHolder.descTv.setText(item.leaveReason);
        masterViewHolder.statusTv.setText(item.approveStatus);

        masterViewHolder.approveCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // context must be able to start an activity. No new-task flag is added, so an
                // Activity context is expected.
                Intent intent = new Intent(context, DetailApproveActivity.class);
                intent.putExtra("from_date", item.fromDate);
                intent.putExtra("to_date", item.toDate);
                intent.putExtra("leave_reason", item.leaveReason);
                intent.putExtra("days", item.days);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Keeps the row's views found once at creation, so binding does not search the layout again.
     */
    final class ApproveViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv,subjectTv,stdNameTv,descTv;
        CardView approveCv;
        TextView statusTv;

        public ApproveViewHolder(View itemView) {
            super(itemView);
            dateTv=itemView.findViewById(R.id.liveDateTv);
            stdNameTv=itemView.findViewById(R.id.stdNameTv);
            subjectTv=itemView.findViewById(R.id.liveSbjTv);
            descTv=itemView.findViewById(R.id.liveDesTv);
            approveCv=itemView.findViewById(R.id.approveCv);
            statusTv=itemView.findViewById(R.id.apprvTv);
        }
    }
}
