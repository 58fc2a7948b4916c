/*
 * Loads general notifications for the signed-in staff member into a list. onCreate reads the staff
 * id and device token from UserPrefs, prepares the toolbar and RecyclerView, and sends a request
 * with action "notification" through ApiClient. The JSON handler builds a NotificationItem from
 * each "data" entry, storing the message, type and date, and attaches a NotificationAdapter once
 * all entries are read. A progress dialog covers the request. Both the back button and the
 * toolbar's up arrow lead to HomeActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.NotificationAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.NotificationItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    UserPrefs session;
    /**
     * Read from UserPrefs in onCreate and sent as "staffid" and "deviceid"; deviceId stays null
     * when no device token is stored.
     */
    String staffId,deviceId;
    private Toolbar toolbar;
    NotificationAdapter adapter;
    RecyclerView notificationList;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt as a new NotificationItem for each "data" entry before being added to notifications.
     */
    NotificationItem notification;
    /**
     * Filled in onSuccess and only then passed to the adapter, so the list shows nothing until the
     * whole array has been read.
     */
    ArrayList<NotificationItem> notifications;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        session = new UserPrefs(this);
        if (session != null) {
            String user_id = session.getUserDetails().get("user_id");
            staffId = session.getStaffId();
            System.out.println("STAFF_ID " + staffId);
            String deviceToken = session.getDeviceToken();
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationList=findViewById(R.id.notificationRv);
        layoutManager = new LinearLayoutManager(this);
        notificationList.setLayoutManager(layoutManager);
        notifications = new ArrayList<>();
        // The request is sent on every onCreate with no connectivity check before it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("deviceid",deviceId);
        params.put("staffid",staffId);
        // "notification" is the server action for this list; other screens send different action
        // values through the same ApiClient.sendRequest.
        params.put("action", "notification");
        Log.e("para_nofi", params.toString());
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("notification_res ", response.toString());
                try {
                    // "status" must be present and equal "success" ignoring case; otherwise the
                    // reply's "msg" is toasted.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray notificationArray=response.getJSONArray("data");
                        // A missing "msg", "nottype" or "add_date" in any entry throws
                        // JSONException. The items read before it remain in notifications, but no
                        // adapter is attached and the catch shows "Error occured".
                        for(int i=0;i<notificationArray.length();i++){
                            JSONObject notificationObject=notificationArray.getJSONObject(i);
                            notification=new NotificationItem();
                            notification.description = notificationObject.getString("msg");
                            // "nottype" is stored as the item's type here.
                            notification.type = notificationObject.getString("nottype");
                            notification.dateTime = notificationObject.getString("add_date");
                            notifications.add(notification);
                        }
                        // Dismissing before the length check covers both the filled and the empty
                        // outcome.
                        dialog.dismiss();
                        // With zero entries no adapter is set and "Data Not Found" is toasted
                        // instead.
                        if(notificationArray.length()>0) {
                            adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                            notificationList.setAdapter(adapter);
                        }else {
                            Toast.makeText(NotificationActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dialog.dismiss();
                        // getString("msg") can itself throw when the key is absent, which lands in
                        // the catch below.
                        Toast toast = Toast.makeText(NotificationActivity.this, response.getString("msg"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(NotificationActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure path always shows the same generic toast, whatever the status code
                // or body.
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(NotificationActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onStart() {
                super.onStart();
                // Only shows the dialog if it is not already visible.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

        });


    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; HomeActivity is then started with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing HomeActivity in the
        // task.
        super.onBackPressed();
        Intent it=new Intent(this, HomeActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * The up arrow repeats the back-button route to HomeActivity, then falls through to the
     * superclass result for every item.
     */
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break; }
        return super.onOptionsItemSelected(item);
    }
}
