/*
 * Shows a form for recording one lecture, either as a new entry or as an edit of an existing one,
 * chosen by the "lecture_status" intent extra. onCreate reads device and staff ids from UserPrefs
 * and sends four independent requests through ApiClient, for classes, subjects, periods and
 * lecture types. Each reply fills one spinner, and in edit mode it also selects the row whose name
 * matches the one carried in the extras. Spinner selections copy ids into fields, and the time and
 * date pickers write text into the views. The submit button validates those views and posts
 * everything with actiontype ADD or UPDATE.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ClassSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.LectureSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.SubjectSpinnerAdapter;
import com.peltaza.liveon.does.solution.adapter.SpinnerItemAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.FourFieldRecord;
import com.peltaza.liveon.does.solution.model.PairRecord;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;
import com.peltaza.liveon.does.solution.model.TwoFieldRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Also acts as its own click listener: onClick dispatches by view id either to a picker or to
 * submission.
 */
public class AddLactureActivity extends AppCompatActivity implements View.OnClickListener {
    TextView inTimeView, outTimeView,dateView;
    private Button submitButton;
    /**
     * Starting hour and minute for the time picker, reset to the current time each time it opens;
     * the picker callback uses its own parameters, and its minute parameter shadows this field.
     */
    private int hour;
    private int minute;
    private Toolbar toolbar;
    private DatePickerDialog datePicker;
    /**
     * Names taken from the edit extras; the list handlers match them against server rows by exact,
     * case-sensitive equality to preselect each spinner.
     */
    String className,subjectName,periodName,lectureTypeName;
    SimpleDateFormat dateFormat;
    private UserPrefs session;
    /**
     * deviceId goes into every request and staffId into both submissions; lectureId is set only in
     * edit mode and is sent only with UPDATE.
     */
    private String userId, staffId, deviceId, lectureId;
    /**
     * Ids of the current spinner choices, written by the selection listeners and read on submit;
     * periodId starts as an empty string, while the others stay null until their spinner reports a
     * selection.
     */
    String classId, sectionId, subjectId, periodId = "",lectureTypeId;
    private EditText topicInput;
    Spinner classSpinner, subjectSpinner, periodSpinner,lectureTypeSpinner;
    String selectedDate = "";
    /**
     * Target of the open time picker: 0 writes the in time and 1 writes the out time; onClick sets
     * it just before showTimePicker.
     */
    private int pickerMode;
    ClassSpinnerAdapter classAdapter;
    /**
     * Backing lists for the spinners: adapters are built from them and the selection listeners
     * index them by spinner position, so positions and rows must stay in the same order.
     */
    ArrayList<ThreeFieldRecord> classes;
    /**
     * Scratch holders reused while parsing reply rows; a new instance is created for each row, so
     * every list entry is a distinct object.
     */
    ThreeFieldRecord currentClass;
    SubjectSpinnerAdapter subjectAdapter;
    TwoFieldRecord currentSubject;
    ArrayList<TwoFieldRecord> subjects;
    SpinnerItemAdapter periodAdapter;
    FourFieldRecord currentPeriod;
    ArrayList<FourFieldRecord> periods;
    LectureSpinnerAdapter lectureTypeAdapter;
    PairRecord currentLectureType;
    ArrayList<PairRecord> lectureTypes;
    Bundle intentExtras;
    /**
     * Counts how often the period listener has restored the edit times; only the first period
     * selection in edit mode is overridden, and later picks show the period's own times.
     */
    int editPrefillCount=0;

    /**
     * Builds the form, starts the four lookups, reads the edit extras and wires the spinner
     * listeners; the handlers and listeners read fields assigned in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lacture);
        session = new UserPrefs(this);
        if (session != null) {

            // The user id comes from the details map as an Object and is cast to String; any id
            // that is absent leaves its field null.
            String id = (String) session.getUserDetails().get("user_id");
            String device_id = session.getDeviceToken();
            staffId = session.getStaffId();

            if (id != null)
                userId = id;
            if (device_id != null)
                deviceId = device_id;

        }
        //set toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getDelegate().getSupportActionBar().setTitle("Add Lecture");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        classSpinner = findViewById(R.id.classSpinner);
        subjectSpinner = findViewById(R.id.subjectSpinner);
        periodSpinner = findViewById(R.id.periodSpinner);
        lectureTypeSpinner=findViewById(R.id.lacTypeSpinner);
        inTimeView = findViewById(R.id.inTimeTv);
        outTimeView = findViewById(R.id.outTimeTv);
        submitButton = findViewById(R.id.submitBtn);
        dateView = findViewById(R.id.lacDateTv);
        topicInput=findViewById(R.id.topicEt);

        // Placeholder only; once the period list arrives, each row replaces it with a new
        // instance.
        currentPeriod=new FourFieldRecord();
        inTimeView.setOnClickListener(this);
        outTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dateView.setOnClickListener(this);

        classes = new ArrayList<>();
        subjects = new ArrayList<>();
        periods = new ArrayList<>();
        lectureTypes=new ArrayList<>();

        Date currentTime = Calendar.getInstance().getTime();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date defaults to today, written as year-month-day with zero-padded month and day;
        // submission reads the view text, so in edit mode the extras' date is sent unless the user
        // picks another.
        selectedDate = dateFormat.format(currentTime);
        dateView.setText(selectedDate);
        Calendar mcurrentDate = Calendar.getInstance();
        // Created once and only shown from onClick; it always opens at today's date, even when the
        // view shows an edit date from the extras.
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                Calendar mcalendar = Calendar.getInstance();

                // DatePicker months are zero-based like Calendar's, so selectedmonth passes
                // straight through: month index 2 comes out as "03" in the text.
                mcalendar.set(selectedyear, selectedmonth, selectedday);
                selectedDate = dateFormat.format(mcalendar.getTime());
                dateView.setText(selectedDate);
            }
        }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));

        // With no network none of the lists is requested, so the spinners get no adapters and
        // their ids stay null.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Each lookup has its own cancellable progress dialog. It is shown in onStart and
            // dismissed on a failure, a non-success status, a parse error, or a non-empty list.
            final ProgressDialog classDialog = new ProgressDialog(this);
            classDialog.setMessage("Loading.....");
            classDialog.setCancelable(true);
            final RequestParams classParams = new RequestParams();
            // Each lookup sends only the device id and an action name. The reply is read for a
            // "status" string, then a "data" array on success or a "msg" otherwise.
            classParams.put("deviceid", deviceId);
            classParams.put("action", "allclass");
            Log.e("para", classParams.toString());
            ApiClient.sendRequest(classParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!classDialog.isShowing())
                        classDialog.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    Log.d("class_spiner_res ", jsonObject.toString());
                    try {
                        String status = jsonObject.getString("status");
                        // Status is compared ignoring case, so "success" and "SUCCESS" also pass.
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray cls = jsonObject.getJSONArray("data");

                            // A row missing any of the three keys throws JSONException. That
                            // abandons the remaining rows and keeps those already added, and no
                            // adapter is set.
                            for (int j = 0; j < cls.length(); j++) {
                                JSONObject obj = cls.getJSONObject(j);

                                currentClass = new ThreeFieldRecord();
                                currentClass.classId = obj.getString("classid");
                                currentClass.sectionId = obj.getString("sectionid");
                                currentClass.className = obj.getString("classname");
                                classes.add(currentClass);
                            }
                            // The spinner gets an adapter only when at least one row arrived; its
                            // selection listener then fills classId and sectionId from the
                            // selected row.
                            if (cls.length() > 0) {
                                classDialog.dismiss();
                                classAdapter = new ClassSpinnerAdapter(AddLactureActivity.this, classes);
                                classSpinner.setAdapter(classAdapter);
                                // The loop does not stop at a match, so with duplicate class names
                                // the last match is selected; with no match the spinner stays at
                                // its first row.
                                if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")) {
                                    for (int p = 0; p < classes.size(); p++) {
                                        if (classes.get(p).className.equals(className))
                                            classSpinner.setSelection(p);
                                    }
                                }
                            }


                        } else {
                            classDialog.dismiss();
                            // Shows the server's msg; if msg is absent, getString throws and the
                            // catch shows the generic message instead.
                            Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        classDialog.dismiss();

                        Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                // Network or HTTP failures dismiss the dialog and show a generic message; the
                // class spinner then has no adapter and classId stays null.
                @Override
                public void onFailure(int i, Header[] headers, String string,
                              Throwable error) {
                    super.onFailure(i, headers, string, error);
                    classDialog.dismiss();

                    Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

            // Same flow as the class lookup, with rows holding subid and subname.
            final ProgressDialog subjectDialog = new ProgressDialog(this);
            subjectDialog.setMessage("Loading.....");
            subjectDialog.setCancelable(true);
            final RequestParams subjectParams = new RequestParams();
            subjectParams.put("deviceid", deviceId);
            subjectParams.put("action", "subject");
            Log.e("para", subjectParams.toString());
            ApiClient.sendRequest(subjectParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!subjectDialog.isShowing())
                        subjectDialog.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    Log.d("section_spiner_res ", jsonObject.toString());
                    try {
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray sub = jsonObject.getJSONArray("data");

                            for (int j = 0; j < sub.length(); j++) {
                                JSONObject obj = sub.getJSONObject(j);

                                currentSubject = new TwoFieldRecord();
                                currentSubject.id = obj.getString("subid");
                                currentSubject.name = obj.getString("subname");
                                subjects.add(currentSubject);
                            }
                            if (sub.length() > 0) {
                                subjectDialog.dismiss();
                                subjectAdapter = new SubjectSpinnerAdapter(AddLactureActivity.this, subjects);
                                subjectSpinner.setAdapter(subjectAdapter);
                                if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")) {
                                    for (int p = 0; p < subjects.size(); p++) {
                                        // Matches on subject name, not id, so a renamed subject on
                                        // the server is not preselected.
                                        if (subjects.get(p).name.equals(subjectName))
                                            subjectSpinner.setSelection(p);
                                    }
                                }
                            }
                        } else {
                            subjectDialog.dismiss();
                            Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        subjectDialog.dismiss();

                        Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String string,
                              Throwable error) {
                    super.onFailure(i, headers, string, error);
                    subjectDialog.dismiss();

                    Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

            // Same flow again; period rows also carry start and end times as strings, which the
            // period listener copies verbatim into the time views.
            final ProgressDialog periodDialog = new ProgressDialog(this);
            periodDialog.setMessage("Loading.....");
            periodDialog.setCancelable(true);
            final RequestParams periodParams = new RequestParams();
            periodParams.put("deviceid", deviceId);
            periodParams.put("action", "periodlist");
            Log.e("para", periodParams.toString());
            ApiClient.sendRequest(periodParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!periodDialog.isShowing())
                        periodDialog.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    Log.d("lec_spiner_res ", jsonObject.toString());
                    try {
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray lec = jsonObject.getJSONArray("data");

                            for (int j = 0; j < lec.length(); j++) {
                                JSONObject obj = lec.getJSONObject(j);

                                currentPeriod = new FourFieldRecord();
                                currentPeriod.id = obj.getString("periodid");
                                currentPeriod.name = obj.getString("periodname");
                                currentPeriod.startTime = obj.getString("starttime");
                                currentPeriod.endTime = obj.getString("endtime");
                                periods.add(currentPeriod);
                            }
                            if (lec.length() > 0) {
                                periodDialog.dismiss();
                                periodAdapter = new SpinnerItemAdapter(AddLactureActivity.this, periods);
                                periodSpinner.setAdapter(periodAdapter);
                                if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")) {
                                    // Preselecting the matching period makes the period listener
                                    // run, and there editPrefillCount keeps the lecture's own
                                    // times on the first selection.
                                    for (int p = 0; p < periods.size(); p++) {
                                        if (periods.get(p).name.equals(periodName))
                                            periodSpinner.setSelection(p);
                                    }
                                }
                            }
                        } else {
                            periodDialog.dismiss();
                            Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        periodDialog.dismiss();

                        Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String string,
                              Throwable error) {
                    super.onFailure(i, headers, string, error);
                    periodDialog.dismiss();

                    Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

            // Same flow for lecture types; the lowercase "success" here behaves like the other
            // handlers because the comparison ignores case.
            final ProgressDialog typeDialog = new ProgressDialog(this);
            typeDialog.setMessage("Loading.....");
            typeDialog.setCancelable(true);
            final RequestParams typeParams = new RequestParams();
            typeParams.put("deviceid", deviceId);
            typeParams.put("action", "lecturetype");
            Log.e("para", typeParams.toString());
            ApiClient.sendRequest(typeParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!typeDialog.isShowing())
                        typeDialog.show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    Log.d("lec_type_res ", jsonObject.toString());
                    try {
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            JSONArray lec = jsonObject.getJSONArray("data");

                            for (int j = 0; j < lec.length(); j++) {
                                JSONObject obj = lec.getJSONObject(j);

                                currentLectureType = new PairRecord();
                                currentLectureType.id = obj.getString("lecturetypeid");
                                currentLectureType.name = obj.getString("lecturetypename");
                                lectureTypes.add(currentLectureType);
                            }
                            if (lec.length() > 0) {
                                typeDialog.dismiss();
                                lectureTypeAdapter = new LectureSpinnerAdapter(AddLactureActivity.this, lectureTypes);
                                lectureTypeSpinner.setAdapter(lectureTypeAdapter);
                                if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")) {
                                    for (int p = 0; p < lectureTypes.size(); p++) {
                                        if (lectureTypes.get(p).name.equals(lectureTypeName))
                                            lectureTypeSpinner.setSelection(p);
                                    }
                                }
                            }
                        } else {
                            typeDialog.dismiss();
                            Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        typeDialog.dismiss();

                        Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String string,
                              Throwable error) {
                    super.onFailure(i, headers, string, error);
                    typeDialog.dismiss();

                    Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // Only a toast: the rest of onCreate still runs, so the extras are still read and the
            // listeners are still attached.
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

        // Read after the requests are sent. The response handlers, the period listener and onClick
        // all read intentExtras and the names set below, so they rely on running after this point.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {

            // "edit" prefills the form. Time, date and topic go straight into the views, while the
            // class, subject, period and lecture type names are kept for the list handlers to
            // match. Any other status leaves the defaults.
            if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")) {
                lectureId = intentExtras.getString("lecture_id");
                // The class, subject and period names come from keys prefixed "preat_", and the
                // lecture type from "lect_type".
                className = intentExtras.getString("preat_class");
                System.out.println("CALSS_NAME " + className);
                subjectName = intentExtras.getString("preat_subject");

                inTimeView.setText(intentExtras.getString("preat_intime"));
                outTimeView.setText(intentExtras.getString("preat_outtime"));
                dateView.setText(intentExtras.getString("preat_date"));
                topicInput.setText(intentExtras.getString("preat_topic"));

                periodName = intentExtras.getString("preat_name");
                lectureTypeName=intentExtras.getString("lect_type");

            }
        }

        // Class rows bundle a section, so one selection sets both classId and sectionId from the
        // same row.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                classId = classes.get(position).classId;
                sectionId = classes.get(position).sectionId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is kept; the displayed name is not needed for submission.
                subjectId = subjects.get(position).id;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lectureTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index into lectureTypes by spinner position, matching the order the adapter was
                // built in.
                lectureTypeId= lectureTypes.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a period overwrites both time views with that period's times and
                // records its id, replacing any times picked by hand earlier.
                inTimeView.setText(periods.get(position).startTime);
                outTimeView.setText(periods.get(position).endTime);
                periodId = periods.get(position).id;
                // when editing, keep the lecture's own times on the first selection
                if (intentExtras.getString("lecture_status").equalsIgnoreCase("edit")&&editPrefillCount==0) {
                    inTimeView.setText(intentExtras.getString("preat_intime"));
                    outTimeView.setText(intentExtras.getString("preat_outtime"));
                    editPrefillCount++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * The up arrow closes this screen; the item is still passed to the superclass afterwards, and
     * its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a 12-hour time picker starting at the current time; the chosen time goes to the in or
     * out view according to pickerMode.
     */
    private void showTimePicker() {
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The time is shown on the 12-hour clock with both parts zero-padded, so 9:05
                // gives "09:05 AM" and 14:30 gives "02:30 PM".
                String time = String.format("%02d:%02d", (hourOfDay + 11) % 12 + 1, minute);
                // converting to AM/PM

                String am_pm = (hourOfDay < 12) ? "AM" : "PM";
                // The formula above turns hour 0 into "12" with AM and hour 12 into "12" with PM.
                // pickerMode values other than 0 and 1 leave both views unchanged.
                switch (pickerMode) {
                    case 0:
                        inTimeView.setText(time + " " + am_pm);
                        break;
                    // Worked case: with "09:30 AM" as the in time, minutesOf gives 570. Picking
                    // 9:30 gives 570 and is rejected, while 9:31 gives 571 and is kept. With no in
                    // time, minutesOf returns -1, so any out time is kept.
                    case 1:
                        // The out time is kept only when it is later in the day than the in time
                        // shown (both compared as minutes after midnight).
                        if (minutesOf(inTimeView.getText().toString()) >= hourOfDay * 60 + minute) {
                            Log.e("time..is..", ".." + time + "....." + inTimeView.getText().toString());

                            Toast.makeText(AddLactureActivity.this, "Out time must be greater"
                                    , Toast.LENGTH_SHORT).show();
                            // A rejected out time clears the view, so submission stops at the
                            // out-time check until a later time is picked.
                            outTimeView.setText("");
                        } else {
                            outTimeView.setText(time + " " + am_pm);
                        }

                        break;
                }
            }
        }, hour, minute, false).show();

    }

    /**
     * Minutes after midnight of a time shown as "hh:mm AM" or "hh:mm PM", or -1 when the text is
     * no such time (nothing picked yet).
     */
    private int minutesOf(String shownTime) {
        // Parses with Locale.US so the "AM"/"PM" markers written by the picker are recognised:
        // "12:15 AM" becomes hour 0 and gives 15, and "01:00 PM" gives 780. Prefilled edit times
        // in any other shape also give -1.
        try {
            Calendar time = Calendar.getInstance();
            time.setTime(new SimpleDateFormat("hh:mm a", Locale.US).parse(shownTime));
            return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Handles the views onCreate registered; pickerMode is set before the picker opens so its
     * callback knows which view to write.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inTimeTv:
                pickerMode = 0;
                showTimePicker();
                break;
            case R.id.outTimeTv:
                pickerMode = 1;
                showTimePicker();
                break;
            case R.id.lacDateTv:
                datePicker.show();
                break;
            case R.id.submitBtn:
                // Checks in time, out time and topic in that order, stopping at the first empty
                // one and marking that view with an error message.
                if (inTimeView.getText().toString().length() == 0) {
                    inTimeView.requestFocus();
                    inTimeView.setError("Enter In Time First!");
                } else if (outTimeView.getText().toString().length() == 0) {
                    outTimeView.requestFocus();
                    outTimeView.setError("Enter Out Time First!");
                } else if (topicInput.getText().toString().length() == 0) {
                    topicInput.requestFocus();
                    topicInput.setError("Enter Topic name first!");
                } else if (intentExtras.getString("lecture_status").equalsIgnoreCase("new")){
                    final ProgressDialog dialog = new ProgressDialog(AddLactureActivity.this);
                    dialog.setMessage("Loading.....");
                    dialog.setCancelable(true);

                    RequestParams param = new RequestParams();
                    // Date and times are sent as the shown text, for example "02:30 PM", not as
                    // parsed values.
                    param.put("date", dateView.getText().toString());
                    param.put("outtime", outTimeView.getText().toString());
                    param.put("intime", inTimeView.getText().toString());
                    param.put("lecturetypeid", lectureTypeId);
                    param.put("subjectid", subjectId);
                    param.put("sectionid", sectionId);
                    param.put("classid", classId);
                    param.put("actiontype", "ADD");
                    param.put("staffid", staffId);
                    param.put("deviceid", deviceId);
                    param.put("periodid", periodId);
                    param.put("topic",topicInput.getText().toString());
                    param.put("action", "lecture");
                    Log.e("para_lact ", param.toString());
                    ApiClient.sendRequest(param, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                            super.onSuccess(i, headers, jsonObject);
                            Log.d("add_lacture_res ", jsonObject.toString());
                            try {
                                String status = jsonObject.getString("status");
                                // As with the lookups, the status comparison ignores case, and a
                                // non-success reply shows the server's msg.
                                if (status.equalsIgnoreCase("Success")) {
                                    Toast.makeText(AddLactureActivity.this, "Lecture Added", Toast.LENGTH_LONG).show();
                                    Intent lectureintent = new Intent(AddLactureActivity.this, LactureListActivity.class);

                                    startActivity(lectureintent);

                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();

                                Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String string,
                                      Throwable error) {
                            super.onFailure(i, headers, string, error);
                            dialog.dismiss();
                            Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }

                        // Defined last but runs first when the request starts, showing the dialog
                        // before any reply arrives.
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    });
                }else if(intentExtras.getString("lecture_status").equalsIgnoreCase("edit")){
                    final ProgressDialog dialog = new ProgressDialog(AddLactureActivity.this);
                    dialog.setMessage("Loading.....");
                    dialog.setCancelable(true);

                    RequestParams param = new RequestParams();
                    param.put("date", dateView.getText().toString());
                    param.put("outtime", outTimeView.getText().toString());
                    param.put("intime", inTimeView.getText().toString());
                    // Unlike the ADD request, this one carries lectureid, taken from the edit
                    // extras in onCreate.
                    param.put("lectureid", lectureId);
                    param.put("subjectid", subjectId);
                    param.put("sectionid", sectionId);
                    param.put("lecturetypeid", lectureTypeId);
                    param.put("classid", classId);
                    param.put("actiontype", "UPDATE");
                    param.put("periodid", periodId);
                    param.put("topic",topicInput.getText().toString());
                    param.put("staffid", staffId);
                    param.put("deviceid", deviceId);
                    param.put("action", "lecture");
                    Log.e("para", param.toString());
                    // Same reply handling as the ADD request, except for the success message and
                    // the log tag.
                    ApiClient.sendRequest(param, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                            super.onSuccess(i, headers, jsonObject);
                            Log.d("edit_res ", jsonObject.toString());
                            try {
                                String status = jsonObject.getString("status");
                                if (status.equalsIgnoreCase("Success")) {
                                    Toast.makeText(AddLactureActivity.this, "Update Success", Toast.LENGTH_LONG).show();
                                    Intent lectureintent = new Intent(AddLactureActivity.this, LactureListActivity.class);

                                    startActivity(lectureintent);

                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(AddLactureActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                dialog.dismiss();

                                Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String string,
                                      Throwable error) {
                            super.onFailure(i, headers, string, error);
                            dialog.dismiss();
                            Toast.makeText(AddLactureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    });
                }
                break;
        }
    }
}
