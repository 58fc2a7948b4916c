/*
 * Collects an employee username, a 10-character mobile number and a reason, and sends them with
 * the stored device token as a dactivatedevice request. onCreate wires up the views and reads the
 * token into deviceId. onClick validates every field, checks the network and sends the request. On
 * a success status it shows the server's msg, opens OtpActivity with the entered values and page
 * dactivate, and finishes this form. Any other answer shows a message and leaves the form open for
 * another try.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DactivateActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    UserPrefs prefs;
    private Button btnSubmit;
    EditText txtEmpid,txtMobile;
    private EditText txtResoan;

    /**
     * Set from the stored device token in onCreate. It has no initialiser, so it stays null when
     * no token is stored.
     */
    private String deviceId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dactivate);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnSubmit = (Button) findViewById(R.id.btn_sub);
        txtEmpid = (EditText) findViewById(R.id.et_empid);
        txtMobile = (EditText) findViewById(R.id.et_mobile);
        txtResoan = (EditText) findViewById(R.id.et_reason);
        prefs = new UserPrefs(DactivateActivity.this);
        btnSubmit.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dactivation Request");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        final Bundle extras = getIntent().getExtras();
        if (prefs != null) {
            String devideToken = prefs.getDeviceToken();

            if(devideToken!=null)
            {
                deviceId = devideToken;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener in onCreate.
        int viewId = v.getId();
        if (viewId==R.id.btn_sub){
            // All four checks run even after one fails, so each bad field shows its own error at
            // once, and valid ends false if any check failed.
            Boolean valid = true;
            // A field counts as empty when it is blank after trimming.
            if (txtEmpid.getText().toString().trim().equalsIgnoreCase("")) {
                valid = false;
                txtEmpid.setError("field is required");
            }
            else
                txtEmpid.setError(null);
            if (txtMobile.getText().toString().trim().equals("")) {
                txtMobile.setError("mobile number is invalid");
                valid = false;
            }else
                txtMobile.setError(null);
            // Runs after the emptiness check and overwrites its error. An empty mobile first gets
            // mobile number is invalid; then its length 0 differs from 10, so the message becomes
            // the length one. length() counts the untrimmed text, so spaces count toward the 10. A
            // 9-digit entry fails here even though it passed the emptiness check.
            if (txtMobile.length() != 10) {
                valid = false;
                txtMobile.setError("Mobile length is 10 Digit");
            } else
                txtMobile.setError(null);
            if (txtResoan.getText().toString().trim().equals("")) {
                txtResoan.setError("field is required");
                valid = false;
            }
            else
                txtResoan.setError(null);
            if (valid) {
                // With no network nothing is sent, and the entered values stay in the form.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    Log.e("tester", "login");
                    final ProgressDialog dialog = new ProgressDialog(DactivateActivity.this);
                    dialog.setMessage("Loading.....");
                    // The dialog can be dismissed with back, but no cancel is hooked to it, so the
                    // request keeps running and its callbacks still fire.
                    dialog.setCancelable(true);

                    RequestParams params = new RequestParams();

                    // The raw field texts are sent, not the trimmed ones checked above.
                    params.put("empusername", this.txtEmpid.getText().toString());
                    params.put("mobile", this.txtMobile.getText().toString());
                    params.put("deviceid", this.deviceId);
                    params.put("reason", this.txtResoan.getText().toString());
                    params.put("action", "dactivatedevice");
                    Log.e("para",params.toString());

                    ApiClient.sendRequest(
                            params, new JsonHttpResponseHandler()
                            {

                                @Override
                                public void onFailure(
                                        int statusCode,
                                        Header[] headers,
                                        String res,
                                        Throwable t)
                                {
                                    super.onFailure(statusCode, headers, res, t);

                                    dialog.dismiss();
                                    // A network or HTTP failure shows only a generic message; the
                                    // form keeps its input.
                                    Toast.makeText(DactivateActivity.this, "Error occured",Toast.LENGTH_LONG).show();
                                }

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onSuccess(
                                        int statusCode,
                                        Header[] headers,
                                        JSONObject response)
                                {
                                    super.onSuccess(statusCode, headers, response);
                                    Log.d("success", response.toString());

                                    try
                                    {
                                        if (response.has("status")
                                                && response.getString("status").equalsIgnoreCase("Success"))
                                        {
                                                dialog.dismiss();

                                                // The OtpActivity bundle carries the entered
                                                // username and mobile plus the server's msg, with
                                                // page set to dactivate for the next screen.
                                                Bundle a = new Bundle();

                                                Toast.makeText(DactivateActivity.this ,response.getString("msg"), Toast.LENGTH_LONG)
                                                        .show();
                                                ActivityOptions options = ActivityOptions
                                                        .makeSceneTransitionAnimation(DactivateActivity.this);
                                                Intent intent = new Intent(DactivateActivity.this, OtpActivity.class);
                                                a.putString("ANIM_TYPE", "SLIDE");
                                                a.putString("TYPE", "CODE");
                                                a.putString("empid", String.valueOf(txtEmpid.getText().toString()));
                                                a.putString("mobile", String.valueOf(txtMobile.getText().toString()));
                                                a.putString("page","dactivate");
                                                a.putString("msg",response.getString("msg"));
                                                intent.putExtras(a);
                                                // Opens OtpActivity with a scene transition, then
                                                // finish removes this form from the back stack.
                                                startActivity(intent,
                                                        options.toBundle());
                                                finish();
                                        }
                                        else
                                        {
                                            // A non-success status shows the server's msg. If msg
                                            // is missing, getString throws and the catch below
                                            // shows the generic error instead.
                                            dialog.dismiss();

                                            Toast.makeText(DactivateActivity.this ,response.getString("msg"), Toast.LENGTH_LONG)
                                                    .show();

                                        }
                                    } catch (JSONException e)
                                    {
                                        dialog.dismiss();
                                        Toast.makeText(DactivateActivity.this, "Error occured",Toast.LENGTH_LONG).show();

                                    }


                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // Shows the dialog when the request starts, unless it is
                                    // already visible. The success and failure callbacks above
                                    // dismiss it on each of their paths.
                                    if (!dialog.isShowing())
                                        dialog.show();
                                }
                            });
                }

                else {
                    Toast.makeText(getApplicationContext(), "Network is not available",
                            Toast.LENGTH_LONG)
                            .show();
                }

            }

        }

    }
}
