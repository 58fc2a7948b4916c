/*
 * Shows one employee's attendance for a month in a list and lets the user pick another month.
 * onCreate reads the user id and device token from UserPrefs and sets month and year to the
 * current month, as two-digit and four-digit strings. It then calls loadAttendance with them. The
 * calendar icon opens a month picker whose choice clears the list and calls loadAttendance again.
 * loadAttendance posts the month, year, ids and an action code through ApiClient; on a success
 * status it appends one FourFieldRecord per entry of the reply's "date" array to the shared
 * records list and binds a new AttendanceAdapter to that list. Each load runs only when
 * NetworkUtils reports a connection; otherwise a toast is shown.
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
import com.peltaza.liveon.does.solution.adapter.AttendanceAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.FourFieldRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the selected month between callbacks: month and year are the strings last sent to the
 * server, and records is the single list that every adapter here is built on.
 */
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private FourFieldRecord currentRecord;
    ArrayList<FourFieldRecord> records;
    AttendanceAdapter adapter;
    private UserPrefs session;
    private String userId, deviceId;
    private ImageView calendarButton;
    String month = "", year = "";
    private DatePickerDialog datePicker;
    TextView dateText;
    /**
     * After onCreate this holds the pattern "MM", so both picker callbacks rely on onCreate having
     * run before they format a month as two digits.
     */
    SimpleDateFormat dateFormat;

    /**
     * Fetches attendance for month m (two digits, e.g. "03") and year y, and adds rows to records
     * without clearing it first. Callers clear records beforehand so a reload does not stack onto
     * the previous month. The progress dialog is shown in onStart and dismissed on every reply
     * path.
     */
    public final void loadAttendance(String m, String y){
        final ProgressDialog progressDialog = new ProgressDialog(AttendanceActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "areport");
        requestParams.put("empid", userId);
        requestParams.put("monthno", m);
        requestParams.put("year", y);
        requestParams.put("deviceid", deviceId);
        Log.e("today_params", requestParams.toString());
        ApiClient.sendRequest(requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(AttendanceActivity.this, "Error occured",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                super.onSuccess(statusCode, headers, obj);
                Log.d("attedance_res", obj.toString());
                try {
                    // JSON Object
                    if (obj.has("status") && obj.getString("status").equalsIgnoreCase("success")) {
                        progressDialog.dismiss();
                        // Rows come from the key "date". Each row needs all four string keys; a
                        // missing one throws JSONException, which ends the loop, leaves the rows
                        // already added in records and skips the adapter rebind.
                        JSONArray dataArray = obj.getJSONArray("date");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject cObj = dataArray.getJSONObject(i);
                            // currentRecord is a field but is overwritten on each pass, so after
                            // the loop it holds only the last row.
                            currentRecord = new FourFieldRecord();
                            currentRecord.date = cObj.getString("date");
                            currentRecord.inTime = cObj.getString("intime");
                            currentRecord.outTime = cObj.getString("outtime");
                            currentRecord.status = cObj.getString("attendance");
                            records.add(currentRecord);
                        }
                        // A fresh adapter over the same records list replaces the one from
                        // onCreate, so the list shows every row appended above.
                        adapter = new AttendanceAdapter(AttendanceActivity.this, records);
                        recyclerView.setAdapter(adapter);
                    } else {

                        progressDialog.dismiss();
                        // Shows the server's "msg" text; if that key is absent, getString throws
                        // and the catch below shows the generic error instead.
                        Toast.makeText(AttendanceActivity.this, obj.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(AttendanceActivity.this, "Error occured",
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
        if(v.getId() == R.id.calendarIv) {
            new com.kal.rackmonthpicker.RackMonthPicker(AttendanceActivity.this)
                    .setLocale(Locale.ENGLISH)
                    .setPositiveButton(new com.kal.rackmonthpicker.listener.DateMonthDialogListener() {
                        @Override
                        public void onDateMonth(int selectedMonth, int selectedYear) {
                            final Calendar c = Calendar.getInstance();
                            int yr = selectedYear;
                            int mnth = selectedMonth - 1;
                            // first day of the selected month
                            int day = 1;
                            // Day 1 is valid in every month; dateFormat, which holds "MM" from
                            // onCreate, then turns March into "03", the form loadAttendance sends
                            // as monthno.
                            c.set(yr, mnth, day);
                            month = dateFormat.format(c.getTime());

                            c.set(Calendar.MONTH, mnth);
                            // The "MMMM" name uses the device's default locale, so the header text
                            // follows that locale even though the picker itself is set to English.
                            SimpleDateFormat monthName = new SimpleDateFormat("MMMM");
                            monthName.setCalendar(c);
                            String monthname = monthName.format(c.getTime());
                            Log.e("date", "month" + month + "year" + selectedYear + "monthname" + monthname);
                            dateText.setText(monthname + " , " + selectedYear);
                            year = String.valueOf(selectedYear);
                            // Clearing records and notifying the current adapter empties the list
                            // on screen before the new month loads, and keeps loadAttendance from
                            // appending onto the old month's rows.
                            records.clear();
                            adapter.notifyDataSetChanged();
                            if (NetworkUtils.isNetworkAvailable(AttendanceActivity.this)) {
                                loadAttendance(month, year);
                            } else {
                                Toast.makeText(AttendanceActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton(new com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.attendaceRv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();
        // Date text
        calendarButton = findViewById(R.id.calendarIv);
        calendarButton.setOnClickListener(AttendanceActivity.this);
        dateText = findViewById(R.id.dateTopTv);
        // Shared preferences
        session = new UserPrefs(AttendanceActivity.this);
        // userId and deviceId are copied only when the stored values are non-null; otherwise they
        // stay null.
        if (session != null) {
            String deviceToken = session.getDeviceToken();
            HashMap<String, String> usetDetails = session.getUserDetails();
            String id = usetDetails.get("user_id");

            if (id != null) {
                userId = id;
            }
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }
        Date date = Calendar.getInstance().getTime();
        // The same dateFormat field is reused: "yyyy" first yields year, then it is replaced by
        // "MM", which is the pattern the pickers later depend on.
        dateFormat = new SimpleDateFormat("yyyy", Locale.US);
        year = dateFormat.format(date);
        dateFormat = new SimpleDateFormat("MM", Locale.US);
        month = dateFormat.format(date);
        // getMonths() is zero-based, so the two-digit month is parsed and decremented: "07" gives
        // 7 and index 6, which is July in an English locale.
        String monthName = new DateFormatSymbols().getMonths()[Integer.parseInt
                (month) - 1];
        dateText.setText(monthName + ", " + year);
        // An adapter is bound before the first load so that the month picker's
        // notifyDataSetChanged has an adapter to call even if this load fails.
        adapter = new AttendanceAdapter(AttendanceActivity.this, records);
        recyclerView.setAdapter(adapter);
        // Date picker
        final Calendar c = Calendar.getInstance();
        // The dialog is built at today's date. In its callback only month is recomputed, through
        // the "MM" dateFormat, and year keeps its current value.
        datePicker = new DatePickerDialog(AttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectYear, int selectMonth, int selectDay) {
                final Calendar c = Calendar.getInstance();
                int yr = selectYear;
                int mnth = selectMonth;
                int day = selectDay;
                c.set(yr, mnth, day);
                month = dateFormat.format(c.getTime());

                // The same zero-based lookup as in onCreate, applied to the newly picked month.
                String monthName = new DateFormatSymbols().getMonths()[Integer.parseInt
                        (month) - 1];
                dateText.setText(monthName + ", " + year);
                records.clear();
                adapter.notifyDataSetChanged();
                if (NetworkUtils.isNetworkAvailable(AttendanceActivity.this)) {
                    loadAttendance(month, year);
                } else {
                    Toast.makeText(AttendanceActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The first load uses the current month and year computed above.
        if (NetworkUtils.isNetworkAvailable(AttendanceActivity.this)) {
            loadAttendance(month, year);
        } else {
            Toast.makeText(AttendanceActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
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
