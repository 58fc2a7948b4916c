/*
 * Shows the signed-in staff member's notifications in a list. onCreate reads the staff id and
 * device token from UserPrefs, sets up the toolbar and a RecyclerView, and sends one request with
 * action "mynotification" through ApiClient, but only when NetworkUtils reports a connection. The
 * JSON handler turns each entry of the response's "data" array into a MyNotificationItem and
 * collects them in the notifications list. Only after the loop does it attach a
 * MyNotificationAdapter over that list. A progress dialog appears when the request starts and is
 * dismissed in each overridden outcome, and the toolbar's up arrow returns to HomeActivity.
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
import com.peltaza.liveon.does.solution.adapter.MyNotificationAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.MyNotificationItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyNotifications extends AppCompatActivity {
    UserPrefs session;
    /**
     * Both are filled in onCreate and sent as request parameters; deviceId keeps its default null
     * when UserPrefs holds no device token.
     */
    String staffId,deviceId;
    private Toolbar toolbar;
    MyNotificationAdapter adapter;
    RecyclerView notificationList;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the item being built in the current loop pass; each pass assigns a new instance before
     * adding it, so every list entry is a separate object.
     */
    MyNotificationItem notification;
    /**
     * Created empty in onCreate, filled by onSuccess, and handed to the adapter only once every
     * "data" entry has been read.
     */
    ArrayList<MyNotificationItem> notifications;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notifications);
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
        // The title and up arrow are set after setSupportActionBar so they apply to this toolbar.
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationList=findViewById(R.id.notificationRv);
        layoutManager = new LinearLayoutManager(this);
        notificationList.setLayoutManager(layoutManager);
        notifications = new ArrayList<>();
        // When offline, no request is built and only the "Network is not available" toast is
        // shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);
            RequestParams params = new RequestParams();
            params.put("deviceid",deviceId);
            params.put("staffid",staffId);
            // "action" selects the server operation; this screen asks for "mynotification", while
            // NotificationActivity asks for "notification".
            params.put("action", "mynotification");
            Log.e("para_nofi", params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("my_notification_res ", response.toString());
                    try {
                        // Success needs a "status" key whose value equals "success" ignoring case,
                        // so "Success" or "SUCCESS" also pass; any other reply shows its "msg"
                        // text instead.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                            JSONArray notificationArray=response.getJSONArray("data");
                            // getString throws JSONException when an entry lacks a key, which
                            // jumps to the catch block. For example, if the third entry has no
                            // "mediapath", the first two items stay in notifications, but no
                            // adapter is set and "Error occured" is toasted.
                            for(int i=0;i<notificationArray.length();i++){
                                JSONObject notificationObject=notificationArray.getJSONObject(i);
                                notification=new MyNotificationItem();
                                notification.description = notificationObject.getString("msg");
                                // The server's "nottype" value is shown as the item's title on
                                // this screen.
                                notification.title = notificationObject.getString("nottype");
                                notification.dateTime = notificationObject.getString("add_date");
                                notification.imagePath = notificationObject.getString("mediapath");
                                notifications.add(notification);
                            }
                            // The dialog is dismissed before the empty check, so neither branch
                            // leaves it on screen.
                            dialog.dismiss();
                            // An empty "data" array leaves the RecyclerView without an adapter and
                            // shows "Data Not Found".
                            if(notificationArray.length()>0) {
                                adapter = new MyNotificationAdapter(MyNotifications.this, notifications);
                                notificationList.setAdapter(adapter);
                            }else {
                                Toast.makeText(MyNotifications.this, "Data Not Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.dismiss();
                            // If the failure reply has no "msg" key, this getString throws and
                            // control moves to the catch below.
                            Toast toast = Toast.makeText(MyNotifications.this, response.getString("msg"), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(MyNotifications.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(MyNotifications.this, "Error occured", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The isShowing check keeps show from being called on a dialog that is already
                    // visible.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

            });

        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The up arrow starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so if HomeActivity is already
     * in the task, the activities above it are removed. The superclass result is still returned
     * afterwards for every item, including home.
     */
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(MyNotifications.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break; }
        return super.onOptionsItemSelected(item);
    }
}
