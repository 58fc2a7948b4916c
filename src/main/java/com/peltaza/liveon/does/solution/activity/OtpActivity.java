/*
 * Verifies a one-time code for the flow named by the "page" extra and can ask the server to resend
 * the code. onCreate reads the message, mobile number, employee id and page from the launching
 * intent, and the device token from UserPrefs. It also registers a callback with SmsReceiver that
 * puts a received code into the OTP field. The activity is its own click listener: the verify
 * button sends action "otpconfirm" and the resend text sends action "resendotp" through ApiClient,
 * each behind a progress dialog. On a confirmed code, the response's "Active" value and the page
 * extra choose the message and page passed to ConfirmActivity; for login, the account details are
 * first stored in UserPrefs.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.callback.StringCallback;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.custom.SmsReceiver;
import com.peltaza.liveon.does.solution.global.GlobalPrefs;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set once in onCreate from the intent extras and UserPrefs, then sent with both the confirm
     * and resend requests; each stays null when its source is missing.
     */
    private String mobile,empId,deviceId;
    EditText otpField;
    TextView messageText,resendText;
    Button verifyButton;
    UserPrefs session;
    /**
     * Starts as an empty string, which matches none of the three page names checked in onSuccess;
     * with that value an active confirmation starts no next screen and this screen stays open.
     */
    String page="";
    /**
     * Hidden as soon as the SMS callback delivers a code.
     */
    ProgressBar progressBar;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        //check sms receive and read permission
        int receivePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        if (receivePermissionCheck == PackageManager.PERMISSION_GRANTED 
                && readPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.e("ppermission","hai."+readPermissionCheck);
            Log.e("ppermission","hai2."+receivePermissionCheck);
            }

        toolbar=findViewById(R.id.toolbar);
        verifyButton = findViewById(R.id.btn_verify);
        otpField=findViewById(R.id.et_otp);
        resendText=findViewById(R.id.tv_resend);
        messageText =findViewById(R.id.txt_otpmsg);
        progressBar= (ProgressBar) findViewById(R.id.simpleProgressBar);
        session = new UserPrefs(this);
        // The callback is handed to SmsReceiver through a static setter and holds references to
        // this activity's views. Any result string it receives is written into the OTP field as
        // is.
        SmsReceiver.setCallback(new StringCallback() {
            @Override
            public void onResult(String result) {
                progressBar.setVisibility(View.GONE);
                otpField.setText(result);
            }
        });
        // Both clickable views route to onClick below, which tells them apart by view id.
        resendText.setOnClickListener(this);

        //set click event on Button
        verifyButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Welcome");
        // Sets the toolbar title text to white.
        int myColor = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(myColor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // "msg" is shown at once; mobile, empid and page are kept for the requests. With no extras
        // at all, they keep their defaults (null, null and "").
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            messageText.setText(extras.getString("msg"));
            mobile = extras.getString("mobile");
            empId = extras.getString("empid");
            page = extras.getString("page");
        }

        // deviceId is copied only when a token is stored and otherwise stays null.
        if (session.getDeviceToken() != null) {
            deviceId = session.getDeviceToken();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow uses the same handling as the system back button; returning true
        // marks the event as handled.
        onBackPressed();
        return true;
    }
    //click event on button and otpcheck to call api .
    @Override
    public void onClick(View view) {
        // Dispatch uses view ids, so only the two registered views reach a branch; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_verify:
                Boolean valid = true;
                // Trimming means a code made only of spaces counts as empty, so the error is shown
                // and no request is sent.
                if (otpField.getText().toString().trim().equals("")) {
                    valid = false;
                    otpField.setError("field is required");
                }else{
                    // Clears an error left from an earlier empty attempt once the field has
                    // content.
                    otpField.setError(null);
                }
                if (valid) {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Log.e("jay", "login");
                        // A new dialog and handler are created for each click, scoped to this
                        // request.
                        final ProgressDialog dialog = new ProgressDialog(OtpActivity.this);
                        dialog.setMessage("Loading.....");
                        dialog.setCancelable(true);
                        RequestParams params = new RequestParams();
                        params.put("empusername", empId);
                        params.put("mobile", mobile);
                        params.put("deviceid", deviceId);
                        params.put("otp", otpField.getText());
                        // The code is sent together with the employee id, mobile number and device
                        // id read in onCreate.
                        params.put("action", "otpconfirm");
                        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.d("success", response.toString());
                                try {
                                    // "status" is compared with "Success" ignoring case; any other
                                    // value shows the server's "msg".
                                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        final Bundle extras = new Bundle();
                                        // If the reply has no "Active" key, this getString throws
                                        // and the catch below shows the generic error.
                                        Log.d("success_active", response.getString("Active"));
                                        // Only an "Active" value equal to "Success" (any case)
                                        // reaches the page branches; any other value sends the
                                        // user to ConfirmActivity with page "Devicereg", whatever
                                        // the page extra was.
                                        if (response.getString("Active").equalsIgnoreCase("Success")) {
                                            // "update_count" is reset to "0" in GlobalPrefs before
                                            // the branch is chosen, for every page value.
                                            GlobalPrefs.putString(OtpActivity.this, "update_count", "0");
                                            if (page.equals("login")) {
                                                // All six response fields are read before anything
                                                // is written to the editor. If one is missing,
                                                // getString throws and nothing from this reply is
                                                // put into UserPrefs.
                                                String Staffid = response.getString("sysloginid");
                                                String Staffname = response.getString("sysloginname");
                                                String clientname = response.getString("custname");
                                                String token = response.getString("userdeviceid");
                                                String smobile = response.getString("mobile");
                                                String deviceid = response.getString("deviceid");
                                                session.editor.putBoolean("IsLoggedIn", true);
                                                session.editor.putString("name", clientname);
                                                session.editor.putString("mobile", smobile);
                                                session.editor.putString("username", Staffname);
                                                session.editor.putString("user_id", Staffid);
                                                session.editor.putString("userdeviceid", token);
                                                session.editor.putString("deviceid", deviceid);
                                                // commit writes the pending values synchronously, so
                                                // they are stored before ConfirmActivity is started.
                                                session.editor.commit();
                                                Intent intent;
                                                // The scene transition bundle is built from this
                                                // activity and passed with startActivity so the next
                                                // screen opens with that transition.
                                                Bundle bndlanimation =
                                                        ActivityOptionsCompat.makeSceneTransitionAnimation(OtpActivity.this).toBundle();
                                                intent = new Intent(OtpActivity.this, ConfirmActivity.class);
                                                extras.putString("ANIM_TYPE", "SLIDE");
                                                extras.putString("TYPE", "CODE");
                                                extras.putString("Cmsg", "Your Device Registration Process Sucessfully Done. Now You Can Continue To Set Your 4 Digit MPIN");
                                                // ConfirmActivity receives "SetMpin" as its page for
                                                // this flow, along with the confirmation text in
                                                // "Cmsg".
                                                extras.putString("page", "SetMpin");
                                                intent.putExtras(extras);
                                                startActivity(intent, bndlanimation);
                                                // Finishing after starting ConfirmActivity removes
                                                // this screen, so going back from there does not
                                                // return to the OTP form.
                                                finish();
                                            } else if (page.equals("dactivate")) {
                                                // The toast shows the raw "status" text from the
                                                // reply, for example "Success".
                                                Toast toast = Toast.makeText(OtpActivity.this, response.getString("status"), Toast.LENGTH_LONG);
                                                toast.show();
                                                Bundle bndlanimation =
                                                        ActivityOptionsCompat.makeSceneTransitionAnimation(OtpActivity.this).toBundle();
                                                Intent intent = new Intent(OtpActivity.this, ConfirmActivity.class);
                                                extras.putString("ANIM_TYPE", "SLIDE");
                                                extras.putString("TYPE", "CODE");
                                                extras.putString("Cmsg", "Your Device Deactivation Request sent successfully. You will receive the status of request soon ! After the request acceptance you can Register the Device");
                                                // The page passed on is spelled "Dactivate",
                                                // differing in case from the received "dactivate".
                                                extras.putString("page", "Dactivate");
                                                intent.putExtras(extras);
                                                startActivity(intent, bndlanimation);
                                                finish();
                                            } else if (page.equals("forgetmpin")) {
                                                Toast toast = Toast.makeText(OtpActivity.this, response.getString("status"), Toast.LENGTH_LONG);
                                                toast.show();
                                                Bundle bndlanimation =
                                                        ActivityOptionsCompat.makeSceneTransitionAnimation(OtpActivity.this).toBundle();
                                                Intent intent = new Intent(OtpActivity.this, ConfirmActivity.class);
                                                extras.putString("ANIM_TYPE", "SLIDE");
                                                extras.putString("TYPE", "CODE");
                                                extras.putString("Cmsg", "Your Verification for Reset MPIN successfully Done. Now you can set your 4 Digit MPIN");
                                                // The reset-MPIN flow passes "Forgetmpin" as the
                                                // page for ConfirmActivity.
                                                extras.putString("page", "Forgetmpin");
                                                intent.putExtras(extras);
                                                startActivity(intent, bndlanimation);
                                                finish();
                                            }
                                        } else {
                                            // Reached when the code is confirmed but "Active" is
                                            // not "Success"; the message says activation needs the
                                            // administrator.
                                            Bundle bndlanimation =
                                                    ActivityOptionsCompat.makeSceneTransitionAnimation(OtpActivity.this).toBundle();
                                            Intent intent = new Intent(OtpActivity.this, ConfirmActivity.class);
                                            extras.putString("ANIM_TYPE", "SLIDE");
                                            extras.putString("TYPE", "CODE");
                                            extras.putString("Cmsg", "Your Device Registration Process successfully Done. For Device activation contact your administrator");
                                            extras.putString("page", "Devicereg");
                                            intent.putExtras(extras);
                                            startActivity(intent, bndlanimation);
                                            finish();
                                        }

                                    } else {
                                        // A non-success status leaves the user on this screen with
                                        // the server's "msg" shown, so they can retry or ask for a
                                        // resend.
                                        dialog.dismiss();
                                        Toast toast = Toast.makeText(OtpActivity.this, response.getString("msg"), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                } catch (JSONException e) {
                                    // Reached when a required key is missing; the dialog is closed
                                    // and a generic error shown.
                                    dialog.dismiss();
                                    Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // No response detail is used; each call here just closes the
                                // dialog and shows the generic error.
                                super.onFailure(statusCode, headers, responseString, throwable);


                                dialog.dismiss();
                                Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Shows the dialog when the request starts, unless it is already
                                // visible.
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }

                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Resend needs no input from the field; it sends the same identity values as verify,
            // without an "otp" parameter.
            case R.id.tv_resend:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Log.e("jay", "login");
                    final ProgressDialog dialog = new ProgressDialog(OtpActivity.this);
                    dialog.setMessage("Loading.....");
                    dialog.setCancelable(true);
                    RequestParams params = new RequestParams();
                    params.put("empusername", empId);
                    params.put("mobile", mobile);
                    params.put("deviceid", deviceId);
                    params.put("action", "resendotp");
                    Log.e("para", params.toString());
                    ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("success", response.toString());
                            try {
                                // For example, a reply with "status" equal to "success" passes
                                // this check and toasts "success", since the status text itself is
                                // what gets shown.
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                    Toast toast = Toast.makeText(OtpActivity.this, response.getString("status"), Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    // Any other status shows the server's "msg"; a reply without
                                    // "msg" throws and falls to the catch.
                                    dialog.dismiss();
                                    Toast toast = Toast.makeText(OtpActivity.this, response.getString("msg"), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();
                                Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // Closes the dialog and shows the generic error for failures that
                            // reach this overload.
                            dialog.dismiss();
                            Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog appears when the resend request starts, unless it is
                            // already showing.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                    });


                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
