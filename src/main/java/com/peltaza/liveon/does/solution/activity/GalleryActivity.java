/*
 * Shows gallery categories in a grid. onCreate reads the device token from UserPrefs and, if a
 * network is available, asks the server for action "gallerycat". Each entry of the reply's "data"
 * array becomes a GalleryCategory with its id, name and image path, and the grid gets an adapter
 * once at least one entry has been parsed. Without a network only a toast is shown and no request
 * is made. Failures, non-success statuses and JSON errors each dismiss the progress dialog and
 * show a toast.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.GalleryCategoryAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.GalleryCategory;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    UserPrefs session;
    String userId;
    String deviceId;
    GalleryCategory currentGallery;
    ArrayList<GalleryCategory> galleryList;
    Toolbar toolbar;
    GridView gridView;
    GalleryCategoryAdapter galleryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        session = new UserPrefs(GalleryActivity.this);
        if (session != null) {
            String uid = (String) session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();

            if (uid != null) {
                userId = uid;
            }
            if (deviceToken != null) {
                deviceId = deviceToken;

            }
        }
        // Prints "null" when no device token is stored.
        System.out.println("My_DEVISE_ID " + deviceId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.gridview);

        galleryList = new ArrayList<>();

        // Checked once, in onCreate; if the network is down the grid stays empty until the screen
        // is opened again.
        if (NetworkUtils.isNetworkAvailable(this)) {

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            // deviceId is still null here when no token is stored.
            params.put("deviceid", deviceId);
            params.put("action", "gallerycat");

            Log.e("para", params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                    if (!dialog.isShowing()) {
                        dialog.show();

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    dialog.dismiss();
                    Toast.makeText(GalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject response) {
                    super.onSuccess(i, headers, response);
                    Log.d("gallery_resonse", response.toString());

                    try {
                        // Case is ignored, and the dialog is dismissed before parsing, so it
                        // closes even when the list turns out empty.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            dialog.dismiss();
                            JSONArray g_array = response.getJSONArray("data");
                            for (int x = 0; x < g_array.length(); x++) {
                                // getString throws if any of the three keys is missing, jumping to
                                // the catch; entries parsed before it stay in galleryList, but the
                                // grid gets no adapter.
                                JSONObject object = g_array.getJSONObject(x);

                                currentGallery = new GalleryCategory();
                                currentGallery.id = object.getString("galleryid");
                                currentGallery.name = object.getString("galleryname");
                                currentGallery.imageUrl = object.getString("galleryimg");
                                galleryList.add(currentGallery);

                            }

                            if (g_array.length() > 0) {
                                galleryAdapter = new GalleryCategoryAdapter(GalleryActivity.this, galleryList);
                                gridView.setAdapter(galleryAdapter);
                                galleryAdapter.notifyDataSetChanged();


                            } else {
                                // Reached for an empty "data" array; the dialog was already closed
                                // before parsing.
                                Toast.makeText(GalleryActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(GalleryActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(GalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } else {
            Toast.makeText(GalleryActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like the back key, while the home item in onOptionsItemSelected
        // finishes the screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            GalleryActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
