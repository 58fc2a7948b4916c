/*
 * Sets up the upcoming birthday screen and sends one birthday request for today's date. The user
 * id and device token come from UserPrefs, and today's date is formatted as yyyy-MM-dd. The
 * RecyclerView gets a vertical layout manager and an empty students list but no adapter;
 * BirthdayResponseHandler fills the list and attaches the adapter when the reply arrives. No
 * network check is made before sending.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.UpcomingBirthdayAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.BirthdayStudent;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class UpcomingBirthdayFragment extends Fragment {

    /**
     * deviceId stays null when no device token is stored and is sent that way in the request.
     */
    String userId, deviceId;
    private String todayDate = "";
    UserPrefs sessionManager;

    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    UpcomingBirthdayAdapter adapter;
    ArrayList<BirthdayStudent> students;
    /**
     * Scratch field that BirthdayResponseHandler writes for each parsed row.
     */
    BirthdayStudent currentStudent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upcoming_brth, container, false);

        Context context = getActivity();
        sessionManager = new UserPrefs(context);

        if (sessionManager != null) {
            HashMap<String, String> user = sessionManager.getUserDetails();

            String user_id = user.get("user_id");

            String device_id = sessionManager.getDeviceToken();

            if (user_id != null) {
                userId = user_id;
            }
            if (device_id != null) {
                deviceId = device_id;
            }
        }
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the device's default time zone, so this is the local calendar day.
        todayDate = df.format(date);

        recyclerView = (RecyclerView) view.findViewById(R.id.upcomingRv);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Created before the request is sent, because the response handler appends to this list.
        students = new ArrayList<BirthdayStudent>();

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        // Back can close the dialog while the request keeps running; the handler still fills the
        // list and calls dismiss when the reply comes.
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("date", todayDate);
        params.put("type", "Upcoming");
        params.put("deviceid", deviceId);
        params.put("action", "birthday");
        Log.e("para", params.toString());

        ApiClient.sendRequest(params, new BirthdayResponseHandler(this, progressDialog));

        return view;
    }

}
