/*
 * Shows the homework list for the signed-in staff member and offers a button to create a new
 * entry. onCreate reads the staff id and device token from UserPrefs and, when a network is
 * available, posts a homeworkview request. Each element of the reply's data array becomes a
 * HomeworkItem. The list goes to HomeworkAdapter only when at least one entry arrived; an empty
 * array, a non-success status or malformed JSON ends in a toast instead. Both Back and Up lead to
 * HomeActivity with CLEAR_TOP.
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
import com.peltaza.liveon.does.solution.adapter.HomeworkAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private FloatingActionButton addButton;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Scratch reference reused while parsing; a new HomeworkItem is created for each element, so
     * every list entry is a distinct object.
     */
    HomeworkItem homework;

    HomeworkAdapter adapter;

    String userId;
    String deviceId;
    String staffId;

    /**
     * Created in onCreate before the request starts, so the callback always appends to this
     * instance's own empty list.
     */
    ArrayList<HomeworkItem> homeworkList;

    UserPrefs session;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(HomeworkListActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homework");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        addButton = (FloatingActionButton) findViewById(R.id.floatinButton);
        addButton.setOnClickListener(this);

        homeworkList = new ArrayList<>();

        session = new UserPrefs(this);
        if (session != null) {

            HashMap<String, String> userDetails = session.getUserDetails();

            String user_idPref = userDetails.get("user_id");
            String device_idPref = session.getDeviceToken();
            // The request is keyed by staffId, which is read outside the null checks below and
            // sent as returned; userId is only printed.
            staffId = session.getStaffId();

            if (user_idPref != null) {
                userId = user_idPref;
                System.out.println("MMMMM_USERRRRRR " + userId);
            }


            if (device_idPref != null) {
                deviceId = device_idPref;
            }

        }
        if (NetworkUtils.isNetworkAvailable(HomeworkListActivity.this)) {
            // Showing progress dialog before making http request
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading.....");
            progressDialog.setCancelable(true);

            RequestParams para = new RequestParams();
            para.put("stafid", staffId);
            para.put("deviceid", deviceId);
            para.put("action", "homeworkview");

            Log.e("para", para.toString());

            ApiClient.sendRequest(para, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progressDialog.dismiss();
                    Toast.makeText(HomeworkListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject ans) {
                    super.onSuccess(i, headers, ans);
                    Log.d("homework_res ", ans.toString());

                    try {
                        // This endpoint's reply uses "Status" with a capital S, whereas the upload
                        // reply uses "status". Since keys are case-sensitive, each spelling must
                        // match its own endpoint.
                        if (ans.getString("Status").equalsIgnoreCase("success")) {
                            JSONArray jarray = ans.getJSONArray("data");
                            for (int k = 0; k < jarray.length(); k++) {
                                JSONObject jobj = jarray.getJSONObject(k);
                                homework = new HomeworkItem();
                                // String.valueOf gives the array's JSON text, so an img array of
                                // two names is stored as one string such as ["a.jpg","b.jpg"].
                                homework.images = String.valueOf(jobj.getJSONArray("img"));
                                // A missing key in any element throws JSONException and abandons
                                // the loop; entries parsed before it stay in homeworkList, but no
                                // adapter is set.
                                homework.id = jobj.getString("homeworkid");
                                homework.title = jobj.getString("homeworkname");
                                homework.className = jobj.getString("classname");
                                homework.subject = jobj.getString("subjectname");
                                homework.detail = jobj.getString("description");
                                homework.assignTime = jobj.getString("time");
                                homework.assignDate = jobj.getString("assing_date");
                                homework.dueDate = jobj.getString("due_date");
                                homeworkList.add(homework);


                            }
                            // The check uses this reply's array length: a reply with three entries
                            // installs an adapter showing those three, while a reply with none
                            // shows "Data Not Found".
                            if (jarray.length() > 0) {
                                progressDialog.dismiss();
                                adapter = new HomeworkAdapter(HomeworkListActivity.this, homeworkList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(HomeworkListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(HomeworkListActivity.this, ans.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(HomeworkListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }


            });
        } else {
            Toast.makeText(HomeworkListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts HomeActivity in place of the one beneath, which closes this screen too.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(HomeworkListActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatinButton:
                // The floating button opens HomeWorkActivity with work_status set to "new" and
                // leaves this list in the back stack.
                Intent intent = new Intent(HomeworkListActivity.this, HomeWorkActivity.class);
                intent.putExtra("work_status", "new");
                startActivity(intent);
                break;
        }
    }
}
