/*
 * Shows a form for applying for leave: from and to dates, a day count and a reason, with the
 * user's name shown from UserPrefs. The two calendar icons open date pickers. They reject dates
 * before today and a from date after the to date, and fill the days field with the inclusive day
 * count. The apply button checks that both dates and a reason are present. It converts the dates
 * from dd-MM-yyyy to yyyy-MM-dd and sends an ADD request whose reply is handled by
 * ApplyLeaveCallback. The session values and the Date fields date1, date2 and today are shared
 * between the pickers and the request.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class ApplyLeaveFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * Current date parts used as the picker's starting selection; they are reset on each icon
     * click.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    ImageView frmdate, todate;
    EditText from, to, days, description;
    TextView nameText;
    androidx.appcompat.widget.AppCompatButton button;
    ArrayList<Object> items;
    /**
     * Session values default to empty strings and stay empty if UserPrefs has no value. days_no is
     * written only by the to-date picker.
     */
    String deviceid = "", fromdate = "", userId = "", mobno = "", days_no = "", staffid = "";
    private String name = "";
    Context context;
    UserPrefs userSession;
    /**
     * Shared between both picker callbacks. date1 holds the from date and date2 the to date, each
     * parsed at midnight so that equals compares whole days.
     */
    Date today = null, date1 = null, date2 = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_apply_leave, container, false);
        frmdate = (ImageView) rootView.findViewById(R.id.cal_from);
        todate = (ImageView) rootView.findViewById(R.id.cal_to);
        from = (EditText) rootView.findViewById(R.id.date_from);
        to = (EditText) rootView.findViewById(R.id.date_to);
        items = new ArrayList<Object>();
        context = getContext();

        AnimationUtils.loadAnimation(context,
                R.anim.button_anim);
        nameText = (TextView) rootView.findViewById(R.id.stu_name);
        days = (EditText) rootView.findViewById(R.id.no_of_days);
        description = (EditText) rootView.findViewById(R.id.leave_disc);

        button = (androidx.appcompat.widget.AppCompatButton) rootView.findViewById(R.id.btn_apply);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects empty dates and the literal text "null". The == null checks never match
                // because toString never returns null.
                if (from.getText().toString().equals("null") || to.getText().toString().equals("null") ||
                        from.getText().toString().equals("") || to.getText().toString().equals("") ||
                        from.getText().toString() == null || to.getText().toString() == null) {
                    Toast.makeText(getContext(), "Please choose Date", Toast.LENGTH_SHORT).show();
                } else if (description.getText().toString().equals("") || description.getText().toString() == null) {
                    Toast.makeText(getContext(), "Please write Reason", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // Converts the dd-MM-yyyy form text to yyyy-MM-dd for the server. A text
                        // that cannot be parsed throws ParseException, and then nothing is sent.
                        DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date fdate = originalFormat.parse(from.getText().toString());
                        Date tdate = originalFormat.parse(to.getText().toString());

                        String fromdate_new = targetFormat.format(fdate);
                        String todate_new = targetFormat.format(tdate);

                        if (NetworkUtils.isNetworkAvailable(getContext())) {

                            final ProgressDialog dialog = new ProgressDialog(context);
                            dialog.setMessage("Loading.....");
                            // Unlike the list screen, this dialog can be cancelled by the user.
                            dialog.setCancelable(true);

                            RequestParams param = new RequestParams();
                            param.put("deviceid", deviceid);
                            param.put("action", "leave");
                            // The leave type is always sent as "0", and the days value is the
                            // current text of the days field.
                            param.put("leavetypeid", "0");
                            param.put("actiontype", "ADD");
                            param.put("mobileno", mobno);
                            param.put("days", days.getText().toString());
                            param.put("fromdate", fromdate_new);
                            param.put("todate", todate_new);
                            param.put("reason", description.getText().toString());

                            param.put("empid", userId);
                            // The same stored mobile number is sent as both mobileno and
                            // parentmobileno.
                            param.put("parentmobileno", mobno);
                            param.put("staffid", staffid);

                            Log.e("leave_para", param.toString());

                            ApiClient.sendRequest(param, new ApplyLeaveCallback(ApplyLeaveFragment.this, dialog));
                        } else {
                            Toast.makeText(getContext(), "Network is not available", Toast.LENGTH_LONG).show();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        frmdate.setOnClickListener(this);
        todate.setOnClickListener(this);

        // Missing keys leave the defaults, so the name text shows empty when no username is
        // stored.
        userSession = new UserPrefs(context);
        if(userSession!=null) {
            HashMap<String, String> userDetail = userSession.getUserDetails();
            String emp_id = userDetail.get("user_id");
            String deviceid_data = userSession.getDeviceToken();

            String mobile_no = userDetail.get("mobile");
            String username = userDetail.get("username");
            staffid = userSession.getStaffId();

            if(emp_id!=null){
                userId=emp_id;
            }
            if(deviceid_data!=null){
                deviceid=deviceid_data;
            }
            if(mobile_no!=null){
                mobno=mobile_no;
            }
            if(username!=null){
                name=username;
            }
        }


        nameText.setText(name);
        return rootView;
    }

    /**
     * Handles the two calendar icons; each opens a DatePickerDialog starting on today with earlier
     * days disabled.
     */
    @Override
    public void onClick(final View v) {

        if (v == frmdate) {

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            pickYear = c.get(Calendar.YEAR);
            pickMonth = c.get(Calendar.MONTH);
            pickDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // DatePicker months are 0-based, hence the +1. Day and month are not
                    // zero-padded, e.g. day 5 of index 2 gives "5-3-" and the year, which
                    // dd-MM-yyyy still parses.
                    String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    String currentDate = sdf.format(c.getTime());

                    try {
                         date1 = sdf.parse(date);
                         // Formatting and then parsing the current time drops the time of day, so
                         // today is midnight and a from date equal to today passes the equals
                         // check.
                         today = sdf.parse(currentDate);
                         // An empty to field throws here and leaves date2 unchanged, but date2 is
                         // only compared when the to field has text.
                         date2 = sdf.parse(to.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // When a to date exists the from date must not be after it. It must also be
                    // today or later before it is accepted, and the day count is then recomputed.
                    if (!(to.getText().toString() == null) && !to.getText().toString().equals("")) {
                        if (date1.after(date2)) {
                            Toast.makeText(context,"Select date is not valid",Toast.LENGTH_LONG).show();
                        } else if (date1.after(today) || date1.equals(today)) {
                            from.setText(date);
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                Date date1 = myFormat.parse(from.getText().toString());
                                Date date2 = myFormat.parse(to.getText().toString());
                                long diff = date2.getTime() - date1.getTime();
                                // Counts both ends: from day 5 to day 7 is 2 × 86,400,000 ms, and
                                // 2 + 1 gives 3 days.
                                long days_dif = (diff / (1000 * 60 * 60 * 24))+1;
                                days.setText(String.valueOf(days_dif));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Select date is not valid", Toast.LENGTH_LONG).show();
                        }
                    } else if (date1.after(today) || date1.equals(today)) {
                        from.setText(date);
                    } else {
                        Toast.makeText(context, "Select date is not valid", Toast.LENGTH_LONG).show();
                    }
                }
            }, pickYear, pickMonth, pickDay);

            // The minimum is one second before now, so today itself stays selectable while earlier
            // days are disabled.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() -1000);

            datePickerDialog.show();
        }

        // The to date requires a from date first and must be on or after it. A valid pick also
        // stores the count in days_no.
        if (v == todate) {

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            pickYear = c.get(Calendar.YEAR);
            pickMonth = c.get(Calendar.MONTH);
            pickDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox
                    String dd = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    try {
                        date2 = sdf.parse(dd);
                        // An empty from field throws here, leaving date1 at its last value; the
                        // emptiness check below then shows "First select from date" before date1
                        // is used.
                        date1 = sdf.parse(from.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (!(from.getText().toString() == null) && !from.getText().toString().equals("")) {
                        // A to date equal to the from date is allowed and gives a count of 0 + 1 =
                        // 1 day.
                        if (date2.after(date1) || date2.equals(date1)) {
                            to.setText(dd);

                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                Date date1 = myFormat.parse(from.getText().toString());
                                Date date2 = myFormat.parse(to.getText().toString());
                                long diff = date2.getTime() - date1.getTime();
                                long days_dif = (diff / (1000 * 60 * 60 * 24))+1;
                                days_no = (String.valueOf(days_dif));
                                days.setText(String.valueOf(days_dif));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Select date is not valid", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "First select from date", Toast.LENGTH_LONG).show();
                    }
                }
            }, pickYear, pickMonth, pickDay);

            // Same lower bound as the from picker, so a to date before today cannot be chosen even
            // if the from date is in the future.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() -1000);

            datePickerDialog.show();
        }

    }

}
