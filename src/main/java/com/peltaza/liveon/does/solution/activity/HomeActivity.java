/*
 * Runs a staff dashboard screen showing today's date, a check-in or check-out button, a grid of
 * nineteen feature tiles and a navigation drawer, where tiles and menu entries open other screens.
 * onCreate reads the stored session through UserPrefs, fills the drawer header and asks the server
 * for dashboard counts, which it keeps in static fields before telling the grid adapter to redraw.
 * Location comes in through the LocationListener methods: onResume registers for updates and feeds
 * the best last-known fix into onLocationChanged, which keeps latitude, longitude and a geocoded
 * address line in fields, and onPause unregisters. A check-in or check-out tap needs GPS enabled,
 * a network and the permission flag set. postAttendance then sends those fields and, on a success
 * reply, swaps which button is visible and records the new state in UserPrefs.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.msebera.android.httpclient.Header;

import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.HomeGridAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.LocationService;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.PairRecordT;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;
import com.packagecheck.core.PackageChecker;
import com.zenberix.helper.PermissionActivity;
import com.zenberix.helper.PermissionCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two attendance buttons and as the location listener
 * registered in onResume, so both roles share the same location and attendance fields.
 */
public class HomeActivity extends PermissionActivity implements LocationListener, View.OnClickListener {
    Toolbar toolbar;
    /**
     * Dashboard counts taken from the first element of the server's data array in onCreate. They
     * stay null until that reply succeeds, and because they are static every instance of this
     * screen shares the latest values.
     */
    public static String birthdayCount;
    public static String pickupCount;
    public static String feedbackCount;
    public static String leaveCount;
    public static String notificationCount;
    /**
     * Coordinates are kept as text and start at "0.00". onLocationChanged replaces them, and
     * postAttendance sends whatever they hold, so a tap before any fix posts "0.00" for both.
     */
    private String longitude = "0.00", latitude = "0.00";
    /**
     * First address line of the last geocoded fix. It keeps its previous value when a lookup finds
     * nothing or throws, and is sent empty if no lookup has succeeded yet.
     */
    String address ="";

    private String userId = "";
    private String staffId = "";
    /**
     * Holds "checkin" or "checkout". onClick sets it just before postAttendance, which sends it as
     * actiontype and reads it again on success to choose which button to show.
     */
    private String attendanceAction = "";

    private String username = "";
    /**
     * deviceId stays empty unless UserPrefs holds a device token. attendanceStatus is the last
     * stored attendance state, read once in onCreate to pick the visible button.
     */
    private String deviceId = "", attendanceStatus;

    private Button checkinButton;
    private Button checkoutButton;

    /**
     * Shown in onCreate only when the GPS provider is disabled at that moment, and hidden
     * otherwise.
     */
    private Button outOfRangeButton;

    private UserPrefs sessionManager;
    private TextView dateText, inTimeText;

    HomeGridAdapter dashboardAdapter;
    ArrayList<PairRecordT> dashboardItems;
    PairRecordT dashboardItem;
    GridView gridView;
    DrawerLayout drawerLayout;


    /**
     * Requested as one set when fine location is not yet granted. Only an all-granted outcome sets
     * hasLocationPermission, so refusing camera or storage alone still leaves location treated as
     * unavailable.
     */
    String[] permissions2 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Prefix joined with the stored profile image path to build the drawer header picture address.
     */
    private String baseUrl = "http://app-server.example/";

    Geocoder geocoder;
    /**
     * Replaced on each onLocationChanged call with at most one geocoder result.
     */
    List<Address> addresses = new ArrayList<>();

    private String photoPath = "";
    private BroadcastReceiver batteryReceiver;
    LocationService locationHelper;
    LocationManager locationManager;
    /**
     * Written by checkLocationPermission and its callbacks, and read by onClick to decide whether
     * postAttendance runs.
     */
    boolean hasLocationPermission;


    /**
     * Non-cancelable prompt used by both attendance buttons when the GPS provider is off. "Yes"
     * opens the system location settings and "No" only closes the dialog; neither retries the tap,
     * so the user must press the button again after enabling GPS.
     */
    private void showGpsDisabledDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
        builder
                .setMessage("Yout GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * When fine location is already granted, sets the flag to true at once and returns it.
     * Otherwise it starts a request for the whole permissions2 set and returns the flag as it
     * stands when the method returns, while the callbacks write the outcome whenever they run.
     * onClick reads the field, not this return value.
     */
    private boolean checkLocationPermission() {
        boolean result = androidx.core.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (result) {
            hasLocationPermission = true;

            Log.e("dev","yae");
        } else {
            // Partial and denied outcomes both clear the flag, so only onAllGranted enables
            // attendance posting.
            checkPermissions(permissions2, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    hasLocationPermission = true;
                }

                @Override
                public void onPartiallyGranted() {
                    hasLocationPermission = false;
                }

                @Override
                public void onDenied() {
                    hasLocationPermission = false;
                }
            });
        }
        return hasLocationPermission;
    }


    /**
     * Sends one attendance request built from the current location fields, userId, deviceId and
     * attendanceAction. On success it updates the login time text, the stored attendance id, the
     * stored attendance state and the visible button. Every reply path dismisses the progress
     * dialog.
     */
    private void postAttendance() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading.....");
        // The dialog can be dismissed by the user, but the request keeps running and its callbacks
        // still update the screen.
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("empid", userId);
        params.put("deviceid", deviceId);
        params.put("address", address);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("actiontype", attendanceAction);
        // The action key is fixed for both buttons; the check-in or check-out choice travels only
        // in actiontype, set just above.
        params.put("action", "checkin");

        Log.e("checkin_para", params.toString());


        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // Shown only if not already visible, so repeated onStart calls do not stack
                // dialogs.
                if (!dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("checkin_res", response.toString());


                try {
                    // The match on "Success" ignores case. A reply without a status key goes to
                    // the else branch, which reads "msg"; if that key is missing too, getString
                    // throws and the catch block shows the generic error.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        dialog.dismiss();
                        // attendanceid is stored before logintime is read, so a reply lacking
                        // logintime still saves the id before the JSONException sends control to
                        // the generic error.
                        sessionManager.setAttendanceId(response.getString("attendanceid"));
                        inTimeText.setText(response.getString("logintime"));
                        Toast.makeText(HomeActivity.this, response.getString("status"), Toast.LENGTH_LONG).show();


                        // Starts empty. When stored user data exists it is rebuilt from that data,
                        // so the attendance key below is merged into the saved user record instead
                        // of replacing it.
                        JSONObject json_obj = new JSONObject();
                        if (sessionManager.getUserArray() != null) {

                            System.out.println("JSON_OBJ" + "   " + sessionManager.getUserArray().toString());
                            json_obj = new JSONObject(sessionManager.getUserArray());
                        }

                        // Any actiontype other than "checkin" is treated as a checkout: the
                        // check-in button comes back and "checkout" is stored.
                        if (attendanceAction.equals("checkin")) {
                            checkinButton.setVisibility(View.GONE);
                            checkoutButton.setVisibility(View.VISIBLE);
                            sessionManager.setEmpAttendance("checkin");
                            json_obj.put("attendance", "checkin");
                            sessionManager.setUserArray(json_obj);
                        } else {
                            checkinButton.setVisibility(View.VISIBLE);
                            checkoutButton.setVisibility(View.GONE);
                            sessionManager.setEmpAttendance("checkout");

                            json_obj.put("attendance", "checkout");
                            sessionManager.setUserArray(json_obj);
                            System.out.println("INATTANDANCE" + " " + attendanceAction);
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(HomeActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(HomeActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable error) {
                super.onFailure(statusCode, headers, string, error);
                dialog.dismiss();
                Toast.makeText(HomeActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 is handled here; any other code gets the superclass handling
        // alone.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                }
                break;
        }
    }

    /**
     * Both buttons follow the same order: GPS provider check, then network check, then permission
     * check, then postAttendance. With GPS off the enable-GPS dialog shows, and with no network a
     * toast shows. When permission is missing the check-out branch shows a toast, while the
     * check-in branch shows nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_checkin:

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    // Set before the network and permission checks, so the value is already in
                    // place when postAttendance reads it and stays set even if those checks stop
                    // the post.
                    attendanceAction = "checkin";
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // The return value is ignored; the hasLocationPermission field read on the
                        // next line decides whether the post runs.
                        checkLocationPermission();
                        if (hasLocationPermission) {
                            postAttendance();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showGpsDisabledDialog();

                }

                break;

            case R.id.btn_checkout:
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    attendanceAction = "checkout";

                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        checkLocationPermission();
                        if (hasLocationPermission) {
                            postAttendance();
                        } else {
                            Toast.makeText(getApplicationContext(), "Enable GPS Location First ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showGpsDisabledDialog();
                }
                break;
        }

    }

    /**
     * Builds the screen in this order: views and toolbar, session values from UserPrefs, the date
     * line, the dashboard count request, button visibility from GPS state, the grid tiles and
     * their click mapping, the drawer menu and header, and the drawer toggle. The count request is
     * asynchronous, and dashboardAdapter is assigned later in this method, before the reply is
     * handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        geocoder = new Geocoder(this, Locale.getDefault());
        locationHelper = new LocationService(this);
        batteryReceiver = new BatteryReceiver();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        gridView = (GridView) findViewById(R.id.gridview);

        dateText = (TextView) findViewById(R.id.txt_date);
        checkinButton = (Button) findViewById(R.id.btn_checkin);
        checkoutButton = (Button) findViewById(R.id.btn_checkout);
        inTimeText = (TextView) findViewById(R.id.txt_intime);
        outOfRangeButton=  findViewById(R.id.notRangeButton);
        checkinButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Dash Board");

        sessionManager = new UserPrefs(HomeActivity.this);
        if (sessionManager != null) {
            String token = sessionManager.getDeviceToken();
            String inTime = sessionManager.getEmpInTime();
            String outTime = sessionManager.getEmpOutTime();
            attendanceStatus = sessionManager.getEmpAttendance();
            String role = sessionManager.getRole();
            photoPath = sessionManager.getProfileImage();
            staffId = sessionManager.getStaffId();

            HashMap<String, String> userDetails = sessionManager.getUserDetails();
            // User id and name come from the details map under "user_id" and "username". A missing
            // key gives null, which is then sent or shown as is.
            userId = userDetails.get("user_id");
            String email = sessionManager.getEmail();
            String mobile = userDetails.get("mobile");
            username = userDetails.get("username");

            // A null token leaves deviceId as the empty string it was initialized to.
            if (token != null)
                deviceId = token;


            Date datetNow = Calendar.getInstance().getTime();

            System.out.printf("Current time => %s%n", datetNow);

            // Day as two digits, full month name and four-digit year. The month name follows the
            // device default locale, because no locale is passed to the formatter.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy");
            String date = dateFormat.format(datetNow);
            dateText.setText(date);

            // Without a network the count request is skipped and a toast shows. The static counts
            // then keep their earlier values, or null on first launch.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);

                RequestParams params = new RequestParams();
                params.put("staffid", staffId);
                params.put("deviceid", deviceId);
                params.put("action", "dashboard");

                Log.e("checkin_para", params.toString());


                ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        dialog.isShowing();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("status_res", response.toString());


                        try {
                            if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                dialog.dismiss();

                                // All five counts come from the first element of "data", under the
                                // key names the server uses. An empty array or a missing key
                                // throws JSONException, which gives the generic error and leaves
                                // the remaining counts unchanged.
                                leaveCount = response.getJSONArray("data").getJSONObject(0).getString("totleave");
                                pickupCount = response.getJSONArray("data").getJSONObject(0).getString("totpick");
                                birthdayCount = response.getJSONArray("data").getJSONObject(0).getString("totbirthdya");
                                notificationCount = response.getJSONArray("data").getJSONObject(0).getString("totnot");
                                feedbackCount = response.getJSONArray("data").getJSONObject(0).getString("totfeed");
                                // Makes the grid rebind its tiles after the new counts are stored.
                                dashboardAdapter.notifyDataSetChanged();

                            } else {
                                dialog.dismiss();
                                Toast.makeText(HomeActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(HomeActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String string, Throwable error) {
                        super.onFailure(statusCode, headers, string, error);
                        dialog.dismiss();
                        Toast.makeText(HomeActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
            }
        }


        // Fetched here for the GPS check below and onClick; onResume fetches it again before
        // registering for updates.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // GPS state is read once at creation. When GPS is off, the stored attendance state is not
        // applied, so both attendance buttons keep the visibility set in the layout.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            outOfRangeButton.setVisibility(View.VISIBLE);
        } else {
            outOfRangeButton.setVisibility(View.GONE);

            // A null status leaves the layout default. "checkin" shows only the check-out button,
            // and any other stored value shows only the check-in button.
            if (attendanceStatus != null) {
                if (attendanceStatus.equals("checkin")) {
                    checkinButton.setVisibility(View.GONE);
                    checkoutButton.setVisibility(View.VISIBLE);
                } else {
                    checkinButton.setVisibility(View.VISIBLE);
                    checkoutButton.setVisibility(View.GONE);
                }
            }
        }

        // icons are drawable resource ids kept as strings
        dashboardItems = new ArrayList<>();
        // Tile order here must match the position checks in the click listener below: inserting or
        // removing a tile shifts every later position. My Lectures and Live Lecture share the same
        // icon value.
        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231038";
        dashboardItem.title = "Student List";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230962";
        dashboardItem.title = "Student Leaves";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231063";
        dashboardItem.title = "Home Work";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230984";
        dashboardItem.title = "My Lectures";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231007";
        dashboardItem.title = "Pickup Request";
        dashboardItems.add(dashboardItem);


        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231062";
        dashboardItem.title = "My List";
        dashboardItems.add(dashboardItem);


        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230980";
        dashboardItem.title = "My Attendance";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230982";
        dashboardItem.title = "My Leaves";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230824";
        dashboardItem.title = "Atd. History";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230910";
        dashboardItem.title = "Events";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230928";
        dashboardItem.title = "Holidays";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230919";
        dashboardItem.title = "Gallery";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231014";
        dashboardItem.title = "Profile";
        dashboardItems.add(dashboardItem);


        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230862";
        dashboardItem.title = "Circulars";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230901";
        dashboardItem.title = "Downloads";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231053";
        dashboardItem.title = "Upcoming Birthdays";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131231052";
        dashboardItem.title = "Notifications";
        dashboardItems.add(dashboardItem);

        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230914";
        dashboardItem.title = "Parents Feedback";
        dashboardItems.add(dashboardItem);


        dashboardItem = new PairRecordT();
        dashboardItem.iconRes = "2131230984";
        dashboardItem.title = "Live Lecture";
        dashboardItems.add(dashboardItem);

        dashboardAdapter = new HomeGridAdapter(this, dashboardItems);
        gridView.setAdapter(dashboardAdapter);

        // position is the index into dashboardItems, so tile 0 (Student List) opens
        // StudentListActivity and tile 18 (Live Lecture) opens LiveLectureListActivity. The checks
        // are independent ifs on distinct values, so at most one matches.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,
                                    View view, int position, long arg3) {


                if (position == 0) {
                    Intent intent = new Intent(HomeActivity.this, StudentListActivity.class);
                    startActivity(intent);
                }


                if (position == 1) {
                    Intent intent = new Intent(HomeActivity.this, ApprovedActivity.class);
                    startActivity(intent);
                }

                if (position == 2) {
                    Intent intent = new Intent(HomeActivity.this, HomeworkListActivity.class);
                    startActivity(intent);
                }

                if (position == 3) {
                    Intent intent = new Intent(HomeActivity.this, LactureListActivity.class);
                    startActivity(intent);
                }

                if (position == 4) {
                    Intent intent = new Intent(HomeActivity.this, PickupRequestActivity.class);
                    startActivity(intent);
                }


                if (position == 5) {
                    Intent intent = new Intent(HomeActivity.this, MenuListActivity.class);
                    startActivity(intent);
                }


                if (position == 6) {
                    Intent intent = new Intent(HomeActivity.this, AttendanceActivity.class);
                    startActivity(intent);
                }


                if (position == 7) {
                    Intent intent = new Intent(HomeActivity.this, MyLeaveActivity.class);
                    startActivity(intent);
                }


                if (position == 8) {
                    Intent intent = new Intent(HomeActivity.this, AttendanceHistoryActivity.class);
                    startActivity(intent);
                }


                if (position == 9) {
                    Intent intent = new Intent(HomeActivity.this, EventActivity.class);
                    startActivity(intent);
                }


                if (position == 10) {
                    Intent intent = new Intent(HomeActivity.this, HolidayActivity.class);
                    startActivity(intent);
                }


                if (position == 11) {
                    Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                    startActivity(intent);
                }


                if (position == 12) {
                    Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                    startActivity(intent);
                }

                if (position == 13) {
                    Intent intent = new Intent(HomeActivity.this, CircularActivity.class);
                    startActivity(intent);
                }


                if (position == 14) {
                    Intent intent = new Intent(HomeActivity.this, DownloadActivity.class);
                    startActivity(intent);
                }


                if (position == 15) {
                    Intent intent = new Intent(HomeActivity.this, UpComingBirthdayActivity.class);
                    startActivity(intent);
                }


                if (position == 16) {
                    Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                    startActivity(intent);
                }


                if (position == 17) {
                    Intent intent = new Intent(HomeActivity.this, ParantsFeedbackActivity.class);
                    startActivity(intent);
                }

                if (position == 18) {
                    Intent intent = new Intent(HomeActivity.this, LiveLectureListActivity.class);
                    startActivity(intent);
                }


            }
        });


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Each handled menu id starts one activity and returns true. Only the attendance and home
        // entries close the drawer, and ids not listed also return true. The home entry starts a
        // new HomeActivity on top of this one.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {


                        switch (menuItem.getItemId()) {


                            case R.id.myLeaveMenu:
                                Intent intent_myLeave = new Intent(HomeActivity.this, MyLeaveActivity.class);
                                startActivity(intent_myLeave);
                                return true;


                            case R.id.profileMenu:
                                Intent intent_profile = new Intent(HomeActivity.this, ProfileActivity.class);
                                startActivity(intent_profile);
                                return true;


                            case R.id.attendanceMenu:
                                Intent intent_attendance = new Intent(HomeActivity.this, AttendanceActivity.class);
                                startActivity(intent_attendance);
                                // drawerLayout is assigned further down in onCreate, which
                                // finishes before any menu selection can be delivered.
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.leaveMenu:
                                Intent intent_leave = new Intent(HomeActivity.this, ApprovedActivity.class);
                                startActivity(intent_leave);
                                return true;


                            case R.id.parantFeedMenu:
                                Intent intent_parant = new Intent(HomeActivity.this, ParantsFeedbackActivity.class);
                                startActivity(intent_parant);
                                return true;


                            case R.id.homeWorkMenu:
                                Intent intent_homeWork = new Intent(HomeActivity.this, HomeworkListActivity.class);
                                startActivity(intent_homeWork);
                                return true;


                            case R.id.myNotiMenu:
                                Intent intent_myNotification = new Intent(HomeActivity.this, MyNotifications.class);
                                startActivity(intent_myNotification);
                                return true;


                            case R.id.followMenu:
                                Intent intent_followUs = new Intent(HomeActivity.this, FollowUsActivity.class);
                                startActivity(intent_followUs);
                                return true;

                            case R.id.downloadMenu:
                                Intent intent_download = new Intent(HomeActivity.this, DownloadActivity.class);
                                startActivity(intent_download);
                                return true;


                            case R.id.feedbackMenu:
                                Intent intent_feedback = new Intent(HomeActivity.this, FeedbackListActivity.class);
                                startActivity(intent_feedback);
                                return true;


                            case R.id.eventMenu:
                                Intent intent_event = new Intent(HomeActivity.this, EventActivity.class);
                                startActivity(intent_event);
                                return true;

                            case R.id.galleryMenu:
                                Intent intent_gallery = new Intent(HomeActivity.this, GalleryActivity.class);
                                startActivity(intent_gallery);
                                return true;

                            case R.id.holidayMenu:
                                Intent intent_holiday = new Intent(HomeActivity.this, HolidayActivity.class);
                                startActivity(intent_holiday);
                                return true;


                            case R.id.home:
                                Intent intent_home = new Intent(HomeActivity.this, HomeActivity.class);
                                startActivity(intent_home);

                                drawerLayout.closeDrawers();
                                return true;


                        }

                        return true;
                    }
                });


        // Get the header view to populate the navigation drawer header
        View header = navigationView.getHeaderView(0);
        // profile name
        TextView usernameTv = header.findViewById(R.id.tv_email);
        // An empty path or the literal text "null" uses the built-in placeholder. Otherwise
        // Picasso loads the image and the listener puts the placeholder back if loading fails.
        final CircleImageView profileIv = header.findViewById(R.id.profileIv);
        if (photoPath.equals("") || photoPath.equals("null")) {
            profileIv.setImageResource(R.drawable.student_atnd);
        } else {
            Picasso.Builder builder = new Picasso.Builder(this);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, android.net.Uri uri, Exception exception) {
                    profileIv.setImageResource(R.drawable.student_atnd);
                }
            });
            Picasso picasso = builder.build();
            // The address is baseUrl joined directly with the stored path, so the path is expected
            // without a leading slash.
            picasso.load(ApiClient.url(baseUrl + photoPath))
                    .into(profileIv, null);
        }
        usernameTv.setText(username);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. The overridden open and
        // close callbacks only call through to the superclass.
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state after the listener
        // is attached.
        drawerToggle.syncState();

        new PackageChecker(getPackageName(), this, Boolean.FALSE, "en");


    }


    /**
     * Logs the battery level from the broadcast's "level" extra, which falls back to 0 when the
     * extra is absent.
     */
    final class BatteryReceiver extends BroadcastReceiver {
        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int battery_level = intent.getIntExtra("level", 0);
            Log.e("Battry level ", String.valueOf(battery_level));
        }

    }


    /**
     * While paused, latitude, longitude and address keep their last values, so a tap right after
     * resuming may post them until a new fix arrives.
     */
    @Override
    public void onPause() {
        super.onPause();
        // onResume registers again.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Stores each fix's coordinates as decimal text, for example 12.5 becomes "12.5", then
     * reverse-geocodes them on the calling thread. An IOException from the geocoder is swallowed,
     * leaving the previous address in place while the coordinates are already updated.
     */
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();

         latitude = String.valueOf(lat);
         longitude = String.valueOf(lon);

         try {
            // Here 1 is the maximum number of results to return
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // An empty result keeps the previous address, so address can describe an earlier fix
            // than the current coordinates.
            if (addresses.size() != 0) {
                 address = addresses.get(0).getAddressLine(0);
            }
            Log.e("data_a",address);

        } catch (IOException e) {
        }
    }

    /**
     * Provider status changes are ignored; GPS availability is checked only in onCreate and
     * onClick.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Passes the permission result on to the superclass unchanged.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Registers this activity for location updates and seeds the location fields with the best
     * cached fix. getBestProvider is called with empty criteria and enabledOnly false, so the
     * chosen provider may be disabled. With neither fine nor coarse location granted, the method
     * returns before registering, and the fields keep their last values.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();
        // Getting the name of the best provider
        String provider = locationManager.getBestProvider(criteria, false);
        if (provider != null && !provider.equals("")) {
            if (androidx.core.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && androidx.core.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
            // Get last known location, keeping the most accurate one among enabled providers
            Location location = locationManager.getLastKnownLocation(provider);

            // Replaces the starting fix with any enabled provider's cached fix that has a smaller
            // accuracy radius. For example, a GPS fix at 20 m beats a network fix at 100 m.
            // Providers without a cached fix are skipped.
            List<String> providerList = locationManager.getProviders(true);
            for (String pr : providerList) {
                Location l = locationManager.getLastKnownLocation(pr);
                if (l == null) {
                    continue;
                }
                if (location == null || l.getAccuracy() < location.getAccuracy()) {
                    location = l;
                }
            }
            // Updates come only from the chosen provider, at most every 2000 ms and after at least
            // 1 m of movement. onPause removes this registration.
            locationManager.requestLocationUpdates(provider, 2000, 1, this);
            // Feeds the chosen cached fix straight into onLocationChanged, so the fields are
            // filled before the first live update arrives.
            if (location != null)
                onLocationChanged(location);
        }

    }

}
