/*
 * Shows the documents recorded for one student as a list of checkboxes and sends the checked
 * document ids back to the server. onCreate reads the staff id and device token from UserPrefs and
 * the student id from the launching intent. It then requests the "documentlist" action and
 * inflates one row per returned document, pre-checking those whose docstatus is "1". The docIds
 * string is shared by the row checkbox listeners, which add or remove ids as boxes change, and by
 * onClick, which posts the current set with the "documentadd" action and opens the student list on
 * success. Because responses arrive through handler callbacks, the rows and docIds fill only after
 * the list request succeeds.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDocumentListActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button submitButton;
    private Bundle extras;
    /**
     * Student id from the "std_id" intent extra; it stays empty when the activity starts without
     * extras and becomes null when extras exist but lack that key.
     */
    private String stdId = "";
    LinearLayout documentLayout;

    /**
     * Set from UserPrefs in onCreate; deviceId stays null when no device token is stored.
     */
    String staffId;
    String deviceId;
    UserPrefs session;
    /**
     * Checked document ids, each preceded by a comma, e.g. ",3,12" after ids 3 and 12 are checked;
     * the leading comma is stripped only when the ids are sent.
     */
    String docIds = "";


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.submitButton:
                // Submitting needs at least one checked id; the literal text "null" is rejected as
                // well as the empty string.
                if (!docIds.equals("")&& !docIds.equals("null")){
                    if (NetworkUtils.isNetworkAvailable(EditDocumentListActivity.this)) {

                        final ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setMessage("Loading.....");
                        dialog.setCancelable(true);

                        RequestParams params = new RequestParams();
                        params.put("stdid", stdId);
                        // replaceFirst drops only the leading comma, so ",3,12" is sent as "3,12".
                        params.put("docids", docIds.replaceFirst(",", ""));
                        params.put("staffid", staffId);
                        params.put("deviceid", deviceId);

                        params.put("action", "documentadd");

                        // Every outcome below dismisses the same dialog: a Success status, any
                        // other status, a JSONException, or an HTTP failure.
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
                                Log.d("add_document_res ", response.toString());
                                try {

                                    // Only a "status" of Success, in any letter case, counts as
                                    // saved; the server's "msg" is shown either way, and a missing
                                    // "msg" lands in the JSONException branch.
                                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        Toast.makeText(EditDocumentListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                                        // The student list is started without finishing this
                                        // activity.
                                        Intent intent = new Intent(EditDocumentListActivity.this, StudentListActivity.class);
                                        startActivity(intent);
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(EditDocumentListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    Toast.makeText(EditDocumentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                dialog.dismiss();
                                Toast.makeText(EditDocumentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(EditDocumentListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(EditDocumentListActivity.this, "Please Chaked Some Document First!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdocument_list);

        session = new UserPrefs(this);

        if (session != null) {
            HashMap<String, String> user;
            user = session.getUserDetails();
            String id = user.get("user_id");
            // The staff id is sent only with the submit request; the list request carries just the
            // student and device ids.
            staffId = session.getStaffId();
            System.out.println("STAFF_ID "+staffId);
            String token = session.getDeviceToken();
            if (token != null) {
                deviceId = token;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("List of Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list request callback appends one inflated row per document to this container.
        documentLayout = (LinearLayout) findViewById(R.id.documentLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        extras = getIntent().getExtras();

        if (extras != null) {
            stdId = extras.getString("std_id");
        }

        // Without a network the list stays empty and docIds stays "", so pressing submit only
        // shows the "check some document" message.
        if (NetworkUtils.isNetworkAvailable(EditDocumentListActivity.this)) {

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            params.put("stdid", stdId);
            params.put("deviceid", deviceId);

            params.put("action", "documentlist");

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


                    Log.d("document_res ", response.toString());
                    try {

                        // On a Success status the "data" array must be present; a missing array,
                        // or a row without docid, docname or docstatus, throws JSONException,
                        // which stops the loop but leaves rows already added, and their ids in
                        // docIds, in place.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            dialog.dismiss();

                            JSONArray documentArray = response.getJSONArray("data");

                            for (int i = 0; i < documentArray.length(); i++) {
                                final JSONObject documentObject = documentArray.getJSONObject(i);

                                // The row is inflated with a null parent, so the match-parent
                                // width and wrap-content height are set explicitly before it is
                                // added.
                                LinearLayout inflatedLayout= (LinearLayout) getLayoutInflater().inflate(R.layout.document_list_row, null);
                                inflatedLayout.setLayoutParams( new
                                        LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT));


                                // find views by id for current row
                                final TextView docNameTv = (TextView) inflatedLayout.findViewById(R.id.docNameTv);
                                final TextView docIdTv = (TextView) inflatedLayout.findViewById(R.id.docIdTv);
                                CheckBox checkBox = (CheckBox) inflatedLayout.findViewById(R.id.checkBox);

                                // set values
                                docIdTv.setText(documentObject.getString("docid"));
                                docNameTv.setText(documentObject.getString("docname"));

                              // Documents with docstatus "1" start checked and their ids go
                              // straight into docIds; this runs before the listener is attached
                              // below, so setChecked does not fire it and the id is not added
                              // twice.
                              if (documentObject.getString("docstatus").equals("1")){
                                  checkBox.setChecked(true);
                                  docIds = docIds+","+docIdTv.getText().toString();
                              }
                                // add click listener
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    // Each listener reads its own row's docIdTv, captured as
                                    // final, so the id always belongs to the row that changed.
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        CheckBox cb = (CheckBox) buttonView;
                                        if (cb.isChecked()){
                                            // Checking appends the id, e.g. ",3" becomes ",3,12"
                                            // when 12 is checked.
                                            docIds = docIds+","+docIdTv.getText().toString();
                                        }else {
                                            // match the whole id so that e.g. "1" does not cut into "12"
                                            String updated = (docIds+",").replace(","+docIdTv.getText().toString()+",",",");
                                            // Appending a comma first lets the last id match too:
                                            // with ",3,12", unchecking 12 gives ",3,12,", then
                                            // ",3," after the replace, and dropping the final
                                            // character leaves ",3"; replace changes every match,
                                            // so a duplicated id is removed entirely.
                                            docIds = updated.substring(0, updated.length()-1);
                                        }
                                    }
                                });

                                // append the row to the document list
                                documentLayout.addView(inflatedLayout);

                            }

                        } else {
                            dialog.dismiss();
                            Toast.makeText(EditDocumentListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(EditDocumentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(EditDocumentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(EditDocumentListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen; the super call still runs and its result is
        // returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
