/*
 * Loads one album's photos from the server and lets the user browse them. onCreate sets up the
 * toolbar and the Gallery strip, then sends a single "gallery" request with the album id and the
 * device id. The response handler fills imageUrls and installs a GalleryImageAdapter over it. From
 * then on the strip's selection listener reads the same array by position to draw the chosen photo
 * large. The listener can only fire once an adapter is set, so imageUrls is filled before it is
 * indexed. Failures, unsuccessful answers and empty answers end in a toast and leave the strip
 * empty.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.GalleryImageAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One album's photos. GalleryCategoryAdapter hands it the album's "gallery_id" and "gallery_name";
 * the photos come from action "gallery" and show in a Gallery strip, the selected one large above.
 */
public class DetailGalleryActivity extends AppCompatActivity {

    Toolbar toolbar;
    Gallery gallery;
    ImageView selectedImage;
    UserPrefs session;
    /**
     * Sent as "deviceid". It stays empty when no device token is stored, so the request still
     * carries the key.
     */
    private String deviceId = "";
    /**
     * Filled from the response's "data" array, one address per photo in server order. The strip
     * adapter and the selection listener share it, so position n in the strip is imageUrls[n].
     */
    private String[] imageUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gallery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The album name passed in as "gallery_name" becomes the title; the up arrow enabled below
        // is handled by onSupportNavigateUp.
        getSupportActionBar().setTitle(getIntent().getStringExtra("gallery_name"));
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gallery = (Gallery) findViewById(R.id.gallery);
        selectedImage = (ImageView) findViewById(R.id.selected_image);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a non-empty adapter selects the first item, so this also draws the first
                // photo as soon as the list arrives. Later scrolling swaps the large image by
                // position.
                Glide.with(DetailGalleryActivity.this).load(imageUrls[position]).into(selectedImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        session = new UserPrefs(this);
        String deviceToken = session.getDeviceToken();
        if (deviceToken != null) {
            deviceId = deviceToken;
        }

        if (NetworkUtils.isNetworkAvailable(this)) {

            // The dialog is shown from onStart, when the request begins, and every result handler
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();
            params.put("galleryid", getIntent().getStringExtra("gallery_id"));
            params.put("deviceid", deviceId);
            params.put("action", "gallery");

            Log.e("para", params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                // The two failure overloads cover a non-JSON body and a JSON error body, and both
                // end the same way.
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    dialog.dismiss();
                    Toast.makeText(DetailGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(i, headers, throwable, response);
                    dialog.dismiss();
                    Toast.makeText(DetailGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject response) {
                    super.onSuccess(i, headers, response);
                    Log.d("gallery_images_response", response.toString());

                    try {
                        // Dismissed before parsing, so a malformed response that throws below
                        // still leaves no dialog on screen.
                        dialog.dismiss();
                        // The status is compared without case, so "success" or "SUCCESS" also
                        // pass. Any other status shows the server's "msg", and a missing "msg"
                        // throws into the catch.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            // Each photo's "galleryimg" is a full address, used as it is, like the
                            // album covers.
                            JSONArray data = response.getJSONArray("data");
                            imageUrls = new String[data.length()];
                            for (int x = 0; x < data.length(); x++) {
                                // A row without "galleryimg" throws JSONException, which abandons
                                // the whole list, not just that row.
                                imageUrls[x] = data.getJSONObject(x).getString("galleryimg");
                            }

                            if (imageUrls.length > 0) {
                                gallery.setAdapter(new GalleryImageAdapter(DetailGalleryActivity.this, imageUrls));
                            } else {
                                // With zero photos no adapter is set, so both the strip and the
                                // large image stay empty.
                                Toast.makeText(DetailGalleryActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DetailGalleryActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(DetailGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back; returning true reports that the navigation was handled.
        onBackPressed();
        return true;
    }
}
