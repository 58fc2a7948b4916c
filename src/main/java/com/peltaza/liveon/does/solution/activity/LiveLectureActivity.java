/*
 * Opens a lecture's video room on the public Jitsi Meet server and reports the lecture's state to
 * the app's server. onCreate reads the staff and device ids, then the "leccode" and "lectureid"
 * extras. If the network is available it posts "updatelivestatus" for that lecture. It then sets
 * Jitsi defaults and, when a lecture code is present, builds the room options and launches the
 * conference at once. Join relaunches with the same options. Close posts "updateisclose" and, on
 * success, opens LiveLectureListActivity. The status request is asynchronous, so the conference
 * can open before its reply arrives.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.net.MalformedURLException;
import java.net.URL;

import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveLectureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built only in onCreate and only for a non-empty lectureCode; Join checks the same condition,
     * so it never launches with these still null.
     */
    JitsiMeetConferenceOptions conferenceOptions;
    private Toolbar toolbar;
    Button joinButton;
    Button closeButton;
    private Bundle extras;
    /**
     * Defaults to "" so the length checks work when no extras arrive. getString with a default
     * also returns "" for a missing or null value.
     */
    String lectureCode ="";
    /**
     * Unlike lectureCode, this becomes null if the intent has extras but no "lectureid", because
     * getString is called without a default.
     */
    String lectureId = "";

    private UserPrefs sessionManager;
    private String userId;
    private String deviceId;
    private String staffId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_lecture);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("Live Lecture");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().show();

        sessionManager = new UserPrefs( LiveLectureActivity.this);

        if (sessionManager != null) {
            String userid = (String) sessionManager.getUserDetails().get("user_id");
            String device = sessionManager.getDeviceToken();
            // Assigned even when null, while userId and deviceId are only set when non-null.
            staffId = sessionManager.getStaffId();
            if (userid != null) {
                userId = userid;
            }

            if (device != null) {
                deviceId = device;
            }
        }

        extras = getIntent().getExtras();
        if (extras != null){
            lectureCode = extras.getString("leccode", "");
            lectureId  = extras.getString("lectureid");
        }

        // The network check guards only the status update; the Jitsi setup and launch below run
        // either way.
        boolean isConnected = NetworkUtils.isNetworkAvailable(LiveLectureActivity.this);
        if (isConnected) {
            final ProgressDialog dialog = new ProgressDialog(LiveLectureActivity.this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);
            RequestParams param = new RequestParams();
            param.put("deviceid",deviceId);
            param.put("action","updatelivestatus");
            param.put("lectureid",lectureId);
            param.put("staffid",staffId);
            // lecstatus is sent as the string "1".
            param.put("lecstatus","1");
            Log.e("para",param.toString());

            ApiClient.sendRequest(param, new JsonHttpResponseHandler() {

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Log.e("error..", ".." + responseString.toUpperCase());
                    Toast.makeText(LiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }

                public void onStart() {
                    super.onStart();
                    // The dialog is not shown for this status update
                    dialog.isShowing();
                }

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("success_response...", response.toString());
                    try {
                        // has is checked first, so a reply without "status" goes to the else
                        // branch, where a missing "msg" then reaches the catch.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            dialog.dismiss();


                        } else {
                            dialog.dismiss();
                            Toast.makeText(LiveLectureActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException ex) {
                        dialog.dismiss();
                        Toast.makeText(LiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            Toast.makeText(LiveLectureActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
        URL serverURL;
        // The URL is a constant, but the constructor declares a checked MalformedURLException, so
        // it must be handled; it is rethrown as an unchecked exception.
        try {
            serverURL = new URL("https://meet.jit.si");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RuntimeException("Invalid server URL!");
        }

        // These defaults apply to every later conference, so the room-only options built below
        // inherit the server URL and the disabled welcome page.
        JitsiMeetConferenceOptions defaultOptions
                = new JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverURL)
                .setWelcomePageEnabled(false)
                .build();

        JitsiMeet.setDefaultConferenceOptions(defaultOptions);

        joinButton = (Button) findViewById(R.id.join_Btn);
        closeButton = (Button) findViewById(R.id.close_Btn);

        joinButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // A non-empty code joins the room as soon as the screen is created; with an empty code the
        // user stays here, and Join does nothing.
        if (lectureCode.length() > 0){
            conferenceOptions = new JitsiMeetConferenceOptions.Builder()
                    .setRoom(lectureCode)
                    .build();
            JitsiMeetActivity.launch(this, conferenceOptions);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed, so both paths end on the live lecture list with
        // CLEAR_TOP.
        onBackPressed();
        return false;
    }

    /**
     * super finishes this screen first, then the list screen is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(LiveLectureActivity.this, LiveLectureListActivity.class);
        // CLEAR_TOP brings an existing LiveLectureListActivity forward and closes the screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == joinButton){
            if (lectureCode.length() > 0){
                JitsiMeetActivity.launch(this, conferenceOptions);
            }
        }
        // A separate if rather than else; a click comes from only one view, so at most one branch
        // runs.
        if (v == closeButton){

            final ProgressDialog progressDialog = new ProgressDialog(LiveLectureActivity.this);
            progressDialog.setMessage("Loading.....");
            progressDialog.setCancelable(true);

            // Unlike the status update, this request sends no staffid, only the device and lecture
            // ids.
            RequestParams params = new RequestParams();
            params.put("deviceid",deviceId);
            params.put("action","updateisclose");
            params.put("lectureid",lectureId);

            Log.e("para", params.toString());

            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progressDialog.dismiss();
                    Log.e("error..", ".." + responseString.toUpperCase());
                    Toast.makeText(LiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                public void onStart() {
                    super.onStart();
                    if (progressDialog.isShowing() == false) {
                        progressDialog.show();
                    }
                }


                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("success_response...", response.toString());
                    try {
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            progressDialog.dismiss();
                            // Started without flags and without finishing this screen, so this
                            // activity stays in the back stack under the list.
                            Intent intent = new Intent(LiveLectureActivity.this,LiveLectureListActivity.class);
                            startActivity(intent);



                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(LiveLectureActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException ex) {
                        progressDialog.dismiss();
                        Toast.makeText(LiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
    }
}
