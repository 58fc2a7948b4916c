/*
 * Binds a list of Lecture records into preat_list_row rows and gives each row an edit icon and a
 * delete icon, each of which first asks for confirmation in a non-cancelable AlertDialog.
 * Confirming edit compares today's date, formatted as yyyy-MM-dd, with the lecture's date string,
 * and only on a match starts AddLactureActivity with the lecture's fields as extras. Confirming
 * delete posts a DELETE request through ApiClient.sendRequest using staff and device ids read from
 * static fields of LactureListActivity. A progress dialog is shown while that request runs, and on
 * a Success status LactureListActivity is started again. The stored Context hosts every dialog,
 * toast and activity start.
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
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddLactureActivity;
import com.peltaza.liveon.does.solution.activity.LactureListActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.Lecture;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class  LectureAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list reference is stored, not copied, and every bind and click reads from it by
     * index.
     */
    ArrayList<Lecture> items;
    /**
     * Used to build the dialogs and toasts and to call startActivity in the click handlers below.
     */
    Context context;

    public LectureAdapter(Context context,ArrayList<Lecture> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still applies its layout params to the inflated row.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.preat_list_row,parent,false);
        LectureViewHolder lectureViewHolder= new LectureViewHolder(view);
        return lectureViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only LectureViewHolder instances.
        final LectureViewHolder viewHolder= (LectureViewHolder) holder;
        // Class and section are joined with a hyphen, so className "10" and sectionName "A" show
        // as "10-A". The same joined string is sent as preat_class when editing.
        viewHolder.classText.setText(items.get(position).className+"-"+items.get(position).sectionName);
        viewHolder.subjectText.setText(items.get(position).subjectName);
        viewHolder.inTimeText.setText(items.get(position).inTime);
        viewHolder.outTimeText.setText(items.get(position).outTime);
        viewHolder.dateText.setText(items.get(position).date);
        viewHolder.topicText.setText(items.get(position).topic);
        // The type name is wrapped in parentheses, so a type name X shows as "(X)".
        viewHolder.lectureTypeText.setText("("+items.get(position).lectureTypeName+")");
        // The listener captures the bound position and calls items.get(position) when tapped, so
        // it acts on whatever element sits at that index at click time.
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("Do you want edit?");
                builder.setMessage("Yes or No!");
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog, so the user has to press Yes or No.
                builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Today's date comes from the device clock and default time zone. The
                        // pattern zero-pads month and day, so the equality check matches only
                        // lecture dates stored in the same four-digit-year, two-digit-month,
                        // two-digit-day form.
                        Calendar go = Calendar.getInstance();
                        Date todate = go.getTime();
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                        String datenow = sd.format(todate);
                        // Only lectures dated today may be edited
                        if (datenow.equals(items.get(position).date)){
                            Intent intent= new Intent(context, AddLactureActivity.class);
                            // AddLactureActivity has to read these extra keys under exactly these
                            // names, so renaming a key here means renaming it there too.
                            intent.putExtra("lecture_status","edit");
                            intent.putExtra("lecture_id",items.get(position).lectureId);
                            intent.putExtra("preat_class",items.get(position).className+"-"+items.get(position).sectionName);
                            intent.putExtra("preat_subject",items.get(position).subjectName);
                            intent.putExtra("preat_intime",items.get(position).inTime);
                            intent.putExtra("preat_outtime",items.get(position).outTime);
                            intent.putExtra("preat_date",items.get(position).date);
                            intent.putExtra("preat_topic",items.get(position).topic);
                            intent.putExtra("preat_name",items.get(position).periodName);
                            intent.putExtra("lect_type",items.get(position).lectureTypeName);

                            context.startActivity(intent);
                        }else {
                            Toast.makeText(context, "You can update only today Lecture", Toast.LENGTH_SHORT).show();
                        }}
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() closes the dialog and starts nothing.
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
        });

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("Do you want delete?");
                builder.setMessage("Yes or No!");
                builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The id is read when Yes is pressed, from the element at the captured
                            // position at that moment.
                            String lectureId=items.get(position).lectureId;
                            final ProgressDialog progressDialog=new ProgressDialog(context);
                            progressDialog.setMessage("Loading.....");
                            // Because the dialog is cancelable, back can hide the spinner. No
                            // cancel listener is set, so the HTTP request keeps running.
                            progressDialog.setCancelable(true);
                            RequestParams params=new RequestParams();
                            // Form fields sent to the API. staffid and deviceid are read from
                            // static fields of LactureListActivity, so those fields need values
                            // before a delete is sent.
                            params.put("actiontype","DELETE");
                            params.put("lectureid",lectureId);
                            params.put("staffid", LactureListActivity.staffId);
                            params.put("deviceid",LactureListActivity.deviceId);
                            params.put("action","lecture");

                            Log.e("para",params.toString());
                            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    Log.d("lecture_delete_res ",response.toString());

                                    try {
                                        // Any letter case of "Success" counts as success. If the
                                        // status key or the msg key is missing, getString throws
                                        // JSONException and control goes to the catch below.
                                        if (response.getString("status").equalsIgnoreCase("Success")) {
                                            Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                                            // The row is not removed from items.
                                            // LactureListActivity is started again instead, so
                                            // this adapter's list stays unchanged.
                                            Intent intent = new Intent(context, LactureListActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {

                                        progressDialog.dismiss();
                                        Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                                }

                                // Shows the progress dialog when the request starts
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // show() is skipped when the dialog is already visible.
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                }
                            });
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
        });
    }


    /**
     * Looks up the row's views once per inflated row, so each bind only sets text and attaches new
     * click listeners to both icons.
     */
    public final class LectureViewHolder extends RecyclerView.ViewHolder {

        TextView classText,subjectText,inTimeText,outTimeText,dateText,topicText,lectureTypeText;
        ImageView editIcon,deleteIcon;

        public LectureViewHolder(View itemView) {
            super(itemView);

            classText=(TextView)itemView.findViewById(R.id.classTv);
            subjectText=(TextView)itemView.findViewById(R.id.subjectTv);
            inTimeText=(TextView)itemView.findViewById(R.id.inTimeTv);
            outTimeText=(TextView)itemView.findViewById(R.id.outTimeTv);
            editIcon=(ImageView)itemView.findViewById(R.id.editIv);
            dateText=(TextView)itemView.findViewById(R.id.dateTv);
            topicText=(TextView)itemView.findViewById(R.id.topicTv);
            deleteIcon=(ImageView)itemView.findViewById(R.id.deleteIv);
            lectureTypeText=(TextView)itemView.findViewById(R.id.lecTypeTv);

        }
    }
}
