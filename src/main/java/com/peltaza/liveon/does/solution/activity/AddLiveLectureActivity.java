/*
 * Shows a form for scheduling a live lecture and posts it to the server through ApiClient.
 * onCreate reads the stored login id, device token and staff id, fills the date and time fields
 * with the moment the screen opened, and routes taps on the date, time, submit and four dropdown
 * fields to the single onClick handler. Tapping a dropdown field opens a searchable popup whose
 * list is fetched from the server by an action name; sections are fetched for the current classId.
 * The submit branch checks the chosen ids and text fields, converts the shown date and time to
 * server formats, builds a lecture code from lectureCodePrefix and the opening date and time, and
 * sends one addlivelecture request. Back and Up both open a confirmation dialog instead of leaving
 * at once.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.DropdownAdapter;
import com.peltaza.liveon.does.solution.adapter.LectureTypeAdapter;
import com.peltaza.liveon.does.solution.adapter.NameListAdapter;
import com.peltaza.liveon.does.solution.adapter.SectionListAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.PairRecord;
import com.peltaza.liveon.does.solution.model.DropdownItem;
import com.peltaza.liveon.does.solution.model.PairRecordN;
import com.peltaza.liveon.does.solution.model.LectureType;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One activity instance keeps the whole form state in fields: the picked ids read at submit, the
 * dropdown lists and adapters rebuilt for each popup, and the Date values used to compare picks
 * with the opening moment. It implements View.OnClickListener itself, so onClick receives taps
 * from all seven fields registered in onCreate.
 */
public class AddLiveLectureActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private UserPrefs session;
    /**
     * Copied from UserPrefs in onCreate. sysLoginId and deviceId stay null if the stored values
     * are null. deviceId goes into every request; staffId and sysLoginId go only into
     * addlivelecture.
     */
    private String sysLoginId, deviceId, staffId;
    TextView timeText;
    Button submitButton;
    TextView dateText;
    /**
     * Pattern holders built in onCreate: isoDateFormat yyyy-MM-dd, displayDateFormat dd-MM-yyyy,
     * time24Format HH:mm, timeSecondsFormat HH:mm:ss and timeFormat12 hh:mm a. SimpleDateFormat
     * instances are not thread-safe, so they belong to the UI thread callbacks that use them.
     */
    private SimpleDateFormat isoDateFormat, displayDateFormat, time24Format, timeSecondsFormat, timeFormat12;
    /**
     * year, month and dayOfMonth seed the date picker, with month zero-based as Calendar returns
     * it. currentHour and currentMinute seed the time picker. All are refreshed from the clock on
     * each tap.
     */
    private int year, month, dayOfMonth, currentHour, currentMinute;
    /**
     * Captured once in onCreate from the opening moment. displayDate and isoDate hold the date in
     * the two formats, and time24 and time24Seconds hold the clock time without and with seconds.
     * formattedTime is rewritten by the time picker with the 12-hour text shown in timeText.
     */
    private String displayDate = "", isoDate="", formattedTime, time24 = "", time24Seconds="";
    /**
     * Set by the time picker to AM for hours 0 to 11 and PM for 12 to 23.
     */
    String amPm;

    EditText topicEditText, durationEditText;

    /**
     * The moment onCreate ran; the initial time text and the time24 values come from it.
     */
    Date now;
    RadioGroup radioGroup;
    /**
     * The radio button whose text is sent as lecturefor; it is replaced on every check change.
     */
    RadioButton selectedRadio;
    /**
     * Hidden while the checked radio reads Open for all and shown for Specific.
     */
    LinearLayout classLayout;

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the screen stays until the dialog's yes
        // button is used.
        showExitDialog();
    }

    /**
     * Text fields used as dropdown triggers. onClick compares the tapped view with each one to
     * decide which popup and request to open.
     */
    public TextView subjectSpinner, lectureTypeSpinner, classSpinner, sectionSpinner;
    NameListAdapter subjectAdapter;
    PairRecordN subject;
    LectureTypeAdapter lectureTypeAdapter ;
    LectureType lectureType ;
    DropdownAdapter classAdapter;
    DropdownItem classItem;
    SectionListAdapter sectionAdapter;
    PairRecord sectionItem;
    /**
     * The most recently built dropdown popup. Each new popup replaces it, so a cancel tap
     * dismisses whichever popup was built last. It is public, so it can be reached from outside
     * this class.
     */
    public AlertDialog dropdownDialog;

    /**
     * Each list is replaced with a fresh ArrayList when its popup opens. The response handler
     * fills whichever list the field holds at that time.
     */
    ArrayList<PairRecordN> subjectList = new ArrayList<>();
    /**
     * Read at submit. lectureCodePrefix supplies up to three leading characters of the lecture
     * code, and subjectId must be neither empty nor "0". Apart from the initial empty value, this
     * class assigns neither.
     */
    public String lectureCodePrefix = "", subjectId ="" ;
    ArrayList<LectureType> lectureTypeList = new ArrayList<>();
    String  lectureTypeName = "";
    /**
     * Submit refuses an empty or "0" value, compared case-insensitively. This class never assigns
     * it after initialization.
     */
    public String lectureTypeId = "" ;
    ArrayList<DropdownItem> classList = new ArrayList<>();
    String className = "";
    /**
     * Set to "0" whenever Open for all is checked. Sent as classid at submit and with the section
     * list request.
     */
    public String classId = "" ;
    ArrayList<PairRecord> sectionList = new ArrayList<>();
    /**
     * sectionId is set to "0" together with classId and is sent as sectionid at submit.
     */
    public String sectionName = "", sectionId = "";

    /**
     * today and selectedDate start from the same parse in onCreate, so they are equal until a new
     * date is accepted. The time picker applies its not-before-now rule only while they match.
     */
    Date today = null;
    Date selectedDate = null;
    /**
     * selectedTime and nowTime are parsed from HH:mm text, so they carry only hour and minute and
     * compare by clock time alone.
     */
    Date selectedTime = null;
    Date nowTime = null;

    /**
     * One handler serves all seven registered fields as independent if blocks. Each block compares
     * v by identity with a different view, so at most one block runs per tap.
     */
    @Override
    public void onClick(View v) {
        if (v == dateText){
            // Reads today's date so the picker opens on it.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

            // The listener's parameters shadow the year, month and dayOfMonth fields, so the
            // picked values never overwrite those fields.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Builds day-month-year text without zero padding, adding 1 because the
                    // picker's month is zero-based. Day 7 of picker month 2 gives 7-3 followed by
                    // the year.
                    String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                    try {
                        // If parsing throws, only the stack trace is printed and selectedDate
                        // keeps its previous value for the comparison below.
                        selectedDate = isoDateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Picking the same day as today is refused with a toast and dateText keeps its
                    // old text. Earlier days are blocked by setMinDate below, so only a later day
                    // gets through.
                    if(selectedDate.equals(today)){
                        Toast.makeText(getApplicationContext(), "Please choose date from tomorrow", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only an accepted pick changes dateText. Submit later reads this text, not
                    // selectedDate.
                    dateText.setText(date);
                }
            }, year, month, dayOfMonth);
            // The minimum is one second before now, which keeps today selectable in the calendar.
            // The listener above is what turns today away.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        }

        if (v == timeText){
            // Seeds the time picker with the current clock time. The false argument further down
            // opens it in 12-hour mode.
            final Calendar c = Calendar.getInstance();
            currentHour = c.get(Calendar.HOUR_OF_DAY);
            currentMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    // hourOfDay arrives as 0 to 23 even in 12-hour mode, so noon and later give
                    // PM.
                    if (hourOfDay >= 12) {
                        amPm = "PM";
                    } else {
                        amPm = "AM";
                    }

                    // Builds H:m text without padding, which HH:mm still parses. Hour 9 and minute
                    // 5 give 09:05, and timeFormat12 turns that into 09:05 AM.
                    String time = hourOfDay+":"+minute;
                    try {
                        // On a ParseException, selectedTime and formattedTime keep their earlier
                        // values and the checks below use them.
                        selectedTime = time24Format.parse(time);
                        formattedTime = timeFormat12.format(selectedTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // While the chosen date equals today, the time must not be earlier than the
                    // opening time. If the screen opened at 14:07, a pick of 14:07 or later is
                    // shown, while 13:59 is refused with a toast and timeText stays as it was.
                    if(selectedDate.equals(today)){
                        if(selectedTime.after(nowTime) || selectedTime.equals(nowTime) ) {
                            timeText.setText(formattedTime);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please choose after time", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // For any other date, every time is accepted.
                        timeText.setText(formattedTime);
                    }
                }
            }, currentHour, currentMinute, false);
            timePickerDialog.show();
        }

        // Submit checks fields in a fixed order and stops at the first failure: subject, topic,
        // duration, lecture type. Class and section are not checked here, and their ids are sent
        // as they stand.
        if (v == submitButton){
           if(subjectId.equalsIgnoreCase("0") || subjectId.equalsIgnoreCase("")){
               Toast.makeText(AddLiveLectureActivity.this, "Please Select Subject", Toast.LENGTH_SHORT).show();
                return;
           }
            // Only emptiness is checked, so a topic of spaces passes.
            if (topicEditText.getText().toString().length() == 0) {
                topicEditText.requestFocus();
                topicEditText.setError("Enter Topic first!");
                return;
            }
            if (durationEditText.getText().toString().length() == 0) {
                durationEditText.requestFocus();
                durationEditText.setError("Enter Duration first!");
                return;
            }

            // The lecture type is checked after the text fields, so an empty topic is reported
            // first even when no type is chosen.
            if(lectureTypeId.equalsIgnoreCase("0") || lectureTypeId.equalsIgnoreCase("")){
                Toast.makeText(AddLiveLectureActivity.this, "Please Select Lecture Type", Toast.LENGTH_SHORT).show();
                return;
            }

            // Without a network connection, nothing is built or sent and only a toast appears.
            if (NetworkUtils.isNetworkAvailable(this)) {

                // The request uses the texts currently shown, not selectedDate or selectedTime.
                String dateSelected = dateText.getText().toString();
                String timeSelected = timeText.getText().toString();

                try {
                    // These formats are created on each submit and use the device's default
                    // locale. The locale decides the month abbreviation written by ifmt3 and the
                    // AM/PM marker that ifmt4 expects.
                    DateFormat ifmt1 = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat ifmt2 = new SimpleDateFormat("dd-MM-yyyy");
                    DateFormat ifmt3 = new SimpleDateFormat("yyyyMMMdd");
                    DateFormat ifmt4 = new SimpleDateFormat("hh:mm a");
                    DateFormat ifmt5 = new SimpleDateFormat("HH:mm:ss");
                    DateFormat ifmt6 = new SimpleDateFormat("HHmmss");
                    // Turns the shown dd-MM-yyyy date into yyyy-MM-dd for the date parameter; day
                    // 07 of month 03 becomes the year followed by -03-07. A ParseException from
                    // any of these four lines skips the request entirely and only prints a stack
                    // trace.
                    String output1 = ifmt1.format(ifmt2.parse(dateSelected));
                    // output2 and output4 feed only the lecture code. output1 and output3 are the
                    // values sent as date and intime.
                    String output2 = ifmt3.format(ifmt1.parse(isoDate));
                    // Turns the 12-hour text into 24-hour time with seconds for intime: 02:30 PM
                    // becomes 14:30:00.
                    String output3 = ifmt5.format(ifmt4.parse(timeSelected));
                    // Removes the colons from the opening time: 09:15:00 becomes 091500.
                    String output4 = ifmt6.format(ifmt5.parse(time24Seconds));

                    // Lecture code: first three characters of the prefix, the screen's opening date and time
                    String prefix = lectureCodePrefix.substring(0, Math.min(3, lectureCodePrefix.length()));
                    // The code is the three-character prefix, then the screen's opening date as
                    // year, short month name and day, then the opening time as HHmmss, all
                    // upper-cased. For example, prefix "Mat", month "Mar", day 05 and time
                    // 14:07:09 give "MAT" + year + "MAR05" + "140709". Neither part follows the
                    // date and time picked on the form.
                    String localCode_ = prefix+output2+output4;
                    // Logs the code before and after upper-casing, at error level.
                    Log.e("LecCode..", ".."+prefix+output2+output4+"........"+localCode_.toUpperCase());

                    String localCode = localCode_.toUpperCase();

                    // A new progress dialog is made for each submit. onStart shows it and every
                    // outcome below dismisses it. It is cancelable, so the user can hide it while
                    // the request is still running.
                    final ProgressDialog progr = new ProgressDialog(this);
                    progr.setMessage("Loading.....");
                    progr.setCancelable(true);
                    // Parameters for the addlivelecture action. classid and sectionid are "0"
                    // whenever Open for all is checked.
                    RequestParams para = new RequestParams();
                    para.put("deviceid", deviceId);
                    para.put("action", "addlivelecture");
                    para.put("staffid", staffId);
                    para.put("sysloginid", sysLoginId);
                    para.put("sectionid", sectionId);
                    para.put("classid", classId);
                    para.put("subjectid", subjectId);
                    para.put("topic", topicEditText.getText().toString());
                    para.put("intime", output3);
                    para.put("lecturetypeid", lectureTypeId);
                    // The text of the selected radio button is sent as lecturefor. selectedRadio
                    // is set in onCreate and follows the change listener.
                    para.put("lecturefor", selectedRadio.getText().toString());
                    // Duration is sent as typed text, with no numeric check here.
                    para.put("duration", durationEditText.getText().toString());
                    // The date comes from the shown text, converted above, not from the opening
                    // date used in the lecture code.
                    para.put("date", output1);
                    para.put("lecturecode", localCode);
                    Log.e("para", para.toString());
                    // Progress and results are handled only in the callbacks below; the submit
                    // branch does nothing after this call.
                    ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows the dialog only if it is not already visible.
                            if (!progr.isShowing())
                                progr.show();

                        }


                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            // This failure callback dismisses the progress dialog and shows a
                            // generic error toast; the form keeps its input.
                            progr.dismiss();
                            Log.e("error..", ".." + res.toString());
                            Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                            super.onSuccess(statusCode, headers, res);
                            Log.d("success_response...", res.toString());
                            try {
                                // Success needs a status field equal to Success in any letter
                                // case. Otherwise the server's msg text is shown.
                                if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                                    progr.dismiss();
                                    Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                                    // On success, this screen is started again through an explicit
                                    // intent, which gives an empty form. This code does not finish
                                    // the current instance.
                                    Intent intent = new Intent(AddLiveLectureActivity.this, AddLiveLectureActivity.class);
                                    startActivity(intent);

                                } else {
                                    progr.dismiss();
                                    Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A missing msg field or another JSON error dismisses the dialog
                                // and shows a generic error.
                                progr.dismiss();
                                Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                            }
                        }
                    });

                } catch (ParseException e) {
                    // Reached when the shown date or time, or the stored opening values, do not
                    // parse. No toast is shown in this case.
                    e.printStackTrace();
                }

            } else {
                // The offline message uses a long toast here, while the dropdown branches use
                // short ones.
                Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
            }



        }

        // The subject popup builds a searchable list dialog, shows it at once, and fills it when
        // the subject request answers. The lecture type, class and section blocks below follow the
        // same steps with their own list, adapter, action and JSON keys.
        if(v == subjectSpinner){
            if (NetworkUtils.isNetworkAvailable(this)) {
                // A new list and adapter are made on each opening, so items from an earlier
                // opening are not carried over. The clear and notify calls then act on a list that
                // is already empty.
                subjectList= new ArrayList<>();
                subjectAdapter= new NameListAdapter(this, subjectList);
                subjectList.clear();
                subjectAdapter.notifyDataSetChanged();

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                // All four dropdowns use the same popup layout; only the heading, adapter and
                // request differ.
                View promptView = layoutInflater.inflate(com.peltaza.liveon.does.solution.R.layout.dropdown_search_popup, null);
                TextView cancelSearch = (TextView) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.cancelTx);
                EditText searchedName = (EditText) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.searchStateEt);
                TextView headingTitle = (TextView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.headtitle);
                headingTitle.setText("Choose Subject");

                final RecyclerView searchRecycler  = (RecyclerView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.recycler_spinner);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                searchRecycler.setLayoutManager(mLayoutManager);
                searchRecycler.setItemAnimator(new DefaultItemAnimator());
                searchRecycler.setAdapter(subjectAdapter);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                // The dialog is stored in dropdownDialog before the request starts. The cancel
                // handler reads that field when tapped, so it dismisses this popup.
                dropdownDialog = alertDialogBuilder.create();
                // Touching outside does not close the popup; the cancel text does.
                dropdownDialog.setCanceledOnTouchOutside(false);

                final ProgressDialog progr = new ProgressDialog(this);
                progr.setMessage("Loading.....");
                progr.setCancelable(true);
                // Only the device id and the action are sent, so the subject list does not depend
                // on the form's other fields.
                RequestParams para = new RequestParams();
                para.put("deviceid", deviceId);
                para.put("action", "subject");
                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progr.isShowing())
                            progr.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        progr.dismiss();
                        Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.d("jordan_res",res.toString());
                        try {
                            // On success, each data entry becomes a PairRecordN built from subid
                            // and subname, added in server order.
                            if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                                progr.dismiss();
                                JSONArray jsonArray = res.getJSONArray("data");
                                Log.e("success data length ", String.valueOf(jsonArray.length()));
                                // An empty data array leaves the popup open with no rows and shows
                                // Data Not Found.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        subject = new PairRecordN();
                                        subject.id = jsonArray.getJSONObject(i).getString("subid");
                                        subject.name = jsonArray.getJSONObject(i).getString("subname");
                                        subjectList.add(subject);

                                    }
                                    // A fresh adapter over the filled list replaces the one set
                                    // earlier. The field is updated too, so the search box filters
                                    // this new adapter.
                                    subjectAdapter = new NameListAdapter(AddLiveLectureActivity.this, subjectList);
                                    searchRecycler.setAdapter(subjectAdapter);
                                } else {
                                    Toast.makeText(AddLiveLectureActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                // A non-success status shows the server's msg, and the popup stays
                                // open and empty.
                                progr.dismiss();
                                Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progr.dismiss();
                            Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }
                    }
                });

                // Closes only the popup; nothing picked so far is reset.
                cancelSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropdownDialog.dismiss();
                    }
                });
                // Each change to the search text filters whatever adapter the field holds at that
                // moment, so filtering works both before and after the response arrives.
                searchedName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (subjectAdapter != null) {
                            subjectAdapter.getFilter().filter(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // The popup is shown before the response arrives. Until then its list is empty and
                // the progress dialog sits over it.
                dropdownDialog.show();

            } else {
                // Offline, no popup is built.
                Toast.makeText(this, "Network is not available", Toast.LENGTH_SHORT).show();
            }

        }

        // Same flow as the subject popup, reading lecturetypeid and lecturetypename into
        // LectureType items for LectureTypeAdapter.
        if(v == lectureTypeSpinner){
            if (NetworkUtils.isNetworkAvailable(this)) {
                lectureTypeList = new ArrayList<>();
                lectureTypeAdapter = new LectureTypeAdapter(this, lectureTypeList);
                lectureTypeList.clear();
                lectureTypeAdapter.notifyDataSetChanged();

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(com.peltaza.liveon.does.solution.R.layout.dropdown_search_popup, null);
                TextView cancelSearch = (TextView) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.cancelTx);
                EditText searchedName = (EditText) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.searchStateEt);
                TextView headingTitle = (TextView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.headtitle);
                headingTitle.setText("Choose Lecture Type");

                final RecyclerView searchRecycler  = (RecyclerView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.recycler_spinner);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                searchRecycler.setLayoutManager(mLayoutManager);
                searchRecycler.setItemAnimator(new DefaultItemAnimator());
                searchRecycler.setAdapter(lectureTypeAdapter);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                dropdownDialog = alertDialogBuilder.create();
                dropdownDialog.setCanceledOnTouchOutside(false);

                final ProgressDialog progr = new ProgressDialog(this);
                progr.setMessage("Loading.....");
                progr.setCancelable(true);
                RequestParams para = new RequestParams();
                para.put("deviceid", deviceId);
                para.put("action", "lecturetype");
                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progr.isShowing())
                            progr.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        progr.dismiss();
                        Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.d("jordan_res",res.toString());
                        try {
                            if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                                progr.dismiss();
                                JSONArray jsonArray = res.getJSONArray("data");
                                Log.e("success data length ", String.valueOf(jsonArray.length()));
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        lectureType = new LectureType();
                                        lectureType.id = jsonArray.getJSONObject(i).getString("lecturetypeid");
                                        lectureType.name = jsonArray.getJSONObject(i).getString("lecturetypename");
                                        lectureTypeList.add(lectureType);

                                    }
                                    lectureTypeAdapter = new LectureTypeAdapter(AddLiveLectureActivity.this, lectureTypeList);
                                    searchRecycler.setAdapter(lectureTypeAdapter);
                                } else {
                                    Toast.makeText(AddLiveLectureActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                progr.dismiss();
                                Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progr.dismiss();
                            Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }
                    }
                });

                cancelSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropdownDialog.dismiss();
                    }
                });
                searchedName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (lectureTypeAdapter != null) {
                            lectureTypeAdapter.getFilter().filter(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                dropdownDialog.show();

            } else {
                Toast.makeText(this, "Network is not available", Toast.LENGTH_SHORT).show();
            }

        }

        // Same flow as the subject popup, filling DropdownItem entries from classid and classname1
        // for DropdownAdapter.
        if(v == classSpinner){
            if (NetworkUtils.isNetworkAvailable(this)) {
                classList = new ArrayList<>();
                classAdapter = new DropdownAdapter(this, classList);
                classList.clear();
                classAdapter.notifyDataSetChanged();

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(com.peltaza.liveon.does.solution.R.layout.dropdown_search_popup, null);
                TextView cancelSearch = (TextView) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.cancelTx);
                EditText searchedName = (EditText) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.searchStateEt);
                TextView headingTitle = (TextView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.headtitle);
                headingTitle.setText("Choose Class");

                final RecyclerView searchRecycler  = (RecyclerView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.recycler_spinner);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                searchRecycler.setLayoutManager(mLayoutManager);
                searchRecycler.setItemAnimator(new DefaultItemAnimator());
                searchRecycler.setAdapter(classAdapter);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                dropdownDialog = alertDialogBuilder.create();
                dropdownDialog.setCanceledOnTouchOutside(false);

                final ProgressDialog progr = new ProgressDialog(this);
                progr.setMessage("Loading.....");
                progr.setCancelable(true);
                RequestParams para = new RequestParams();
                para.put("deviceid", deviceId);
                para.put("action", "classlist");
                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progr.isShowing())
                            progr.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        progr.dismiss();
                        Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.d("jordan_res",res.toString());
                        try {
                            if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                                progr.dismiss();
                                JSONArray jsonArray = res.getJSONArray("data");
                                Log.e("success data length ", String.valueOf(jsonArray.length()));
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        classItem = new DropdownItem();
                                        classItem.id = jsonArray.getJSONObject(i).getString("classid");
                                        classItem.name = jsonArray.getJSONObject(i).getString("classname1");
                                        classList.add(classItem);

                                    }
                                    classAdapter = new DropdownAdapter(AddLiveLectureActivity.this, classList);
                                    searchRecycler.setAdapter(classAdapter);
                                } else {
                                    Toast.makeText(AddLiveLectureActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                progr.dismiss();
                                Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progr.dismiss();
                            Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }
                    }
                });

                cancelSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropdownDialog.dismiss();
                    }
                });
                searchedName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (classAdapter != null) {
                            classAdapter.getFilter().filter(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                dropdownDialog.show();

            } else {
                Toast.makeText(this, "Network is not available", Toast.LENGTH_SHORT).show();
            }

        }

        // Same flow as the subject popup, except that the request carries classId, so the section
        // list follows the class already held. With Open for all checked that id is "0"; otherwise
        // it is whatever classId currently holds, which starts empty.
        if(v == sectionSpinner){
            if (NetworkUtils.isNetworkAvailable(this)) {
                sectionList = new ArrayList<>();
                sectionAdapter = new SectionListAdapter(this, sectionList);
                sectionList.clear();
                sectionAdapter.notifyDataSetChanged();

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(com.peltaza.liveon.does.solution.R.layout.dropdown_search_popup, null);
                TextView cancelSearch = (TextView) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.cancelTx);
                EditText searchedName = (EditText) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.searchStateEt);
                TextView headingTitle = (TextView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.headtitle);
                // The heading of the section dropdown reads "Choose Section".
                headingTitle.setText("Choose Section");

                final RecyclerView searchRecycler  = (RecyclerView)promptView.findViewById(com.peltaza.liveon.does.solution.R.id.recycler_spinner);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                searchRecycler.setLayoutManager(mLayoutManager);
                searchRecycler.setItemAnimator(new DefaultItemAnimator());
                searchRecycler.setAdapter(sectionAdapter);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                dropdownDialog = alertDialogBuilder.create();
                dropdownDialog.setCanceledOnTouchOutside(false);

                final ProgressDialog progr = new ProgressDialog(this);
                progr.setMessage("Loading.....");
                progr.setCancelable(true);
                RequestParams para = new RequestParams();
                para.put("deviceid", deviceId);
                para.put("action", "sectionlist");
                para.put("classid", classId);

                Log.e("para", para.toString());
                ApiClient.sendRequest(para, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progr.isShowing())
                            progr.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        progr.dismiss();
                        Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        super.onSuccess(statusCode, headers, res);

                        Log.d("jordan_res",res.toString());
                        try {
                            if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                                progr.dismiss();
                                JSONArray jsonArray = res.getJSONArray("data");
                                Log.e("success data length ", String.valueOf(jsonArray.length()));
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        sectionItem = new PairRecord();
                                        // sectionid and sectionname fill each PairRecord.
                                        sectionItem.id = jsonArray.getJSONObject(i).getString("sectionid");
                                        sectionItem.name = jsonArray.getJSONObject(i).getString("sectionname");
                                        sectionList.add(sectionItem);

                                    }
                                    sectionAdapter = new SectionListAdapter(AddLiveLectureActivity.this, sectionList);
                                    searchRecycler.setAdapter(sectionAdapter);
                                } else {
                                    Toast.makeText(AddLiveLectureActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                progr.dismiss();
                                Toast.makeText(AddLiveLectureActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progr.dismiss();
                            Toast.makeText(AddLiveLectureActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                        }
                    }
                });

                cancelSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dropdownDialog.dismiss();
                    }
                });
                searchedName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (sectionAdapter != null) {
                            sectionAdapter.getFilter().filter(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                dropdownDialog.show();

            } else {
                Toast.makeText(this, "Network is not available", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Reads the session, sets up the toolbar, binds the fields to this listener, stamps the
     * opening date and time into fields and text views, and applies the radio group's initial
     * state. The date and time strings must be set before the parses near the end, which read
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_lecture);
        session = new UserPrefs(AddLiveLectureActivity.this);
        // session was just constructed, so this check always passes. staffId is taken as returned,
        // while the user id and device token are copied only when they are non-null.
        if (session != null) {
            String userId = session.getUserDetails().get("user_id");
            String deviceTokenId = session.getDeviceToken();
            staffId = session.getStaffId();
            if (userId != null) {
                sysLoginId = userId;
            }
            if (deviceTokenId != null) {
                deviceId = deviceTokenId;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here because setSupportActionBar has already
        // run.
        getDelegate().getSupportActionBar().setTitle("Add Live Lecture");
        // Makes the toolbar title white.
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().show();

        dateText = (TextView) findViewById(R.id.lacDateTv);

        subjectSpinner = (TextView)findViewById(R.id.spinner_subject);
        subjectSpinner.setOnClickListener(this);

        lectureTypeSpinner = (TextView)findViewById(R.id.spinner_lecturetype);
        lectureTypeSpinner.setOnClickListener(this);
        classSpinner = (TextView)findViewById(R.id.spinner_class);
        classSpinner.setOnClickListener(this);
        sectionSpinner = (TextView)findViewById(R.id.spinner_section);
        sectionSpinner.setOnClickListener(this);

        dateText.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);

        topicEditText = (EditText) findViewById(R.id.topicEt);
        durationEditText = (EditText) findViewById(R.id.durationEt);
        classLayout = (LinearLayout)findViewById(R.id.lay_class);

        // Both date strings describe the same opening moment. displayDate is what dateText shows
        // first, and isoDate feeds the lecture code.
        Calendar calendar = Calendar.getInstance();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        displayDate = displayDateFormat.format(calendar.getTime());
        isoDate = isoDateFormat.format(calendar.getTime());
        dateText.setText(displayDate);


        timeText = (TextView) findViewById(R.id.time_txt);
        timeText.setOnClickListener(this);

        now = Calendar.getInstance().getTime();
        timeFormat12 = new SimpleDateFormat("hh:mm a");
        // The initial time text is 12-hour, matching what the time picker writes and what submit
        // parses with hh:mm a.
        String formatedTime = timeFormat12.format(now.getTime());
        timeText.setText(formatedTime);


        time24Format = new SimpleDateFormat("HH:mm");
        timeSecondsFormat = new SimpleDateFormat("HH:mm:ss");
        time24 = time24Format.format(now.getTime());
        // time24 keeps minutes only and feeds nowTime; time24Seconds keeps the seconds for the
        // lecture code.
        time24Seconds = timeSecondsFormat.format(now.getTime());

        try {
            // today and selectedDate come from one string parsed the same way, so they start out
            // equal and a first time pick is checked against nowTime.
            selectedDate = isoDateFormat.parse(displayDate);
            today = isoDateFormat.parse(displayDate);
            // nowTime and selectedTime both start as the opening time at minute precision.
            nowTime = time24Format.parse(time24);
            selectedTime = time24Format.parse(time24);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        radioGroup = (RadioGroup) findViewById(R.id.rdForGroup);
        // selectedRadio starts as the button checked in the layout, and its text decides whether
        // classLayout is shown at first.
        selectedRadio = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // With Open for all checked, the class and section ids are forced to "0", so submit can
        // send them without a class pick.
        if(selectedRadio.getText().toString().equalsIgnoreCase("Open for all")){
            classLayout.setVisibility(View.GONE);
            classId = "0";
            sectionId = "0";
        }else{
            classLayout.setVisibility(View.VISIBLE);
        }

        // Every check change replaces selectedRadio, and the text is matched ignoring case. A
        // button with any other text only updates selectedRadio.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                selectedRadio = checkedRadioButton;
               // Open for all hides the class area and resets both ids to "0".
               if(checkedRadioButton.getText().toString().equalsIgnoreCase("Open for all")){
                   classLayout.setVisibility(View.GONE);
                   classId = "0";
                   sectionId = "0";
               }else if(checkedRadioButton.getText().toString().equalsIgnoreCase("Specific")){
                   classLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Up in the toolbar opens the same confirmation dialog as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        showExitDialog();
        // Returning false reports that no Up navigation happened here; leaving goes only through
        // the dialog.
        return false;
    }

    /**
     * A confirmation popup built from on_backpress_popup. The yes button opens the lecture list,
     * and the other button only closes the popup.
     */
    private void showExitDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(com.peltaza.liveon.does.solution.R.layout.on_backpress_popup, null);
        final Button not = (Button) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.notButton);
        final Button yes = (Button) promptView.findViewById(com.peltaza.liveon.does.solution.R.id.yesButton);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final AlertDialog dialog = alertDialogBuilder.create();
        // Touching outside does not close it.
        dialog.setCanceledOnTouchOutside(false);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screen beneath is started again in its place, which closes this
                // screen.
                Intent intent = new Intent(AddLiveLectureActivity.this, LiveLectureListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the form as it is.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
