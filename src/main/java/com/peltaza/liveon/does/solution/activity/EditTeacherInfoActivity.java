/*
 * Lets a teacher edit their own profile and save it to the server. onCreate loads the staff id and
 * device token from UserPrefs, fills the text fields from intent extras, and prepares a date
 * picker that writes the chosen birth date into the date-of-birth field. Pressing save gathers the
 * current field texts and the joining date kept from the extras, then posts them with the
 * "upteacherprofile" action. The reply decides whether to go to the home screen. Tapping the
 * date-of-birth field opens the picker instead of saving.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTeacherInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText nameEt;
    private EditText addressEt;
    EditText dobEt;
    private EditText emailEt;
    private EditText pancardEt;
    private EditText aadharEt;
    private EditText pfNumEt;
    private Button saveButton;
    private Bundle extras;

    private DatePickerDialog datePicker;
    private String reserved = "";
    /**
     * Joining date from the "tec_doj" extra; it has no field on screen and is sent back unchanged,
     * possibly as null when the extra is missing.
     */
    private String joiningDate = "";
    /**
     * Loaded from UserPrefs in onCreate; it tells the server whose profile to update.
     */
    private String staffId = "";
    String userId;
    String deviceId;
    UserPrefs session;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.saveButton:


                // A new dialog is made on each save click, and every callback below dismisses it.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);

                RequestParams params = new RequestParams();
                params.put("doj", joiningDate);
                // The birth date is sent as whatever text the field holds: the prefilled extra or,
                // after picking, a yyyy-MM-dd string.
                params.put("dob", dobEt.getText().toString());
                params.put("firstname", nameEt.getText().toString());
                // The whole name field goes into firstname, and lastname is always sent empty.
                params.put("lastname", "");
                params.put("address", addressEt.getText().toString());
                params.put("emailid", emailEt.getText().toString());
                params.put("pancardno", pancardEt.getText().toString());
                params.put("pfno", pfNumEt.getText().toString());
                params.put("adharno", aadharEt.getText().toString());
                params.put("deviceid", deviceId);
                params.put("staffid", staffId);
                params.put("action", "upteacherprofile");

                Log.e("para_edit", "upteacherprofile for staff " + staffId);
                ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);


                        Log.d("profile_edit_res ", response.toString());
                        try {

                            // Returning home needs two checks: a Success status and a msg equal to
                            // "Successfully Update", ignoring case; any other msg with a Success
                            // status is only shown as a toast and the screen stays open.
                            if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                dialog.dismiss();

                                if (response.getString("msg").equalsIgnoreCase("Successfully Update")) {
                                    Toast.makeText(EditTeacherInfoActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                                    // HomeActivity is started without finishing this activity.
                                    Intent intent = new Intent(EditTeacherInfoActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(EditTeacherInfoActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                dialog.dismiss();
                                Toast.makeText(EditTeacherInfoActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(EditTeacherInfoActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        dialog.dismiss();
                        Toast.makeText(EditTeacherInfoActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                });

                break;
            // dobEt is registered with this listener in onCreate, so tapping the field opens the
            // picker; datePicker is built at the end of onCreate, before any click can arrive.
            case R.id.teDobEt:

                datePicker.show();
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_teacher);

        session = new UserPrefs(this);

        if (session != null) {
            HashMap<String, String> user;
            user = session.getUserDetails();
            String id = user.get("user_id");
            String token = session.getDeviceToken();
            staffId = session.getStaffId();
            // userId and deviceId stay null when the stored values are missing, while staffId
            // takes whatever the session returns.
            if (id != null) {
                userId = id;
            }
            if (token != null) {
                deviceId = token;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Edit Profile");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEt = (EditText) findViewById(R.id.teNameEt);
        addressEt = (EditText) findViewById(R.id.teAddressEt);
        pfNumEt = (EditText) findViewById(R.id.pfNumEt);
        emailEt = (EditText) findViewById(R.id.emailEt);
        pancardEt = (EditText) findViewById(R.id.pancardEt);
        aadharEt = (EditText) findViewById(R.id.aadharEt);
        dobEt = (EditText) findViewById(R.id.teDobEt);
        dobEt.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        if (extras != null) {

            String teName = extras.getString("tec_name");
            String teAddress = extras.getString("tec_address");
            String teDob = extras.getString("tec_dob");
            String adharNo = extras.getString("aahar_no");
            String pfNo = extras.getString("pf_no");
            String pancrdNo = extras.getString("pan_no");
            String emailAdd = extras.getString("email_add");

            String jonDate = extras.getString("tec_doj");
            joiningDate = jonDate;

            nameEt.setText(teName);
            addressEt.setText(teAddress);
            dobEt.setText(teDob);
            aadharEt.setText(adharNo);
            pfNumEt.setText(pfNo);
            pancardEt.setText(pancrdNo);
            emailEt.setText(emailAdd);
        }

        // The picker opens on today's date, not on the prefilled birth date.
        Calendar newCalendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();

                // monthOfYear is zero-based, like Calendar's month, so it passes through
                // unchanged; a month index of 2 is written as "03" in the MM part of the output.
                newDate.set(year, monthOfYear, dayOfMonth);

                String mDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate.getTime());
                dobEt.setText(mDate);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, and the result of super is still returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
