/*
 * Renders a list of leave records as cards and lets the user edit or delete them from each card.
 * The view holder's constructor copies the logged-in user's id, device token, staff id and
 * username from UserPrefs into adapter fields, so they are filled before onBindViewHolder uses
 * them. Each bind sets the card text, reformats the leave date, picks the status icon and which
 * panels show, and wires the update button to open UpdateLeaveActivity with the record's fields.
 * The delete button posts a Delete request through ApiClient; on success the row leaves the shared
 * list and MyLeaveActivity is started.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.MyLeaveActivity;
import com.peltaza.liveon.does.solution.activity.UpdateLeaveActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.FullRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class LeaveAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Holds the most recently inflated row view; each onCreateViewHolder call overwrites it.
     */
    View itemView;

    Context context;
    /**
     * deviceId, empId and userName start empty and are replaced by the holder constructor only
     * when UserPrefs returns a non-null value; staffId is taken as returned, without a null check.
     */
    String deviceId = "";
    String empId = "";
    String userName = "";
    UserPrefs session;
    /**
     * Record of the latest bind only; the click handlers read leaves.get(position) instead, since
     * this field changes on every bind.
     */
    FullRecord item;
    List<FullRecord> leaves;
    String staffId = "";
    /**
     * Position of the last animated row; starting at -1 makes the first bind, at position 0,
     * animate.
     */
    int lastPosition = -1;

    public LeaveAdapter(Context context, List<FullRecord> leaves) {
        this.context = context;
        // The caller's list itself is kept, not a copy, so the removal after a successful delete
        // also changes the caller's list.
        this.leaves = leaves;
    }

    @Override
    public final int getItemCount() {
        return leaves.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.apply_leave_item_view, parent, false);
        return new LeaveViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LeaveViewHolder mainHolder = (LeaveViewHolder) holder;

        item = leaves.get(position);
        mainHolder.nameText.setText(userName);
        mainHolder.discText.setText(item.thirdValue);

        mainHolder.fromDateText.setText("From : " + item.sixthValue);
        mainHolder.toDateText.setText("To : " + item.eleventhValue);
        Log.e("date aai..", "" + item.fourthValue);
        // fourthValue is parsed with the pattern dd MMM yyyy and re-printed as dd MMM, so the year
        // is dropped; both formatters use the default locale, so month abbreviations must match
        // it.
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        DateFormat formatter1 = new SimpleDateFormat("dd MMM");
        Date date = null;
        try {
            date = formatter.parse(item.fourthValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String finalString = formatter1.format(date);

        mainHolder.dateText.setText(finalString);
        // status: "1" pending, "2" approved, "3" rejected
        if (item.seventhValue.equals("1")) {
            mainHolder.statusImage.setImageResource(R.drawable.pending);
            // Only a pending leave shows the update/delete layout; approved and rejected leaves
            // hide it.
            mainHolder.upLayout.setVisibility(View.VISIBLE);
            mainHolder.reasonLayout.setVisibility(View.GONE);
            mainHolder.approveText.setVisibility(View.GONE);
        } else if (item.seventhValue.equals("2")) {
            // extraValue names who acted on the leave; the same approveText view carries either
            // the approved or the rejected label.
            mainHolder.approveText.setText("Approved By: " + item.extraValue);
            mainHolder.statusImage.setImageResource(R.drawable.approved);
            mainHolder.upLayout.setVisibility(View.GONE);
            mainHolder.reasonLayout.setVisibility(View.GONE);
            mainHolder.approveText.setVisibility(View.VISIBLE);
        } else if (item.seventhValue.equals("3")) {
            mainHolder.approveText.setText("Reject By: " + item.extraValue);
            mainHolder.statusImage.setImageResource(R.drawable.rejected);
            // tenthValue holds the rejection reason, shown only in the rejected state.
            mainHolder.rejectReasonText.setText(item.tenthValue);
            mainHolder.reasonLayout.setVisibility(View.VISIBLE);
            mainHolder.upLayout.setVisibility(View.GONE);
            mainHolder.approveText.setVisibility(View.VISIBLE);
        }

        mainHolder.leaveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mainHolder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent sends fourthValue and fifthValue as from and to dates, which are
                // other fields than the sixthValue and eleventhValue shown on the card.
                Intent intent = new Intent(context, UpdateLeaveActivity.class);
                intent.putExtra("name", userName);
                intent.putExtra("leave_id", leaves.get(position).eighthValue);
                intent.putExtra("from_date", leaves.get(position).fourthValue);
                intent.putExtra("to_date", leaves.get(position).fifthValue);
                intent.putExtra("disc", leaves.get(position).thirdValue);
                intent.putExtra("days", leaves.get(position).ninthValue);

                v.getContext().startActivity(intent);
            }
        });
        mainHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // A new dialog is created per click; it is shown in onStart and dismissed in each handled
        // outcome below.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        // The request identifies the user by device token, employee id and staff id from
        // UserPrefs, and the leave by eighthValue, the same id the update screen gets as leave_id.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("deviceid", deviceId);
        params.put("action", "leave");
        params.put("actiontype", "Delete");
        params.put("empid", empId);
        params.put("staffid", staffId);
        params.put("leaveid", leaves.get(position).eighthValue);
        Log.e("para", params.toString());

        ApiClient.sendRequest(params, new com.loopj.android.http.JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Guard so a dialog already on screen is not shown a second time.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success needs a status key equal to Success in any letter case; a missing or
                    // other status takes the else branch, and a missing msg key throws
                    // JSONException, which the catch turns into the generic toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        dialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                        leaves.remove(position);
                        // notifyItemRemoved animates the removal, and notifyItemRangeChanged
                        // rebinds the rows from position onward so their click handlers capture
                        // their new positions.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, leaves.size());
                        Intent i = new Intent(context, MyLeaveActivity.class);
                        context.startActivity(i);

                    } else {
                        dialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }
            }


        });
            }
        });
        // A bind at any position other than lastPosition, scrolling down or up, plays
        // up_from_bottom and records that position; for example binding 0, 1, 2 animates all
        // three, while binding 2 again straight after does not.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            mainHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
        if (position < lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            mainHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public final void onClick(View v) {

    }

    /**
     * Looks up each row view once per inflated row; the constructor also re-reads UserPrefs into
     * the enclosing adapter's fields on every new holder.
     */
    final class LeaveViewHolder extends RecyclerView.ViewHolder {
        public ImageView updateButton, deleteButton;
        public ImageView statusImage;
        public TextView nameText, discText, fromDateText, toDateText, dateText, rejectReasonText, approveText;
        LinearLayout upLayout, reasonLayout;
        public CardView leaveCard;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.stu_name);
            discText = (TextView) itemView.findViewById(R.id.l_disc);
            dateText = (TextView) itemView.findViewById(R.id.l_date);
            rejectReasonText = (TextView) itemView.findViewById(R.id.reject_reason);
            statusImage = (ImageView) itemView.findViewById(R.id.l_status);
            updateButton = (ImageView) itemView.findViewById(R.id.update);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            upLayout = (LinearLayout) itemView.findViewById(R.id.lin_up);
            reasonLayout = (LinearLayout) itemView.findViewById(R.id.lay_reason);
            leaveCard = (CardView) itemView.findViewById(R.id.leave_card);
            fromDateText = (TextView) itemView.findViewById(R.id.fromDateTv);
            toDateText = (TextView) itemView.findViewById(R.id.toDateTv);
            approveText = (TextView) itemView.findViewById(R.id.approveTv);

            // Each value overwrites the adapter field only when non-null, so the empty-string
            // defaults stay otherwise.
            session = new UserPrefs(context);
            if (session != null) {
                HashMap<String, String> user = session.getUserDetails();
                String keyId = user.get("user_id");
                String deviceToken = session.getDeviceToken();
                String mobileNumber = user.get("mobile");
                String username = user.get("username");
                staffId = session.getStaffId();
                if (keyId != null) {
                    empId = keyId;
                }
                if (deviceToken != null) {
                    deviceId = deviceToken;
                }

                if (username != null) {
                    userName = username;

                }

            }
        }
    }
}
