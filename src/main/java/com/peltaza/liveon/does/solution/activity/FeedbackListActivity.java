/*
 * Lists the user's earlier feedback. onCreate reads the staff id and device token from UserPrefs,
 * then at once requests action "appfeedback" with actiontype "VIEW". Each element of the
 * response's "data" array becomes an AppFeedback in feedbackList, and the RecyclerView gets an
 * adapter only when at least one item arrived. The floating button opens FeedbackActivity to write
 * a new entry, while both back and the toolbar home item lead to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP instead of plain back navigation.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.AppFeedbackAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.AppFeedback;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListActivity extends AppCompatActivity implements View.OnClickListener {

    UserPrefs session;
    String userId;
    String deviceId;
    String loginId;
    RecyclerView feedbackRecyclerView;
    /**
     * Reused for each parsed item, but a fresh AppFeedback is made every time, so the list holds
     * distinct objects.
     */
    AppFeedback currentFeedback;
    ArrayList<AppFeedback> feedbackList;
    AppFeedbackAdapter feedbackAdapter;
    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        session = new UserPrefs(FeedbackListActivity.this);
        if (session != null) {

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
        getSupportActionBar().setTitle("Feedback List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        feedbackRecyclerView = (RecyclerView) findViewById(R.id.feedbackRv);
        addButton = (FloatingActionButton) findViewById(R.id.floatinButton);
        addButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        feedbackRecyclerView.setLayoutManager(layoutManager);
        // Created before the request is sent so the success callback can add to it; the request is
        // made only in onCreate, so the list is filled once per screen.
        feedbackList = new ArrayList<>();

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);

        // Set Request Parameter
        RequestParams params = new RequestParams();
        params.put("actiontype", "VIEW");
        params.put("loginid", loginId);
        params.put("deviceid", deviceId);
        params.put("action", "appfeedback");

        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                dialog.dismiss();
                Toast.makeText(FeedbackListActivity.this, "Error occured", Toast.LENGTH_LONG).show();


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
                Log.d("feedback_res ", response.toString());

                try {
                    // Case is ignored; a missing "status" key or any other value goes to the else
                    // branch, which shows the server's "msg".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray feedback_array = response.getJSONArray("data");
                        for (int x = 0; x < feedback_array.length(); x++) {
                            // Every field is read with getString, so an element missing any of the
                            // four keys throws, ends the loop and goes to the catch; items parsed
                            // before it stay in the list, but no adapter is set.
                            JSONObject object = feedback_array.getJSONObject(x);

                            currentFeedback = new AppFeedback();
                            currentFeedback.appFeedId = object.getString("appfeedid");
                            currentFeedback.feedback = object.getString("feedback");
                            currentFeedback.addDate = object.getString("add_date");
                            currentFeedback.status = object.getString("status");
                            feedbackList.add(currentFeedback);

                        }
                        // Dismissed only after the loop; if parsing throws, the catch dismisses it
                        // instead.
                        dialog.dismiss();

                        if (feedback_array.length() > 0) {
                            feedbackAdapter = new AppFeedbackAdapter(FeedbackListActivity.this, feedbackList);
                            feedbackRecyclerView.setAdapter(feedbackAdapter);

                        } else {
                            // Reached for an empty "data" array; the RecyclerView keeps no
                            // adapter.
                            Toast.makeText(FeedbackListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        dialog.dismiss();
                        // A failed status without a "msg" key makes getString throw, which falls
                        // to the catch and shows "Error occured".
                        Toast.makeText(FeedbackListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(FeedbackListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.floatinButton:
                Intent intent = new Intent(FeedbackListActivity.this, FeedbackActivity.class);
                // Started on top without finishing this list; after a successful post,
                // FeedbackActivity starts another copy of this list, which fetches again.
                startActivity(intent);

                break;
        }
    }

    /**
     * super finishes this screen first, then Home is started as a new screen in place of the Home
     * beneath, which closes whatever lies between.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens Home in place of the Home beneath, closing this screen, then lets the superclass
        // handle the item too.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
