/*
 * Shows one leave request passed in the launching Intent's extras and lets the user approve or
 * reject it by posting a "leaveupdate" action through ApiClient. onCreate copies the user id and
 * device token from UserPrefs, and the leave id from the extras, into fields. onClick then sets
 * the status field, to "1" for approve or to "2" for reject, and calls sendLeaveUpdate. A
 * rejection first needs a non-empty reason typed into a popup. sendLeaveUpdate takes no parameters
 * and reads those shared fields when it is called, so they must be set before it runs. A reply
 * whose status is "Success" opens HomeActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView fromDateView;
    private TextView toDateView;
    private TextView reasonView;
    private TextView daysView;
    private Button approveButton;
    private Button rejectButton;

    private Bundle extras;

    /**
     * Starts empty and is replaced by the "leave_id" extra when extras exist; it is sent as
     * "leaveid".
     */
    private String leaveId = "";

    /**
     * Empty until a button sets it; sendLeaveUpdate sends whatever value it holds at the moment it
     * is called.
     */
    private String status = "";

    /**
     * userId and deviceId stay null when UserPrefs returns no value for them.
     */
    private String userId;
    private String deviceId;
    /**
     * Set only by the reject popup, so an approval sends whatever it holds: empty if no rejection
     * was submitted on this screen.
     */
    private String rejectReason = "";

    UserPrefs session;

    public DetailLeaveActivity() {
    }

    /**
     * The result arrives asynchronously in the handler callbacks. onStart shows the progress
     * dialog, and the failure, success and JSON-error paths each dismiss it before showing a
     * toast.
     */
    public final void sendLeaveUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("rej_reason", rejectReason);
        params.put("deviceid", deviceId);
        params.put("empid", userId);
        params.put("status", status);
        params.put("leaveid", leaveId);
        params.put("action", "leaveupdate");

        Log.e("para", params.toString());

        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            // A transport or parse failure shows only a generic toast; the status code and body
            // are not shown to the user.
            @Override
            public final void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                progressDialog.dismiss();
                Toast.makeText(DetailLeaveActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("leave_status", response.toString());

                try {
                    // The reply counts as success only when it has a "status" key whose value
                    // equals "Success" ignoring case, so "SUCCESS" also passes; any other reply
                    // shows its "msg" text instead.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressDialog.dismiss();
                        Toast.makeText(DetailLeaveActivity.this, "Successfully Updated", Toast.LENGTH_LONG).show();

                        // HomeActivity is started without finishing this activity, so this screen
                        // stays on the back stack.
                        Intent intent = new Intent(DetailLeaveActivity.this, HomeActivity.class);

                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        // If the reply has no "msg" key, getString throws, and the catch below
                        // shows the generic error toast instead.
                        Toast.makeText(DetailLeaveActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(DetailLeaveActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            // Runs as the request begins; the isShowing check avoids calling show twice on the
            // same dialog.
            @Override
            public final void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.approveButton:

                // The status is stored before the network check, so it keeps the value "1" even
                // when nothing is sent.
                status = "1";
                if (NetworkUtils.isNetworkAvailable(DetailLeaveActivity.this)) {
                    sendLeaveUpdate();
                } else {
                    Toast.makeText(DetailLeaveActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.rejectButton:

                final View promptsView = LayoutInflater.from(DetailLeaveActivity.this).inflate(R.layout.leave_reject_popup, null);

                AlertDialog.Builder alert = new AlertDialog.Builder(DetailLeaveActivity.this);
                alert.setView(promptsView);

                // The popup has no builder buttons; only the submit button inside the inflated
                // layout triggers the request.
                final AlertDialog dialog = alert.create();

                final EditText reasonEdit = (EditText) promptsView.findViewById(R.id.resonEt);
                Button submitResonButton = (Button) promptsView.findViewById(R.id.submitResonButton);

                submitResonButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty field blocks submission and puts an error on it. The length is
                        // not trimmed, so a single space passes this check.
                        if (reasonEdit.getText().toString().length() == 0) {
                            reasonEdit.requestFocus();
                            reasonEdit.setError("Enter reason first");
                            return;
                        }

                        status = "2";
                        if (NetworkUtils.isNetworkAvailable(DetailLeaveActivity.this)) {
                            // The typed reason is copied into the shared field only when the
                            // network is available, just before the request reads it.
                            rejectReason = reasonEdit.getText().toString();
                            sendLeaveUpdate();
                        } else {
                            Toast.makeText(DetailLeaveActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();

                break;


            default:
                break;
        }
    }

    /**
     * Reads the session values first, then sets up the toolbar and binds the buttons to this
     * listener, and finally fills the views from the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_leave);


        session = new UserPrefs(this);
        if (session != null) {

            HashMap<String, String> userDetails = session.getUserDetails();
            String uid = userDetails.get("user_id");

            String did = session.getDeviceToken();

            if (uid != null) {
                userId = uid;
            }
            if (did != null) {
                deviceId = did;
            }

        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar return a bar
        // here.
        getSupportActionBar().setTitle("Leave Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        fromDateView = (TextView) findViewById(R.id.fromDateTv);
        toDateView = (TextView) findViewById(R.id.toDateTv);
        reasonView = (TextView) findViewById(R.id.reasonTv);
        daysView = (TextView) findViewById(R.id.numDaysTv);

        approveButton = (Button) findViewById(R.id.approveButton);
        rejectButton = (Button) findViewById(R.id.rejectButton);

        approveButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        // Without extras the views keep their layout text and leaveId stays empty.
        extras = getIntent().getExtras();
        if (extras != null) {

            fromDateView.setText(extras.getString("from_date"));
            toDateView.setText(extras.getString("to_date"));
            reasonView.setText(extras.getString("leave_reason"));
            daysView.setText(extras.getString("days"));

            // Bundle.getString returns null for a missing key, so a missing "leave_id" replaces
            // the empty default with null.
            leaveId = extras.getString("leave_id");
            System.out.println("LEAVE_ID  " + leaveId);
        }

    }
    /**
     * The toolbar's up arrow finishes this screen; the call still falls through to super, and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
