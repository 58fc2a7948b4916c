/*
 * Lets a staff user create a homework entry or edit an existing one, and replace the files
 * attached to it. onCreate reads the session values and fills the form. It then sends two
 * independent requests whose answers fill the class and subject spinners. In update mode it
 * prefills the form from the intent extras and builds a row of clickable thumbnails, one per
 * existing media item. Tapping an Image or PDF thumbnail stores that view and its media id in
 * shared fields, then starts a camera, gallery or PDF pick. onActivityResult reads those shared
 * fields back and Base64-encodes the picked file for uploadImage. onClick handles both date
 * fields, the submit button, which inserts or updates the entry, and the button that opens the
 * attachment screen.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ClassSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.SubjectSpinnerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.global.FilePathUtil;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;
import com.peltaza.liveon.does.solution.model.TwoFieldRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.com.br.progressimageview.ProgressImageView;

public class HomeWorkActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText detailEditText, titleEditText;
    private Button submitButton;
    private DatePickerDialog dateDialog;
    private ProgressImageView progressImageView;
    private ImageView cameraImageView, selectedImageView,moreIcon;
    /**
     * Holds the decoded gallery image between decoding and compressing; only the gallery result
     * branch writes or reads it.
     */
    private Bitmap selectedBitmap = null;
    /**
     * Set by the media dialog to the label of the option the user chose.
     */
    String pickSource = "";
    Spinner classSpinner, subjectSpinner;
    TextView assignDateView, dueDateView;
    /**
     * Tells the shared date dialog which field to fill: 0 is the assign date and 1 is the due
     * date. onClick sets it just before it shows the dialog.
     */
    int dateTarget;
    /**
     * The pattern is fixed-width and zero-padded, so comparing two formatted strings as text gives
     * the same order as comparing the dates.
     */
    SimpleDateFormat dateFormat;
    String photoUri;
    /**
     * The media type label sent with an upload: "png" for camera and gallery images, "pdf" for
     * PDFs. It is set right before each uploadImage call.
     */
    private String mediaType = "";
    UserPrefs userSession;
    /**
     * classId and sectionId come from the class spinner listener and subjectId from the subject
     * spinner listener. They stay null until those listeners fire, and they are sent as they are
     * on submit.
     */
    String deviceId, staffId, classId, sectionId, subjectId, userId;
    /**
     * Both stay empty unless update mode supplies a homework id or a thumbnail tap supplies a
     * media id. They are sent with uploads and updates as they are.
     */
    private String homeworkId = "", mediaId = "";
    /**
     * Assigned near the end of onCreate, after both spinner requests are sent; the response
     * callbacks and onClick read it later.
     */
    Bundle extras;
    ClassSpinnerAdapter classAdapter;
    SubjectSpinnerAdapter subjectAdapter;
    ArrayList<ThreeFieldRecord> classes;
    /**
     * Scratch references reused while parsing each response array; every parsed item gets a new
     * object, which is then added to its list.
     */
    ThreeFieldRecord currentClass;
    TwoFieldRecord currentSubject;
    ArrayList<TwoFieldRecord> subjects;
    /**
     * Hidden by the layout until update mode makes it visible to show the existing attachments.
     */
    private HorizontalScrollView imageScrollView;
    /**
     * Prefix joined with each media item's relative mediapath before the image is loaded.
     */
    private String baseUrl="http://school.example/";

    /**
     * Builds the form, starts the class and subject requests, prefills it in update mode, and
     * attaches the spinner listeners. The listeners only copy ids out of the lists that the
     * responses fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homework");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        detailEditText = (EditText) findViewById(R.id.detailEt);
        titleEditText = (EditText) findViewById(R.id.titleEt);
        assignDateView = (TextView) findViewById(R.id.assignDateTv);
        dueDateView = (TextView) findViewById(R.id.dueDateTv);
        submitButton = (Button) findViewById(R.id.submitButton);
        classSpinner = (Spinner) findViewById(R.id.classSpinner);
        subjectSpinner = (Spinner) findViewById(R.id.subjectSpinner);
        imageScrollView = (HorizontalScrollView) findViewById(R.id.imageSv);
        moreIcon = (ImageView) findViewById(R.id.moreIv);
        moreIcon.setOnClickListener(this);
        // The user id and device token replace the fields only when the session returns non-null
        // values; otherwise the fields stay null and the requests send null device ids.
        userSession = new UserPrefs(HomeWorkActivity.this);
        if (userSession != null) {
            HashMap<String, String> user = userSession.getUserDetails();
            String empId = user.get("user_id");
            String token = userSession.getDeviceToken();
            staffId = userSession.getStaffId();
            if (empId != null) {
                userId = empId;
            }

            if (token != null) {
                deviceId = token;
            }
        }

        classes = new ArrayList<>();
        subjects = new ArrayList<>();
        submitButton.setOnClickListener(this);
        dueDateView.setOnClickListener(this);
        assignDateView.setOnClickListener(this);

        // Both date fields start at today's date in yyyy-MM-dd form, so they pass the ordering
        // check below until the user changes one.
        final Date date = Calendar.getInstance().getTime();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String today = dateFormat.format(date);


        assignDateView.setText(today);
        dueDateView.setText(today);

        final Calendar calendar = Calendar.getInstance();
        // One dialog serves both date fields. dateTarget decides which field a picked date goes
        // to, and onClick sets the earliest selectable day before each show.
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar dte = Calendar.getInstance();
                dte.set(year, month, dayOfMonth);
                if (dateTarget == 0) {
                    // An assign date is kept only if it is not later than the current due-date
                    // text; otherwise the field is cleared. If the due field is already empty, ""
                    // sorts before every date, so any assign date is rejected until a due date is
                    // set again.
                    if (dueDateView.getText().toString().compareTo(dateFormat.format(dte.getTime())) >= 0) {
                        assignDateView.setText(dateFormat.format(dte.getTime()));
                    } else {
                        Toast.makeText(HomeWorkActivity.this, "Due date should be greater then and equal current date", Toast.LENGTH_LONG).show();
                        assignDateView.setText("");
                    }
                } else if (dateTarget == 1) {
                    // A due date is kept only if it is not earlier than the assign-date text. If
                    // the assign field is empty, "" compares as less than any date, so every due
                    // date is accepted.
                    if (assignDateView.getText().toString().compareTo(dateFormat.format(dte.getTime())) <= 0) {
                        dueDateView.setText(dateFormat.format(dte.getTime()));
                    } else {
                        Toast.makeText(HomeWorkActivity.this, "Due date should be greater then and equal current date", Toast.LENGTH_LONG).show();
                        dueDateView.setText("");
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Without a network neither request is sent, so both spinners stay empty and no class or
        // subject id is ever set.
        if (NetworkUtils.isNetworkAvailable(HomeWorkActivity.this)) {
            final ProgressDialog dialog = new ProgressDialog(HomeWorkActivity.this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);

            // Asks the server for every class. The response's data array must give classid,
            // sectionid and classname for each entry.
            RequestParams params = new RequestParams();
            params.put("deviceid", deviceId);
            params.put("action", "allclass");
            Log.e("para", params.toString());

            // The handler's onStart shows the progress dialog. Success and failure paths dismiss
            // it, apart from a success whose data array is empty.
            ApiClient.sendRequest((params), new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("class_spiner_res ", response.toString());
                    try {
                        // The status is matched without regard to case. A missing field in any
                        // entry throws JSONException, which ends parsing and shows the generic
                        // error toast.
                        if (response.getString("status").equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = response.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject classObject = jsonArray.getJSONObject(i);
                                currentClass = new ThreeFieldRecord();

                                currentClass.classId = classObject.getString("classid");
                                currentClass.sectionId = classObject.getString("sectionid");
                                currentClass.className = classObject.getString("classname");
                                classes.add(currentClass);
                            }
                            // The adapter is created only after the whole array is parsed, so the
                            // spinner never shows a partial list.
                            if (jsonArray.length() > 0) {
                                dialog.dismiss();
                                classAdapter = new ClassSpinnerAdapter(HomeWorkActivity.this, classes);
                                classSpinner.setAdapter(classAdapter);

                                // In update mode the class is chosen by name, not by id. The loop
                                // does not stop at a match, so if two classes share the name, the
                                // later one stays selected.
                                if (extras.getString("work_status").equals("update")) {
                                    for (int i = 0; i < classes.size(); i++) {
                                        if (classes.get(i).className.equals(extras.getString("homework_class"))) {
                                            classSpinner.setSelection(i);
                                        }

                                    }
                                }
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(HomeWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });


            // A second, independent request with its own dialog. The two responses can arrive in
            // either order, because each fills only its own list and spinner.
            final ProgressDialog dialog1 = new ProgressDialog(HomeWorkActivity.this);
            dialog1.setMessage("Loading.....");
            dialog1.setCancelable(true);

            RequestParams params1 = new RequestParams();
            params1.put("deviceid", deviceId);
            params1.put("action", "subject");
            Log.e("para", params1.toString());

            ApiClient.sendRequest((params1), new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog1.dismiss();
                    Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("section_spiner_res ", response.toString());
                    try {
                        // Each subject entry must carry subid and subname; the first missing field
                        // aborts parsing with the error toast.
                        if (response.getString("status").equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = response.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subjectObject = jsonArray.getJSONObject(i);
                                currentSubject = new TwoFieldRecord();

                                currentSubject.id = subjectObject.getString("subid");
                                currentSubject.name = subjectObject.getString("subname");
                                subjects.add(currentSubject);
                            }

                            if (jsonArray.length() > 0) {
                                dialog1.dismiss();
                                subjectAdapter = new SubjectSpinnerAdapter(HomeWorkActivity.this, subjects);
                                subjectSpinner.setAdapter(subjectAdapter);

                                // Same name-based preselection as for classes, matching
                                // homework_subject against each subject name; a later duplicate
                                // name wins.
                                if (extras.getString("work_status").equals("update")) {
                                    for (int i = 0; i < subjects.size(); i++) {
                                        if (subjects.get(i).name.equals(extras.getString("homework_subject"))) {
                                            subjectSpinner.setSelection(i);
                                        }
                                    }
                                }
                            }
                        } else {
                            dialog1.dismiss();
                            Toast.makeText(HomeWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        dialog1.dismiss();
                        Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog1.isShowing()) {
                        dialog1.show();
                    }
                }
            });
        } else {
            Toast.makeText(HomeWorkActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }


        // The work_status extra selects the mode: "update" prefills the form, and onClick also
        // accepts "new" for inserts.
        extras = getIntent().getExtras();
        if (extras != null) {
            // Update mode copies the stored id, dates, title and detail into the form. The class
            // and subject are chosen later, when their lists arrive.
            if (extras.getString("work_status").equals("update")) {
                homeworkId = extras.getString("homework_id");
                assignDateView.setText(extras.getString("assign_date"));
                dueDateView.setText(extras.getString("due_date"));
                titleEditText.setText(extras.getString("homework_title"));
                detailEditText.setText(extras.getString("homework_detail"));
                System.out.println("BACK_CLASSS " + extras.getString("homework_class"));
                imageScrollView.setVisibility(View.VISIBLE);

                try {
                    // images_array is a JSON array string. Each entry is read for mediatypename,
                    // mediapath and mediaid.
                    JSONArray jsonArray = new JSONArray(extras.getString("images_array"));
                    System.out.println("HOME_WRO_ARRAY " + jsonArray.toString());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each entry inflates a fresh thumbnail layout. progressImageView is
                        // overwritten on every pass, so afterwards it refers to the last entry's
                        // progress view, and the upload code uses that one.
                        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.chooseImgLayout);
                        LinearLayout childView = (LinearLayout) getLayoutInflater().inflate(R.layout.more_homework_img, null);
                        childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        cameraImageView = (ImageView) childView.findViewById(R.id.dCameraIv);
                        progressImageView = (ProgressImageView) childView.findViewById(R.id.progress_image_view);

                        // Image entries load from baseUrl plus mediapath through ApiClient.url;
                        // PDF entries get a fixed icon. Both become clickable with their own
                        // mediaid, while any other type is added blank and gets no click listener.
                        if (jsonObject.getString("mediatypename").equalsIgnoreCase("Image")) {
                            Picasso.with(HomeWorkActivity.this).load(ApiClient.url(baseUrl+jsonObject.getString("mediapath"))).into(cameraImageView, null);
                            cameraImageView.setOnClickListener(createMediaClickListener(cameraImageView,jsonObject.getString("mediaid")));
                        } else if (jsonObject.getString("mediatypename").equalsIgnoreCase("PDF")) {
                            cameraImageView.setImageResource(R.drawable.pdf_new);
                            cameraImageView.setOnClickListener(createMediaClickListener(cameraImageView,jsonObject.getString("mediaid")));
                        }

                        // The ImageView is detached from its inflated wrapper so it can be added
                        // straight to chooseImgLayout; Android throws if a view that already has a
                        // parent is added elsewhere.
                        if (cameraImageView.getParent() != null) {
                            ((ViewGroup) cameraImageView.getParent()).removeView(cameraImageView);
                        }
                        // Thumbnails are appended in array order after the views already in the
                        // layout.
                        parentLayout.addView(cameraImageView);
                    }
                } catch (JSONException je) {
                }
            }
        }


        // A class selection copies both the class id and the section id from the same list
        // position, so the two always belong to one class.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                classId = classes.get(i).classId;
                sectionId = classes.get(i).sectionId;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A subject selection copies the subject id from the same list position the adapter shows.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectId = subjects.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns a listener tied to one thumbnail and its media id. On tap it stores both in shared
     * fields and offers the capture and pick options, which start activities with request codes 1
     * (camera), 2 (gallery) and 3 (PDF). Because the fields are shared, a result always updates
     * the thumbnail tapped most recently.
     */
    private View.OnClickListener createMediaClickListener(final ImageView img,final String medi_id) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                selectedImageView = img;
                mediaId = medi_id;
                final CharSequence[] items = {"Camera", "Choose from Gallery", "Choose Pdf", "Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(HomeWorkActivity.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Options are matched by their label text, so renaming an entry in items
                        // means changing the matching comparison too.
                        if (items[item].equals("Camera")) {
                            pickSource = "Camera";
                            int permissionCheck = ContextCompat.checkSelfPermission(HomeWorkActivity.this, Manifest.permission.CAMERA);
                            int permissionCheck1 = ContextCompat.checkSelfPermission(HomeWorkActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            int permissionCheck2 = ContextCompat.checkSelfPermission(HomeWorkActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            boolean result = false;
                            // The capture starts only when CAMERA is granted. Otherwise, storage
                            // granted or not, all three are requested, with request code 101.
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                Log.e("permission1", "fine");
                                result = true;
                            } else if (permissionCheck1 == PackageManager.PERMISSION_GRANTED ||
                                    permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                                Log.e("permission2", "coarse");
                                result = false;
                            }

                            // The temp file name is "JPEG_" plus a yyyyMMdd_HHmmss stamp;
                            // createTempFile adds random characters and ".jpg", and the file is
                            // created in DCIM/Camera on external storage.
                            if (result) {
                                try {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    @SuppressLint("SimpleDateFormat") String imgFileName = "JPEG_" + timeStamp + "_";
                                    File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                                    File mediaFile = File.createTempFile(imgFileName, ".jpg", storageDir);
                                    photoUri = "file://" + mediaFile.getAbsolutePath();
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(HomeWorkActivity.this, "com.peltaza.liveon.does.solution.fileprovidermt", mediaFile));
                                    startActivityForResult(intent, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // This branch only asks for the three permissions under request
                                // code 101 and starts no capture.
                                ActivityCompat.requestPermissions(HomeWorkActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        101);
                            }
                        } else if (items[item].equals("Choose from Gallery")) {
                            pickSource = "Choose from Gallery";
                            // Picks from the external image store; the chosen Uri comes back in
                            // the result intent under request code 2.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 2);
                        } else if (items[item].equals("Choose Pdf")) {
                            pickSource = "Choose Pdf";
                            // A system chooser limited to application/pdf content; its result
                            // returns under request code 3.
                            Intent intent = new Intent();
                            intent.setType("application/pdf");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 3);

                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        };
    }

    /**
     * The toolbar's up arrow closes this screen and returns to the previous one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled pick, and any request code other than 1, 2
     * or 3, leaves the thumbnail and the server unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        Log.e("Uri...", ".." + Uri.parse(photoUri));
                        Bitmap imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(photoUri)));
                        selectedImageView.setImageBitmap(imageBitmap);
                        Toast.makeText(this, String.valueOf(imageBitmap), Toast.LENGTH_LONG).show();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The photo is encoded as JPEG at quality 100, then as Base64 with DEFAULT
                        // flags, which inserts line breaks. For example, 30000 JPEG bytes become
                        // 40000 Base64 characters plus a newline every 76 characters.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String encodeImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        Log.e("hiiiii", encodeImage);
                        if (NetworkUtils.isNetworkAvailable(HomeWorkActivity.this)) {
                            mediaType = "png";
                            // uploadImage only queues the request, so hideLoading runs as soon as
                            // it is sent, not when the server replies.
                            progressImageView.showLoading();
                            uploadImage(encodeImage);
                            progressImageView.hideLoading();
                        } else {
                            Toast.makeText(HomeWorkActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // First looks up the file path through the DATA column; a missing column gives
                    // a null path, and decodeFile then returns null.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    cursor.close();
                    selectedBitmap = BitmapFactory.decodeFile(picturePath);
                    // Without a readable file path (no DATA, or scoped storage) the image is read
                    // through its Uri.
                    if (selectedBitmap == null) {
                        try {
                            selectedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A failed stream open stops this result before the thumbnail or the
                            // server is touched.
                            break;
                        }
                    }
                    selectedImageView.setImageBitmap(selectedBitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Gallery images are re-encoded as JPEG at quality 70, unlike the quality 100
                    // used for camera shots, before Base64 encoding with DEFAULT flags.
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    String encodeImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    if (NetworkUtils.isNetworkAvailable(HomeWorkActivity.this)) {
                        mediaType = "png";
                        progressImageView.showLoading();
                        uploadImage(encodeImage);
                        progressImageView.hideLoading();
                    } else {
                        Toast.makeText(HomeWorkActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    Uri selectedPdf = data.getData();
                    File pdfPath = new File(selectedPdf.toString());
                    // The PDF bytes are read from a file path resolved by FilePathUtil. A null
                    // path, or a file that encodeFileToBase64 cannot read, shows a toast and stops
                    // before the icon changes.
                    String realPath = FilePathUtil.getPath(HomeWorkActivity.this, selectedPdf);
                    String toSend = realPath == null ? null : encodeFileToBase64(realPath);
                    if (toSend == null) {
                        Toast.makeText(HomeWorkActivity.this, "Pdf could not be read", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The thumbnail switches to the PDF icon only after the file has been read in
                    // full.
                    selectedImageView.setImageResource(R.drawable.pdf_new);
                    if (NetworkUtils.isNetworkAvailable(HomeWorkActivity.this)) {
                        mediaType = "pdf";
                        progressImageView.showLoading();
                        uploadImage(toSend);
                        progressImageView.hideLoading();
                    } else {
                        Toast.makeText(HomeWorkActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Reads the whole file into memory in 11264-byte (11 * 1024) chunks and returns it as one
     * unwrapped Base64 string. Memory use grows with file size.
     * Returns null when the file cannot be read.
     */
    private static String encodeFileToBase64(String path) {
        // The loop copies chunks until read returns -1 at end of file, so the buffer ends up
        // holding the exact file length.
        Log.e("file", "yes");
        byte[] data = null;

        try {
            InputStream inputStream = new FileInputStream(path);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;

            byte[] dataReading = new byte[11 * 1024];
            while ((nRead = inputStream.read(dataReading)) != -1) {
                buffer.write(dataReading, 0, nRead);
            }

            data = buffer.toByteArray();
            // String.valueOf on a byte array logs its type and identity hash, not its contents.
            Log.e("Byte array", ">" + String.valueOf(data));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("alex", e.toString());
        }

        // NO_WRAP gives one unbroken line, unlike the line-wrapped DEFAULT encoding used for
        // camera and gallery images.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }


    /**
     * Sends one Base64 payload to replace the media item whose id was stored by the last thumbnail
     * tap. mediatype comes from the field set just before the call, and homeworkid is empty
     * outside update mode. The outcome appears only as a toast with the server's message.
     */
    private void uploadImage(String encodeImage) {
        final ProgressDialog dialog = new ProgressDialog(HomeWorkActivity.this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("actiontype", "Update");
        params.put("img", encodeImage);
        params.put("mediatype", mediaType);
        params.put("mediaid",mediaId);
        System.out.println("MY_MEDI_ID "+mediaId);
        params.put("homeworkid", homeworkId);
        params.put("deviceid", deviceId);
        params.put("action", "hwmedia");
        Log.e("para", params.toString());

        ApiClient.sendRequest((params), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("image_save_res ", response.toString());
                try {
                    // A success toast reads "Image Saved" whatever the media type; any other
                    // status shows the server's msg field.
                    if (response.getString("status").equalsIgnoreCase("Success")) {
                        Toast.makeText(HomeWorkActivity.this, "Image Saved", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomeWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.isShowing();
            }
        });
    }

    /**
     * Dispatches clicks by view id for the two date fields, the submit button and the
     * more-attachments icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.assignDateTv:
                dateTarget = 0;
                // The earliest selectable day is reset to the current moment on every open, so a
                // past date cannot be picked for either field.
                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dateDialog.show();
                break;
            case R.id.dueDateTv:
                dateTarget = 1;
                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dateDialog.show();
                break;
            case R.id.submitButton:
                // Only the title and detail are required; each empty one gets focus and an error
                // before anything is sent. The dates, class and subject are sent without checks.
                if (titleEditText.getText().toString().length() == 0) {
                    titleEditText.requestFocus();
                    titleEditText.setError("Enter title first!");
                    return;
                }

                if (detailEditText.getText().toString().length() == 0) {
                    detailEditText.requestFocus();
                    detailEditText.setError("Enter detail first!");
                    return;
                }

                // Update sends the same fields as insert, plus homeworkid and type "update". On
                // success it opens the homework list with the server's updatehomeworkid.
                if (extras.getString("work_status").equals("update")) {

                    final ProgressDialog dialog = new ProgressDialog(HomeWorkActivity.this);
                    dialog.setMessage("Loading.....");
                    dialog.setCancelable(true);

                    RequestParams params = new RequestParams();
                    params.put("duedate", dueDateView.getText().toString());
                    params.put("assigndate", assignDateView.getText().toString());
                    params.put("description", detailEditText.getText().toString());
                    params.put("subjectid", subjectId);
                    params.put("sectionid", sectionId);
                    params.put("classid", classId);
                    params.put("staffid", staffId);
                    params.put("homeworkname", titleEditText.getText().toString());
                    params.put("homeworkid", homeworkId);
                    params.put("type", "update");
                    params.put("deviceid", deviceId);
                    params.put("action", "homeworkinsert");
                    Log.e("para", params.toString());

                    ApiClient.sendRequest((params), new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            dialog.dismiss();
                            Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("update_homework_res ", response.toString());
                            try {
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    dialog.dismiss();
                                    Toast.makeText(HomeWorkActivity.this, "Homework Updated", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(HomeWorkActivity.this, HomeworkListActivity.class);
                                    intent.putExtra("homework_id", response.getString("updatehomeworkid"));
                                    startActivity(intent);
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(HomeWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();
                                Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    });
                } else if (extras.getString("work_status").equals("new")) {
                    if (NetworkUtils.isNetworkAvailable(HomeWorkActivity.this)) {
                        final ProgressDialog dialog = new ProgressDialog(HomeWorkActivity.this);
                        dialog.setMessage("Loading.....");
                        dialog.setCancelable(false);

                        RequestParams params = new RequestParams();
                        params.put("duedate", dueDateView.getText().toString());
                        params.put("assigndate", assignDateView.getText().toString());
                        params.put("description", detailEditText.getText().toString());
                        params.put("subjectid", subjectId);
                        params.put("sectionid", sectionId);
                        params.put("classid", classId);
                        params.put("staffid", staffId);
                        params.put("homeworkname", titleEditText.getText().toString());
                        params.put("type", "insert");
                        params.put("deviceid", deviceId);
                        params.put("action", "homeworkinsert");
                        Log.e("para_homework", params.toString());

                        ApiClient.sendRequest((params), new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                dialog.dismiss();
                                System.out.println("MY_RESPONSE  " + responseString);
                                Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                Log.d("lecture_list_res ", response.toString());
                                try {
                                    if (response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(HomeWorkActivity.this, HomeworkImageActivity.class);
                                        intent.putExtra("homewrk_id", response.getString("lastinsertedid"));
                                        startActivity(intent);
                                    } else {
                                        System.out.println("HOME_WORK 33");
                                        dialog.dismiss();
                                        Toast.makeText(HomeWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    Toast.makeText(HomeWorkActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(HomeWorkActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                }
                break;

             case R.id.moreIv:
                 // Opens the attachment screen for the current homework id, which is empty unless
                 // update mode set it.
                 Intent intent=new Intent(this,HomeworkImageActivity.class);
                 intent.putExtra("homewrk_id",homeworkId);
                 startActivity(intent);
                 break;
        }

    }

}
