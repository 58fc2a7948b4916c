/*
 * Lists homework entries as RecyclerView cards and lets the user view, edit or delete each one.
 * Creating a holder also reads the logged-in user id and device token from UserPrefs into fields
 * shared across rows. Edit and delete both ask for confirmation first. Edit opens HomeWorkActivity
 * in update mode with the entry's fields. Delete sends a request through ApiClient and, on a
 * success status, opens HomeworkListActivity. Tapping the card opens DetailHomeworkActivity with
 * its own set of extra keys.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailHomeworkActivity;
import com.peltaza.liveon.does.solution.activity.HomeWorkActivity;
import com.peltaza.liveon.does.solution.activity.HomeworkItem;
import com.peltaza.liveon.does.solution.activity.HomeworkListActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

    /**
     * Finds each row's views once, when the row layout is inflated.
     */
    public final class HomeworkViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titleText, classText, subjectText, assignText, dueDateText, detailText;
        ImageView editIcon, deleteIcon;

        public HomeworkViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.homeworkCv);
            titleText = (TextView) view.findViewById(R.id.titleTv);
            classText = (TextView) view.findViewById(R.id.classTv);
            subjectText = (TextView) view.findViewById(R.id.subjectTv);
            detailText = (TextView) view.findViewById(R.id.detailTv);
            editIcon = (ImageView) view.findViewById(R.id.editIv);
            deleteIcon = (ImageView) view.findViewById(R.id.deleteIv);
            assignText = (TextView) view.findViewById(R.id.assignTv);
            dueDateText = (TextView) view.findViewById(R.id.dueDateTv);
        }
    }

    /**
     * Backing list held by reference; click handlers read it when the click happens, not when the
     * row was bound.
     */
    ArrayList<HomeworkItem> homeworks;
    Context context;
    /**
     * Filled in onCreateViewHolder; deviceId goes out with each delete request and stays null
     * until a token is found.
     */
    String userId, deviceId;
    /**
     * Recreated on every onCreateViewHolder call.
     */
    UserPrefs sessionManager;

    public HomeworkAdapter(Context context, ArrayList<HomeworkItem> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_list_row, parent, false);
        HomeworkViewHolder homeworkViewHolder = new HomeworkViewHolder(v);

        // READ THE LOGGED IN USER AND DEVICE TOKEN
        sessionManager = new UserPrefs(context);
        // Each new holder rereads the session. A missing user id or token keeps whatever the field
        // already held, so a value found earlier is not cleared.
        if (sessionManager != null) {
            HashMap<String, String> user = sessionManager.getUserDetails();
            String _userId= user.get("user_id");
            String _deviceid = sessionManager.getDeviceToken();

            if (_userId != null) {
                userId = _userId;
                System.out.println("MMMMM_USERRRRRR " + userId);
            }

            if (_deviceid != null)
                deviceId = _deviceid;
        }

        return homeworkViewHolder;
    }

    @Override
    public void onBindViewHolder(final HomeworkViewHolder holder, final int position) {
        // Text fields are set straight from the entry; a null value shows an empty TextView.
        holder.titleText.setText(homeworks.get(position).title);
        holder.classText.setText(homeworks.get(position).className);
        holder.subjectText.setText(homeworks.get(position).subject);
        holder.detailText.setText(homeworks.get(position).detail);
        holder.assignText.setText(homeworks.get(position).assignDate);
        holder.dueDateText.setText(homeworks.get(position).dueDate);

        // HANDLING EDIT CLICK EVENT
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the adapter's context, so that context must be able to host a dialog,
                // such as an activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Do you want edit?");
                // Not cancelable, so back or an outside tap does not close it; the user must
                // choose Yes or No.
                alertDialogBuilder
                        .setMessage("Yes or No!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // WHEN EDIT BUTTON WILL CLICK
                                // MOVE TO HOMEWORK ACTIVITY AS IN UPDATE MODE
                                Intent i = new Intent(context, HomeWorkActivity.class);
                                i.putExtra("work_status", "update"); // THIS PARAMETER TELLING ACTIVITY SHOULD BE UPDATE HOMEWORK
                                // Every edit extra, including the images field, comes from the
                                // entry at the captured position at the moment Yes is pressed.
                                i.putExtra("homework_id", homeworks.get(position).id);
                                i.putExtra("assign_date", homeworks.get(position).assignDate);
                                i.putExtra("due_date", homeworks.get(position).dueDate);
                                i.putExtra("homework_subject", homeworks.get(position).subject);
                                i.putExtra("homework_class", homeworks.get(position).className);
                                i.putExtra("homework_title", homeworks.get(position).title);
                                i.putExtra("homework_detail", homeworks.get(position).detail);
                                i.putExtra("images_array", homeworks.get(position).images);

                                context.startActivity(i);
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // No only closes the dialog; nothing is changed.
                                dialog.cancel();
                            }
                        });

                // A new dialog is built and shown on each click, so every tap on the icon asks
                // again.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // HANDLING DELETE CLICK EVENT
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Do you want delete?");
                alertDialogBuilder
                        .setMessage("Yes or No!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // The id is read from the list when Yes is pressed, not when the
                                // row was bound.
                                String _homeworkId = homeworks.get(position).id;
                                System.out.println("Home_work_id " + String.valueOf(_homeworkId));

                                final ProgressDialog _progressDialog;

                                // Cancelable, so the user can dismiss the progress dialog while
                                // the request is still running.
                                _progressDialog = new ProgressDialog(context);
                                _progressDialog.setMessage("Loading.....");
                                _progressDialog.setCancelable(true);

                                RequestParams _requestParams = new RequestParams();
                                // For an entry with id 12, the request carries homeworkid=12,
                                // type=delete, the stored device token and action=homeworkinsert;
                                // deviceid is null if no token was stored.
                                _requestParams.put("homeworkid", _homeworkId);
                                _requestParams.put("type", "delete");
                                _requestParams.put("deviceid", deviceId);
                                _requestParams.put("action", "homeworkinsert");

                                Log.e("para", _requestParams.toString());

                                // CALLING SEND REQUEST ON API CLIENT TO DELETE HOMEWORK THROUGH THE HOMEWORKINSERT ACTION
                                ApiClient.sendRequest(_requestParams, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                                        // Lets the library run its own handling first, then closes
                                        // the progress dialog and reports a generic error; the row
                                        // stays in the list.
                                        super.onFailure(statusCode, headers, res, t);
                                        _progressDialog.dismiss();
                                        Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                                    }
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                                        super.onSuccess(statusCode, headers, res);

                                        Log.d("homework_delete_res ", res.toString());
                                        try {
                                            // A status of Success in any letter case counts as
                                            // deleted. Any other status shows the server's msg
                                            // text. A missing status or msg key raises
                                            // JSONException and lands in the catch.
                                            String strStatus = res.getString("status");
                                            if (strStatus.equalsIgnoreCase("Success")) {
                                                Toast.makeText(context, "Successfully Deleted", Toast.LENGTH_LONG).show();

                                                // AS DELETE IS SUCCESSFUL THEN IT WILL START NEW HOMEWORK LIST ACTIVITY
                                                Intent i = new Intent(context, HomeworkListActivity.class);
                                                context.startActivity(i);
                                            } else {
                                                _progressDialog.dismiss();
                                                Toast.makeText(context, res.getString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch(JSONException json) {
                                            // A body without the expected keys is treated like a
                                            // failed request: close the dialog and show the
                                            // generic error.
                                            _progressDialog.dismiss();
                                            Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    @Override
                                    public void onStart() {
                                        // onStart runs as the request begins, so the dialog
                                        // appears before any response; the isShowing check keeps
                                        // it from being shown twice.
                                        super.onStart();
                                        if (!_progressDialog.isShowing()) {
                                            _progressDialog.show();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

        });

        // HANDLING VIEW CLICK EVENT
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the entry's fields under wrk_ keys, plus assign_time,
                // which the edit intent does not send.
                Intent i = new Intent(context, DetailHomeworkActivity.class);
                i.putExtra("assign_date", homeworks.get(position).assignDate);
                i.putExtra("due_date", homeworks.get(position).dueDate);
                i.putExtra("assign_time", homeworks.get(position).assignTime);
                i.putExtra("wrk_subject", homeworks.get(position).subject);
                i.putExtra("wrk_class", homeworks.get(position).className);
                i.putExtra("wrk_title", homeworks.get(position).title);
                i.putExtra("wrk_desc", homeworks.get(position).detail);
                i.putExtra("wrk_images", homeworks.get(position).images);

                context.startActivity(i);
            }
        });

    }

}
