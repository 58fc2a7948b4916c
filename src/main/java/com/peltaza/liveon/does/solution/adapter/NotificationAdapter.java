/*
 * Shows notification rows with the type as an upper-cased title, plus the description and date. A
 * tap routes to a screen chosen by the notification's type, compared without regard to case. Types
 * that match no branch leave the tap with no effect.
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
import com.peltaza.liveon.does.solution.activity.ApprovedActivity;
import com.peltaza.liveon.does.solution.activity.HomeworkListActivity;
import com.peltaza.liveon.does.solution.activity.PickupRequestActivity;
import com.peltaza.liveon.does.solution.model.NotificationItem;

import java.util.ArrayList;

public final class NotificationAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<NotificationItem> items;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        // The raw type string is shown as the title, so a row of type pickuprequest reads
        // PICKUPREQUEST.
        viewHolder.titleText.setText(items.get(position).type.toUpperCase());
        viewHolder.descriptionText.setText(items.get(position).description);
        viewHolder.dateText.setText(items.get(position).dateTime);
        viewHolder.notiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both newHomework and UpdateHomework open HomeworkListActivity, leaverequest
                // opens ApprovedActivity, and pickuprequest opens PickupRequestActivity. A type of
                // NEWHOMEWORK matches the first branch because the comparison ignores case.
                if (items.get(position).type.equalsIgnoreCase("newHomework")) {
                    context.startActivity(new Intent(context, HomeworkListActivity.class));
                } else if (items.get(position).type.equalsIgnoreCase("leaverequest")) {
                    context.startActivity(new Intent(context, ApprovedActivity.class));
                } else if (items.get(position).type.equalsIgnoreCase("UpdateHomework")) {
                    context.startActivity(new Intent(context, HomeworkListActivity.class));
                }else if (items.get(position).type.equalsIgnoreCase("pickuprequest")) {
                    // Like the other branches, this starts the screen with no extras, so it does
                    // not know which notification was tapped.
                    Intent intent = new Intent(context, PickupRequestActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the card and three text views that every bind fills and wires.
     */
    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CardView notiCard;
        private TextView dateText;
        private TextView descriptionText;
        private TextView titleText;

        public NotificationViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.titleTv);
            descriptionText = (TextView) view.findViewById(R.id.descriptionTv);
            dateText = (TextView) view.findViewById(R.id.dateTimeTv);
            notiCard = (CardView) view.findViewById(R.id.notificationCv);
        }
    }

}
