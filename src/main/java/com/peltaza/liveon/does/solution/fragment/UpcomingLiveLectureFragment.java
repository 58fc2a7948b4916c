/*
 * Shows the upcoming live lectures for one date as cards inflated into a LinearLayout, with a date
 * picker to change the day and a reload every minute. onCreateView reads the device and staff ids.
 * Only when the network is available does it create the date formats, label today, wire the picker
 * and make the first load. loadLectures records today's date and the current minute, then sends
 * the request. On success it builds one card per row and marks lectures of this staff member that
 * are today, started and open as live; tapping a card opens LiveLectureActivity.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.LiveLectureActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpcomingLiveLectureFragment extends androidx.fragment.app.Fragment {



    /**
     * todayDate and currentTime are set at the start of each loadLectures call. lectureDate and
     * lectureTime start equal to them and are overwritten by each row that has a date or intime,
     * before the live-marker comparison.
     */
    Date todayDate = null;
    Date lectureDate= null;
    Date lectureTime= null;
    Date currentTime= null;
    Context context;
    private String userId,deviceId,staffId;
    private UserPrefs sessionManager;
    LinearLayout calendarLayout;
    /**
     * Today's date at the moment the picker opens, used as its initial selection.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    LinearLayout lectureContainer;
    /**
     * Created only in the network branch of onCreateView; loadLectures uses them, so it must not
     * run before that branch.
     */
    private SimpleDateFormat apiDateFormat,displayDateFormat,timeFormat,fullTimeFormat;
    private String displayDate="";
    TextView datePickerText;
    View rootView;
    /**
     * The date in yyyy-MM-dd that is sent as fromdate. LectureReloadTask reads this field when it
     * fires, so reloads use the most recently picked day.
     */
    String apiDate="";
    /**
     * Holds the one pending reload: each successful load replaces it, and it is dropped with the
     * view, so reload loops neither pile up nor outlive the screen.
     */
    final Handler reloadHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reloadHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_upcome_live_lecture, container, false);
        // Used for the dialogs, for inflating cards and for starting LiveLectureActivity from the
        // card listeners.
        context = getContext();

        lectureContainer = (LinearLayout) rootView.findViewById(R.id.lay_nextdata);
        calendarLayout = (LinearLayout) rootView.findViewById(R.id.cal_layout);
        datePickerText = (TextView) rootView.findViewById(R.id.date_pick);


        sessionManager = new UserPrefs(context);

        if (sessionManager != null) {
            HashMap<String, String> user = sessionManager.getUserDetails();

            String user_id = user.get("user_id");

            String device_id = sessionManager.getDeviceToken();

            String staff_id = sessionManager.getStaffId();

            if (user_id != null) {
                userId = user_id;
            }
            if (device_id != null) {
                deviceId = device_id;
            }

            // Assigned even when null. It is sent as staffid and compared with each row's staffid;
            // equalsIgnoreCase(null) is false, so a null staffId shows no live marker.
            staffId = staff_id;

        }
        // Without network nothing below runs: the label keeps its layout text, the picker gets no
        // listener and no load or reload is scheduled.
        if(NetworkUtils.isNetworkAvailable(context)) {

            final Calendar c = Calendar.getInstance();

            apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            timeFormat = new SimpleDateFormat("HH:mm");
            fullTimeFormat = new SimpleDateFormat("HH:mm:ss");

            // Both strings come from the same instant: the label uses day-month-year and the
            // request uses year-month-day, each zero-padded.
            displayDate = displayDateFormat.format(c.getTime());
            apiDate = apiDateFormat.format(c.getTime());

            datePickerText.setText(displayDate);

            calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on today every time, not on the last picked day.
                    final Calendar c = Calendar.getInstance();
                    pickerYear = c.get(Calendar.YEAR);
                    pickerMonth = c.get(Calendar.MONTH);
                    pickerDay = c.get(Calendar.DAY_OF_MONTH);


                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // DatePicker months are zero-based, so a picked index of 2
                                    // becomes month 3. The label joins day and month without
                                    // zero padding; apiDate is padded like the first load's.
                                    monthOfYear = monthOfYear + 1;
                                    displayDate = dayOfMonth + "-" + monthOfYear + "-" + year;
                                    apiDate = String.format("%d-%02d-%02d", year, monthOfYear, dayOfMonth);
                                    datePickerText.setText(displayDate);
                                    // Old cards are removed first because loadLectures only adds.
                                    // A reload still pending from the previous date runs later
                                    // with this new apiDate, since the task reads the field when
                                    // it fires.
                                    lectureContainer.removeAllViews();
                                    loadLectures(apiDate);

                                }
                            }, pickerYear, pickerMonth, pickerDay);
                    // Days before today cannot be picked.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                    datePickerDialog.show();

                }
            });
            lectureContainer.removeAllViews();
            loadLectures(apiDate);

        }else{
            Toast.makeText(context,"Network is not available",Toast.LENGTH_LONG).show();
        }


        return rootView;
    }

    /**
     * The parameter shadows the apiDate field and is the value the request sends. Each call makes
     * its own dialog and anonymous handler and appends cards to lectureContainer, so callers clear
     * the container first.
     */
    public void loadLectures(final String apiDate){
        final Calendar c1 = Calendar.getInstance();
        String date = displayDateFormat.format(c1.getTime());

        final Date c = Calendar.getInstance().getTime();
        String time = timeFormat.format(c.getTime());

        try {
            lectureDate = apiDateFormat.parse(date);
            todayDate = apiDateFormat.parse(date);

            // Parsing an HH:mm string gives that clock time on the epoch day, so lectureTime and
            // currentTime compare by hour and minute only.
            currentTime = timeFormat.parse(time);
            lectureTime = timeFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new dialog is made per call; the onStart() override below shows it only if it is not already
        // showing.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("deviceid",deviceId);
        params.put("action","upcomlivelecture");
        // May be null when no staff id is stored.
        params.put("staffid",staffId);
        params.put("fromdate",apiDate);
        Log.e("para",params.toString());

        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("lecture_res", response.toString());

                try {
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        // Closed before the cards are built, so a later parse or JSON error leaves
                        // no dialog showing.
                        progressDialog.dismiss();

                        JSONArray jsonArray = response.getJSONArray("data");

                        // An empty data array gets a toast, but the reload below is still
                        // scheduled.
                        if(jsonArray.length() > 0){

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject employee = jsonArray.getJSONObject(i);

                                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                                // Inflated with a null parent, so the card's root layout_
                                // attributes are not applied; addView later gives it the
                                // container's default layout params.
                                View customView = layoutInflater.inflate(R.layout.live_lecture_cardview, null);

                                final TextView subjectTx = (TextView)customView.findViewById(R.id.subject_Tx);
                                final TextView topicTx = (TextView)customView.findViewById(R.id.topic_Tx);
                                final TextView lecTypeTx = (TextView)customView.findViewById(R.id.lectype_Tx);
                                final TextView dateTx = (TextView)customView.findViewById(R.id.date_Tx);
                                final TextView inTimeTx = (TextView)customView.findViewById(R.id.inTime_Tx);
                                final TextView durationTx = (TextView)customView.findViewById(R.id.duration_Tx);
                                final TextView lecForTx = (TextView)customView.findViewById(R.id.lecfor_Tx);
                                final TextView lecCodeTx = (TextView)customView.findViewById(R.id.lecCode_Tx);
                                final TextView lectureIdTv = (TextView)customView.findViewById(R.id.lectureidTv);
                                final TextView lectureScheduleTv = (TextView)customView.findViewById(R.id.leccshedul_Tx);
                                final TextView teacherTx = (TextView)customView.findViewById(R.id.teacher_Tx);
                                final TextView teacherIdTx = (TextView)customView.findViewById(R.id.teacherid_Tx);
                                final LinearLayout layLive = (LinearLayout) customView.findViewById(R.id.lay_live);
                                final CardView cardLive = (CardView) customView.findViewById(R.id.card_live);


                                // Each field is shown only when its value is neither empty nor the
                                // text null in any letter case; otherwise the view gets an empty
                                // string. getString throws on a missing key, which ends the whole
                                // reply in the error toast and leaves the cards added so far in
                                // place.
                                lectureIdTv.setText((!employee.getString("lectureid").equalsIgnoreCase("") &&
                                        !employee.getString("lectureid").equalsIgnoreCase("null") && employee.getString("lectureid") != null) ?
                                        employee.getString("lectureid") : "");

                                teacherIdTx.setText((!employee.getString("staffid").equalsIgnoreCase("") &&
                                        !employee.getString("staffid").equalsIgnoreCase("null") && employee.getString("staffid") != null) ?
                                        employee.getString("staffid") : "");

                                teacherTx.setText((!employee.getString("stafffirstname").equalsIgnoreCase("") &&
                                        !employee.getString("stafffirstname").equalsIgnoreCase("null") && employee.getString("stafffirstname") != null) ?
                                        employee.getString("stafffirstname") : "");

                                subjectTx.setText((!employee.getString("subname").equalsIgnoreCase("") &&
                                        !employee.getString("subname").equalsIgnoreCase("null") && employee.getString("subname") != null) ?
                                        employee.getString("subname") : "");

                                topicTx.setText((!employee.getString("topic").equalsIgnoreCase("") &&
                                        !employee.getString("topic").equalsIgnoreCase("null") && employee.getString("topic") != null) ?
                                        employee.getString("topic") : "");

                                lecTypeTx.setText((!employee.getString("lecturetypename").equalsIgnoreCase("") &&
                                        !employee.getString("lecturetypename").equalsIgnoreCase("null") && employee.getString("lecturetypename") != null) ?
                                        employee.getString("lecturetypename") : "");

                                // A non-empty date arrives as yyyy-MM-dd and is converted to
                                // dd-MM-yyyy for the card.
                                String dateStr = (!employee.getString("date").equalsIgnoreCase("") &&
                                        !employee.getString("date").equalsIgnoreCase("null") && employee.getString("date") != null) ?
                                        employee.getString("date") : "";

                                if(!dateStr.equalsIgnoreCase("")){
                                    Date date = apiDateFormat.parse(dateStr);
                                    String newDateStr = displayDateFormat.format(date);
                                    // lectureDate goes through the same format-then-parse steps as
                                    // todayDate at the start of loadLectures, so a row on today's
                                    // date compares equal. A row with no date leaves lectureDate
                                    // at its previous value.
                                    lectureDate = apiDateFormat.parse(newDateStr);
                                    dateStr = newDateStr;

                                }else{
                                    dateStr = "";
                                }
                                dateTx.setText(dateStr);


                                // timeStr only guards the branch. The value is parsed again below
                                // with HH:mm:ss, so an intime without seconds throws
                                // ParseException and ends the reply in the error toast.
                                final String timeStr = (!employee.getString("intime").equalsIgnoreCase("") &&
                                        !employee.getString("intime").equalsIgnoreCase("null") && employee.getString("intime") != null) ?
                                        employee.getString("intime") : "";

                                String timeStr2 = "";
                                if (!timeStr.equalsIgnoreCase("")) {
                                    Date time = fullTimeFormat.parse(employee.getString("intime"));
                                    // Example: intime 14:05:30 gives lectureTime 14:05 for the
                                    // comparison, with seconds dropped. The card shows 02:05 PM,
                                    // with the AM/PM text taken from the default locale.
                                    SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
                                    String time2 = timeFormat.format(time);
                                    lectureTime = timeFormat.parse(time2);
                                    timeStr2 = df1.format(time);
                                }
                                inTimeTx.setText(timeStr2);




                                // The duration is shown with " Min" appended, so 45 becomes "45
                                // Min".
                                durationTx.setText((!employee.getString("duration").equalsIgnoreCase("") &&
                                        !employee.getString("duration").equalsIgnoreCase("null") && employee.getString("duration") != null) ?
                                        employee.getString("duration")+" Min" : "");

                                lecForTx.setText((!employee.getString("lecturefor").equalsIgnoreCase("") &&
                                        !employee.getString("lecturefor").equalsIgnoreCase("null") && employee.getString("lecturefor") != null) ?
                                        employee.getString("lecturefor") : "");

                                lecCodeTx.setText((!employee.getString("lecturecode").equalsIgnoreCase("") &&
                                        !employee.getString("lecturecode").equalsIgnoreCase("null") && employee.getString("lecturecode") != null) ?
                                       employee.getString("lecturecode") : "");

                                // An empty or null lecisclosed defaults to "0", so such rows count
                                // as open.
                                String isClosed = (!employee.getString("lecisclosed").equalsIgnoreCase("") &&
                                        !employee.getString("lecisclosed").equalsIgnoreCase("null") && employee.getString("lecisclosed") != null) ?
                                        employee.getString("lecisclosed") : "0";

                                String lecStatus = (!employee.getString("lecstatus").equalsIgnoreCase("") &&
                                        !employee.getString("lecstatus").equalsIgnoreCase("null") && employee.getString("lecstatus") != null) ?
                                        employee.getString("lecstatus") : "";

                                // Live marker only for today's started, still open lectures of this staff member
                                if (lectureDate.equals(todayDate)) {
                                    // Started means the lecture's minute is at or before the
                                    // current minute; intime 10:30:45 with the clock at 10:30
                                    // compares equal and shows the marker.
                                    if(lectureTime.before(currentTime) || lectureTime.equals(currentTime)){
                                        if(isClosed.equalsIgnoreCase("0")){
                                            // Compares the staff id already shown on the card, so
                                            // the blank and "null" check above also applies here.
                                            if(teacherIdTx.getText().toString().equalsIgnoreCase(staffId)) {
                                                layLive.setVisibility(View.VISIBLE);
                                            }else{
                                                layLive.setVisibility(View.GONE);
                                            }
                                        }else{
                                            layLive.setVisibility(View.GONE);
                                        }
                                    }else{
                                        layLive.setVisibility(View.GONE);
                                    }

                                }else{
                                    layLive.setVisibility(View.GONE);
                                }

                                // The listener reads the card's own final views, so each card
                                // opens its own lecture; an empty lecture code shows a toast
                                // instead.
                                cardLive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(lecCodeTx.getText().toString().equalsIgnoreCase("")){
                                            Toast.makeText(context,"Not Available",Toast.LENGTH_LONG).show();
                                        }else {
                                            Intent intent = new Intent(context, LiveLectureActivity.class);
                                            // LiveLectureActivity receives the lecture code and id
                                            // under the keys leccode and lectureid.
                                            intent.putExtra("leccode", lecCodeTx.getText().toString());
                                            intent.putExtra("lectureid", lectureIdTv.getText().toString());
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                                lectureContainer.addView(customView);
                            }
                        }else{
                            Toast.makeText(context,"Data Not Found",Toast.LENGTH_LONG).show();
                        }
                        // Reload the list after one minute
                        reloadHandler.removeCallbacksAndMessages(null);
                        // Only filled and empty success replies reach this point. An error status,
                        // a parse or JSON error, or onFailure schedules no new reload, so
                        // automatic refreshing stops until a date is picked again.
                        reloadHandler.postDelayed(new LectureReloadTask(UpcomingLiveLectureFragment.this), DateUtils.MINUTE_IN_MILLIS);
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context,"Error occured",Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context,"Error occured",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                // Logs the raw text body before the generic toast.
                Log.e("error..", ".." + responseString.toString());
                Toast.makeText(context,"Error occured",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                if(!progressDialog.isShowing())
                    progressDialog.show();
            }


        });
    }

}
