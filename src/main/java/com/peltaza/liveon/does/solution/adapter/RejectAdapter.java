/*
 * Lists leave records as cards in a RecyclerView and opens DetailRejectActivity for the tapped
 * one. Each bind copies five fields of the LeaveModel at that position into the row's text views.
 * It also attaches a click listener that sends the leave's dates, reasons, id and day count as
 * intent extras.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailRejectActivity;
import com.peltaza.liveon.does.solution.model.LeaveModel;

import java.util.ArrayList;

public final class RejectAdapter extends RecyclerView.Adapter {

    /*    All Class Variables    */

    Context context;
    /**
     * Only the reference is stored, so changes to the caller's list show only after the caller
     * notifies this adapter.
     */
    private ArrayList<LeaveModel> rejects;

    /*Constructor
     *
     * @param context
     * @param rejects
     */
    public RejectAdapter(Context context, ArrayList<LeaveModel> rejects) {
        this.context = context;
        this.rejects = rejects;
    }

    /**
     * Item count Method
     */
    @Override
    public final int getItemCount() {
        return rejects.size();
    }

    /**
     * Create View Holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.reject_fragment_row,parent,false);
        return new RejectViewHolder(itemView);
    }

    /**
     * On Bind View Holder
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RejectViewHolder rejectViewHolder = (RejectViewHolder)holder;
        // Captured as final so the click listener sends the record bound here, even when the card
        // is tapped later.
        final LeaveModel leaveModel = rejects.get(position);
        rejectViewHolder.dateText.setText(leaveModel.fromDate);
        rejectViewHolder.studentNameText.setText(leaveModel.studentName);
        rejectViewHolder.subjectText.setText(leaveModel.subject);
        rejectViewHolder.descriptionText.setText(leaveModel.leaveReason);
        // The view found by rejectTv shows the status field; the reject reason itself goes only to
        // the detail screen.
        rejectViewHolder.reasonText.setText(leaveModel.status);
        rejectViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Started from the stored context; Android requires FLAG_ACTIVITY_NEW_TASK when
                // starting an activity from a context that is not an Activity, and that flag is
                // not set here, so the adapter needs an Activity context.
                Intent intent=new Intent(context, DetailRejectActivity.class);
                // The receiving screen reads these same extra keys; studentName and subject are
                // not sent.
                intent.putExtra("from_date", leaveModel.fromDate);
                intent.putExtra("to_date", leaveModel.toDate);
                intent.putExtra("leave_reason", leaveModel.leaveReason);
                intent.putExtra("leave_id", leaveModel.leaveId);
                intent.putExtra("reject_reason", leaveModel.rejectReason);
                intent.putExtra("days", leaveModel.days);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Reject ViewHolder
     */
    public final class RejectViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each field is filled by the constructor from its own view id in reject_fragment_row; an
         * id missing from that layout leaves its field null, and the bind then throws.
         */
        TextView reasonText,studentNameText,dateText,subjectText,descriptionText;
        CardView card;

        /**
         * Constructor
         * @param itemView
         */
        public RejectViewHolder(View itemView) {
            super(itemView);
            dateText=(TextView)itemView.findViewById(R.id.liveDateTv);
            studentNameText=(TextView)itemView.findViewById(R.id.stdNameTv);
            subjectText=(TextView)itemView.findViewById(R.id.liveSbjTv);
            descriptionText=(TextView)itemView.findViewById(R.id.liveDesTv);
            card=(CardView)itemView.findViewById(R.id.rejectCv);
            reasonText=(TextView)itemView.findViewById(R.id.rejectTv);
        }
    }
}
