/*
 * Lets the user edit an existing leave request and send it to the server as an update. onCreate
 * fills the form from Intent extras, converting dates from "dd MMM yyyy" to "dd-MM-yyyy". It also
 * sets the shared todayDate, fromDate and toDate fields and reads the user's ids and mobile number
 * from UserPrefs. The two calendar icons open date pickers whose callbacks check the chosen range
 * against those Date fields, write the field and recompute the inclusive day count. The apply
 * button reformats both dates to "yyyy-MM-dd", posts them with the other form values through
 * ApiClient, and opens MyLeaveActivity when the reply status is Success.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatButton;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnClickListener so one onClick serves both calendar icons; the apply button has its
 * own anonymous listener.
 */
public class UpdateLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView fromCalendarIcon, toCalendarIcon;
    EditText fromDateField, toDateField;
    ArrayList<Object> pendingItems;

    TextView nameView;
    EditText reasonField, daysField;
    AppCompatButton applyButton;
    /**
     * Initial day, month and year for the pickers, reset to today each time an icon is tapped; the
     * month is zero-based as Calendar returns it.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    Toolbar toolbar;

    /**
     * These empty defaults are replaced in onCreate only by non-null values from UserPrefs, and
     * are sent as they stand in the update request.
     */
    String deviceId = "";
    String employeeId = "";
    String mobileNo = "";
    private String userName = "";
    private String extraText = "";
    String staffId = "";
    String leaveId = "";

    /**
     * Today's date at midnight, set in onCreate, so a date picked for today compares equal to it.
     */
    Date todayDate = null;
    /**
     * Shared by both picker callbacks: each callback parses one of these from the picked date and
     * the other from the other field's text.
     */
    Date fromDate = null;
    Date toDate =null;

    String spareText = "";

    UserPrefs sessionManager;

    @Override
    public void onClick(View view) {

        // Compared by identity against the icon views stored in onCreate.
        if (view == fromCalendarIcon) {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            selectedYear = c.get(Calendar.YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                // monthOfYear is zero-based, hence the +1, and day and month are not zero-padded:
                // day 5 of month index 2 becomes "5-3-" plus the year, which the dd-MM-yyyy parse
                // still accepts.
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox
                    String selectedDate = dayOfMonth + "-" + (monthOfYear + 1)
                            + "-" + year;

                    SimpleDateFormat format2 = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    try {
                        fromDate = format2.parse(selectedDate);
                        toDate = format2.parse(toDateField.getText().toString());
                    } catch (ParseException e4) {
                        e4.printStackTrace();
                    }


                    // The new from date is accepted only when it is not after the current to date
                    // and not before todayDate; either failure shows the same toast and leaves the
                    // field text unchanged, though fromDate has already been replaced.
                    if (toDate.after(fromDate) || toDate.equals(fromDate)){

                        if (fromDate.after(todayDate) || fromDate.equals(todayDate)){
                        fromDateField.setText(selectedDate);

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        Date fDate = null;
                        Date tDate =null;
                        long difference_In_Time = 0;
                        long difference_In_Days = 0;
                        try {
                            // Both fields are parsed again from their text, so the count uses the
                            // from date just written.
                            fDate = sdf.parse(fromDateField.getText().toString());
                            tDate = sdf.parse(toDateField.getText().toString());

                            // Whole days between the two midnights, plus one so both ends count:
                            // the same day gives 0 + 1 = 1, and the 3rd to the 5th gives 2 + 1 =
                            // 3.
                            difference_In_Time = (tDate.getTime() - fDate.getTime()) / 86400000L;
                            difference_In_Days = difference_In_Time+1;

                            daysField.setText(String.valueOf(difference_In_Days));

                        } catch (ParseException e11) {
                            e11.printStackTrace();
                        }

                    }else Toast.makeText(
                            UpdateLeaveActivity.this,
                            "Select date is not valid",
                            Toast.LENGTH_LONG).show();
                    }else Toast.makeText(
                            UpdateLeaveActivity.this,
                            "Select date is not valid",
                            Toast.LENGTH_LONG).show();
                }
            }, selectedYear, selectedMonth, selectedDay);

            // Days before today are greyed out in the picker.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            dpd.show();
        }

        if (view == toCalendarIcon) {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            selectedYear = c.get(Calendar.YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox


                    String selectedDate = dayOfMonth + "-" + (monthOfYear + 1)
                            + "-" + year;


                    final Calendar calendar = Calendar.getInstance();

                    SimpleDateFormat format2 = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    try {
                           // toDate is replaced before the checks below. If a check fails, the
                           // field text and toDate differ until the from picker reads the field again.
                           toDate = format2.parse(selectedDate);
                           fromDate = format2.parse(fromDateField.getText().toString());
                    } catch (ParseException e4) {
                        e4.printStackTrace();
                    }



                    // The range check runs only when the from field has text; otherwise the user
                    // is asked to pick a from date first.
                    if (fromDateField.getText().toString() != null && !fromDateField.getText().toString().equals("")){

                    // The to date only has to be on or after the from date; it is not compared
                    // with todayDate here.
                    if (toDate.after(fromDate)  || toDate.equals(fromDate)){

                        toDateField.setText(selectedDate);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        Date fDate = null;
                        Date tDate =null;
                        long difference_In_Time = 0;
                        long difference_In_Days = 0;
                        try {
                            fDate = sdf.parse(fromDateField.getText().toString());
                            tDate = sdf.parse(toDateField.getText().toString());

                            Log.e("dates are.." , ".." + fDate + "..." + tDate);
                            // Same inclusive count as the from picker: whole days between the
                            // dates plus one.
                            difference_In_Time = (tDate.getTime() - fDate.getTime()) / 86400000L;
                            difference_In_Days = difference_In_Time+1;

                            daysField.setText(String.valueOf(difference_In_Days));

                        } catch (ParseException e11) {
                            e11.printStackTrace();
                        }



                    }else Toast.makeText(
                            UpdateLeaveActivity.this,
                            "Select date is not valid", Toast.LENGTH_LONG).show();

}else Toast.makeText(
                            UpdateLeaveActivity.this,
                            "First select from date", Toast.LENGTH_LONG).show();
                }
            }, selectedYear, selectedMonth, selectedDay);
            // Days before today are greyed out here as well.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            dpd.show();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_leave);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit My Leave");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();


        fromCalendarIcon = (ImageView) findViewById(R.id.cal_from);
        toCalendarIcon = (ImageView) findViewById(R.id.cal_to);
        fromDateField = (EditText) findViewById(R.id.date_from);
        toDateField = (EditText) findViewById(R.id.date_to);
        pendingItems = new ArrayList<>();

        AnimationUtils.loadAnimation(this, R.anim.button_anim);
        nameView = (TextView) findViewById(R.id.stu_name);
        reasonField = (EditText) findViewById(R.id.leave_disc);
        daysField = (EditText) findViewById(R.id.no_of_days);
        applyButton = (AppCompatButton) findViewById(R.id.btn_apply);


        // The extras from_date and to_date arrive as "dd MMM yyyy" text and are shown as
        // "dd-MM-yyyy", the format both pickers and the apply button parse.
        Intent intent = getIntent();
        try {
            DateFormat format1 = new SimpleDateFormat("dd MMM yyyy");
            DateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");

            String str11= intent.getStringExtra("from_date");
            String str12 = intent.getStringExtra("to_date");
            Log.e("date ho gayi..1..", str11);

            // If either extra fails to parse, the outer catch skips the rest of this block, so
            // both date fields stay empty and todayDate, fromDate and toDate stay null.
            Date date1 = format1.parse(str11);
            Date date2 = format1.parse(str12);


            String strDate1 = df2.format(date1);
            String strDate2 = df2.format(date2);



            // Formatting the current time and parsing it back drops the time of day, which lets
            // todayDate compare equal to a date picked for today.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat SDF = new SimpleDateFormat("dd-MM-yyyy");
            String todayDateInString= SDF.format(calendar.getTime());


            try {
                todayDate =  SDF.parse(todayDateInString);
                fromDate =  SDF.parse(strDate1);
                toDate = SDF.parse(strDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }



            fromDateField.setText(strDate1);
            toDateField.setText(strDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        // The days extra is shown as received; it is recomputed only when one of the dates is
        // picked again.
        nameView.setText(intent.getStringExtra("name"));
        reasonField.setText(intent.getStringExtra("disc"));
        // leaveId names the record the server should update.
        leaveId = intent.getStringExtra("leave_id");
        daysField.setText(intent.getStringExtra("days"));



        // Both displayed dates are converted from dd-MM-yyyy to yyyy-MM-dd; if either fails to
        // parse, the catch prints the stack trace and nothing is sent.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                    DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");   // set the format to sql date

                    String str11= fromDateField.getText().toString();
                    String str12 = toDateField.getText().toString();

                    Date date1 = format1.parse(str11);
                    Date date2 = format1.parse(str12);

                    String strDate1 = df2.format(date1);
                    String strDate2 = df2.format(date2);

                    Log.e("from date is..2",strDate1);

                    // The request is built only when a network is available; otherwise a toast is
                    // shown.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
                        Log.e("jay"," sendApplyLeave");


                        // The dialog is shown from the handler's onStart and dismissed on success,
                        // on an error status, on a JSON error and on failure.
                        final ProgressDialog dialog= new ProgressDialog(UpdateLeaveActivity.this);
                        dialog.setMessage("Loading.....");
                        dialog.setCancelable(true);


                        // leavetypeid is fixed at "0", and actiontype "Update" with leaveid marks
                        // this as an edit of an existing leave; mobileNo is sent both as mobileno
                        // and as parentmobileno.
                        RequestParams params = new RequestParams();
                            params.put("deviceid", deviceId);
                            params.put("action","leave");
                            params.put("leavetypeid","0");
                            params.put("leaveid",leaveId);
                            params.put("actiontype","Update");
                            params.put("mobileno",mobileNo);
                            params.put("days",daysField.getText().toString());
                            params.put("fromdate",strDate1);
                            params.put("todate",strDate2);
                            params.put("reason",reasonField.getText().toString());
                            params.put("empid",employeeId);
                            params.put("staffid",staffId);
                            params.put("parentmobileno",mobileNo);

                            Log.e("para",params.toString());

                        ApiClient.sendRequest(params, new com.loopj.android.http.JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);

                                Log.d("update_response...", response.toString());

                                try {
                                    // Success means a status field equal to "Success", ignoring
                                    // case; any other status shows the server's msg text and keeps
                                    // the form open.
                                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        Toast.makeText(UpdateLeaveActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                        // Opens the leave list; this activity is not finished
                                        // here.
                                        Intent intent = new Intent(UpdateLeaveActivity.this, MyLeaveActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(UpdateLeaveActivity.this,response.getString("msg"),Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // Reached when status or msg cannot be read from the reply.
                                    dialog.dismiss();
                                    Toast.makeText(UpdateLeaveActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                dialog.dismiss();

                                Toast.makeText(UpdateLeaveActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        });

                    }else {
                        Toast.makeText(
                                getApplicationContext(),"Network is not available",Toast.LENGTH_LONG).show();
                    }



                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Both icons are routed to this class's onClick, which tells them apart by identity.
        fromCalendarIcon.setOnClickListener(this);
        toCalendarIcon.setOnClickListener(this);




        sessionManager = new UserPrefs(this);
        if (sessionManager != null) {
            // These values are read at the end of onCreate, still before any click can send a
            // request; each one replaces its empty default only when present.
            HashMap<String, String> user = sessionManager.getUserDetails();
            String userId = user.get("user_id");
             String deviceToken = sessionManager.getDeviceToken();
            String mobile = user.get("mobile");
            // The local userName hides the field, so the field is set through this.
            String userName = user.get("username");
            // staffId is taken as returned, without the null check the other values get.
            staffId = sessionManager.getStaffId();
            if (userId != null)
                employeeId = userId;
            if (deviceToken != null)
                deviceId = deviceToken;
            if (mobile != null)
                mobileNo = mobile;
            if (userName != null)
                this.userName = userName;
        }



    }


    /**
     * Runs the back handling and then also starts MyLeaveActivity, so the up arrow opens the leave
     * list.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        startActivity(new Intent(UpdateLeaveActivity.this, MyLeaveActivity.class));
        return true;
    }
}
