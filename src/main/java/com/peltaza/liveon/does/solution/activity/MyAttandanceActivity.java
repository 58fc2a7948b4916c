/*
 * Records attendance check-ins and check-outs together with the device's last known location.
 * onCreate reads the employee, device and in-time values from UserPrefs and shows the saved
 * in-time and today's date. On API levels below 23 it also offers the location settings when the
 * LocationService helper reports GPS off. The check-in and check-out buttons set actionType and
 * ask for location permission through checkLocationPermission(); once permission is granted, they
 * call submitAttendance(). submitAttendance() posts the fix and action through ApiClient and, on
 * success, swaps the buttons and saves the new state. onResume rebuilds the button pair from the
 * saved attendance action.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.LocationService;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttandanceActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView inTimeText, dateText;
    private Button checkInButton;
    /**
     * latitude and longitude start at "0.00" and are only overwritten when a fix is found. A later
     * submit without a fix therefore resends the coordinates from the last fix, not "0.00".
     */
    private String username = "",name="", profileImage = "", mobile="",actionType = "",deviceId = "",empId = "",mpin = "",latitude = "0.00",longitude ="0.00";
    String lastAction;
    private UserPrefs session;
    LocationService gpsHelper;
    private Button checkOutButton, lunchInButton, lunchOutButton;
    /**
     * Starts false and becomes true in checkLocationPermission() once fine location is granted;
     * both submit buttons read this field, not the method's return value.
     */
    boolean locationRequired;
    /**
     * All five permissions are requested together under request code 1, so granting fine location
     * may come alongside camera and storage prompts.
     */
    String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attandance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Attandance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkInButton = (Button) findViewById(R.id.btn_checkin);
        checkOutButton = (Button) findViewById(R.id.btn_checkout);
        inTimeText = (TextView) findViewById(R.id.txt_intime);
        dateText = (TextView) findViewById(R.id.txt_date);
        lunchInButton = (Button) findViewById(R.id.btn_lunchin);
        lunchOutButton = (Button) findViewById(R.id.btn_lunchout);
        gpsHelper = new LocationService(MyAttandanceActivity.this);

        checkInButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
        lunchInButton.setOnClickListener(this);
        lunchOutButton.setOnClickListener(this);

        session = new UserPrefs(this);

        // session was just created with new, so this block always runs; values missing from
        // UserPrefs keep the field defaults set above.
        if (session != null) {
            String deviceToken = session.getDeviceToken();
            String dateIn = session.getEmpInTime();
            String dateOmat = session.getEmpDate();
            lastAction = session.getEmpAttendance();
            String dateOut = session.getEmpOutTime();
            String dp = session.getProfileImage();
            this.profileImage = dp;
            HashMap<String, String> user = session.getUserDetails();
            String empid = user.get("user_id");
            String savedPin = session.getMpin();
            String mobileno = user.get("mobile");
            name = user.get("username");
            if (empid != null) {
                this.empId = empid;
            }
            if (savedPin!=null){
                this.mpin = savedPin;
            }
            if (mobileno!=null){
                this.mobile = mobileno;
            }
            if (name!=null){
                this.username = name;
            }
            if (deviceToken!=null){
                this.deviceId = deviceToken;
            }
            // The in-time saved at PIN login is shown as stored; a successful submit later
            // replaces it with the reply's logintime.
            if (dateIn!=null){
                inTimeText.setText(dateIn);
            }

            Date today = Calendar.getInstance().getTime();
            System.out.printf("Current time => %s%n", today);
            // Formats today as a two-digit day, the full month name, a comma and a four-digit
            // year, with month names from the device's default locale.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMMM, yyyy");
            String date = simpleDateformat.format(today);
            dateText.setText(date);
             // On API 23 and above this prompt is skipped even when GPS is off; there, location
             // access depends on the runtime permission request instead.
             if (Build.VERSION.SDK_INT < 23 && !gpsHelper.gpsEnabled) {
                final LocationService locationService = gpsHelper;
                AlertDialog.Builder builder = new AlertDialog.Builder(locationService.context);
                builder.setTitle("GPS is settings");
                builder.setMessage("GPS is not enabled. Do you want to go to settings menus?");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings; nothing here rechecks GPS when the
                        // user comes back.
                        locationService.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkin:
                actionType = "checkin";
                // Without a network nothing is requested. Without permission,
                // checkLocationPermission() starts the request and leaves the flag false, so this
                // tap sends nothing.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    checkLocationPermission();
                    Log.e("jay", String.valueOf(locationRequired));
                    // When permission is missing, check-in shows no message, unlike check-out
                    // below, which tells the user to enable location.
                    if(locationRequired){
                        submitAttendance();
                        Log.e("Services Start","start");

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_checkout:
                actionType = "checkout";
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    checkLocationPermission();
                    Log.e("jay", String.valueOf(locationRequired));
                    if(locationRequired){
                        submitAttendance();
                    }else{
                        Toast.makeText(getApplicationContext(), "Enable GPS Location First ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }

                break;

            // The lunch buttons only swap their visibility. Nothing is sent or saved, so the swap
            // does not survive the activity being recreated.
            case R.id.btn_lunchin:

                lunchInButton.setVisibility(View.GONE);
                lunchOutButton.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_lunchout:
                lunchInButton.setVisibility(View.VISIBLE);
                lunchOutButton.setVisibility(View.GONE);
                break;


        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes this screen, returning to whatever activity lies beneath it in the
        // task.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Sets the flag once fine location is granted; it is never cleared here
    // Until then each call asks for the permissions, and the tap after the grant sends.
    private boolean checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            locationRequired = true;
            Log.e("jay", "yae");
        }
        if (!locationRequired) ActivityCompat.requestPermissions(this, permissions, 1);

        return locationRequired;
    }



    private void submitAttendance(){
        final MyAttandanceActivity activity = MyAttandanceActivity.this;
        String id = empId;
        String mobileno = mobile;
        String deviceToken = deviceId;
        String action = actionType;
        // The most accurate last known fix of the enabled providers; until there is one, "0.00" is sent.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Only enabled providers are scanned, and the fix with the smallest accuracy radius wins.
        // For example, a gps fix of 8 m beats a network fix of 30 m, whichever comes first.
        for (String provider : locationManager.getProviders(true)) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (location == null || fix.getAccuracy() < location.getAccuracy())) location = fix;
        }
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        String lat = latitude;
        String lng = longitude;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("empid", id);
        params.put("mobile", mobileno);
        params.put("deviceid", deviceToken);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("actiontype", action);
        // "action" is always "checkin" for both buttons; which button was pressed travels in
        // "actiontype".
        params.put("action", "checkin");
        Log.e("para", params.toString());
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(activity,"Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                super.onSuccess(statusCode, headers, object);
                Log.d("success_locations", object.toString());
                try {
                    if (object.has("status") && object.getString("status").equalsIgnoreCase("Success")) {
                        dialog.dismiss();
                        // The success reply must carry attendanceid and logintime. If logintime is
                        // missing, the attendance id is already saved, but the buttons do not swap
                        // and the generic error is shown.
                        session.setAttendanceId(object.getString("attendanceid"));
                        inTimeText.setText(object.getString("logintime"));
                        Toast.makeText(activity,object.getString("status"),  Toast.LENGTH_LONG).show();
                        if(actionType == "checkin"){
                            checkInButton.setVisibility(View.GONE);
                            checkOutButton.setVisibility(View.VISIBLE);
                            session.setEmpAttendance(actionType);
                        }else{
                            checkInButton.setVisibility(View.VISIBLE);
                            checkOutButton.setVisibility(View.GONE);
                            // Any action other than a check-in saves "checkout", which onResume
                            // later reads to show the check-in button.
                            session.setEmpAttendance("checkout");
                        }

                    } else {
                        dialog.dismiss();
                        Toast.makeText(activity,object.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(activity,"Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    // Shows the check-in/check-out buttons according to the last saved attendance action
    @Override
    public void onResume() {
        super.onResume();
        lastAction = session.getEmpAttendance();
        // With no saved action, the buttons keep their layout visibility. Any saved value other
        // than "checkin" shows the check-in button.
        if (lastAction!=null) {
            if (lastAction.equals("checkin")){
                Log.e("jay", "fgh  222");
                checkInButton.setVisibility(View.GONE);
                checkOutButton.setVisibility(View.VISIBLE);
            }else{
                checkInButton.setVisibility(View.VISIBLE);
                checkOutButton.setVisibility(View.GONE);
            }
        }
    }
}
