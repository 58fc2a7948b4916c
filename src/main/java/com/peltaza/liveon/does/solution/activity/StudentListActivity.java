/*
 * Shows the students of one class section with today's date, lets the teacher toggle each
 * student's attendance mark and submit the whole list, and sends a text notification with an
 * optional photo to all or some students. onCreate reads the class, section, device and staff ids
 * from UserPrefs and calls fetchStudentList, which inflates one row per student and wires the
 * row's click handlers. Attendance tallies live in fields that the row listeners and the summary
 * TextViews share. Selected student ids are kept as comma-joined strings in two GlobalPrefs keys,
 * which the notification button reads according to selectionMode. Photos come back through
 * onActivityResult, which stores a Base64 JPEG in encodedImage for the send request.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ClassListAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.global.GlobalPrefs;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.com.br.progressimageview.ProgressImageView;

public class StudentListActivity extends AppCompatActivity implements View.OnClickListener
{

    private TextView dateTv, totalTv, presentTv, absentTv, holidayTv, teacherNameTv;
    /**
     * Number of rows in the last non-empty student list response; shown in the summary and, in
     * all-students mode, as the recipient count.
     */
    private int totalCount = 0;
    /**
     * Running tallies behind the summary row. fetchStudentList adds one for each A, P or L mark it
     * receives, and each toggle in a row listener moves exactly one unit between two tallies, so
     * their sum does not change after loading.
     */
    public int presentCount = 0;
    public int absentCount = 0;
    public int leaveCount = 0;
    /**
     * Filled from UserPrefs in onCreate and sent with the student list and attendance requests.
     */
    public String classId = "", sectionId = "";
    private CircleImageView userImageView;
    public TextView classTv;
    private TextView notiTotalTv, notiCheckTv;
    private ImageView cameraImageView;
    private LinearLayout attendanceLayout, notiLayout;
    private Button notiButton, submitButton;
    UserPrefs session;
    private String className, sectionName;
    String userId, deviceId, staffId;
    private String teacherName;
    JSONArray studentList;
    public LinearLayout studentListLayout;
    private Toolbar toolbar;
    /**
     * Holds whichever popup was built last, the class picker or the notification form, so the
     * cancel and send listeners dismiss the dialog that is current when they run.
     */
    public AlertDialog dialog;
    private LinearLayout teacherLayout;
    ThreeFieldRecord classInfo;
    ClassListAdapter classAdapter;
    /**
     * Comma-joined student ids the notification goes to, copied from one of the two GlobalPrefs
     * strings each time the notification button is pressed.
     */
    String selectedStudentIds = "";
    EditText messageEt;
    /**
     * Number of ticked checkboxes, raised or lowered by each checkbox change and shown in
     * notiCheckTv while only some students are selected.
     */
    private int selectedNotiCount = 0;
    /**
     * 1 means notify every listed student (menu_all), 0 means only the ticked ones (menu_some). It
     * starts at 0, so the notification button uses the ticked list until menu_all is chosen.
     */
    private int selectionMode = 0;
    ImageView takeImageView;
    private String imagePath = "";
    Bitmap selectedBitmap;
    /**
     * Absolute path of the file the camera app writes to; it is set before the capture intent
     * starts and read back in onActivityResult for request code 1.
     */
    String photoPath;
    /**
     * Base64 JPEG sent as the img parameter; stays empty when no photo was picked and is cleared
     * again after a successful send.
     */
    String encodedImage = "";
    private String baseUrl = "http://school-server.example/";

    /**
     * Rotates by building a Matrix with the angle and letting createBitmap produce a new bitmap
     * sized to fit, so for 90 or 270 degrees the width and height swap, e.g. 4000x3000 becomes
     * 3000x4000. The last argument turns on filtering for smoother edges.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 in memory and returns the bytes as Base64 text
     * with the DEFAULT flag, which breaks the output into lines. The result is what the
     * notification request sends as its img parameter.
     */
    private String encodeBitmap(Bitmap bitImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitImage.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImageTemp = null;
        try
        {
            // Asks for a collection before the Base64 step, which needs a second, larger copy of
            // the JPEG bytes in memory.
            System.gc();
            encodedImageTemp = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e)
        {
            // Any other exception leaves encodedImageTemp null, and the caller stores that null in
            // encodedImage.
            e.printStackTrace();
        } catch (OutOfMemoryError e)
        {

            // Retry with a lower JPEG quality
            byteArrayOutputStream = new ByteArrayOutputStream();
            bitImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
            encodedImageTemp = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            // The toast only tells the user the photo was large; the smaller quality 60 encoding
            // is still returned and used.
            Toast.makeText(this, "Image size is large", Toast.LENGTH_LONG).show();
        }
        return encodedImageTemp;
    }

    /**
     * Makes an empty, uniquely named .jpg file in the public Pictures directory for the camera app
     * to fill. The prefix combines the fixed text with a timestamp down to the second.
     */
    static File createImageFile()
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile=null;
        try
        {
            // createTempFile inserts a generated number between prefix and suffix, so two captures
            // within the same second still get distinct files.
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e)
        {
            // On failure the method returns null, and both capture paths then skip launching the
            // camera.
            Log.e("mylog.", "Exception.." + e.toString());
        }
        return imageFile;
    }

    /**
     * Reports whether the photo features may proceed. It returns true when the camera permission
     * is granted, or when either storage permission is granted even without the camera one, and
     * false only when all three are denied.
     */
    static boolean checkCameraPermissions(StudentListActivity activity)
    {
        int permissionCamera = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permissionStorageR = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorageW = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCamera == PackageManager.PERMISSION_GRANTED)
        {
            Log.e("permission1","fine");
            return true;
        }
        if (permissionStorageR == PackageManager.PERMISSION_GRANTED
                || permissionStorageW == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2","coarse");
            return true;
        } else return false;
    }

    /**
     * Posts the studentlist action for the current device, class and section, then builds the
     * on-screen list from the response. For each student it inflates a row, fills the name,
     * scholar number, id and mark, loads the photo, and attaches listeners for toggling the mark,
     * opening the attendance, detail and document screens, and ticking the student for a
     * notification.
     */
    public final void fetchStudentList() {
        final ProgressDialog loading = new ProgressDialog(StudentListActivity.this);
        loading.setMessage("Loading.....");
        loading.setCancelable(true);

        final RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("classid", classId);
        params.put("sectionid", sectionId);
        params.put("action", "studentlist");
        Log.e("para", params.toString());
        // The handler is called with onStart first and then onSuccess or onFailure; the progress
        // dialog is shown in onStart and dismissed in each outcome.
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public final void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                loading.dismiss();
                Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                Log.d("success_student_res ", jsonObject.toString());
                try {
                    // Rows are built only when status equals Success, ignoring case; any other
                    // status shows the server's msg text instead.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Success")) {
                        loading.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Both id lists are cleared before rebuilding so ids from an earlier
                            // load are not kept. An empty data array skips this, leaving them as
                            // they were.
                            GlobalPrefs.putString(StudentListActivity.this, "notification_all", "");
                            GlobalPrefs.putString(StudentListActivity.this, "notification_some", "");
                            totalCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.getJSONObject(i);
                                // The container is looked up on every pass and kept in the field,
                                // where it ends up holding the view that all the rows are added
                                // to.
                                studentListLayout = (LinearLayout) findViewById(R.id.myStdLayout);
                                LinearLayout myRow1 = (LinearLayout) getLayoutInflater().inflate(R.layout.student_list_row, null);
                                myRow1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                final TextView stdNametv = (TextView) myRow1.findViewById(R.id.stdNameTv);
                                final TextView stdSchollTv = (TextView) myRow1.findViewById(R.id.stdScolerNumTv);
                                final TextView stdAttendnceTv = (TextView) myRow1.findViewById(R.id.stdAttendanceTv);
                                final TextView stdIdTv = (TextView) myRow1.findViewById(R.id.stdIdTv);
                                final CheckBox checkBox = (CheckBox) myRow1.findViewById(R.id.checkbox);
                                final CardView studentCv = (CardView) myRow1.findViewById(R.id.studentCv);
                                final ImageView calendarIv = (ImageView) myRow1.findViewById(R.id.calendrIv);
                                final ImageView documnetIv = (ImageView) myRow1.findViewById(R.id.documentIv);
                                final ProgressImageView studentIv = (ProgressImageView) myRow1.findViewById(R.id.studentIv);
                                // notification_all grows by a comma plus the id for each row, e.g.
                                // ids 7 then 9 give ",7" then ",7,9"; the notification button
                                // strips the first comma before sending.
                                String notiAll = GlobalPrefs.getString(StudentListActivity.this, "notification_all");
                                notiAll = notiAll + "," +  obj.getString("studentid");
                                GlobalPrefs.putString(StudentListActivity.this, "notification_all", notiAll);
                                // This id label is what the submit loop and the row listeners read
                                // back, so it holds the raw student id without any added text.
                                stdIdTv.setText(obj.getString("studentid"));
                                stdNametv.setText(obj.getString("stufirstname"));
                                stdAttendnceTv.setText(obj.getString("attendance"));
                                stdSchollTv.setText("Scholar No. " + obj.getString("scholarno"));
                                // The photo is fetched only when mediapath is neither blank nor
                                // the literal text null. invalidate together with the NO_CACHE
                                // policies makes Picasso download the picture again rather than
                                // show a copy cached earlier.
                                if (!obj.getString("mediapath").trim().equals("") && !obj.getString("mediapath").trim().equals("null")) {
                                    final Picasso picasso = Picasso.with(StudentListActivity.this);
                                    picasso.invalidate(ApiClient.url(baseUrl + obj.getString("mediapath").trim()));
                                    picasso.load(ApiClient.url(baseUrl + obj.getString("mediapath").trim())).transform(new safety.com.br.progressimageview.CircleTransform())
                                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(studentIv, null);
                                }
                                // Each mark sets its badge and adds to one tally. A mark other
                                // than A, P or L gets no badge and no tally, though it still
                                // counts toward totalCount.
                                if (obj.getString("attendance").trim().equals("A")) {
                                    stdAttendnceTv.setBackgroundResource(R.drawable.absent);
                                    absentCount = absentCount+1;
                                } else if (obj.getString("attendance").trim().equals("P")) {
                                    stdAttendnceTv.setBackgroundResource(R.drawable.persent);
                                    presentCount = presentCount+1;
                                } else if (obj.getString("attendance").trim().equals("L")) {
                                    stdAttendnceTv.setBackgroundResource(R.drawable.live);
                                    leaveCount = leaveCount+1;
                                }
                                // Captured per row so the click listener below decides which
                                // toggles this student allows; it is parsed as an integer on each
                                // tap.
                                final String leaveStatus=obj.getString("leavestatus").trim();

                                // Leave status 5 or 2 toggles A/P, leave status 1 toggles L/P
                                stdAttendnceTv.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        System.out.println("LEAVE_STATUS "+leaveStatus);

                                        // The label text, not the original JSON, is the current
                                        // state, so repeated taps keep alternating. Traced with
                                        // leave status 5: a row showing A becomes P, present rises
                                        // by one and absent falls by one, and a second tap
                                        // reverses both.
                                        if (stdAttendnceTv.getText().toString().trim().equals("A"))
                                        {
                                            if(Integer.parseInt(leaveStatus) ==5 || Integer.parseInt(leaveStatus) ==  2 ) {
                                                stdAttendnceTv.setText("P");
                                                stdAttendnceTv.setBackgroundResource(R.drawable.persent);
                                                presentCount = presentCount+1;
                                                absentCount = absentCount-1;
                                                presentTv.setText(String.valueOf(presentCount));
                                                absentTv.setText(String.valueOf(absentCount));

                                            }
                                        } else if (stdAttendnceTv.getText().toString().trim().equals("P"))
                                        {
                                            if(Integer.parseInt(leaveStatus) ==5 || Integer.parseInt(leaveStatus) ==  2 ) {
                                                stdAttendnceTv.setText("A");
                                                stdAttendnceTv.setBackgroundResource(R.drawable.absent);
                                                absentCount = absentCount+1;
                                                presentCount = presentCount-1;
                                                absentTv.setText(String.valueOf(absentCount));
                                                presentTv.setText(String.valueOf(presentCount));
                                            }
                                            System.out.println("LEAVE_STATUS else  "+leaveStatus);
                                        }

                                       // This check runs after the A/P block, but leave status 1
                                       // never passes that block's inner test, so a status 1 row
                                       // showing P changes only here, to L. A status 1 row showing
                                       // A, or any row with a status other than 1, 2 or 5, keeps
                                       // its mark.
                                       if(Integer.parseInt(leaveStatus) == 1){
                                           if (stdAttendnceTv.getText().toString().trim().equals("L")) {
                                               stdAttendnceTv.setText("P");
                                               stdAttendnceTv.setBackgroundResource(R.drawable.persent);
                                               presentCount = presentCount+1;
                                               leaveCount = leaveCount-1;
                                               presentTv.setText(String.valueOf(presentCount));
                                               holidayTv.setText(String.valueOf(leaveCount));

                                           } else if (stdAttendnceTv.getText().toString().trim().equals("P")) {
                                               stdAttendnceTv.setText("L");
                                               stdAttendnceTv.setBackgroundResource(R.drawable.live);
                                               presentCount = presentCount-1;
                                               leaveCount = leaveCount+1;
                                               presentTv.setText(String.valueOf(presentCount));
                                               holidayTv.setText(String.valueOf(leaveCount));
                                           }
                                       }




                                    }
                                });


                                // Opens the per-student attendance screen with the id and name
                                // read back from this row's labels.
                                calendarIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent std = new Intent(StudentListActivity.this, StdAttandanceActivity.class);
                                        std.putExtra("std_id",stdIdTv.getText().toString());
                                        std.putExtra("std_name",stdNametv.getText().toString());
                                        startActivity(std);
                                    }
                                });
                                // Tapping the card opens the detail screen; scholarno and
                                // mediapath come from the captured JSON row, and a JSONException
                                // there simply skips opening it.
                                studentCv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent std = new Intent(StudentListActivity.this, DetailStudentActivity.class);
                                        try {
                                            std.putExtra("std_scoller",obj.getString("scholarno"));
                                            std.putExtra("std_name",stdNametv.getText().toString());
                                            std.putExtra("std_id",stdIdTv.getText().toString().trim());
                                            std.putExtra("std_img",obj.getString("mediapath").trim());
                                            startActivity(std);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                // Opens the document list for this student, identified by the id
                                // label.
                                documnetIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent std = new Intent(StudentListActivity.this, DocumntListActivity.class);
                                        std.putExtra("std_id",stdIdTv.getText().toString());
                                        startActivity(std);
                                    }
                                });
                                // Keeps notification_some and selectedNotiCount in step with the
                                // checkbox: ticking appends a comma and the id, unticking removes
                                // that id, and the count label is refreshed after either change.
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if(((CheckBox)buttonView).isChecked()){
                                            String notiSome = GlobalPrefs.getString(StudentListActivity.this, "notification_some");
                                            notiSome = notiSome + "," + stdIdTv.getText().toString();
                                            GlobalPrefs.putString(StudentListActivity.this, "notification_some", notiSome);
                                            selectedNotiCount = selectedNotiCount+1;
                                        }
                                        else
                                        {
                                            String notiSome = GlobalPrefs.getString(StudentListActivity.this, "notification_some");
                                            // Removing appends a comma so the last id also has one
                                            // on each side, replaces ",id," by a single comma,
                                            // then drops the trailing comma. Example: removing 9
                                            // from ",7,9" gives ",7,9," then ",7," then ",7".
                                            notiSome = (notiSome + ",").replace("," + stdIdTv.getText().toString() + ",", ",").replaceFirst(",$", "");
                                            GlobalPrefs.putString(StudentListActivity.this, "notification_some", notiSome);
                                            selectedNotiCount = selectedNotiCount-1;
                                        }
                                        notiCheckTv.setText(String.valueOf(selectedNotiCount));
                                    }
                                });
                                studentListLayout.addView(myRow1);
                            }
                            // Summary labels are written once after every row exists; later
                            // changes come only from the row listeners.
                            totalTv.setText(String.valueOf(totalCount));
                            presentTv.setText(String.valueOf(presentCount));
                            absentTv.setText(String.valueOf(absentCount));
                            holidayTv.setText(String.valueOf(leaveCount));
                            notiTotalTv.setText(String.valueOf(totalCount));
                        } else {
                            // With no students, no rows are added, the tallies and id lists are
                            // left as they were, and the user only sees a toast.
                            studentListLayout = (LinearLayout) findViewById(R.id.myStdLayout);
                            Toast.makeText(StudentListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        loading.dismiss();
                        // A response without msg throws JSONException here, which the catch below
                        // reports as a generic error.
                        Toast.makeText(StudentListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    loading.dismiss();
                    Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                // Shows the progress dialog once the request starts, unless it is already on
                // screen.
                if (!loading.isShowing())
                    loading.show();
            }
        });
    }

    /**
     * Sets up the toolbar, copies the session values into fields, fills the header with today's
     * date, the teacher's name, photo and class, registers this activity as the click listener for
     * the three controls, and loads the student list when a network is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("List of Students");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserPrefs(StudentListActivity.this);
        if (session != null) {
            classId = session.getClassId();
            sectionId = session.getSectionId();
            HashMap<String, String> user = session.getUserDetails();
            String u_id = user.get("user_id");
            teacherName = user.get("username");
            String dev_id = session.getDeviceToken();

            className = session.getClassName();
            sectionName = session.getSectionName();
            imagePath = session.getProfileImage();
            staffId = session.getStaffId();
            // userId and deviceId are assigned only when the session has them, otherwise the
            // fields stay null.
            if (u_id != null)
            {
                userId = u_id;
            }
            if (dev_id != null)
            {
                deviceId = dev_id;
            }
        }
        dateTv = (TextView) findViewById(R.id.dateTv);
        classTv = (TextView) findViewById(R.id.classTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        presentTv = (TextView) findViewById(R.id.presentTv);
        absentTv = (TextView) findViewById(R.id.absentTv);
        holidayTv = (TextView) findViewById(R.id.holidayTv);
        teacherNameTv = (TextView) findViewById(R.id.teacherNameTv);
        userImageView = (CircleImageView) findViewById(R.id.userImageView);
        attendanceLayout = (LinearLayout) findViewById(R.id.attendaceLayout);
        notiTotalTv = (TextView) findViewById(R.id.notiTotalTv);
        notiCheckTv = (TextView) findViewById(R.id.notiCheckTv);
        notiLayout = (LinearLayout) findViewById(R.id.notiLayout);
        notiButton = (Button) findViewById(R.id.notiButton);
        Date currentTime = Calendar.getInstance().getTime();

        // Header date as two-digit day, short month name and four-digit year joined by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String dat = sdf.format(currentTime);
        dateTv.setText(dat);
        teacherNameTv.setText(teacherName);
        // The teacher photo is requested only when the stored path is neither empty nor the
        // literal text null; it is appended to baseUrl through ApiClient.url.
        if(!imagePath.equals("") && !imagePath.equals("null")) {
            Glide.with(this).load(ApiClient.url(baseUrl + imagePath)).into(userImageView);
        }
        teacherLayout = (LinearLayout) findViewById(R.id.teacherLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        classTv.setText(className + "  " + sectionName);
        teacherLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        notiButton.setOnClickListener(this);
        // Without a network the list stays empty and no retry is scheduled; the user has to reopen
        // the screen.
        boolean connected = NetworkUtils.isNetworkAvailable(StudentListActivity.this);
        if (connected)
            fetchStudentList();
        else
        {
            Toast.makeText(StudentListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Inflates the menu that offers the notify-all and notify-some choices handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles Up navigation and switches the bottom panel from the attendance summary to the
     * notification panel in one of two selection modes. Each branch is checked separately, and all
     * of them fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Up starts HomeActivity with CLEAR_TOP, so an existing HomeActivity in the task is
        // brought forward and activities above it are removed.
        if (id == android.R.id.home) {
            Intent intent = new Intent(StudentListActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Notify-all mode: both count labels show totalCount and the checkboxes are hidden, since
        // every listed id will be used regardless of ticks.
        if (id == R.id.menu_all) {
            selectionMode = 1;
            attendanceLayout.setVisibility(View.GONE);
            notiLayout.setVisibility(View.VISIBLE);
            notiTotalTv.setText(String.valueOf(totalCount));
            notiCheckTv.setText(String.valueOf(totalCount));
            studentListLayout = (LinearLayout) findViewById(R.id.myStdLayout);
            for (int i=0; i<studentListLayout.getChildCount(); i++) {
                LinearLayout layoutListRow = (LinearLayout)studentListLayout.getChildAt(i);
                CheckBox checkBox = (CheckBox) layoutListRow.findViewById(R.id.checkbox);
                // INVISIBLE rather than GONE keeps each row's layout the same when switching
                // between the two modes.
                checkBox.setVisibility(View.INVISIBLE);
            }
        }
        // Notify-some mode: earlier ticks are kept, so the shown count resumes from
        // selectedNotiCount and the checkboxes become visible again.
        if (id == R.id.menu_some) {
            selectionMode = 0;
            notiCheckTv.setText(String.valueOf(selectedNotiCount));
            attendanceLayout.setVisibility(View.GONE);
            notiLayout.setVisibility(View.VISIBLE);
            studentListLayout = (LinearLayout) findViewById(R.id.myStdLayout);
            for (int i=0; i<studentListLayout.getChildCount(); i++) {
                LinearLayout layoutListRow = (LinearLayout)studentListLayout.getChildAt(i);
                CheckBox checkBox = (CheckBox) layoutListRow.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single click handler for the teacher header, the submit button and the notification button,
     * dispatched by view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Opens a popup listing every class from the allclass action in a RecyclerView backed
            // by ClassListAdapter; the adapter also receives the activity and the RecyclerView.
            case R.id.teacherLayout:
                boolean con = NetworkUtils.isNetworkAvailable(StudentListActivity.this);
                if (con)
                {
                    LayoutInflater pinInflate = LayoutInflater.from(this);
                    final View linearLayout = pinInflate.inflate(R.layout.more_class_popup, null);
                    linearLayout.findViewById(R.id.moreLayout);
                    ImageView cancelIv = (ImageView) linearLayout.findViewById(R.id.cancelIv);
                    final RecyclerView rv = (RecyclerView) linearLayout.findViewById(R.id.moreClassRv);
                    AlertDialog.Builder builder = new AlertDialog.Builder(StudentListActivity.this);
                    builder.setView(linearLayout);
                    // Stored in the shared dialog field so the cancel icon below can dismiss it.
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    rv.setLayoutManager(new LinearLayoutManager(this));
                    final ArrayList<ThreeFieldRecord> items = new ArrayList<>();
                    final ProgressDialog loading = new ProgressDialog(StudentListActivity.this);
                    loading.setMessage("Loading.....");
                    loading.setCancelable(true);

                    final RequestParams params = new RequestParams();
                    params.put("action", "allclass");
                    params.put("deviceid", deviceId);
                    Log.e("show_order_params", params.toString());
                    ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                        @Override
                        public final void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            super.onFailure(i, headers, s, throwable);
                            loading.dismiss();
                            Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            super.onSuccess(statusCode, headers, jsonObject);
                            Log.d("success", jsonObject.toString());
                            System.out.println("SHOW_CITY_DATA " + jsonObject.toString());

                            try {
                                loading.dismiss();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // classInfo is reassigned to a fresh record for each entry, so
                                // every item in the list is a distinct object.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    classInfo = new ThreeFieldRecord();
                                    classInfo.classId = obj.getString("classid");
                                    classInfo.sectionId = obj.getString("sectionid");
                                    classInfo.className = obj.getString("classname");
                                    items.add(classInfo);
                                }
                                // The adapter is attached only when at least one class came back;
                                // otherwise the popup stays empty and a toast says no data was
                                // found.
                                if (items.size()>0) {
                                    classAdapter = new ClassListAdapter(StudentListActivity.this, items, rv);
                                    rv.setAdapter(classAdapter);
                                } else {
                                    Toast.makeText(StudentListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                loading.dismiss();
                                Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public final void onStart() {
                            super.onStart();
                            if (!loading.isShowing())
                                loading.show();
                        }
                    });
                    rv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    cancelIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    // The popup opens at once; its list fills in when the response arrives, with
                    // the progress dialog covering the wait.
                    dialog.show();

                } else
                    Toast.makeText(StudentListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                break;
            // Collects every row's id and current mark into studentList and posts them with the
            // stdattendance action, tagged with the class, section and staff ids.
            case R.id.submitButton:
                LinearLayout mainLayout = (LinearLayout) findViewById(R.id.myStdLayout);
                studentList = new JSONArray();
                for (int i=0; i<mainLayout.getChildCount(); i++)
                {
                    LinearLayout layoutListRow = (LinearLayout)mainLayout.getChildAt(i);
                    final TextView stdId = (TextView) layoutListRow.findViewById(R.id.stdIdTv);
                    final TextView attendance = (TextView) layoutListRow.findViewById(R.id.stdAttendanceTv);
                    try {
                        // Each row becomes a two-element array, id then the label's current mark,
                        // e.g. ["7","P"]; the whole list is sent as text such as
                        // [["7","P"],["9","A"]].
                        JSONArray array = new JSONArray();
                        array.put(0, stdId.getText().toString());
                        array.put(1, attendance.getText().toString());
                        studentList.put(i, new JSONArray(array.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The list is built before the connectivity check, so it is rebuilt from the rows
                // on every press.
                boolean connected = NetworkUtils.isNetworkAvailable(StudentListActivity.this);
                if (connected)
                {
                    final ProgressDialog loading = new ProgressDialog(StudentListActivity.this);
                    loading.setMessage("Loading.....");
                    loading.setCancelable(true);

                    final RequestParams params = new RequestParams();
                    params.put("deviceid", deviceId);
                    params.put("classid", classId);
                    params.put("sectionid", sectionId);
                    params.put("empid", staffId);
                    params.put("stdlist", studentList.toString());
                    params.put("action", "stdattendance");
                    Log.e("para", params.toString());
                    ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                        @Override
                        public final void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            super.onFailure(i, headers, s, throwable);
                            loading.dismiss();
                            Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public final void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                            super.onSuccess(i, headers, jsonObject);
                            Log.d("attendace_student_res ", jsonObject.toString());
                            try {
                                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Success")) {
                                    loading.dismiss();
                                    Toast.makeText(StudentListActivity.this, "Attendance Successfully", Toast.LENGTH_LONG).show();
                                    // Starts a fresh copy of this screen, which fetches the list
                                    // again with its tallies starting from zero; the current
                                    // instance stays on the back stack.
                                    Intent std = new Intent(StudentListActivity.this,StudentListActivity.class);
                                    startActivity(std);
                                } else {
                                    loading.dismiss();
                                    Toast.makeText(StudentListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                loading.dismiss();
                                Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public final void onStart() {
                            super.onStart();
                            if (!loading.isShowing())
                                loading.show();
                        }
                    });
                }
                else
                {
                    Toast.makeText(StudentListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }
                break;
            // Picks the recipient list for the current mode, then opens the notification form with
            // a message field, a photo preview and a camera icon, or shows a toast when no one is
            // selected.
            case R.id.notiButton:
                if (selectionMode == 1) {
                    selectedStudentIds = GlobalPrefs.getString(StudentListActivity.this, "notification_all");
                    // replaceFirst drops only the leading comma, so ",7,9" becomes "7,9"; the
                    // check below then rejects an empty result or a lone comma.
                    selectedStudentIds = selectedStudentIds.replaceFirst(",", "");

                } else if (selectionMode == 0) {
                    selectedStudentIds = GlobalPrefs.getString(StudentListActivity.this, "notification_some");
                    selectedStudentIds = selectedStudentIds.replaceFirst(",", "");
                }
                if(!selectedStudentIds.equals("") && !selectedStudentIds.equals(",")){
                    LayoutInflater pinInflate = LayoutInflater.from(this);
                    final View linearLayout = pinInflate.inflate(R.layout.notification_popup, null);
                    linearLayout.findViewById(R.id.notificationLayout);
                    messageEt = (EditText) linearLayout.findViewById(R.id.messageEt);
                    Button sendButton = (Button) linearLayout.findViewById(R.id.sendButton);
                    ImageView cancelIv = (ImageView) linearLayout.findViewById(R.id.cancelIv);
                    takeImageView = (ImageView) linearLayout.findViewById(R.id.takeIv);
                    cameraImageView = (ImageView) linearLayout.findViewById(R.id.cameraIv);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(StudentListActivity.this);
                    builder.setView(linearLayout);
                    dialog = builder.create();
                    // Tapping the preview opens a second dialog showing the same picture at full
                    // size.
                    takeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder builderr = new AlertDialog.Builder(StudentListActivity.this);
                            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layoutForImage = layoutInflater.inflate(R.layout.image_zoom, (ViewGroup) v.findViewById(R.id.layout_root));
                            ImageView fullImage = (ImageView) layoutForImage.findViewById(R.id.fullimage);
                            // Glide loads the preview's current drawable, so the zoom shows
                            // whatever photo was last set, or the layout's default picture if none
                            // was.
                            Glide.with(StudentListActivity.this).load(takeImageView.getDrawable()).into(fullImage);
                            builderr.setView(layoutForImage);
                            builderr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builderr.create();
                            builderr.show();
                        }
                    });
                    // Offers taking a new photo or picking one from the gallery; both routes end
                    // in onActivityResult, which sets the preview and encodedImage.
                    cameraImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final StudentListActivity  activity = StudentListActivity.this;
                            final CharSequence[] items = {"Take Photo", "Choose from Library",
                                    "Cancel"};

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Add Photo!");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    if (items[item].equals("Take Photo")) {
                                        // From API 23 permissions are granted at run time, so only
                                        // there are they checked first; when the check fails the
                                        // three permissions are requested with code 101 and
                                        // nothing is launched on this tap.
                                        if(Build.VERSION.SDK_INT>22)
                                        {

                                            if (checkCameraPermissions(activity))
                                            {
                                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
                                                {
                                                    File photoFile= null;
                                                    photoFile = StudentListActivity.createImageFile();

                                                    if (photoFile != null)
                                                    {
                                                        // photoPath is set before launching so
                                                        // onActivityResult can read the file the camera
                                                        // writes.
                                                        photoPath = photoFile.getAbsolutePath();

                                                        // The file is shared through FileProvider with this
                                                        // authority, which has to match the provider the app
                                                        // declares or getUriForFile throws; the camera
                                                        // writes the full-size image to that Uri.
                                                        Uri photoUri = FileProvider.getUriForFile(activity, "com.peltaza.liveon.does.solution.fileprovidermt", photoFile);

                                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                                                        // Request code 1 routes the result to the camera
                                                        // branch of onActivityResult.
                                                        startActivityForResult(takePictureIntent, 1);
                                                    }
                                                }

                                            }
                                            else
                                            {
                                                ActivityCompat.requestPermissions
                                                        (
                                                                activity,
                                                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                },
                                                                101);
                                            }
                                        }//end api>22
                                        else
                                        {
                                            // Below API 23 the same capture flow runs without a
                                            // permission check.
                                            File photoFile= null;
                                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
                                            {
                                                photoFile = StudentListActivity.createImageFile();
                                                if (photoFile != null)
                                                {
                                                    photoPath = photoFile.getAbsolutePath();

                                                    Uri photoUri = FileProvider.getUriForFile(activity, "com.peltaza.liveon.does.solution.fileprovidermt", photoFile);

                                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                                                    startActivityForResult(takePictureIntent, 1);
                                                }
                                            }
                                        }
                                    } else if (items[item].equals("Choose from Library")) {
                                        if(Build.VERSION.SDK_INT>22)
                                        {

                                            if (checkCameraPermissions(activity))
                                            {


                                                // Request code 2 routes the picked image Uri to the
                                                // gallery branch of onActivityResult.
                                                Intent intent = new Intent(
                                                        Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent, 2);
                                            }
                                            else
                                            {
                                                ActivityCompat.requestPermissions
                                                        (
                                                                activity,
                                                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                },
                                                                101);
                                            }
                                        }//end api>22
                                        else
                                        {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_PICK,
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(intent, 2);
                                        }
                                    } else if (items[item].equals("Cancel")) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }});
                    // Refuses an empty message by focusing the field and showing an error;
                    // otherwise posts the notifistudent action with the staff id, message,
                    // recipients and photo.
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messageEt.getText().toString().length() == 0) {
                                messageEt.requestFocus();
                                messageEt.setError("Enter some message first!");
                            } else {
                                final ProgressDialog loading = new ProgressDialog(StudentListActivity.this);
                                loading.setMessage("Loading.....");
                                loading.setCancelable(true);
                                final RequestParams params = new RequestParams();
                                params.put("staffid", staffId);
                                // Sent as an empty string when no photo was chosen.
                                params.put("img", encodedImage);
                                params.put("msg", messageEt.getText().toString());
                                params.put("deviceid", deviceId);
                                // Comma-joined ids without a leading comma, as prepared when the
                                // button was pressed.
                                params.put("studentid", selectedStudentIds);
                                params.put("action", "notifistudent");
                                Log.e("noti_para", params.toString());
                                ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                                    @Override
                                    public final void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                        super.onFailure(i, headers, s, throwable);
                                        loading.dismiss();
                                        Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public final void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                                        super.onSuccess(i, headers, jsonObject);
                                        Log.d("notifi_res ", jsonObject.toString());
                                        try {

                                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Success")) {
                                                loading.dismiss();
                                                // Clearing the photo here stops it from being
                                                // attached to a later notification.
                                                encodedImage = "";
                                                Toast.makeText(StudentListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                                // Restarts this screen, which also reloads the list
                                                // and resets the selection state held in fields.
                                                Intent std = new Intent(StudentListActivity.this, StudentListActivity.class);
                                                startActivity(std);
                                            } else {
                                                loading.dismiss();
                                                Toast.makeText(StudentListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            loading.dismiss();
                                            Toast.makeText(StudentListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public final void onStart() {
                                        super.onStart();
                                        if (!loading.isShowing())
                                            loading.show();
                                    }
                                });
                                // The form closes as soon as the request is queued, before any
                                // response arrives; the progress dialog covers the wait.
                                dialog.dismiss();
                            }
                        }
                    });
                    cancelIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(StudentListActivity.this, "Please select some student first!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles results only when the user finished with RESULT_OK, so a cancelled camera or picker
     * leaves the preview and encodedImage as they were. Code 1 reads the captured file from
     * photoPath, code 2 resolves the picked image to a file, and both show the bitmap and encode
     * it for sending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1)
            {
                // decodeFile loads the full-size image the camera wrote to photoPath.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                try {

                    ExifInterface ei = new ExifInterface(photoPath);
                    // EXIF orientation records how the camera stored the image; only the three
                    // pure rotations are undone, and mirrored, normal or undefined values leave
                    // the bitmap as decoded.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch(orientation)
                    {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateBitmap(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateBitmap(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateBitmap(bitmap, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            break;
                    }

                    takeImageView.setImageBitmap(bitmap);
                    // The upright bitmap is what gets encoded, so the receiver sees the photo the
                    // same way the preview shows it.
                    encodedImage = encodeBitmap(bitmap);

                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 2)
            {
                // The picked content Uri is resolved to a file path through the MediaStore DATA
                // column, and that file is then decoded directly.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                try
                {
                    Log.e("hi..","bitmap..");
                    selectedBitmap=(BitmapFactory.decodeFile(picturePath));
                    takeImageView.setImageBitmap(selectedBitmap);
                    encodedImage = encodeBitmap(selectedBitmap);

                } catch (Exception e)
                {
                    e.printStackTrace();
                } catch (OutOfMemoryError e)
                {
                    // A bitmap too large for memory leaves encodedImage unchanged and only shows a
                    // toast.
                    Toast.makeText(this, "Image size is large", Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * super finishes this screen, then HomeActivity is started with CLEAR_TOP so an existing home
     * screen is reused rather than stacked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(StudentListActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
