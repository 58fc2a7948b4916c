/*
 * Shows parents' feedback filtered by feedback status, loaded from the server through ApiClient.
 * onCreate reads the staff id and device token from UserPrefs, then requests the list of statuses.
 * When that list arrives it fills the spinner, and each spinner selection sends a second request
 * for the feedback under the chosen status. Both requests show a progress dialog when they start,
 * dismiss it in each branch of their handlers, and use a toast for a failure, a non-success status
 * or empty data. The feedbacks and statuses lists are shared fields reused across requests, and
 * feedbackAdapter also records which selection's response is still current.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.FeedStatusSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.FeedbackAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.FeedbackItem;
import com.peltaza.liveon.does.solution.model.PairRecordM;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ParantsFeedbackActivity extends AppCompatActivity {
    private Toolbar toolbar;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    Spinner statusSpinner;
    FeedbackAdapter feedbackAdapter;
    /**
     * Rows for the current status filter: cleared on each spinner selection, filled by that
     * selection's response, then handed to a new FeedbackAdapter.
     */
    ArrayList<FeedbackItem> feedbacks;
    String userId,empId,deviceId;
    /**
     * Filter choices in spinner order, so a spinner position indexes straight into this list;
     * filled once by the status request.
     */
    ArrayList<PairRecordM> statuses;
    /**
     * Scratch reference reused while parsing; each row gets a fresh FeedbackItem, so rows already
     * added are not overwritten.
     */
    FeedbackItem feedbackModel;
    FeedStatusSpinnerAdapter statusAdapter;
    PairRecordM statusModel;
    UserPrefs session;
    /**
     * super finishes this screen, then HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so if
     * it is already in the task the activities above it are cleared before it is shown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ParantsFeedbackActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    /**
     * Id of the most recently chosen status, set in onItemSelected before the list request is
     * built.
     */
    String selectedStatusId="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parants_feedback);

        // UserPrefs supplies the staff id and device token that the requests below send; a null
        // user id or token leaves the matching field null.
        session = new UserPrefs(ParantsFeedbackActivity.this);
        if (session != null) {
            String  userid= (String) session.getUserDetails().get("user_id");
            String devicetoken=session.getDeviceToken();
            empId=session.getStaffId();
            if (userid != null) userId = userid;
            if (devicetoken!=null) deviceId=devicetoken;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Parents' Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        statusSpinner=(Spinner)findViewById(R.id.statusSpinner);
        feedbacks=new ArrayList<FeedbackItem>();
        statuses=new ArrayList<PairRecordM>();
        // Each selection empties the list on screen at once, then asks the server for that
        // status's feedback.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                feedbacks.clear();
                // Using a new adapter object for each selection, rather than only clearing the old
                // one, gives selectedAdapter below an identity that no other selection shares.
                feedbackAdapter = new FeedbackAdapter(ParantsFeedbackActivity.this, feedbacks);
                recyclerView.setAdapter(feedbackAdapter);
                feedbackAdapter.notifyDataSetChanged();
                // A later selection replaces this adapter; the answer for this one is then dropped.
                final FeedbackAdapter selectedAdapter = feedbackAdapter;

                // position indexes statuses because the spinner's adapter is built from that same
                // list.
                selectedStatusId=statuses.get(position).id;
                final ProgressDialog dialog = new ProgressDialog(ParantsFeedbackActivity.this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);

                String feedbackstatusid=selectedStatusId;
                RequestParams params=new RequestParams();
                params.put("feedbackstatusid",feedbackstatusid);
                params.put("actiontype","List");
                params.put("empid",empId);
                params.put("deviceid",deviceId);
                params.put("action","feedback");
                Log.e("para",params.toString());
                ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        dialog.dismiss();
                        Toast.makeText(ParantsFeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs as the request begins; the isShowing check stops the dialog
                        // from being shown a second time.
                        if (!dialog.isShowing())
                            dialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("homework_res ", response.toString());
                        // Example: the user picks status A, then B before A answers;
                        // feedbackAdapter is now B's adapter, so A's rows are never added and only
                        // B's response fills the shared list.
                        if (feedbackAdapter != selectedAdapter) {
                            dialog.dismiss();
                            return;
                        }

                        try {
                            // A missing key in the response or in a row makes getString or
                            // getJSONArray throw, which ends in the generic error toast; rows
                            // parsed before the throw stay in feedbacks.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    feedbackModel=new FeedbackItem();
                                    feedbackModel.status=object.getString("feedbackstatusname");
                                    feedbackModel.feedbackId=object.getString("feedbackid");
                                    feedbackModel.studentName=object.getString("stufirstname");
                                    feedbackModel.className=object.getString("class");
                                    feedbackModel.contactNumber= object.getString("parentmobileno");
                                    feedbackModel.date=object.getString("feeddate");
                                    feedbackModel.issues=object.getString("feeddesc");
                                    JSONArray followUps=object.getJSONArray("followup");
                                    // The follow-up array is kept as its JSON text, so an empty
                                    // array becomes the string "[]".
                                    feedbackModel.followupArray=String.valueOf(followUps);
                                    feedbacks.add(feedbackModel);
                                }

                                // When data is empty, the empty adapter set at selection time
                                // stays, so the list shows nothing and only the toast explains
                                // why.
                                if (data.length() > 0) {
                                    dialog.dismiss();
                                    // Setting a new adapter makes the RecyclerView lay out the
                                    // filled feedbacks list from scratch.
                                    feedbackAdapter = new FeedbackAdapter(ParantsFeedbackActivity.this, feedbacks);
                                    recyclerView.setAdapter(feedbackAdapter);
                                }
                                else {
                                    dialog.dismiss();
                                    Toast.makeText(ParantsFeedbackActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                                }
                            }

                            else {
                                dialog.dismiss();
                                // On a non-success status the server's msg text is shown as sent;
                                // a missing msg key throws into the catch below.
                                Toast.makeText(ParantsFeedbackActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(ParantsFeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only this status request checks connectivity; list requests from the spinner go out
        // without the check and report errors through onFailure.
        if (NetworkUtils.isNetworkAvailable(ParantsFeedbackActivity.this)) {
            final ProgressDialog dialog = new ProgressDialog(ParantsFeedbackActivity.this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params=new RequestParams();
            params.put("deviceid",deviceId);
            // This request carries only the device token and the action name.
            params.put("action","feedbackstatus");
            Log.e("para",params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(ParantsFeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog.isShowing())
                        dialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("status_res ", response.toString());
                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            JSONArray data = response.getJSONArray("data");
                            // Example: statuses Pending, Open, Closed give statuses = [Open,
                            // Closed], and spinner position 0 then maps to Open.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                // "Pending" is not offered as a filter choice
                                if (!object.getString("feedbackstatusname").equalsIgnoreCase("Pending")) {
                                    statusModel = new PairRecordM();
                                    statusModel.id = object.getString("feedbackstatusid");
                                    statusModel.name = object.getString("feedbackstatusname");
                                    statuses.add(statusModel);
                                }
                            }
                            // The check counts every returned entry, Pending included, so a reply
                            // holding only Pending still sets an empty adapter and shows no toast.
                            if (data.length() > 0) {
                                dialog.dismiss();
                                statusAdapter = new FeedStatusSpinnerAdapter(ParantsFeedbackActivity.this, statuses);
                                // Once its adapter is set, the spinner reports position 0 as
                                // selected, which fires onItemSelected and sends the first
                                // feedback request.
                                statusSpinner.setAdapter(statusAdapter);
                            }
                            else {
                                dialog.dismiss();
                                Toast.makeText(ParantsFeedbackActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                            }
                        }

                        else {
                            dialog.dismiss();
                            Toast.makeText(ParantsFeedbackActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(ParantsFeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else
            Toast.makeText(ParantsFeedbackActivity.this, "Network is not available", Toast.LENGTH_LONG).show();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow leads to HomeActivity the same way as back, but without calling finish;
        // CLEAR_TOP removes this screen if HomeActivity is below it in the task.
        if (itemId == android.R.id.home) {
            startActivity(new Intent(ParantsFeedbackActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
        return super.onOptionsItemSelected(item);
    }
}
