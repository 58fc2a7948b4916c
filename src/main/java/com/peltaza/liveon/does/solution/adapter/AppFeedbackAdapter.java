/*
 * Shows a list of AppFeedback records in a RecyclerView, one feedback_list_row per record.
 * onCreateViewHolder inflates the row, and FeedbackViewHolder looks up its two TextViews once.
 * onBindViewHolder then fills them from the record at the bound position. The list given to the
 * constructor is read on every call, so changes to it appear only after the adapter is notified.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.AppFeedback;

import java.util.ArrayList;

/**
 * RecyclerView adapter that lists AppFeedback entries with a trimmed date and the feedback text.
 */
public final class AppFeedbackAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AppFeedback> feedbacks;

    public AppFeedbackAdapter(Context context, ArrayList<AppFeedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public final int getItemCount() {
        return this.feedbacks.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_list_row, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
        // Drops the last 8 characters of addDate; for example, a 19-character value keeps its
        // first 11. addDate must be non-null and at least 8 characters long, or substring throws.
        feedbackViewHolder.dateText.setText(this.feedbacks.get(position).addDate.substring(0, this.feedbacks.get(position).addDate.length() - 8));
        feedbackViewHolder.feedbackText.setText(this.feedbacks.get(position).feedback);
    }

    public final class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, feedbackText;

        public FeedbackViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.dateTv);
            this.feedbackText = view.findViewById(R.id.feedbackTv);
        }
    }
}
