/*
 * Shows a form for adding or editing an education certificate: school, passing year, percentage,
 * state, city, education type, degree and an optional photo, then posts it through ApiClient. On
 * open, onCreate requests the state and education-type lists. Picking a state requests its cities,
 * and picking an education type requests its degrees, so these calls follow from spinner
 * selections. When the launching intent's "acadmy_status" extra is "edit", the extras prefill the
 * text fields, pick the matching spinner entries as each list arrives, and download the stored
 * image on a background thread. The photo comes from the camera or gallery in onActivityResult,
 * and onClick sends the final request as a new or an update action.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.CitySpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.EduDegreeSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.EduTypeSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.StateSpinnerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.CityModel;
import com.peltaza.liveon.does.solution.model.DegreeModel;
import com.peltaza.liveon.does.solution.model.EduTypeModel;
import com.peltaza.liveon.does.solution.model.StateModel;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks for both the photo view and the add button in onClick, told apart by view id.
 */
public class AddCirtificateActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Their text is sent as "academyschool", "passingyear" and "persentage". The add button checks
     * only that each one is non-empty.
     */
    private EditText  schoolEt, passingYearEt, percentageEt;
    /**
     * Each spinner's listener copies the chosen model's id into the matching String field
     * (stateId, cityId, eduTypeId, degreeId), and those are the values submitted.
     */
    Spinner stateSpinner, citySpinner, eduTypeSpinner, degreeSpinner;

    StateSpinnerAdapter stateAdapter;
    CitySpinnerAdapter cityAdapter;
    EduTypeSpinnerAdapter eduTypeAdapter;
    EduDegreeSpinnerAdapter degreeAdapter;
    /**
     * The lists are created in onCreate only when the network is available. A new list selection
     * clears and refills the cities and degrees lists in place, and the adapters are built over
     * these same list objects.
     */
    ArrayList<StateModel> states;
    ArrayList<CityModel> cities;
    ArrayList<DegreeModel> degrees;
    ArrayList<EduTypeModel> eduTypes;
    /**
     * These hold the model last parsed in each response loop, not the user's choice. The choice
     * lives in the id strings further down.
     */
    StateModel selectedState;
    CityModel selectedCity;
    DegreeModel selectedDegree;
    EduTypeModel selectedEduType;

    UserPrefs session;
    /**
     * deviceId is the session's device token and goes out as "deviceid" on every request. It stays
     * null when the session has no token.
     */
    String userId, deviceId;

    /**
     * Non-null once the user has taken or picked a photo. The background download checks it so
     * that it does not overwrite a user's choice.
     */
    private Bitmap photo;

    private String photoSource = "";

    ImageView photoView;
    /**
     * Base64 JPEG text sent as "img". It stays empty until a camera, gallery or downloaded image
     * fills it.
     */
    String imageBase64 = "";

    private Button addButton;

    /**
     * "new" or "edit", read from the extras at the end of onCreate. It picks the submit action and
     * decides whether arriving lists preselect a saved entry.
     */
    String actionStatus = "";
    /**
     * academyId is set only in edit mode and is sent as "academyid" with the update action.
     * staffId comes from the session.
     */
    private String academyId = "", staffId;
    /**
     * These start empty. cityId and degreeId are reset to empty each time their parent spinner
     * changes, so until a new child item is selected the request carries an empty id.
     */
    String stateId = "", cityId = "", eduTypeId="", degreeId="", eduTypeName="";
    /**
     * Holds the "acadmy_name" extra in edit mode. It is compared against degree names, not ids.
     */
    String degreeName;

    /**
     * Kept as a field because the async response handlers and the download thread read state_id,
     * city_id and image from it long after onCreate returns.
     */
    Bundle extras;

    /**
     * Prefix joined with the "image" extra to form the download address of an already stored
     * certificate image.
     */
    String baseUrl= "http://media.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cirtificate);
        session = new UserPrefs(this);
        if (session != null) {
            HashMap<String, String> user = session.getUserDetails();
            // The staff id is read separately from the user map and is sent as "staffid" on save.
            staffId= session.getStaffId();
            String id = user.get("user_id");
            String device_token = session.getDeviceToken();
            if (id != null) {
                userId = id;
            }
            if (device_token != null) {
                deviceId = device_token;
            }
        }
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first, otherwise getSupportActionBar on
        // the next lines would have no bar to return.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Add Certificate");

        // The up arrow is handled in onOptionsItemSelected, where android.R.id.home finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoView = findViewById(R.id.imageView);
        addButton = findViewById(R.id.addBtn);
        schoolEt = findViewById(R.id.acdSclEt);
        passingYearEt = findViewById(R.id.passingYearEt);
        percentageEt = findViewById(R.id.persentageEt);
        stateSpinner = findViewById(R.id.sateSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        eduTypeSpinner = findViewById(R.id.eduTypeSpinner);
        degreeSpinner = findViewById(R.id.degreeSpinner);

        // Both views share this activity's onClick, which switches on R.id.imageView and
        // R.id.addBtn.
        photoView.setOnClickListener(this);
        addButton.setOnClickListener(this);

        extras = getIntent().getExtras();

        // Without a network, neither list request runs and no list is created. Only a toast is
        // shown, and the spinners stay empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            states= new ArrayList<>();
            cities = new ArrayList<>();
            eduTypes= new ArrayList<>();
            degrees= new ArrayList<>();
            // Cancelable, so the user can dismiss the spinner dialog while the request is still
            // pending. The response handlers still run and fill the list.
            final ProgressDialog dialog = new ProgressDialog(AddCirtificateActivity.this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            // The state list request carries only the device id and action "state". The server
            // answers with a status, plus either a "data" array of stateid/statename objects or a
            // "msg".
            RequestParams para = new RequestParams();
            para.put("deviceid", deviceId);
            para.put("action", "state");
            Log.e("para", para.toString());
            ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // onStart fires when the request begins. The isShowing guard avoids showing
                    // the same dialog twice.
                    if (!dialog.isShowing())
                        dialog.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    dialog.dismiss();
                    Log.d("state_spiner_res ", jsonObject.toString());
                    try {
                        // Accepts "success" in any letter case. Any other status shows the
                        // server's "msg" text instead.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each array element becomes one StateModel appended to states, in
                            // response order. For example, three elements give spinner positions 0
                            // to 2.
                            for (int ii = 0; ii < data.length(); ii++) {
                                JSONObject obj = data.getJSONObject(ii);
                                selectedState= new StateModel();
                                selectedState.id= obj.getString("stateid");
                                selectedState.name= obj.getString("statename");
                                states.add(selectedState);
                            }
                            // An empty "data" array leaves the spinner without an adapter, so no
                            // state can be selected and no city request follows.
                            if (data.length() > 0) {
                                dialog.dismiss();
                                stateAdapter= new StateSpinnerAdapter(AddCirtificateActivity.this, states);
                                // Setting the adapter makes the spinner select position 0, which
                                // fires the state listener below and starts a city request for the
                                // first state.
                                stateSpinner.setAdapter(stateAdapter);

                                // In edit mode the loop finds the saved "state_id". If states hold
                                // ids 5, 9 and 12 and the extra is "12", setSelection(2) runs and
                                // its listener fetches cities again for that state. The last match
                                // wins if ids repeat.
                                if(actionStatus.equals("edit")){
                                    for(int index=0; index<states.size(); index++){
                                        if(states.get(index).id.equals(extras.getString("state_id"))){
                                            stateSpinner.setSelection(index);
                                        }
                                    }

                                }
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(AddCirtificateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Thrown when a key such as "status", "data" or "msg" is missing or has
                        // the wrong type. The user sees a generic error, and any states already
                        // added before the failure stay in the list without an adapter.
                        dialog.dismiss();
                        Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    dialog.dismiss();
                    Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

            // A second dialog because this request runs at the same time as the state request, and
            // each handler dismisses only its own dialog.
            final ProgressDialog dialog2 = new ProgressDialog(AddCirtificateActivity.this);
            dialog2.setMessage("Loading.....");
            dialog2.setCancelable(true);

            // Same request shape as the state request, with action "edutype". It returns
            // edutypeid/edutypename pairs.
            RequestParams para2 = new RequestParams();
            para2.put("deviceid", deviceId);
            para2.put("action", "edutype");
            Log.e("para", para2.toString());
            ApiClient.sendRequest(para2, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog2.isShowing())
                        dialog2.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    dialog2.dismiss();
                    Log.d("edutype_spiner_res ", jsonObject.toString());
                    try {
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int ii = 0; ii < data.length(); ii++) {
                                JSONObject obj = data.getJSONObject(ii);
                                selectedEduType= new EduTypeModel();
                                selectedEduType.id= obj.getString("edutypeid");
                                selectedEduType.name= obj.getString("edutypename");
                                eduTypes.add(selectedEduType);
                            }
                            if (data.length() > 0) {
                                dialog2.dismiss();
                                eduTypeAdapter= new EduTypeSpinnerAdapter(AddCirtificateActivity.this, eduTypes);
                                eduTypeSpinner.setAdapter(eduTypeAdapter);
                                // Education types are matched by name against the "acd_nm" extra,
                                // not by id. Setting the adapter has already selected position 0,
                                // which fires a degree request. A match then triggers a second one
                                // for the saved type.
                                if(actionStatus.equals("edit")){
                                    for(int index=0; index<eduTypes.size(); index++){
                                        if(eduTypes.get(index).name.equals(eduTypeName)){
                                            eduTypeSpinner.setSelection(index);
                                        }
                                    }
                                }
                            }
                        } else {
                            dialog2.dismiss();
                            Toast.makeText(AddCirtificateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        dialog2.dismiss();
                        Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    dialog2.dismiss();
                    Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

        }else{
            Toast.makeText(AddCirtificateActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }


        // Every state selection, including the automatic one at position 0 after the adapter is
        // set, sends a fresh city request for that state.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Picking a state clears the shared cities list before the new request. cityId
                // is cleared with it and set again when a city from the new response is selected.
                stateId = states.get(i).id;
                cities.clear();
                cityId = "";
                cityAdapter = new CitySpinnerAdapter(AddCirtificateActivity.this, cities);
                cityAdapter.notifyDataSetChanged();

                // Copied into a final local so the request uses the id chosen at this moment, even
                // if stateId changes before the response comes back.
                final String stateid = stateId;
                final ProgressDialog dialog = new ProgressDialog(AddCirtificateActivity.this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);

                // Sends the chosen state's id as "stateid" with action "city". The reply has
                // cityid/cityname pairs.
                RequestParams para = new RequestParams();
                para.put("stateid", stateid);
                para.put("deviceid", deviceId);
                para.put("action", "city");
                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!dialog.isShowing())
                            dialog.show();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        super.onSuccess(i, headers, jsonObject);
                        dialog.dismiss();
                        Log.d("city_spiner_res ", jsonObject.toString());
                        try {
                            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int ii = 0; ii < data.length(); ii++) {
                                    JSONObject obj = data.getJSONObject(ii);
                                    selectedCity = new CityModel();
                                    selectedCity.id = obj.getString("cityid");
                                    selectedCity.name = obj.getString("cityname");
                                    // New cities are appended to the list that was just cleared.
                                    // If two state selections overlap, both responses append to
                                    // the same list.
                                    cities.add(selectedCity);
                                }
                                if (data.length() > 0) {
                                    dialog.dismiss();
                                    cityAdapter = new CitySpinnerAdapter(AddCirtificateActivity.this, cities);
                                    // A fresh adapter replaces the city spinner's old one, and its
                                    // automatic position 0 selection sets cityId to the first
                                    // city.
                                    citySpinner.setAdapter(cityAdapter);
                                    // Matches the "city_id" extra by id, just as states match
                                    // "state_id". The selection is made on every city response in
                                    // edit mode, not just the first one.
                                    if(actionStatus.equals("edit")){
                                        for(int index=0; index<cities.size(); index++){
                                            if(cities.get(index).id.equals(extras.getString("city_id"))){
                                                citySpinner.setSelection(index);
                                            }
                                        }
                                    }
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(AddCirtificateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        super.onFailure(i, headers, s, throwable);
                        dialog.dismiss();
                        Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                });


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only records the chosen city's id for the save request. No further request follows from
        // a city choice.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                cityId = cities.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the state listener: every education-type selection sends a degree request using
        // that type's id.
        eduTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Picking an edu type clears the shared degrees list. degreeId
                // is cleared with it and set again when a degree from the new response is selected.
                eduTypeId = eduTypes.get(i).id;
                degrees.clear();
                degreeId = "";
                degreeAdapter= new EduDegreeSpinnerAdapter(AddCirtificateActivity.this, degrees);
                degreeAdapter.notifyDataSetChanged();

                final String eduTypeId_ = eduTypeId;
                final ProgressDialog dialog = new ProgressDialog(AddCirtificateActivity.this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);

                // Sends "edutypeid" with action "degree". The reply has degreeid/degreename pairs
                // that fill the degrees list.
                RequestParams para = new RequestParams();
                para.put("edutypeid", eduTypeId_);
                para.put("deviceid", deviceId);
                para.put("action", "degree");
                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!dialog.isShowing())
                            dialog.show();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        super.onSuccess(i, headers, jsonObject);
                        dialog.dismiss();
                        Log.d("edudegree_spiner_res ", jsonObject.toString());
                        try {
                            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int ii = 0; ii < data.length(); ii++) {
                                    JSONObject obj = data.getJSONObject(ii);
                                    selectedDegree = new DegreeModel();
                                    selectedDegree.id= obj.getString("degreeid");
                                    selectedDegree.name= obj.getString("degreename");
                                    degrees.add(selectedDegree);
                                }
                                if (data.length() > 0) {
                                    dialog.dismiss();
                                    degreeAdapter = new EduDegreeSpinnerAdapter(AddCirtificateActivity.this, degrees);
                                    degreeSpinner.setAdapter(degreeAdapter);
                                    // Degrees are matched by name against degreeName, which holds
                                    // the "acadmy_name" extra, not against an id. As with states,
                                    // the last matching entry wins.
                                    if(actionStatus.equals("edit")){
                                        for(int index=0; index<degrees.size(); index++){
                                            if(degrees.get(index).name.equals(degreeName)){
                                                degreeSpinner.setSelection(index);
                                            }
                                        }
                                    }
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(AddCirtificateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        super.onFailure(i, headers, s, throwable);
                        dialog.dismiss();
                        Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only records the chosen degree's id, which is submitted as "degreeid".
        degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                degreeId = degrees.get(i).id;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With no extras, actionStatus stays empty. The save request then carries no "action"
        // parameter, because neither the "new" nor the "edit" branch matches.
        if (extras != null) {
            actionStatus = extras.getString("acadmy_status");
            if (actionStatus.equals("edit")) {
                // These extras fill the form in edit mode. The state, city, type and degree
                // selections are applied later, when their lists arrive.
                academyId = extras.getString("acadmy_id");
                System.out.println("DEGREE  1 "+ extras.getString("acadmy_name"));
                eduTypeName = extras.getString("acd_nm");
                degreeName = extras.getString("acadmy_name");
                schoolEt.setText(extras.getString("acadmy_scl"));
                passingYearEt.setText(extras.getString("passing_yr"));
                percentageEt.setText(extras.getString("persentage"));

                // Skips the download when the stored image value is empty or the literal text
                // "null", either of which means no image is on record.
                if(!extras.getString("image").equals("") && !extras.getString("image").equals("null")) {
                    // The download runs on its own thread because Android forbids network I/O on
                    // the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                // The address is baseUrl joined with the stored image name, and it
                                // is passed through ApiClient.url before it is opened.
                                URL url = new URL(ApiClient.url(baseUrl + extras.getString("image")));
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                final Bitmap image = BitmapFactory.decodeStream(conn.getInputStream());
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // The image is re-encoded at full JPEG quality, so saving without
                                // picking a new photo sends the existing picture back in "img".
                                image.compress(Bitmap.CompressFormat.JPEG, 100, stream); // compress to which format you want.
                                byte[] byte_arr = stream.toByteArray();
                                final String storedBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                                // Views may only be touched on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A photo picked while the download ran stays, with its
                                        // own imageBase64.
                                        if (photo != null) {
                                            return;
                                        }
                                        imageBase64 = storedBase64;
                                        photoView.setImageBitmap(image);
                                    }
                                });
                            } catch (Exception e) {
                                // Any failure, such as a bad URL, an I/O error or a stream that
                                // cannot be decoded, is only printed. The photo view stays
                                // unchanged and imageBase64 stays empty.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code 1: camera, 2: gallery
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Without an output Uri, the camera intent returns a small thumbnail bitmap in the
                // "data" extra, and that thumbnail is what gets uploaded.
                photo = (Bitmap) data.getExtras().get("data");
                photoView.setImageBitmap(photo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] byteArray = stream.toByteArray();
                imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            } else if (requestCode == 2) {

                Uri selectedImage = data.getData();
                // Asks the media provider for the file path column of the chosen image.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                // getColumnIndex returns -1 when the provider has no such column. In that case the
                // path is null and the decode below yields null.
                String picturePath = columnIndex < 0 ? null : c.getString(columnIndex);
                c.close();
                photo= BitmapFactory.decodeFile(picturePath);
                // Without a readable file path (no DATA, or scoped storage) the image is read
                // through its Uri.
                if (photo == null) {
                    try {
                        photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // If the Uri cannot be opened either, the method returns early, and the
                        // previous photo and imageBase64 are left untouched.
                        return;
                    }
                }
                photoView.setImageBitmap(photo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 60 keeps the Base64 text smaller than the full-quality download path,
                // which uses 100.
                photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] byteArray = stream.toByteArray();
                imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView:
                final CharSequence[] items = {"Camera", "Choose from Gallery", "Cancel"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // The choice is identified by its label text, so a label in items must
                        // match the string tested here exactly.
                        if (items[item].equals("Camera")) {
                            photoSource = "Camera";
                            // Request code 1 tells onActivityResult to read a camera thumbnail.
                            startActivityForResult(new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE),
                                    1);
                        } else if (items[item].equals("Choose from Gallery")) {
                            photoSource = "Choose from Gallery";
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 2 tells onActivityResult to resolve a gallery Uri.
                            startActivityForResult(intent, 2);

                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                break;
            case R.id.addBtn:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Fields are checked in order, and only the first empty one gets focus and an
                    // error. For example, a filled school with an empty year flags the year and
                    // never checks the percentage.
                    if (schoolEt.getText().toString().length() == 0) {
                        schoolEt.requestFocus();
                        schoolEt.setError("Enter Academy School first!");
                    }else if (passingYearEt.getText().toString().length() == 0) {
                        passingYearEt.requestFocus();
                        passingYearEt.setError("Enter passing year first!");
                    }else if (percentageEt.getText().toString().length() == 0) {
                        percentageEt.requestFocus();
                        percentageEt.setError("Enter persentage first!");
                    }else{
                        final ProgressDialog dialog = new ProgressDialog(AddCirtificateActivity.this);
                        dialog.setMessage("Loading.....");
                        dialog.setCancelable(true);

                        // The spinner ids come from the last selections, and they may be empty if
                        // a list never loaded.
                        RequestParams para = new RequestParams();
                        para.put("persentage", percentageEt.getText().toString());
                        para.put("passingyear", passingYearEt.getText().toString());
                        para.put("cityid", cityId);
                        para.put("stateid", stateId);
                        para.put("academyschool", schoolEt.getText().toString());
                        para.put("edutypeid", eduTypeId);
                        para.put("degreeid", degreeId);
                        para.put("img", imageBase64);
                        para.put("deviceid", deviceId);
                        para.put("staffid", staffId);

                        // "new" sends action "academy". "edit" sends "upacademy" plus the academy
                        // id to update an existing record.
                        if(actionStatus.equals("new")){
                            para.put("action", "academy");
                        }else if(actionStatus.equals("edit")){
                            para.put("action", "upacademy");
                            para.put("academyid", academyId);
                        }
                        Log.e("doc_para", para.toString());
                        ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!dialog.isShowing())
                                    dialog.show();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                                super.onSuccess(i, headers, jsonObject);
                                Log.d("add_acd_res ", jsonObject.toString());
                                try {
                                    // The has check means a reply with no "status" falls to the
                                    // else branch, where a missing "msg" throws and shows the
                                    // generic error.
                                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        Toast.makeText(AddCirtificateActivity.this, "Save Success", Toast.LENGTH_SHORT).show();
                                        // On success ProfileActivity is started, but this activity
                                        // is not finished, so it remains on the back stack.
                                        Intent intent = new Intent(AddCirtificateActivity.this, ProfileActivity.class);
                                        startActivity(intent);

                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(AddCirtificateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                                    }
                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                super.onFailure(i, headers, s, throwable);
                                dialog.dismiss();
                                Toast.makeText(AddCirtificateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }else {
                    Toast.makeText(AddCirtificateActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Every item, including home after finish, is also passed on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

}
