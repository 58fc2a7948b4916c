/*
 * Shows one student's attendance for a month as a calendar grid, with totals for working, present,
 * absent, leave and holiday days. onCreate reads the device token from prefs and the student from
 * the intent extras, starts on the current month and makes a first load. The previous and next
 * buttons move displayedMonth and the monthNo and year strings, then refreshCalendar empties the
 * shared AttendanceDay.entries list and calls loadAttendance, whose answer refills it, sets the
 * totals and installs a new CalendarAdapter. The next button is hidden while the starting month is
 * shown, so later months cannot be reached.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.CalendarAdapter;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.AttendanceDay;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StdAttandanceActivity extends AppCompatActivity {

    GridView calendarGrid;
    private CalendarAdapter calendarAdapter;
    private TextView monthLabel;
    private String userId, deviceId, stdId;
    private Bundle args;
    private Toolbar toolbar;
    UserPrefs prefs;
    TextView workingDaysView, presentDaysView, absentDaysView, leaveDaysView, holidayDaysView, stdNameView;
    ProgressDialog progressDialog;
    Boolean monthChanged = false;
    /**
     * initialMonthYear keeps the first month shown and currentMonthYear the one shown now, both as
     * "MM yyyy"; refreshCalendar compares them for the next button, while year and monthNo are the
     * strings sent in the request.
     */
    String initialMonthYear = "", currentMonthYear = "as", year = "", monthNo = "";

    ImageButton nextButton;
    private String extraLabel = "";
    private String extraValue = "";
    /**
     * displayedMonth is the month on screen, changed in place by both buttons and handed to each
     * CalendarAdapter.
     */
    public GregorianCalendar displayedMonth, todayCalendar;

    /**
     * Fetches "studentatt" for stdId, monthNo and year, then rebuilds the totals and the grid.
     * Entries are appended to the static AttendanceDay.entries, so callers clear it first.
     */
    private void loadAttendance() {
        // The dialog is not cancelable; both the listener and the error listener dismiss it.
        progressDialog.show();
        // The month asked for: once the user has stepped on, its answer is dropped.
        final String askedMonth = monthNo, askedYear = year;
        StringRequest request = new StringRequest(Request.Method.POST, ApiClient.url("https://school.example/app/json_backend.php"), new Response.Listener<String>() {
            JSONObject jsonResponse;

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before the month check below, so a dropped answer still closes the
                    // dialog.
                    progressDialog.dismiss();
                    jsonResponse = new JSONObject(response);
                    System.out.println("Robin " + "Calendar_Response 1:" + jsonResponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!askedMonth.equals(monthNo) || !askedYear.equals(year)) return;
                try {

                    JSONArray jsonArray = jsonResponse.getJSONArray("date");
                    // Worked example: 30 entries with 4 of weekDay "0", 20 P, 2 A, 2 H and 2 L
                    // give working 30 − (4 + 2) = 24, present 20, absent 2, leave 2, holiday 2. An
                    // attendance value outside P, A, H and L counts only as a working day.
                    int totWorkingDays = 0, totSundays = 0, totHolidays = 0, totPresent = 0, totAbsent = 0, totLeaves = 0;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        totWorkingDays = totWorkingDays + 1;
                        // Entries with weekDay "0" are counted here and their attendance is never
                        // looked at, so they add to no other total.
                        if (jsonArray.getJSONObject(i).getString("weekDay").equals("0")) {
                            totSundays++;
                        } else if (jsonArray.getJSONObject(i).getString("attendance").equals("P")) {
                            totPresent = totPresent + 1;
                        } else if (jsonArray.getJSONObject(i).getString("attendance").equals("A")) {
                            totAbsent = totAbsent + 1;
                        } else if (jsonArray.getJSONObject(i).getString("attendance").equals("H")) {
                            if (!jsonArray.getJSONObject(i).getString("weekDay").equals("0")) {
                                totHolidays = totHolidays + 1;
                            }
                        } else if (jsonArray.getJSONObject(i).getString("attendance").equals("L")) {
                            totLeaves = totLeaves + 1;
                        }
                        //Overall attendance list
                        AttendanceDay entry = new AttendanceDay(jsonArray.getJSONObject(i).getString("date"),
                                jsonArray.getJSONObject(i).getString("attendance"),
                                jsonArray.getJSONObject(i).getString("weekDay"), monthNo);
                        // Each entry takes monthNo as it is when the reply arrives. If the month
                        // changed before that, the answer was dropped above.
                        AttendanceDay.entries.add(entry);
                    }


                    // Working days exclude weekDay "0" and H entries, yet every entry, these
                    // included, was added to the list the grid shows.
                    workingDaysView.setText(String.valueOf(totWorkingDays - (totSundays + totHolidays)));
                    presentDaysView.setText(String.valueOf(totPresent));
                    absentDaysView.setText(String.valueOf(totAbsent));
                    leaveDaysView.setText(String.valueOf(totLeaves));
                    holidayDaysView.setText(String.valueOf(totHolidays));

                    // A new adapter per answer binds the grid to displayedMonth and the static
                    // list as they stand; refreshCalendar later clears that same list object.
                    calendarAdapter = new CalendarAdapter(StdAttandanceActivity.this, displayedMonth, AttendanceDay.entries);
                    calendarGrid.setAdapter(calendarAdapter);

                } catch (Exception e) {
                    Log.d("Error.Response", e.getMessage());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog and log; the grid keeps the list refreshCalendar
                // emptied.
                progressDialog.dismiss();
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }
        ) {

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "studentatt");
                params.put("deviceid", deviceId);
                params.put("stdid", stdId);
                params.put("monthno", monthNo);
                params.put("year", year);
                return params;


            }
        };
        VolleyRequestManager.getInstance(StdAttandanceActivity.this).addToRequestQueue(request);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_std_attandance);
        prefs = new UserPrefs(this);
        if (prefs != null) {
            prefs = new UserPrefs(this);
            if (prefs != null) {
                HashMap<String, String> user = prefs.getUserDetails();
                String uid = user.get("user_id");
                String devId = prefs.getDeviceToken();
                // Each id is taken only when prefs hold it; otherwise the field stays null.
                if (uid != null) userId = uid;
                if (devId != null) deviceId = devId;
            }
        }

        // Today's date; the formats below turn it into the starting month strings and the first
        // label.
        displayedMonth = (GregorianCalendar) GregorianCalendar.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getDelegate().getSupportActionBar().setTitle("Attendance");
        int color = Color.parseColor("#FFFFFF");

        toolbar.setTitleTextColor((color));
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().show();

        todayCalendar = (GregorianCalendar) displayedMonth.clone();
        //Progress Dialog
        progressDialog = new ProgressDialog(StdAttandanceActivity.this);
        progressDialog.setTitle("Loading....");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);


        monthLabel = (TextView) this.findViewById(R.id.tv_month);

        workingDaysView = (TextView) this.findViewById(R.id.working_days);
        presentDaysView = (TextView) this.findViewById(R.id.present_days);
        absentDaysView = (TextView) this.findViewById(R.id.absent_days);
        leaveDaysView = (TextView) this.findViewById(R.id.leave_days);
        holidayDaysView = (TextView) this.findViewById(R.id.holiday_days);
        stdNameView = (TextView) this.findViewById(R.id.stdNameTv);

        monthLabel.setText(DateFormat.format("MMMM yyyy", displayedMonth));
        initialMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
        currentMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
        year = (String) DateFormat.format("yyyy", displayedMonth);
        monthNo = (String) DateFormat.format("MM", displayedMonth);

        args = getIntent().getExtras();
        if (args != null) {
            stdId = args.getString("std_id");
            String stdName = args.getString("std_name");
            stdNameView.setText(stdName);

        }


        // A fresh empty list per launch, because the list is static and would otherwise still hold
        // entries from an earlier screen.
        AttendanceDay.entries = new ArrayList<>();
        // Month navigation refreshes this one until an answer sets its own; it also moves
        // displayedMonth to day 1, so stepping a month never rolls over.
        calendarAdapter = new CalendarAdapter(StdAttandanceActivity.this, displayedMonth, AttendanceDay.entries);


        // Without a network only a toast appears and no request is made; refreshCalendar applies
        // the same check on each month change.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            loadAttendance();

        } else {

            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        ImageButton previous = (ImageButton) this.findViewById(R.id.ib_prev);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                monthChanged = true;
                // Stepping back from the first month (index 0) sets the previous year's last month
                // at day 1; otherwise only the month field drops by one.
                if (displayedMonth.get(GregorianCalendar.MONTH) == displayedMonth.getActualMinimum(GregorianCalendar.MONTH)) {
                    displayedMonth.set((displayedMonth.get(GregorianCalendar.YEAR) - 1), displayedMonth.getActualMaximum(GregorianCalendar.MONTH), 1);
                } else {
                    displayedMonth.set(GregorianCalendar.MONTH, displayedMonth.get(GregorianCalendar.MONTH) - 1);
                    currentMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
                }
                currentMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
                monthNo = (String) DateFormat.format("MM", displayedMonth);
                year = (String) DateFormat.format("yyyy", displayedMonth);
                refreshCalendar();


            }
        });

        nextButton = (ImageButton) this.findViewById(R.id.Ib_next);

        // Starts GONE because the first month shown is the current one; refreshCalendar later
        // switches between INVISIBLE and VISIBLE.
        nextButton.setVisibility(View.GONE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Mirror of the previous button: from the last month it moves to the next year's
                // first month at day 1, otherwise the month rises by one.
                if (displayedMonth.get(GregorianCalendar.MONTH) == displayedMonth.getActualMaximum(GregorianCalendar.MONTH)) {
                    displayedMonth.set((displayedMonth.get(GregorianCalendar.YEAR) + 1), displayedMonth.getActualMinimum(GregorianCalendar.MONTH), 1);
                } else {
                    displayedMonth.set(GregorianCalendar.MONTH, displayedMonth.get(GregorianCalendar.MONTH) + 1);
                    currentMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
                }
                currentMonthYear = (String) DateFormat.format("MM yyyy", displayedMonth);
                monthNo = (String) DateFormat.format("MM", displayedMonth);
                year = (String) DateFormat.format("yyyy", displayedMonth);
                refreshCalendar();

            }
        });

        // Found after the first load is queued; the answer comes in a later main-thread callback,
        // by which time calendarGrid is set.
        this.calendarGrid = (GridView) this
                .findViewById(R.id.gv_calendar);
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * Clears the old month's entries before loading the new one. calendarAdapter is first made in
     * onCreate, so no response need have arrived.
     */
    public final void refreshCalendar() {
        calendarAdapter.refresh();
        AttendanceDay.entries.clear();
        // Redraws the grid from the now empty list while the new month loads, so the old month's
        // days are not left on screen.
        calendarAdapter.notifyDataSetChanged();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            loadAttendance();

        } else {

            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
        // Equal only when back on the starting month: stepping back once makes them differ and
        // shows next, stepping forward again hides it. INVISIBLE keeps the button's space, unlike
        // the GONE set in onCreate.
        if (initialMonthYear.equals(currentMonthYear)) {

            nextButton = (ImageButton) this.findViewById(R.id.Ib_next);
            nextButton.setVisibility(View.INVISIBLE);
        } else {

            nextButton = (ImageButton) this.findViewById(R.id.Ib_next);
            nextButton.setVisibility(View.VISIBLE);

        }
        monthLabel.setText(DateFormat.format("MMMM yyyy", displayedMonth));
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes this screen directly before the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
