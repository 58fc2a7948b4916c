/*
 * Lists FollowupRecord entries in a RecyclerView, one detail_feedback_row each. onCreateViewHolder
 * inflates the row, and DetailFeedbackViewHolder resolves its four TextViews once.
 * onBindViewHolder copies the record's date, status name, remark and acting person into them.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.FollowupRecord;

import java.util.ArrayList;

public final class DetailFeedbackAdapter extends RecyclerView.Adapter {
    /**
     * Read directly on every count and bind call, so edits to this list need a notify call before
     * they appear.
     */
    private ArrayList<FollowupRecord> details;
    private Context context;

    public DetailFeedbackAdapter(Context context, ArrayList<FollowupRecord> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public final int getItemCount() {
        return this.details.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_feedback_row, parent, false);
        return new DetailFeedbackViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailFeedbackViewHolder viewHolder = (DetailFeedbackViewHolder) holder;
        // All four values are shown as stored; unlike AppFeedbackAdapter, addDate is not trimmed
        // here.
        viewHolder.dateText.setText(this.details.get(position).addDate);
        viewHolder.statusText.setText(this.details.get(position).statusName);
        viewHolder.remarkText.setText(this.details.get(position).remark);
        viewHolder.actionByText.setText(this.details.get(position).actionBy);
    }

    /**
     * Holds the row's TextViews so that binding a recycled row needs no findViewById lookups.
     */
    public final class DetailFeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, statusText, remarkText, actionByText;

        public DetailFeedbackViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.eDateTv);
            this.statusText = view.findViewById(R.id.eStatusTv);

            this.remarkText = view.findViewById(R.id.eRemarkTv);

            this.actionByText = view.findViewById(R.id.actionByTv);
        }
    }
}
