/*
 * Builds an attendance screen from a JSON array of students passed in the launching intent,
 * inflating one row per student with a photo, a name, a scholar number and a tappable attendance
 * code. Present, absent and L counts are tallied while the rows are built and are then kept in
 * step with each tap on a code. The row text views hold the only copy of each student's current
 * code. On submit, those codes are read back into an array of [id, code] pairs and posted through
 * ApiClient together with ids from the stored session. The add/update link opens
 * AddWishStdActivity with the ids of the listed students.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import safety.com.br.progressimageview.ProgressImageView;
import safety.com.br.progressimageview.CircleTransform;

public class MenuStudentActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView addUpdateTv;
    private LinearLayout studentLayout;
    UserPrefs sessionManager;
    /**
     * Only a starting value; onCreate replaces it with the class id held in UserPrefs.
     */
    String classId = "0";
    String sectionId = "0";
    String userId;
    String deviceId;
    String staffId;
    private TextView totalTv;
    TextView presentTv, absentTv, holidayTv;
    private Button submitButton;
    /**
     * Filled from the "menu_id" extra; stays empty when the activity starts without extras.
     */
    private String menuId = "";
    /**
     * Grows by a comma plus one student id per row, so ids 7 and 9 give ",7,9", with a leading
     * comma.
     */
    private String editStdIds = "";
    /**
     * Set to the array length once the array has at least one student; it counts every row,
     * whatever its code.
     */
    private int totalCount = 0;
    Bundle extras;
    /**
     * Shared by every row's click listener, so a tap on any row changes these totals and refreshes
     * their labels.
     */
    int presentCount = 0, absentCount = 0, holidayCount = 0;
    /**
     * Rebuilt from scratch on each submit, so a previous submit's pairs are never reused.
     */
    JSONArray attendanceList;
    /**
     * Joined in front of each student's relative "mediapath" before the result is passed to
     * ApiClient.url for Picasso.
     */
    private String baseUrl = "http://media-host.example/";
    private TextView menuNameTv;
    /**
     * Reads the session ids, binds the summary views, then turns the "std_array" extra into rows;
     * the summary counts are only written after every row is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_student);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("Menu Members");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new UserPrefs(this);
        if (sessionManager != null) {
            classId = sessionManager.getClassId();
            sectionId = sessionManager.getSectionId();
            HashMap<String, String> userDet = sessionManager.getUserDetails();
            String userid = userDet.get("user_id");
            String dToken = sessionManager.getDeviceToken();
            staffId = sessionManager.getStaffId();
            // userId and deviceId are only assigned when the session returns a value, so either
            // can stay null and deviceId is then sent as null on submit.
            if (userid != null)
                userId = userid;
            if (dToken != null)
                deviceId = dToken;
        }
        addUpdateTv = findViewById(R.id.addUpdateTv);
        totalTv = findViewById(R.id.totalTv);
        presentTv = findViewById(R.id.presentTv);
        absentTv = findViewById(R.id.absentTv);
        holidayTv = findViewById(R.id.holidayTv);
        submitButton = findViewById(R.id.submitButton);
        menuNameTv=findViewById(R.id.menuNmTv);
        addUpdateTv.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        // Without extras, no rows are built and the summary labels keep whatever text the layout
        // gives them.
        if (extras != null) {
            menuId = extras.getString("menu_id");
            menuNameTv.setText(extras.getString("menu_name"));
            try {
                // A malformed string, or a student object missing one of the keys read below,
                // throws JSONException and jumps to the catch at the end; rows already added stay
                // on screen, but the summary labels are never set.
                JSONArray jsonArray = new JSONArray(extras.getString("std_array"));
                if (jsonArray.length() > 0) {
                    totalCount = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject object = jsonArray.getJSONObject(i);
                        studentLayout = findViewById(R.id.myStdLayout);
                        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                        // Inflated with no parent, so the row gets no layout params from the list;
                        // the next line sets full width and wrap-content height by hand.
                        LinearLayout coupon = (LinearLayout) inflater.inflate(R.layout.student_list_row, null);
                        coupon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        final TextView nameView = coupon.findViewById(R.id.stdNameTv);
                        final TextView scholarView = coupon.findViewById(R.id.stdScolerNumTv);
                        final TextView attendanceView = coupon.findViewById(R.id.stdAttendanceTv);
                        final TextView stdIdView = coupon.findViewById(R.id.stdIdTv);

                        CardView cv = coupon.findViewById(R.id.studentCv);

                        ImageView calenderIv = coupon.findViewById(R.id.calendrIv);
                        ImageView documentIv= coupon.findViewById(R.id.documentIv);

                        ProgressImageView student_iv = coupon.findViewById(R.id.studentIv);
                        // Ids are collected in array order, matching the order in which rows are
                        // added to the list.
                        editStdIds = editStdIds + "," + object.getString("studentid");
                        stdIdView.setText(object.getString("studentid"));
                        nameView.setText(object.getString("stufirstname"));
                        attendanceView.setText(object.getString("attendance"));
                        scholarView.setText("Scholar No. " + object.getString("scholarno"));

                        // A blank path or the literal text "null" leaves the row's image view as
                        // the layout draws it, and no load is started.
                        if (!object.getString("mediapath").trim().equals("") && !object.getString("mediapath").trim().equals("null")) {
                            // Drop any cached copy so the latest photo is always loaded
                            Picasso picasso = Picasso.with(this);
                            picasso.invalidate(ApiClient.url(baseUrl+object.getString("mediapath").trim()));
                            // Both memory and network caching are turned off for this load, in
                            // addition to the invalidate call above.
                            picasso.load(ApiClient.url(baseUrl+object.getString("mediapath").trim())).transform(new CircleTransform()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(student_iv, null);
                        }

                        // Any code other than A, P or L keeps the row's default background and
                        // adds to no count. For example, codes A, P and X give a total of 3 with
                        // present 1, absent 1 and L 0.
                        if (object.getString("attendance").trim().equals("A")) {
                            attendanceView.setBackgroundResource(R.drawable.absent);
                            absentCount++;
                        } else if (object.getString("attendance").trim().equals("P")) {
                            attendanceView.setBackgroundResource(R.drawable.persent);
                            presentCount++;
                        } else if (object.getString("attendance").trim().equals("L")) {
                            attendanceView.setBackgroundResource(R.drawable.live);
                            holidayCount++;
                        }

                        // Tapping toggles A <-> P; L switches to P
                        attendanceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current code is read back from the view's text on each tap
                                // rather than from the JSON object. For example, with present 5
                                // and absent 2, tapping an A row shows P, and the labels become 6
                                // and 1.
                                if (attendanceView.getText().toString().trim().equals("A")) {
                                    attendanceView.setText("P");
                                    attendanceView.setBackgroundResource(R.drawable.persent);
                                    presentCount++;
                                    absentCount--;
                                    presentTv.setText(String.valueOf(presentCount));
                                    absentTv.setText(String.valueOf(absentCount));
                                } else if (attendanceView.getText().toString().trim().equals("P")) {
                                    attendanceView.setText("A");
                                    attendanceView.setBackgroundResource(R.drawable.absent);
                                    absentCount++;
                                    presentCount--;
                                    absentTv.setText(String.valueOf(absentCount));
                                    presentTv.setText(String.valueOf(presentCount));
                                } else if (attendanceView.getText().toString().trim().equals("L")) {
                                    attendanceView.setText("P");
                                    attendanceView.setBackgroundResource(R.drawable.persent);
                                    presentCount++;
                                    holidayCount--;
                                    presentTv.setText(String.valueOf(presentCount));
                                    holidayTv.setText(String.valueOf(holidayCount));
                                }
                            }
                        });

                        // Passes the id and name as they appear in this row's text views to
                        // StdAttandanceActivity.
                        calenderIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                {
                                    Intent i = new Intent(MenuStudentActivity.this, StdAttandanceActivity.class);
                                    i.putExtra("std_id", stdIdView.getText().toString());
                                    i.putExtra("std_name",nameView.getText().toString());
                                    startActivity(i);
                                }
                            }
                        });

                        // A tap anywhere on the card opens DetailStudentActivity with the scholar
                        // number and path taken from the row's JSON object, and the name and id
                        // taken from its views.
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(MenuStudentActivity.this, DetailStudentActivity.class);
                                try {
                                    i.putExtra("std_scoller", object.getString("scholarno"));
                                    i.putExtra("std_name", nameView.getText().toString());
                                    i.putExtra("std_id", stdIdView.getText().toString().trim());
                                    i.putExtra("std_img",object.getString("mediapath").trim());
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Opens EditDocumentListActivity for this row's student id only.
                        documentIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i=new Intent(MenuStudentActivity.this,EditDocumentListActivity.class);
                                i.putExtra("std_id", stdIdView.getText().toString());
                                startActivity(i);
                            }
                        });
                        studentLayout.addView(coupon);
                    }

                    // Written once, after the loop, so the labels start from the counts gathered
                    // from the initial codes.
                    totalTv.setText(String.valueOf(totalCount));
                    presentTv.setText(String.valueOf(presentCount));
                    absentTv.setText(String.valueOf(absentCount));
                    holidayTv.setText(String.valueOf(holidayCount));

                } else {
                    // An empty array shows a toast and builds no rows; totalCount stays 0.
                    Toast.makeText(this, "Data Not Found", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Handles the two clicks registered in onCreate: the add/update link and the submit button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addUpdateTv:
                Intent addIntent = new Intent(this, AddWishStdActivity.class);
                addIntent.putExtra("menu_id", menuId);
                // Sends the comma-joined id string built in onCreate, leading comma included, with
                // the row count passed as a string.
                addIntent.putExtra("edit_std_id", editStdIds);
                addIntent.putExtra("total_count", String.valueOf(totalCount));
                startActivity(addIntent);
                break;
            case R.id.submitButton:
                // Collect [studentId, attendance] pairs from every row
                LinearLayout ll = (LinearLayout) findViewById(R.id.myStdLayout);
                attendanceList = new JSONArray();
                for (int i = 0; i < ll.getChildCount(); i++) {
                    LinearLayout tlp = (LinearLayout) ll.getChildAt(i);
                    TextView std_id = tlp.findViewById(R.id.stdIdTv);
                    TextView std_att = tlp.findViewById(R.id.stdAttendanceTv);
                    try {
                        JSONArray jj = new JSONArray();
                        jj.put(0, std_id.getText().toString());
                        jj.put(1, std_att.getText().toString());
                        // The pair is copied by serialising it and parsing it again, then stored
                        // at the row's own index.
                        attendanceList.put(i, new JSONArray(jj.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("MY_DATA_IS:: " + std_att.getText().toString());
                }
                // The pair list is built before connectivity is checked, so when offline only the
                // toast appears and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    System.out.println("ATTANDACE_REEEE " + attendanceList.toString());
                    final ProgressDialog progressDialog;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Loading.....");
                    progressDialog.setCancelable(true);
                    RequestParams params = new RequestParams();
                    params.put("deviceid", deviceId);
                    params.put("classid", classId);
                    params.put("sectionid", sectionId);
                    params.put("staffid", staffId);
                    // The whole list goes as one JSON string, for example [["7","P"],["9","A"]].
                    params.put("stdlist", attendanceList.toString());
                    params.put("menuid", menuId);
                    params.put("action", "menustdattendance");
                    Log.e("para", params.toString());
                    // The dialog is shown from onStart and closed on every success, error and
                    // parse-failure path below.
                    ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

                        @Override
                        public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            progressDialog.dismiss();
                            Toast.makeText(MenuStudentActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public final void onStart() {
                            super.onStart();

                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }

                        @Override
                        public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("attendace_student_res ", response.toString());
                            try {
                                // A status of "Success" in any letter case counts as success;
                                // otherwise the server's "msg" is shown, and if "msg" is missing
                                // the JSONException branch shows the generic error instead.
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(MenuStudentActivity.this, "Attendance Successfully", Toast.LENGTH_LONG).show();
                                    // Starts HomeActivity without calling finish, so this screen
                                    // is left on the back stack.
                                    Intent i=new Intent(MenuStudentActivity.this,HomeActivity.class);
                                    startActivity(i);

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(MenuStudentActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                Toast.makeText(MenuStudentActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
