/*
 * Shows the user's notifications with an upper-cased title, description, date and an optional
 * image loaded by Picasso from a base URL plus the stored path. Tapping a loaded image opens a
 * dialog showing the same drawable at full size. Because row views are recycled, rows without an
 * image path cancel any pending load and clear both the image and its click listener.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.MyNotificationItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class MyNotificationAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<MyNotificationItem> notifications;

    public MyNotificationAdapter(Context context, ArrayList<MyNotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_noti_row, parent, false);
        return new MyNotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyNotificationViewHolder viewHolder = (MyNotificationViewHolder) holder;
        // toUpperCase() with no locale uses the device's default locale.
        viewHolder.titleText.setText(notifications.get(position).title.toUpperCase());
        viewHolder.descriptionText.setText(notifications.get(position).description);
        viewHolder.dateText.setText(notifications.get(position).dateTime);
        // A path counts as present only if, once trimmed, it is neither empty nor the literal text
        // "null".
        if (!notifications.get(position).imagePath.trim().equals("null") && !notifications.get(position).imagePath.trim().equals("")) {
            // The shared Picasso puts the "image not available" drawable into this row's image view
            // if loading fails.
            // The stored path is relative and is appended to a fixed base URL.
            Picasso.with(context).load(ApiClient.url("http://school-portal.example/" + notifications.get(position).imagePath)).error(R.drawable.images_not_ava).into(viewHolder.notiImage, null);
            // Both locals refer to the same view: one gets the click listener, and the other is
            // read for its current drawable when tapped.
            final ImageView mImageView = viewHolder.notiImage;
            final ImageView imageView = viewHolder.notiImage;
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The root passed in is looked up from the tapped image view. Unless that view
                    // itself has the id layout_root, the lookup returns null and the dialog layout
                    // is inflated without a parent.
                    View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_fullimage_dialog, (ViewGroup) view.findViewById(R.id.layout_root));
                    ((ImageView) layout.findViewById(R.id.fullimage)).setImageDrawable(imageView.getDrawable());
                    builder.setView(layout);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    builder.create();
                    // The dialog shows whatever drawable the row holds at tap time, which is the
                    // error drawable if the load failed.
                    builder.show();
                }
            });
        } else {
            // A recycled row drops the image and the tap of the notification it showed before.
            Picasso.with(context).cancelRequest(viewHolder.notiImage);
            viewHolder.notiImage.setImageDrawable(null);
            viewHolder.notiImage.setOnClickListener(null);
        }
    }

    /**
     * Caches the title, description, date and image views found when the row is inflated.
     */
    public final class MyNotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView descriptionText;
        ImageView notiImage;
        private TextView titleText;

        public MyNotificationViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.titleTv);
            descriptionText = (TextView) view.findViewById(R.id.descriptionTv);
            dateText = (TextView) view.findViewById(R.id.dateTimeTv);
            notiImage = (ImageView) view.findViewById(R.id.notificationIv);
        }
    }

}
