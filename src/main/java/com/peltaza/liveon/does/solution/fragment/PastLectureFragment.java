/*
 * Lists a staff member's lectures for one past date as inflated cards, starting with today's date
 * and reloading whenever another date is picked. onCreateView reads the device token and staff id
 * from UserPrefs, sets the date label and apiDate, and wires the calendar area to a
 * DatePickerDialog. Both the first load and each pick clear lectureList and call loadLectures with
 * apiDate. loadLectures posts the request and, on success, appends one card per returned item to
 * lectureList, so it relies on the caller having cleared the list first. apiDate is shared between
 * the initial setup and the picker callback and is always in year-month-day form.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastLectureFragment extends androidx.fragment.app.Fragment {
    View rootView;
    LinearLayout calendarLayout, lectureList;
    TextView dateView;
    /**
     * displayDate is only used for the first label text; after a pick, the label is built directly
     * in onDateSet and this field is not updated.
     */
    private String displayDate = "", apiDate = "";

    private SimpleDateFormat apiDateFormat, displayDateFormat;

    Context context;

    private UserPrefs session;
    /**
     * These have no initializer, so each stays null when UserPrefs returns nothing for it.
     */
    private String userId, deviceId, staffId;
    /**
     * Reset to the current date each time the picker is opened.
     */
    private int pickYear, pickMonth, pickDay;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_past_live_lecture, viewGroup, false);
        context = getContext();

        calendarLayout = rootView.findViewById(R.id.cal_layout);
        dateView = rootView.findViewById(R.id.date_pick);
        lectureList = rootView.findViewById(R.id.lay_nextdata);

        session = new UserPrefs(context);
        if (session != null) {
            String returningUserId = (String) session.getUserDetails().get("user_id");
            String returningDeviceId = session.getDeviceToken();
            String returningStaffId = session.getStaffId();
            if (returningUserId != null) {
                userId = returningUserId;
            }
            if (returningDeviceId != null) {
                deviceId = returningDeviceId;
            }
            if (returningStaffId != null) {
                staffId = returningStaffId;
            }
        }

        Calendar calendar = Calendar.getInstance();
        // The API form is zero-padded year-month-day, and the label form is zero-padded
        // day-month-year, unlike the unpadded label set after a pick.
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // Both strings come from the same Calendar instant, so the label and the request agree on
        // today's date.
        displayDate = displayDateFormat.format(calendar.getTime());
        apiDate = apiDateFormat.format(calendar.getTime());

        dateView.setText(displayDate);

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Calendar calendar1 = Calendar.getInstance();

                // The picker opens on today every time, not on the last chosen date, because these
                // are read from a fresh Calendar.
                pickYear = calendar1.get(Calendar.YEAR);
                pickMonth = calendar1.get(Calendar.MONTH);
                pickDay = calendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker month is zero-based, hence the +1. The label is not
                        // zero-padded (month index 2 and day 5 give "5-3-" + year), while apiDate
                        // is padded like the initial load's "yyyy-MM-dd" form.
                        String dateString = dayOfMonth + "-" + (month + 1) + "-" + year;
                        apiDate = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
                        dateView.setText(dateString);
                        // Cleared first because loadLectures only appends cards; without this,
                        // cards from the previous date would stay above the new ones.
                        lectureList.removeAllViews();
                        loadLectures(apiDate);
                    }
                }, pickYear, pickMonth, pickDay);

                // The maximum is one second before now, which keeps today selectable but blocks
                // any later day.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

                datePickerDialog.show();
            }
        });

        // Only this first load checks the network; loads started from the picker callback go ahead
        // without the check.
        if (NetworkUtils.isNetworkAvailable(context)) {
            lectureList.removeAllViews();
            loadLectures(apiDate);
        } else
            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();

        return rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * date must already be in the server's date form. Each item in the reply adds one card to
     * lectureList.
     */
    public final void loadLectures(String date) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        // Cancelable, so back can close the dialog while the request keeps running, and the list
        // still fills when the reply arrives.
        progressDialog.setCancelable(true);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("deviceid", deviceId);
        params.put("action", "previouslecturelist");
        params.put("staffid", staffId);
        params.put("fromdate", date);
        Log.e("para", params.toString());
        ApiClient.sendRequest(params, new com.loopj.android.http.JsonHttpResponseHandler() {
            @Override
            public final void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(i, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("terry_res", response.toString());

                try {
                    // Status is matched ignoring case; any other value, or a missing status key,
                    // goes to the msg toast in the else branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray data = response.getJSONArray("data");
                        Log.e("success data length ", String.valueOf(data.length()));
                        if (data.length() > 0) {
                            for (int i2 = 0; i2 < data.length(); i2++) {
                                JSONObject item = data.getJSONObject(i2);
                                // Inflating with a null parent means the card root's layout params
                                // from XML are not applied; addView below gives it the
                                // LinearLayout's default params instead.
                                View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_lecture_cardview, null);
                                TextView subjectTx = itemView.findViewById(R.id.subject_Tx);
                                TextView topicTx = itemView.findViewById(R.id.topic_Tx);
                                TextView lectypeTx = itemView.findViewById(R.id.lectype_Tx);
                                TextView dateTx = itemView.findViewById(R.id.date_Tx);
                                TextView inTimeTx = itemView.findViewById(R.id.inTime_Tx);

                                TextView durationTx = itemView.findViewById(R.id.duration_Tx);
                                TextView lecforTx = itemView.findViewById(R.id.lecfor_Tx);
                                TextView teacherTx = itemView.findViewById(R.id.teacher_Tx);
                                TextView teacherIdTx = itemView.findViewById(R.id.teacherid_Tx);

                                LinearLayout liveLayout = itemView.findViewById(R.id.lay_live);
                                itemView.findViewById(R.id.card_live);
                                // The live section of the shared card layout is hidden for every
                                // card built here.
                                liveLayout.setVisibility(View.GONE);

                                // Each field shows blank when its value is empty or the text null
                                // in any letter case, and otherwise the value itself, so a staffid
                                // of NULL shows nothing. A missing key makes getString throw,
                                // which stops adding cards, leaves the ones already added, and
                                // shows the generic error.
                                teacherIdTx.setText((item.getString("staffid").equalsIgnoreCase("") || item.getString("staffid").equalsIgnoreCase("null") || item.getString("staffid") == null) ? "" : item.getString("staffid"));
                                teacherTx.setText((item.getString("stafffirstname").equalsIgnoreCase("") || item.getString("stafffirstname").equalsIgnoreCase("null") || item.getString("stafffirstname") == null) ? "" : item.getString("stafffirstname"));
                                subjectTx.setText((item.getString("subname").equalsIgnoreCase("") || item.getString("subname").equalsIgnoreCase("null") || item.getString("subname") == null) ? "" : item.getString("subname"));
                                topicTx.setText((item.getString("topic").equalsIgnoreCase("") || item.getString("topic").equalsIgnoreCase("null") || item.getString("topic") == null) ? "" : item.getString("topic"));
                                lectypeTx.setText((item.getString("lecturetypename").equalsIgnoreCase("") || item.getString("lecturetypename").equalsIgnoreCase("null") || item.getString("lecturetypename") == null) ? "" : item.getString("lecturetypename"));
                                dateTx.setText((item.getString("date").equalsIgnoreCase("") || item.getString("date").equalsIgnoreCase("null") || item.getString("date") == null) ? "" : item.getString("date"));
                                inTimeTx.setText((item.getString("intime").equalsIgnoreCase("") || item.getString("intime").equalsIgnoreCase("null") || item.getString("intime") == null) ? "" : item.getString("intime"));
                                // Only a non-blank duration gets the suffix: 45 shows as 45 Min,
                                // while an empty or null duration stays blank.
                                durationTx.setText((item.getString("duration").equalsIgnoreCase("") || item.getString("duration").equalsIgnoreCase("null") || item.getString("duration") == null) ? "" : item.getString("duration") + " Min");
                                lecforTx.setText((item.getString("lecturefor").equalsIgnoreCase("") || item.getString("lecturefor").equalsIgnoreCase("null") || item.getString("lecturefor") == null) ? "" : item.getString("lecturefor"));
                                // Cards are added in the order of the data array, one per item.
                                lectureList.addView(itemView);
                            }
                            return;
                        } else {
                            // The dialog was already dismissed before the array was read, so both
                            // the filled and the empty case leave it closed.
                            Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        progressDialog.dismiss();
                        // A missing msg key makes this throw as well, which turns the toast into
                        // the generic error.
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                // The guard keeps the dialog from being shown again if it is already up.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }
}
