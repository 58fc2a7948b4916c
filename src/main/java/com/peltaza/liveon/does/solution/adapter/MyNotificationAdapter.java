package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.d_2;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.MyNotificationItem;
import com.squareup.a.t;

import java.util.ArrayList;

/**
 * Shows notifications with the title in upper case. An image is loaded only when the row has a
 * path, and tapping the image opens it full size.
 */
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
        // title must not be null, since toUpperCase is called on it directly.
        viewHolder.titleText.setText(notifications.get(position).title.toUpperCase());
        viewHolder.descriptionText.setText(notifications.get(position).description);
        viewHolder.dateText.setText(notifications.get(position).dateTime);
        // A missing image can arrive as the literal text "null" or as a blank string, and both
        // skip loading. imagePath itself must not be null, because trim would throw
        // NullPointerException.
        if (!notifications.get(position).imagePath.trim().equals("null") && !notifications.get(position).imagePath.trim().equals("")) {
            t.a_2 builder = new t.a_2(context);
            // If the listener runs, it puts the "image not available" drawable into this row's
            // image view.
            builder.a(new t.c_2() {
                @Override
                public void a() {
                    viewHolder.notiImage.setImageResource(R.drawable.images_not_ava);
                }
            });
            // The stored path is relative and is appended to a fixed base URL.
            builder.a().a("http://school-portal.example/" + notifications.get(position).imagePath).a(viewHolder.notiImage, null);
            final ImageView mImageView = viewHolder.notiImage;
            final ImageView imageView = viewHolder.notiImage;
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d_2.a_2 builder = new d_2.a_2(context);
                    // The full-size dialog copies whatever drawable the row's view holds at tap
                    // time. That is the fallback image if loading failed, or whatever the view
                    // showed before the load finished.
                    View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.custom_fullimage_dialog, (ViewGroup) view.findViewById(R.id.layout_root));
                    ((ImageView) layout.findViewById(R.id.fullimage)).setImageDrawable(imageView.getDrawable());
                    builder.a(layout);
                    builder.a("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    builder.b();
                    builder.c();
                }
            });
        }
    }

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
