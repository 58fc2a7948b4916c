/*
 * Shows the device's saved student lists and lets the user start a new one. onCreate reads the
 * device token and sets up the toolbar, name field and RecyclerView. It then sends one "VIEW"
 * request, whose handler turns each "data" entry into a MenuItem in menus and hands the whole list
 * to a MenuListAdapter. The create button sends an "ADD" request with the typed name and, on
 * success, opens AddWishStdActivity for the new list's id. Both requests send the same deviceId
 * and show a dialog from onStart that the result closes.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.MenuListAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.MenuItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "My List": the staff member's custom student lists (action "createmenu", type "VIEW"), shown with
 * MenuListAdapter. A list opens in MenuStudentActivity; a new one is made from a name (type "ADD")
 * and filled with students in AddWishStdActivity.
 */
public class MenuListActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    RecyclerView recyclerView;
    EditText menuNameEt;
    private Button createButton;
    /**
     * Filled by the VIEW response, then handed to the adapter once, after all rows are added.
     */
    ArrayList<MenuItem> menus;
    /**
     * Holds the most recently parsed row; each loop pass replaces it before adding it to menus.
     */
    MenuItem currentMenu;
    MenuListAdapter adapter;
    UserPrefs session;
    /**
     * Left null when no device token is stored; both requests send this same value.
     */
    String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
        session = new UserPrefs(this);
        String did = session.getDeviceToken();
        if (did != null) {
            deviceId = did;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        menuNameEt = (EditText) findViewById(R.id.menuNameEt);
        createButton = (Button) findViewById(R.id.createButton);
        createButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.menuRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must exist before the request returns, since the handler adds to it directly.
        menus = new ArrayList<>();

        if (NetworkUtils.isNetworkAvailable(this)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            params.put("deviceid", deviceId);
            params.put("type", "VIEW");
            params.put("action", "createmenu");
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
                    Log.d("menu_list_res ", response.toString());
                    try {
                        // Here the dialog is dismissed inside each branch and in the catch rather
                        // than before the try. That way every path, whether success, an
                        // unsuccessful status or a parse error, still closes it.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            dialog.dismiss();
                            JSONArray data = response.getJSONArray("data");
                            // A row missing "menuid", "menuname", "totalstudent" or a "students"
                            // array throws into the catch. Rows already added stay in menus, but
                            // no adapter is set, so nothing shows.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                currentMenu = new MenuItem();
                                currentMenu.menuId = obj.getString("menuid");
                                currentMenu.menuName = obj.getString("menuname");
                                currentMenu.totalStudents = obj.getString("totalstudent");
                                // Handed on to MenuStudentActivity as the "std_array" extra.
                                currentMenu.studentArray = String.valueOf(obj.getJSONArray("students"));
                                menus.add(currentMenu);
                            }
                            // The adapter is created only when at least one row came back. An
                            // empty "data" array shows "Data Not Found" and leaves the list blank.
                            if (data.length() > 0) {
                                adapter = new MenuListAdapter(MenuListActivity.this, menus);
                                recyclerView.setAdapter(adapter);
                            } else {
                                Toast.makeText(MenuListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(MenuListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(MenuListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(MenuListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.createButton) {
            // Trimmed, so a name made only of spaces counts as empty and is rejected before any
            // request is sent.
            final String menuName = menuNameEt.getText().toString().trim();
            if (menuName.equals("")) {
                Toast.makeText(this, "Please Enter List Name", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each tap builds a new dialog, which the handler's onStart shows when the ADD request
            // begins.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            params.put("deviceid", deviceId);
            params.put("type", "ADD");
            params.put("menuname", menuName);
            params.put("action", "createmenu");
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
                    Log.d("create_menu_res ", response.toString());
                    try {
                        // Dismissed before the status check, so every outcome, including a parse
                        // error, closes it.
                        dialog.dismiss();
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            // The new list starts empty; its students are picked on the next screen.
                            Intent intent = new Intent(MenuListActivity.this, AddWishStdActivity.class);
                            // The new list's id comes back as "menuid". If that key is missing,
                            // getString throws into the catch and no screen opens.
                            intent.putExtra("menu_id", response.getString("menuid"));
                            intent.putExtra("edit_std_id", "");
                            intent.putExtra("total_count", "0");
                            // This screen is not finished, so Back from the student picker returns
                            // here.
                            startActivity(intent);
                        } else {
                            Toast.makeText(MenuListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MenuListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(MenuListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. finish closes the screen, and the
        // call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
