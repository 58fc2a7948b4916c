/*
 * Lists the user's leave applications for one month at a time. On creation it reads the employee
 * id, device token and staff id from UserPrefs and defaults the month and year to the current
 * date. If the network is available it then calls loadLeaves. loadLeaves sends those values as a
 * VIEW request and appends each returned record to fullList, which a LeaveAdapter then shows in
 * the RecyclerView. Picking another month in the month picker updates monthno and year, clears the
 * list and loads again, so onCreateView must run before any click because onClick relies on
 * monthFormat and adapter set there.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.LeaveAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.FullRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppliedLeaveFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    UserPrefs userSession;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private List<FullRecord> fullList;
    private LeaveAdapter adapter;
    FullRecord record;
    Context context;
    private LinearLayout calLayout;
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat monthFormat;
    ImageView calendarIcon;
    TextView pick_date;
    /**
     * Both start empty and keep that value when UserPrefs returns null for them, so the request
     * then sends empty strings.
     */
    private String deviceid="", empid = "";
    /**
     * monthno is the two-digit month and year the four-digit year sent with each request; onClick
     * overwrites both, and loadLeaves reads them when it runs.
     */
    String monthno = "", year = "", staffid = "";

    /**
     * Finds the views, sets up a one-column list, loads the session values and the current month,
     * and starts the first load if the network is up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_applied_leave, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        calendarIcon = (ImageView) rootView.findViewById(R.id.cal_pick);
        pick_date = (TextView) rootView.findViewById(R.id.date_pick);
        calLayout = (LinearLayout) rootView.findViewById(R.id.cal_layout);

        calendarIcon.setOnClickListener(this);
        calLayout.setOnClickListener(this);

        context = getActivity();

        fullList = new ArrayList<>();

        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        // A 0 dp spacing converts to 0 px, so GridSpacingDecoration currently adds no space around
        // items.
        recyclerView.addItemDecoration(new GridSpacingDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()))));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        userSession = new UserPrefs(context);
        if(userSession!=null) {
            HashMap<String, String> userDetail = userSession.getUserDetails();
            String deviceid_data = userSession.getDeviceToken();
            String emp_id = userDetail.get("user_id");
            staffid = userSession.getStaffId();
            if (emp_id != null) {
                empid = emp_id;
            }
            if (deviceid_data != null) {
                deviceid = deviceid_data;
            }

            // This adapter is not attached to the RecyclerView here; loadLeaves attaches a new one
            // after a successful load.
            adapter = new LeaveAdapter(context, fullList);

            Date d = Calendar.getInstance().getTime();
            Locale usLocale = Locale.US;
            // US locale keeps the year and month in ASCII digits in the request values; e.g. month
            // 3 is sent as "03".
            yearFormat = new SimpleDateFormat("yyyy", usLocale);
            year = yearFormat.format(d);
            monthFormat = new SimpleDateFormat("MM", usLocale);
            monthno = monthFormat.format(d);
            // The header text uses the device's default locale for the full month name, unlike the
            // request values.
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM, yyyy");
            String today = month_date.format(d);
            pick_date.setText(today);
        }

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            Log.e("alex", " prepareApplyLeave");
            loadLeaves();
        } else {
            Toast.makeText(getContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * Adds spacing around list items for a grid of spanCount columns; spanCount is fixed at 1
     * here, so every item falls in column 0.
     */
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 1;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;

        }


        /**
         * For spacing 10 with one column and includeEdge true: left = 10 - 0 = 10, right =
         * (0+1)*10/1 = 10, top = 10 only for position 0, bottom = 10 for every item, so gaps
         * between items are 10 and not 20.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Splits the edge spacing across columns so every column ends up the same width;
                // this depends on integer division by spanCount.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing falls only between columns and, from the second row down,
                // above each item.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Sends the VIEW request for the current monthno and year and appends every returned leave to
     * fullList. It does not clear the list, so callers that reload must clear fullList first. The
     * progress dialog cannot be cancelled and is shown from onStart.
     */
    public void loadLeaves() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(false);

        RequestParams param = new RequestParams();
        param.put("actiontype", "VIEW");
        param.put("deviceid", deviceid);
        param.put("empid", empid);
        param.put("action", "leave");
        param.put("monthno", monthno);
        param.put("year", year);
        param.put("staffid", staffid);
        Log.e("para", param.toString());

        // The callbacks run on the request's response handler. The dialog is closed on failure, on
        // a non-success status and on a JSON error.
        ApiClient.sendRequest(param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
                super.onFailure(i, headers, response, throwable);
                dialog.dismiss();
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("leave_respose", response.toString());
                try {
                    // Only a status of "success" in any letter case counts as success; for any
                    // other status the server's "msg" text is shown.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        dialog.dismiss();
                        JSONArray dataArray = response.getJSONArray("data");
                        Log.d("leaders..123..", dataArray.length() + "");
                        // An empty data array shows "Data Not Found" and leaves the list as it is.
                        if (dataArray.length() > 0) {
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject jsonObjectdata = dataArray.getJSONObject(j);
                                Log.d("leaders.....", dataArray.length() + "");

                                // The server sends dates as yyyy-MM-dd; they are shown as dd MMM
                                // yyyy, so 2 as day and 3 as month become "02 Mar" followed by the
                                // year.
                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");

                                Date fromdate = originalFormat.parse(jsonObjectdata.getString("fromdate"));
                                String fromdateString = targetFormat.format(fromdate);

                                Date todate = originalFormat.parse(jsonObjectdata.getString("todate"));
                                String todateString = targetFormat.format(todate);

                                // Both the display-formatted dates and the raw server dates are
                                // kept in the record. A missing key throws JSONException, which
                                // ends the loop and goes to the error toast.
                                record = new FullRecord(empid, jsonObjectdata.getString("leavetypename"),
                                        jsonObjectdata.getString("reason"), fromdateString, todateString, jsonObjectdata.getString("leavestatus"),
                                        jsonObjectdata.getString("leaveid"), jsonObjectdata.getString("days"),
                                        jsonObjectdata.getString("rejected_reason"), jsonObjectdata.getString("fromdate"),
                                        jsonObjectdata.getString("todate"), jsonObjectdata.getString("approveby"));

                                fullList.add(record);
                            }
                            // A new adapter is attached over the whole fullList after every record
                            // has been added.
                            adapter = new LeaveAdapter(context, fullList);
                            recyclerView.setAdapter(adapter);

                        } else {
                            Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        dialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Shows the dialog when the request starts; the isShowing check keeps it from being
            // shown twice.
            @Override
            public void onStart() {
                super.onStart();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Opens a month picker for both the calendar icon and its layout; a chosen month replaces
     * monthno and year and triggers a fresh load.
     */
    @Override
    public void onClick(View view) {
        new com.kal.rackmonthpicker.RackMonthPicker(context)
                .setLocale(Locale.ENGLISH)
                .setPositiveButton(new com.kal.rackmonthpicker.listener.DateMonthDialogListener() {
                    @Override
                    public void onDateMonth(int pickedMonth, int selectedYear) {

                        final Calendar c11 = Calendar.getInstance();
                        // pickedMonth is 1-based, hence the -1 for Calendar. Setting day 1 keeps a
                        // month with fewer days from rolling into the next month, so month 2
                        // always formats as "02".
                        c11.set(selectedYear, pickedMonth - 1, 1);
                        monthno = monthFormat.format(c11.getTime());

                        c11.set(Calendar.MONTH, pickedMonth - 1);
                        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
                        month_date.setCalendar(c11);
                        String monthName = month_date.format(c11.getTime());
                        // The header format here is "March , year", which differs from the "MMMM,
                        // yyyy" text set in onCreateView.
                        pick_date.setText(monthName + " , " + selectedYear);
                        year = String.valueOf(selectedYear);
                        // Emptying fullList first stops the new month's records from being
                        // appended after the old ones, because loadLeaves only adds.
                        fullList.clear();
                        adapter.notifyDataSetChanged();
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadLeaves();
                        } else {
                            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(new com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener() {
                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }

}
