/*
 * Renders parent feedback rows with student, contact, class, status, date and issue text, and
 * gives each row five actions. The call, SMS and WhatsApp icons read the row's contact number at
 * tap time and share one guard for a missing number. The info icon toggles the issues text in
 * place, and tapping the row opens DetailParantFeedbackActivity with the feedback id and follow-up
 * array. The context must be an Activity, because the call action requests a runtime permission
 * through it.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailParantFeedbackActivity;
import com.peltaza.liveon.does.solution.model.FeedbackItem;

import java.util.ArrayList;

public final class FeedbackAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<FeedbackItem> items;

    public FeedbackAdapter(Context context, ArrayList<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parant_feedback_row, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is final so the info listener can reach this row's issues text.
        final FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
        viewHolder.stdNameText.setText(items.get(position).studentName);
        viewHolder.contactText.setText(items.get(position).contactNumber);
        viewHolder.classText.setText(items.get(position).className);
        viewHolder.statusText.setText(items.get(position).status);
        viewHolder.dateText.setText(items.get(position).date);
        viewHolder.issuesText.setText(items.get(position).issues);
        viewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CALL_PHONE granted the code falls through to dial. Otherwise it asks for
                // the permission with request code 101 and returns, so that tap places no call and
                // the user must tap again once it is granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("permission1", "fine");
                } else {
                    // The cast requires the context to be an Activity, since
                    // ActivityCompat.requestPermissions needs one to show the permission prompt.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                String number = items.get(position).contactNumber;
                // Both an empty string and the literal text "null" count as having no number, so
                // neither is ever dialled.
                if (number.equals("") || number.equals("null")) {
                    Toast.makeText(context, "Number Not Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_CALL places the call without a confirming dial screen, which is why the
                // CALL_PHONE check above is required.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                context.startActivity(intent);
            }
        });

        viewHolder.messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening a messaging app needs no permission, so the SMS shortcut asks for none.
                String number = items.get(position).contactNumber;
                if (number.equals("") || number.equals("null")) {
                    Toast.makeText(context, "Number Not Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
                // An empty sms_body extra opens the composer with a blank message addressed to the
                // number.
                sendIntent.putExtra("sms_body", "");
                context.startActivity(sendIntent);
            }
        });

        viewHolder.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = items.get(position).contactNumber;
                if (number.equals("") || number.equals("null")) {
                    Toast.makeText(context, "Number Not Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/91" + number));
                    context.startActivity(waIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible issues text becomes GONE, and any other state, including INVISIBLE,
                // becomes VISIBLE, so each tap flips it.
                viewHolder.issuesText.setVisibility(viewHolder.issuesText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailParantFeedbackActivity.class);
                // The follow-up array is sent as an extra together with the id, so the detail
                // screen gets both from this row's item.
                intent.putExtra("feedback_id", items.get(position).feedbackId);
                intent.putExtra("followup_array", items.get(position).followupArray);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches the eleven row views found by id when the row is inflated.
     */
    public final class FeedbackViewHolder extends RecyclerView.ViewHolder {
        ImageView callIcon;
        TextView classText;
        TextView contactText;
        TextView dateText;
        ImageView infoIcon;
        TextView issuesText;
        ImageView messageIcon;
        LinearLayout mainLayout;
        TextView statusText;
        TextView stdNameText;
        ImageView whatsappIcon;

        public FeedbackViewHolder(View view) {
            super(view);
            stdNameText = (TextView) view.findViewById(R.id.stdNameTv);
            contactText = (TextView) view.findViewById(R.id.contactNumTv);
            classText = (TextView) view.findViewById(R.id.classTv);
            issuesText = (TextView) view.findViewById(R.id.issuesTv);
            callIcon = (ImageView) view.findViewById(R.id.callIv);
            messageIcon = (ImageView) view.findViewById(R.id.messageIv);
            whatsappIcon = (ImageView) view.findViewById(R.id.whatsupIv);
            infoIcon = (ImageView) view.findViewById(R.id.infoIv);
            dateText = (TextView) view.findViewById(R.id.dateTv);
            statusText = (TextView) view.findViewById(R.id.statusTv);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        }
    }

}
