/*
 * Shows a staff member's attendance list for one day, with totals of present, absent and "L"
 * entries, and lets the user pick another day. onCreate reads the user id, device token and staff
 * id from UserPrefs, sets selectedDate to today in yyyy-MM-dd form and loads that day. The
 * calendar icon opens a DatePickerDialog whose choice resets the counters and the list, binds an
 * empty adapter and loads again. loadHistory posts the date, staff id, device token and an action
 * code through ApiClient, then fills records and the counters from the reply's "data" array. A
 * reply is applied only while the adapter field still holds the instance it started with.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.AttendanceHistoryAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.AttendanceHistoryRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    ArrayList<AttendanceHistoryRecord> records;
    private AttendanceHistoryRecord currentRecord;
    AttendanceHistoryAdapter adapter;
    private TextView totalText, presentText, absentText, holidayText;
    TextView dateText;
    private ImageView calendarButton;
    private DatePickerDialog datePicker;
    SimpleDateFormat dateFormat;
    UserPrefs session;
    /**
     * The counters add up across replies and are reset to zero only in the date picker callback,
     * so each loadHistory call expects them to start at zero.
     */
    int count = 0, presentCount = 0, absentCount = 0, holidayCount = 0;
    String selectedDate = "", userId, deviceId, staffId;

    /**
     * Loads the list for selectedDate. It appends to records and adds to the counters, so callers
     * reset both first, as onDateSet does.
     */
    public  final void loadHistory(){
        final ProgressDialog progressDialog = new ProgressDialog(AttendanceHistoryActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        // A later pick replaces the adapter; the answer for this one is then dropped.
        final AttendanceHistoryAdapter pickedAdapter = adapter;
        RequestParams requestParams = new RequestParams();
        requestParams.put("checkdate",selectedDate);
        requestParams.put("staffid", staffId);
        requestParams.put("deviceid", deviceId);
        requestParams.put("action", "attendancehistory");
        Log.e("para", requestParams.toString());
        ApiClient.sendRequest(requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(AttendanceHistoryActivity.this, "Error occured",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                super.onSuccess(statusCode, headers, obj);
                Log.d("history_res ", obj.toString());
                // Example: the user picks day A, then day B before A answers. onDateSet for B
                // installs a new adapter, so A's reply finds adapter differing from its
                // pickedAdapter and only closes its dialog.
                if (adapter != pickedAdapter) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    // JSON Object
                    if (obj.has("status") && obj.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray dataArray = obj.getJSONArray("data");
                        // The total counts every entry, including codes other than P, A or L, so
                        // it can exceed the three counts combined: entries P, P, A, X give total
                        // 4, present 2, absent 1, holiday 0.
                        totalText.setText(String.valueOf(dataArray.length()));
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject cObj = dataArray.getJSONObject(i);
                            currentRecord = new AttendanceHistoryRecord();
                            currentRecord.studentId = cObj.getString("studentid");
                            currentRecord.firstName = cObj.getString("stufirstname");
                            currentRecord.attendance = cObj.getString("attendance");
                            currentRecord.classId = cObj.getString("classid");
                            currentRecord.className = cObj.getString("classname1");
                            currentRecord.sectionId = cObj.getString("sectionid");
                            currentRecord.sectionName = cObj.getString("sectionname");
                            // Codes are matched ignoring case; "L" entries are counted in
                            // holidayCount and shown in holidayText.
                            if (cObj.getString("attendance").equalsIgnoreCase("P")) {
                                presentCount = presentCount+1;
                            } else if (cObj.getString("attendance").equalsIgnoreCase("A")) {
                                absentCount = absentCount+1;
                            } else if (cObj.getString("attendance").equalsIgnoreCase("L")) {
                                holidayCount = holidayCount+1;
                            }
                            records.add(currentRecord);
                        }
                        presentText.setText(String.valueOf(presentCount));
                        absentText.setText(String.valueOf(absentCount));
                        holidayText.setText(String.valueOf(holidayCount));
                        // For an empty array the counters show 0 and only a toast appears. The
                        // adapter is not replaced, so the one from onDateSet, or none on the first
                        // load, stays bound to the already cleared list.
                        if (dataArray.length() > 0) {
                            // Replacing the adapter field here also makes any earlier request that
                            // is still pending count as stale, so its reply is dropped.
                            adapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, records);
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(AttendanceHistoryActivity.this, "Data Not Found",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        progressDialog.dismiss();
                        // If the "msg" key is absent, getString throws and the catch below shows
                        // the generic error instead.
                        Toast.makeText(AttendanceHistoryActivity.this, obj.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing key in any row ends parsing here. Rows already appended stay in
                    // records and the counters keep their partial counts, but the summary texts
                    // and the adapter are not updated.
                    progressDialog.dismiss();
                    Toast.makeText(AttendanceHistoryActivity.this, "Error occured",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The isShowing check keeps the dialog from being shown a second time when it is
                // already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }


        });
    }
    @Override
    public void onClick(View v) {
        // Only the calendar icon is registered with this listener, in onCreate.
        if (v.getId() == R.id.dateCalIv) {
            datePicker.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);
// Shared preferences
        session = new UserPrefs(AttendanceHistoryActivity.this);
        if (session != null) {
            HashMap<String, String> usetDetails = session.getUserDetails();
            String id = usetDetails.get("user_id");
            String deviceToken = session.getDeviceToken();
            // staffId is read without a null check and is sent as the staffid parameter on every
            // load.
            staffId = session.getStaffId();
            if (id != null) {
                userId = id;
            }
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Attendance History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.atnHistoryRv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();

        totalText = (TextView) findViewById(R.id.totalTv);
        presentText = (TextView) findViewById(R.id.presentTv);
        absentText = (TextView) findViewById(R.id.absentTv);
        holidayText = (TextView) findViewById(R.id.holidayTv);
        calendarButton = (ImageView) findViewById(R.id.dateCalIv);
        dateText = (TextView) findViewById(R.id.dateTopTv);
        calendarButton.setOnClickListener(AttendanceHistoryActivity.this);
        Date date = Calendar.getInstance().getTime();
        // One pattern serves both the header and the checkdate parameter, with zero padding, so
        // day 9 of month 3 ends in "-03-09".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dateFormat.format(date);
        dateText.setText(selectedDate);
        final Calendar c = Calendar.getInstance();
        // The dialog opens at today's date. selectMonth is passed straight to Calendar.set because
        // both count months from 0.
        datePicker = new DatePickerDialog(AttendanceHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectYear, int selectMonth, int selectDay) {
                final Calendar c = Calendar.getInstance();
                int yr = selectYear;
                int mnth = selectMonth;
                int day = selectDay;
                c.set(yr, mnth, day);
                selectedDate = dateFormat.format(c.getTime());
                dateText.setText(selectedDate);
                // The counters and the list are reset before the new load, since loadHistory only
                // adds to them.
                count = 0;
                presentCount = 0;
                absentCount = 0;
                holidayCount = 0;
                records.clear();
                // The new adapter clears the screen and also marks this pick: loadHistory captures
                // this instance and drops replies that started under an earlier one.
                adapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, records);
                recyclerView.setAdapter(adapter);
                if (NetworkUtils.isNetworkAvailable(AttendanceHistoryActivity.this)) {
                    loadHistory();
                } else {
                    Toast.makeText(AttendanceHistoryActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The first load is for today's date, set above.
        if (NetworkUtils.isNetworkAvailable(AttendanceHistoryActivity.this)) {
            loadHistory();
        } else {
            Toast.makeText(AttendanceHistoryActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen; the call still falls through to super.
        if(id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
