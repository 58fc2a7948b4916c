/*
 * Shows one staff member's lectures for a single date, fetched from the server and listed in a
 * RecyclerView with a running total. onCreate reads the staff and device ids from UserPrefs into
 * static fields, sets the date to today, builds a date picker and makes the first request through
 * loadLectures. Picking a date clears the shared lectures list, blanks the view and calls
 * loadLectures again. Each successful response appends parsed Lecture objects to that list and
 * attaches a fresh LectureAdapter. The floating button opens AddLactureActivity, and the calendar
 * icon opens the picker.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.peltaza.liveon.does.solution.adapter.LectureAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.Lecture;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LactureListActivity extends AppCompatActivity implements View.OnClickListener{


    private Toolbar toolbar;

    UserPrefs sessionManager;
    String userId;
    /**
     * Public and static, so these hold the last values read by any instance of this screen and can
     * be read outside it; loadLectures sends both with every request.
     */
    public static String staffId;
    public static String deviceId;

    /**
     * Always formatted as yyyy-MM-dd and sent as the "date" parameter; onCreate sets it to today
     * and the picker replaces it.
     */
    String selectedDate = "";

    /**
     * Reset to 0 on a new date, but totalLectureText only changes when a successful response sets
     * it again.
     */
    int lectureCount = 0;

    private DatePickerDialog datePicker;

    SimpleDateFormat dateFormat;
    private FloatingActionButton addButton;
    RecyclerView lectureList;
    LectureAdapter adapter;
    /**
     * Shared by onCreate, the picker callback and the response handler; it is cleared only on a
     * date change, so each load appends to what is already there.
     */
    ArrayList<Lecture> lectures;
    private Lecture currentLecture;
    private LinearLayoutManager layoutManager;
    private TextView totalLectureText;
    TextView dateText;

    private ImageView dateIcon;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lacture_list);

        sessionManager = new UserPrefs(LactureListActivity.this);

        if (sessionManager != null) {
            String userid = (String) sessionManager.getUserDetails().get("user_id");
            String device = sessionManager.getDeviceToken();
            // staffId is overwritten even when the stored value is null, while deviceId keeps its
            // earlier static value if the token is null.
            staffId = sessionManager.getStaffId();
            if (userid != null) {
                userId = userid;
            }

            if (device != null) {
                deviceId = device;
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("Lecture List");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = (FloatingActionButton) findViewById(R.id.floatinButton);
        addButton.setOnClickListener(this);

        totalLectureText = (TextView) findViewById(R.id.totalTv);


        dateIcon = (ImageView) findViewById(R.id.dateCalIv);
        dateText = (TextView) findViewById(R.id.dateTopTv);

        dateIcon.setOnClickListener(this);


        lectureList = (RecyclerView) findViewById(R.id.pereatRv);
        layoutManager = new LinearLayoutManager(this);
        lectureList.setLayoutManager(layoutManager);
        lectures = new ArrayList<>();

        Date date = Calendar.getInstance().getTime();
        // Same pattern used for the initial date and every picked date, so the server always gets
        // one date format.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dateFormat.format(date);
        dateText.setText(selectedDate);


        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date; monthOfYear is zero-based like Calendar.MONTH, so it
        // passes straight into Calendar.set.
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only year, month and day are set; the time of day stays at now, but the format
                // keeps only the date part.
                newDate.set(year, monthOfYear, dayOfMonth);
                selectedDate = dateFormat.format(newDate.getTime());
                dateText.setText(selectedDate);
                lectureCount = 0;
                // Clearing first keeps results for the old date from mixing into the new one.
                lectures.clear();
                adapter = new LectureAdapter( LactureListActivity.this, lectures );
                adapter.notifyDataSetChanged();
                // Detaching the adapter blanks the list while the new request runs; a new adapter
                // is attached only when data comes back.
                lectureList.setAdapter(null);
                boolean isConnected = NetworkUtils.isNetworkAvailable(LactureListActivity.this);
                if (isConnected) {
                    loadLectures();
                }else {
                    Toast.makeText(LactureListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The first load runs without the network check that a date change performs.
        loadLectures();
    }

    /**
     * Posts the date, staff id and device id with action "lecture" and actiontype "VIEW", then
     * fills lectures and the total from the JSON reply.
     */
    public final void loadLectures() {
        final ProgressDialog progressDialog = new ProgressDialog(LactureListActivity.this);
        progressDialog.setMessage("Loading.....");
        // Cancelable, so the user can dismiss the spinner with back while the request is still in
        // flight.
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("date", selectedDate);
        params.put("actiontype", "VIEW");
        params.put("staffid", staffId);
        params.put("deviceid", deviceId);
        params.put("action", "lecture");

        Log.e("para", params.toString());

        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

            // Only the failure overload that carries a String body is overridden here; it
            // dismisses the spinner and shows a generic error.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(LactureListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            public void onStart() {
                super.onStart();
                // The spinner is shown only when the request starts, and only if it is not already
                // visible.
                if (progressDialog.isShowing() == false) {
                    progressDialog.show();
                }
            }


            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);


                Log.d("lecture_list_res ", response.toString());

                try {
                    String status = response.getString("status");
                    // Compared case-insensitively, so "success" or "SUCCESS" also takes this
                    // branch.
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray datalist = response.getJSONArray("data");
                        lectureCount = datalist.length();
                        for (int i = 0; i < datalist.length(); i++) {
                            // getString throws JSONException if any key is missing, which jumps to
                            // the catch. Entries parsed before it stay in lectures. For example,
                            // if the third entry lacks "topic", two lectures are kept, but the
                            // total is not updated and no adapter is attached.
                            JSONObject dataobject = datalist.getJSONObject(i);
                            currentLecture = new Lecture();
                            currentLecture.date = dataobject.getString("date");
                            currentLecture.lectureId = dataobject.getString("lectureid");
                            currentLecture.staffId = dataobject.getString("staffid");
                            currentLecture.staffFirstName = dataobject.getString("stafffirstname");
                            currentLecture.className = dataobject.getString("classname");
                            currentLecture.sectionName = dataobject.getString("sectionname");
                            currentLecture.subjectName = dataobject.getString("subjectname");
                            currentLecture.lectureTypeName = dataobject.getString("lecturetypename");
                            currentLecture.inTime = dataobject.getString("intime");
                            currentLecture.outTime = dataobject.getString("outtime");
                            currentLecture.topic = dataobject.getString("topic");
                            currentLecture.periodName = dataobject.getString("periodname");

                            lectures.add(currentLecture);
                        }
                        // The count is the length of this response only. Because lectures may
                        // already hold earlier items, the count can differ from the list size.
                        totalLectureText.setText(String.valueOf(lectureCount));

                        // An empty array shows 0 and "Data Not Found" and attaches no adapter, so
                        // after a date change the view stays blank.
                        if (datalist.length() > 0) {
                            progressDialog.dismiss();

                            adapter = new LectureAdapter(LactureListActivity.this, lectures);
                            lectureList.setAdapter(adapter);

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(LactureListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressDialog.dismiss();
                        // A non-success reply shows the server's "msg"; if that key is missing,
                        // the JSONException goes to the catch below.
                        Toast.makeText(LactureListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    progressDialog.dismiss();
                    Toast.makeText(LactureListActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }

            }
        });

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first; CLEAR_TOP then brings an existing HomeActivity forward
        // and closes anything above it.
        Intent intent = new Intent(LactureListActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow opens Home in place of the one beneath, closing this screen.
        if (id == android.R.id.home) {
            Intent intent = new Intent(LactureListActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Every item, the home arrow included, still falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatinButton:
                Intent intent = new Intent(LactureListActivity.this, AddLactureActivity.class);
                // Passes lecture_status = "new" to AddLactureActivity.
                intent.putExtra("lecture_status","new");
                startActivity(intent);
                break;
            case R.id.dateCalIv:
                // The picker built in onCreate is reused and reopens at the last date picked in
                // it.
                datePicker.show();
                break;
        }

    }
}
