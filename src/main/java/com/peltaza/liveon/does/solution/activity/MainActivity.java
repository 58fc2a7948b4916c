/*
 * Takes a staff id and mobile number, checks both locally, and sends them with the stored device
 * id as a "login" request; the deactivation link opens DactivateActivity instead. onClick
 * validates the fields and checks the network, and only then calls login. login's handler either
 * moves on to OtpActivity with the entered values and the server's message, or shows that message.
 * The dialog created in login is shown from the handler's onStart and dismissed by each result.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. The staff id and mobile number are posted with the stored device id as action
 * "login"; on success the server has sent a one-time code, and OtpActivity confirms it with page
 * "login". The link under the form opens DactivateActivity, to ask for this device's deactivation.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    UserPrefs prefs;
    private Button btnLogin;
    EditText txtEmpid, txtMobile;
    TextView txtDactivate;

    /**
     * Stays null when no device token is stored.
     */
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnLogin = (Button) findViewById(R.id.btn_login);
        txtEmpid = (EditText) findViewById(R.id.et_empid);
        txtMobile = (EditText) findViewById(R.id.et_mobile);
        txtDactivate = (TextView) findViewById(R.id.tv_dactivate);
        prefs = new UserPrefs(MainActivity.this);
        btnLogin.setOnClickListener(this);
        txtDactivate.setOnClickListener(this);
        if (prefs.getDeviceToken() != null) {
            deviceId = prefs.getDeviceToken();
        }
    }

    @Override
    public void onClick(View v) {
        // The deactivation screen opens on top of this one without finishing it, so Back returns
        // to the login form.
        if (v.getId() == R.id.tv_dactivate) {
            Intent intent = new Intent(MainActivity.this, DactivateActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_login) {
            // Every check runs, so each field shows its own error.
            boolean valid = true;
            if (txtEmpid.getText().toString().trim().equals("")) {
                valid = false;
                txtEmpid.setError("field is required");
            } else {
                txtEmpid.setError(null);
            }
            // The empty check runs before the length check, so a blank field never shows the
            // length message. Length is taken after trimming: " 9876543210 " trims to 10
            // characters and passes, while "987654321" gets the length error.
            if (txtMobile.getText().toString().trim().equals("")) {
                valid = false;
                txtMobile.setError("field is required");
            } else if (txtMobile.getText().toString().trim().length() != 10) {
                valid = false;
                txtMobile.setError("Mobile length is 10 Digit");
            } else {
                txtMobile.setError(null);
            }
            // The network check, and then the request, happen only when both fields pass. The
            // trimmed values are sent, not the raw text.
            if (valid) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    login(txtEmpid.getText().toString().trim(), txtMobile.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * empid and mobile are final because the response handler passes them on to OtpActivity.
     */
    private void login(final String empid, final String mobile) {
        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("empid", empid);
        params.put("mobile", mobile);
        params.put("deviceid", deviceId);
        params.put("action", "login");
        Log.e("para", params.toString());
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());
                // Dismissed before parsing, so a response that throws JSONException still removes
                // the dialog.
                dialog.dismiss();
                try {
                    // The status is compared without case. Any other status, or none at all, shows
                    // "msg"; if "msg" is missing too, getString throws and the generic error toast
                    // shows.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        Bundle extras = new Bundle();
                        // The options bundle built here is passed to startActivity below, so
                        // OtpActivity opens with a scene transition.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, OtpActivity.class);
                        extras.putString("ANIM_TYPE", "SLIDE");
                        extras.putString("TYPE", "CODE");
                        extras.putString("empid", empid);
                        extras.putString("mobile", mobile);
                        extras.putString("page", "login");
                        extras.putString("msg", response.getString("msg"));
                        intent.putExtras(extras);
                        startActivity(intent, options.toBundle());
                        // Finishing takes the login form off the back stack, so Back from the code
                        // screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            // This overload handles a non-JSON error body; the one below handles a JSON error
            // body, with the same outcome.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The guard keeps show from being called on a dialog that is already on screen.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }
}
