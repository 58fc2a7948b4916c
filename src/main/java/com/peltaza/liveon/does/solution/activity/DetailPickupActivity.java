/*
 * Shows one pickup request passed in the launching Intent's extras and lets staff mark it as "LEFT
 * SCHOOL" or "CANCEL" by posting an "uppickreq" action. onCreate fills the text views and loads
 * the person and student photos with Glide. It also hides both action buttons when the request's
 * status is already "LEFT SCHOOL", "REACHED" or "CANCEL". A button tap stores its status in
 * requestStatus and calls sendPickupUpdate, which posts it with pickupId and the device token.
 * Tapping either photo opens a dialog with that image enlarged. A successful reply opens
 * PickupRequestActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPickupActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView studentNameView;
    private TextView relationView;
    private TextView dateView;
    private TextView reasonView;
    private TextView receiverNameView;
    private TextView timeView;
    private Button leftButton;
    private Button cancelButton;

    private ImageView personImageView;
    private ImageView studentImageView;

    private Bundle extras;

    /**
     * pickupId is replaced by the "pickup_id" extra in onCreate; requestStatus is set by onClick
     * just before each send.
     */
    private String pickupId = "";
    private String requestStatus = "";

    UserPrefs session;

    /**
     * deviceId stays null when prefs hold no device token; staffId is read in onCreate and only
     * printed.
     */
    String deviceId;
    String staffId;

    /**
     * Computed once when the activity is constructed; image paths from the extras are appended to
     * it unchanged.
     */
    private String baseUrl = ApiClient.url("http://school-media.example/");

    public DetailPickupActivity() {
    }

    /**
     * Sends the current requestStatus, pickupId and deviceId. The outcome arrives asynchronously
     * in the handler below, with the progress dialog shown in onStart.
     */
    private void sendPickupUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("reqstatus", requestStatus);
        params.put("pickupid", pickupId);
        params.put("deviceid", deviceId);
        params.put("action", "uppickreq");

        Log.e("para", params.toString());

        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            // A transport or parse failure dismisses the dialog and shows only a generic toast.
            @Override
            public final void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                progressDialog.dismiss();
                Toast.makeText(DetailPickupActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("lef_schl_res ", response.toString());

                try {
                    // Success requires a "status" key equal to "Success" ignoring case. It shows a
                    // short toast and starts PickupRequestActivity without finishing this one.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        Toast.makeText(DetailPickupActivity.this, "Left Success", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(DetailPickupActivity.this, PickupRequestActivity.class);
                        startActivity(i);
                    } else {
                        progressDialog.dismiss();
                        // A reply without "msg" makes getString throw, and the catch below shows
                        // the generic error toast.
                        Toast.makeText(DetailPickupActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(DetailPickupActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * The two status buttons send immediately with no confirmation step; the two image views open
     * a viewer dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.leftButton:

                requestStatus = "LEFT SCHOOL";
                sendPickupUpdate();
                break;

            case R.id.cancelButton:

                requestStatus = "CANCEL";
                sendPickupUpdate();
                break;

            case R.id.studentIv:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The dialog shows the same drawable the image view currently holds. That is
                // whatever Glide has loaded so far, or the layout's default image if loading has
                // not finished.
                View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                        (ViewGroup) view.findViewById(R.id.layout_root));
                ImageView fullimage = (ImageView) layout.findViewById(R.id.fullimage);
                fullimage.setImageDrawable(studentImageView.getDrawable());
                builder.setView(layout);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
                break;

            case R.id.personIv:

                // builder, inflater, layout and fullimage were declared in the previous case;
                // switch cases share one scope, so they are reassigned here.
                builder = new AlertDialog.Builder(this);

                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                        (ViewGroup) view.findViewById(R.id.layout_root));
                fullimage = (ImageView) layout.findViewById(R.id.fullimage);
                fullimage.setImageDrawable(personImageView.getDrawable());
                builder.setView(layout);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();

                break;

            default:
                break;
        }
    }

    /**
     * Reads the session, binds the views and listeners, then fills the views and sets the button
     * visibility from the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pickup);

        session = new UserPrefs(this);
        if (session != null) {

            session.getUserDetails().get("user_id");

            staffId = session.getStaffId();
            System.out.println("STAFF_ID " + staffId);

            String did = session.getDeviceToken();

            if (did != null) {
                deviceId = did;
            }

        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Pickup Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        studentNameView = (TextView) findViewById(R.id.studentNmTv);
        relationView = (TextView) findViewById(R.id.relationTv);
        dateView = (TextView) findViewById(R.id.dateTv);
        reasonView = (TextView) findViewById(R.id.picupReasonTv);
        receiverNameView = (TextView) findViewById(R.id.recieverNmTv);
        timeView = (TextView) findViewById(R.id.timeTv);

        leftButton = (Button) findViewById(R.id.leftButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        studentImageView = (ImageView) findViewById(R.id.studentIv);
        personImageView = (ImageView) findViewById(R.id.personIv);

        leftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        studentImageView.setOnClickListener(this);
        personImageView.setOnClickListener(this);

        extras = getIntent().getExtras();
        if (extras != null) {

            // A missing "pickup_id" extra makes getString return null, which replaces the empty
            // default.
            pickupId = extras.getString("pickup_id");
            studentNameView.setText(extras.getString("std_name"));
            relationView.setText(extras.getString("std_relation"));
            // only the date part before the first space is shown
            String date = extras.getString("pickup_date").substring(0, extras.getString("pickup_date").indexOf(" "));
            // The "pickup_date" extra must contain a space. With none, indexOf returns -1 and the
            // substring above throws; for example "day time" shows as "day".
            dateView.setText(date);
            reasonView.setText(extras.getString("pickup_reason"));
            receiverNameView.setText(extras.getString("person_name"));
            timeView.setText(extras.getString("pickup_time"));

            // These three statuses hide both buttons, so no further update can be sent from this
            // screen.
            if (extras.getString("pickup_status").equals("LEFT SCHOOL") || extras.getString("pickup_status").equals("REACHED") ||
                    extras.getString("pickup_status").equals("CANCEL")) {

                leftButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }

            // A photo loads only when its extra is neither empty nor the literal text "null";
            // otherwise the view keeps its layout image.
            if (!extras.getString("person_img").equals("null") && !extras.getString("person_img").equals("")) {

                Glide.with(DetailPickupActivity.this).load(baseUrl + extras.getString("person_img")).into(personImageView);

            }

            if (!extras.getString("student_img").equals("null") && !extras.getString("student_img").equals("")) {

                Glide.with(DetailPickupActivity.this).load(baseUrl + extras.getString("student_img")).into(studentImageView);

            }

        }
    }
    /**
     * The up arrow finishes the activity; the call still goes to super for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
