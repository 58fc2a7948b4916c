/*
 * Shows one student's documents, fetched from the server once when the screen is created. onCreate
 * reads the staff id and device token from UserPrefs and the student id from the launching intent.
 * It then sends a "documentlist" request through ApiClient. The response handler turns each entry
 * of the "data" array into a DocumentItem and gives the filled list to a DocumentsAdapter. The
 * edit icon passes the same student id on to EditDocumentListActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.DocumentsAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.DocumentItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class DocumntListActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Filled only by the success callback. It is created empty in onCreate before the request goes
     * out, so it holds the items of a single response.
     */
    ArrayList<DocumentItem> documents;
    /**
     * Scratch value for the parsing loop. Each pass assigns a new instance and adds it to
     * documents, so afterwards this holds the last document parsed.
     */
    DocumentItem currentDocument;
    DocumentsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView editButton;
    /**
     * Comes from the "std_id" extra. Without extras it stays null, is sent as the stdid parameter
     * and is forwarded to the edit screen as null.
     */
    String studentId;
    private Bundle extras;
    UserPrefs session;
    String staffId;
    String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documnt_list);
        session = new UserPrefs(this);
        if (session != null) {
            session.getUserDetails().get("user_id");

            staffId = session.getStaffId();
            System.out.println("STAFF_ID " + staffId);
            String device_id = session.getDeviceToken();

            // A missing token leaves deviceId null.
            if (device_id != null) {
                deviceId = device_id;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("List of Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.documentRv);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        documents = new ArrayList<>();

        editButton = (ImageView) findViewById(R.id.editDocIv);
        editButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("std_id");
        }

        // Without a network no request is sent, so the list stays empty and only a toast appears.
        if (NetworkUtils.isNetworkAvailable(this)) {

            // Created here but shown only from the handler's onStart, once the request begins.
            // Each branch of the handler dismisses it.
            final ProgressDialog dialog = new ProgressDialog(DocumntListActivity.this);
            dialog.setMessage("Loading.....");
            // Cancelable, so Back closes the dialog while the request keeps running and its
            // callback can still fill the list.
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            params.put("stdid", studentId);
            params.put("deviceid", deviceId);
            params.put("action", "documentlist");


            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();

                    Toast.makeText(DocumntListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("documnet_res ", response.toString());

                    try {
                        // The status is compared ignoring case, so "success" and "SUCCESS" both
                        // pass. Any other status, or a missing one, shows the server's "msg" text
                        // instead.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                            // A missing "data" key, or an entry without docid, docname or
                            // docstatus, throws JSONException and reaches the generic error below.
                            // Items parsed before the bad entry remain in documents, but no
                            // adapter is set.
                            JSONArray jsonArray = response.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject results = jsonArray.getJSONObject(i);
                                currentDocument = new DocumentItem();
                                String doc_id = results.getString("docid");
                                currentDocument.id = doc_id;
                                String doc_name = results.getString("docname");
                                currentDocument.name = doc_name;
                                String doc_status = results.getString("docstatus");
                                currentDocument.status = doc_status;
                                documents.add(currentDocument);

                            }
                            dialog.dismiss();
                            // An empty "data" array leaves the RecyclerView without an adapter and
                            // shows "Document Not Found".
                            if (jsonArray.length() > 0) {
                                adapter = new DocumentsAdapter(DocumntListActivity.this, documents);
                                recyclerView.setAdapter(adapter);
                            } else {
                                Toast.makeText(DocumntListActivity.this, "Document Not Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.dismiss();
                            // If "msg" is absent too, getString throws and the catch shows the
                            // generic error.
                            Toast.makeText(DocumntListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(DocumntListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The isShowing check keeps a repeated onStart from showing the dialog a
                    // second time.
                    if (!dialog.isShowing())
                        dialog.show();
                }
            });
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up starts a new HomeActivity in place of the one beneath, which closes this screen
        // too.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        // The base class still runs after Up and supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Only the edit icon is registered with this listener.
        if (v.getId() == R.id.editDocIv) {
            Intent docIntent = new Intent(DocumntListActivity.this, EditDocumentListActivity.class);
            // Forwarded under the same "std_id" key this screen reads from its own intent.
            docIntent.putExtra("std_id", studentId);
            startActivity(docIntent);

        }

    }
}
