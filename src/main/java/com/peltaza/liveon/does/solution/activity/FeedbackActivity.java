/*
 * Lets a signed-in user send a feedback message. onCreate reads the user id, device token and
 * staff id from UserPrefs and binds the text box and submit button. On submit, a non-empty message
 * is posted with action "appfeedback" and actiontype "ADD", along with the staff id as loginid and
 * the device token. A progress dialog appears when the request starts and is dismissed on every
 * outcome, and a "Success" status opens the feedback list on top of this screen.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    UserPrefs session;
    String userId;
    String deviceId;
    String loginId;
    private Toolbar toolbar;
    private EditText feedbackInput;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        session = new UserPrefs(FeedbackActivity.this);
        if (session != null) {

            // When a value is missing, userId or deviceId stays null, and a null device token is
            // then passed to params.put as it is.
            String uid = (String) session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();
            loginId = session.getStaffId();

            if (uid != null) {
                userId = uid;
            }
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        feedbackInput = (EditText) findViewById(R.id.feedbackEt);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                // Only a zero-length message is rejected; text made only of spaces has a length
                // above zero and is sent.
                if (feedbackInput.getText().toString().length() == 0) {
                    feedbackInput.requestFocus();
                    feedbackInput.setError("Enter some message first!");
                } else {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading.....");
                    // Cancelable, so back can close the dialog, but nothing ties it to the
                    // request, whose callbacks still run afterwards.
                    dialog.setCancelable(true);

                    // Set Request Parameter
                    RequestParams params = new RequestParams();
                    params.put("actiontype", "ADD");
                    params.put("fromapp", "Teacher");
                    params.put("loginid", loginId);
                    params.put("feeddesc", feedbackInput.getText().toString());
                    params.put("deviceid", deviceId);
                    params.put("action", "appfeedback");

                    Log.e("para_feed", params.toString());
                    // The dialog is created above but shown only from onStart, and each outcome
                    // branch below dismisses it.
                    ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            super.onFailure(i, headers, s, throwable);
                            dialog.dismiss();
                            Toast.makeText(FeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject response) {
                            super.onSuccess(i, headers, response);
                            Log.d("add_feedback_res ", response.toString());

                            try {
                                // Case is ignored, so "success" or "SUCCESS" also pass; any other
                                // or missing status goes to the else branch and shows the server's
                                // "msg".
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                    dialog.dismiss();
                                    Toast.makeText(FeedbackActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                                    // This screen is not finished here; it stays on the back stack
                                    // beneath the list it opens.
                                    startActivity(intent);

                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(FeedbackActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();
                                Toast.makeText(FeedbackActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }

                        }
                    });


                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FeedbackActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
