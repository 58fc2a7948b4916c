/*
 * Unlocks the app with a four-digit PIN stored in UserPrefs and then confirms it with the server
 * before opening HomeActivity. onCreate copies the user id, stored PIN, device token, mobile and
 * username from UserPrefs into fields. The PinLockView listener checks each completed entry
 * against the stored PIN on the device, and only on a match with a network available does it call
 * mpin(). mpin() posts a "checkmpin" request through ApiClient. On a "Success" status it copies
 * the attendance, class, section, department and profile values from the reply into UserPrefs,
 * then switches to HomeActivity and finishes. The change-PIN link calls changePin(), which posts a
 * "login" request and, on success, passes the username and mobile to OtpActivity with page
 * "forgetmpin".
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class MpinActivity extends AppCompatActivity  implements View.OnClickListener {
    PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    UserPrefs sessionManager;
    TextView changePinView;
    ProgressDialog progressDialog;
    /**
     * Log tag for the PIN listener's debug messages; the other log calls in this class pass their
     * own literal tags.
     */
    String TAG = "JAY";
    /**
     * Filled once in onCreate from UserPrefs; a field stays null when its stored value was null,
     * and the request methods read these fields as they are.
     */
    private String userId,sessionPin,username,mobile,deviceId;


    /**
     * The server is contacted only after the entry matches the saved PIN; a mismatch only shows a
     * toast and leaves the view for another try.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            // If no PIN was ever saved, sessionPin is null, pin.equals(null) is false, and every
            // entry gets the "Enter Correct Mpin" toast.
            if (pin.equals(sessionPin)){
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Log.e("jay", "login");
                    // mpin() posts the stored PIN rather than the typed one, which is the same
                    // string once this branch is reached.
                    mpin();
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"Enter Correct Mpin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so these two window calls stay
        // ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mpin);

        progressDialog = new ProgressDialog(MpinActivity.this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);

        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView.setPinLockListener(pinListener);
        // Attach the indicator dots to the pin view
        pinLockView.attachIndicatorDots(indicatorDots);
        changePinView = (TextView) findViewById(R.id.tv_changepin);
        changePinView.setOnClickListener(this);

        sessionManager = new UserPrefs(this);
        // onComplete fires once four digits are entered, so a stored PIN of any other length can
        // never equal the entry.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(2);

        if (sessionManager != null) {
            HashMap<String, String> user = sessionManager.getUserDetails();
            String empid = user.get("user_id");
            String savedPin = sessionManager.getMpin();
            String deviceToken = sessionManager.getDeviceToken();

            String mobileno = user.get("mobile");
            String empname = user.get("username");


            // Each value is copied only when present, so a missing one leaves its field null
            // instead of replacing it with an empty string.
            if (empid != null) {
                this.userId = empid;
                System.out.println("MY_USER_ID  " + userId);
            }
            if (savedPin!=null){
                this.sessionPin = savedPin;
            }
            if (deviceToken!=null){
                this.deviceId = deviceToken;
            }
            if (mobileno!=null){
                this.mobile = mobileno;
            }
            if (empname!=null){
                this.username = empname;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the change-PIN text is registered with this listener; taps on it need a network
        // before changePin() is called.
        if(v.getId() == R.id.tv_changepin){
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Log.e("jay", "login");
                changePin();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        }
    }

    private void mpin(){
        // The activity is captured so that the anonymous handler below can pass it to Toast and
        // Intent, where "this" would mean the handler.
        final MpinActivity activity = MpinActivity.this;
        String mpin = sessionPin;
        String id = userId;
        String deviceToken = deviceId;
        // A new dialog is made for each request. It is shown in onStart and dismissed in the
        // overridden failure handler and in every branch of onSuccess.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceToken);
        params.put("empid", id);
        params.put("mpin", mpin);
        params.put("action", "checkmpin");
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(activity,"Error occured....2", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                super.onSuccess(statusCode, headers, object);
                Log.d("success_mpin_respo ", object.toString());
                try {
                    // Status is matched case-insensitively. A reply without "status" takes the
                    // else branch, and if "msg" is missing too, getString throws and the generic
                    // error toast is shown.
                    if (object.has("status") && object.getString("status").equalsIgnoreCase("Success")) {
                        dialog.dismiss();
                        Toast.makeText(activity,object.getString("msg"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(activity, HomeActivity.class);


                        // Each getString throws JSONException on a missing key. Values committed
                        // before that key stay in preferences, HomeActivity is not started, and
                        // "Error occured...1" is shown.
                        sessionManager.editor.putString("location_range", object.getString("locationrange"));
                        sessionManager.editor.commit();
                        sessionManager.setEmpAttendance(object.getString("attendance"));
                        sessionManager.editor.putString("emp_date", object.getString("date"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("emp_intime", object.getString("intime"));
                        sessionManager.editor.commit();
                        sessionManager.setAttendanceId(object.getString("attendanceid"));
                        sessionManager.editor.putString("class_name", object.getString("classname"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("class_id", object.getString("classid"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("section_name", object.getString("sectionname"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("section_id", object.getString("sectionid"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("staffid", object.getString("staffid"));
                        sessionManager.editor.commit();

                        sessionManager.editor.putString("departmentname", object.getString("departmentname"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("designationname", object.getString("designationname"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("departmentid", object.getString("departmentid"));
                        sessionManager.editor.commit();
                        sessionManager.editor.putString("designationid", object.getString("designationid"));
                        sessionManager.editor.commit();
                        sessionManager.setProfileImage(object.getString("profilepic"));

                        // HomeActivity opens only after every field has been stored. finish() then
                        // closes the PIN screen, so Back from home does not return to it.
                        startActivity(intent);
                        finish();

                    } else {
                        dialog.dismiss();
                        Toast.makeText(activity,object.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(activity,"Error occured...1", Toast.LENGTH_LONG).show();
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

    private void changePin(){
        final MpinActivity activity = MpinActivity.this;
        // The stored username is posted under "empid" in this request, while mpin() posts the user
        // id under that same key.
        String id = username;

        String mobileno = mobile;
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("empid", id);
        params.put("mobile", mobileno);
        params.put("deviceid", deviceId);
        params.put("action", "login");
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
                Log.d("success", object.toString());
                try {
                    if (object.has("status") && object.getString("status").equalsIgnoreCase("Success")) {
                        dialog.dismiss();
                        Bundle extras = new Bundle();
                        // The scene-transition options are passed to startActivity below. The
                        // extras give OtpActivity the same empid and mobile that were posted, plus
                        // the server's msg.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
                        Intent intent = new Intent(activity, OtpActivity.class);
                        extras.putString("ANIM_TYPE", "SLIDE");
                        extras.putString("TYPE","CODE");
                        extras.putString("empid", id);
                        extras.putString("mobile", mobileno);
                        extras.putString("page", "forgetmpin");
                        extras.putString("msg", object.getString("msg"));

                        intent.putExtras(extras);
                        activity.startActivity(intent, options.toBundle());
                        // Finishing here closes the PIN screen, so leaving OtpActivity does not
                        // land back on it.
                        finish();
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
                // Shows the dialog when the request starts, unless it is already visible; the
                // success and failure paths dismiss it.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }


}
