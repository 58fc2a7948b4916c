/*
 * Lets a staff member edit bank details and send them to the server. onCreate fills four fields
 * from intent extras and reads the user id, staff id and device token from UserPrefs. The save
 * button posts the current field text as a "teacherprofile" request of type "BANKUP". On success
 * it shows the server's message and opens ProfileActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class EditBankInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The text of ifcCodeEt is sent under the "ifsc" parameter.
     */
    private EditText bankEt, branchEt, accountNumEt, ifcCodeEt;
    private Button saveButton;
    private Bundle extras;
    Toolbar toolbar;
    String userId, deviceId;
    UserPrefs session;
    /**
     * Taken from UserPrefs without a null check, so a missing value is sent as null under staffid.
     */
    private String staffId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Bank Info");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankEt = (EditText) findViewById(R.id.bankEt);
        branchEt = (EditText) findViewById(R.id.branchEt);
        accountNumEt = (EditText) findViewById(R.id.accountNumEt);
        ifcCodeEt = (EditText) findViewById(R.id.ifcCodeEt);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        // With no extras all four fields start empty, and saving sends empty strings.
        if (extras != null) {

            // A missing key yields null, which setText shows as an empty field.
            bankEt.setText(extras.getString("bank_name"));
            branchEt.setText(extras.getString("branch_name"));
            accountNumEt.setText(extras.getString("aco_num"));
            ifcCodeEt.setText(extras.getString("ifc_code"));
        }

        session = new UserPrefs(this);
        if (session != null) {
            HashMap<String, String> user = session.getUserDetails();
            String uid = user.get("user_id");
            staffId = session.getStaffId();
            String device_id = session.getDeviceToken();

            if (uid != null) {
                userId = uid;
            }
            if (device_id != null) {
                deviceId = device_id;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.saveButton) {


            // A new dialog and request are created on each tap. The dialog appears only when the
            // request starts.
            final ProgressDialog dialog = new ProgressDialog(EditBankInfoActivity.this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            // Field values are read at click time, so edits made after the prefill are what gets
            // sent.
            params.put("ifsc", ifcCodeEt.getText().toString());
            params.put("accno", accountNumEt.getText().toString());
            params.put("branch", branchEt.getText().toString());
            params.put("bank", bankEt.getText().toString());
            params.put("type", "BANKUP");
            params.put("deviceid", deviceId);
            params.put("staffid", staffId);
            params.put("action", "teacherprofile");


            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();

                    Toast.makeText(EditBankInfoActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("bank_update_res ", response.toString());

                    try {
                        // The status is compared ignoring case. Any other status, or a missing
                        // one, goes to the else branch below.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                            dialog.dismiss();


                            if (response.getString("status").equalsIgnoreCase("Success")) {
                                Toast.makeText(EditBankInfoActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                                // This activity is not finished, so it stays on the back stack
                                // under the new profile screen.
                                Intent intent = new Intent(EditBankInfoActivity.this, ProfileActivity.class);
                                startActivity(intent);

                            } else {
                                Toast.makeText(EditBankInfoActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            dialog.dismiss();
                            // If "msg" is also missing, getString throws and the catch shows the
                            // generic error.
                            Toast.makeText(EditBankInfoActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // Malformed JSON in the response closes the dialog and shows a generic
                        // message, with no screen change.
                        dialog.dismiss();
                        Toast.makeText(EditBankInfoActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The isShowing check keeps a repeated onStart from showing the dialog again.
                    if (!dialog.isShowing())
                        dialog.show();
                }
            });


        }


    }
}
