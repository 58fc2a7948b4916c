/*
 * Loads today's birthday list from the server when the view is created and shows it in a vertical
 * list. onCreateView reads the device token from UserPrefs, formats today's date, and passes a
 * request with action "birthday" to ApiClient along with an anonymous response handler. That
 * handler shows a progress dialog when the request starts and turns each entry of the response's
 * "data" array into a BirthdayStudent added to the students list. It sets a BirthdayAdapter only
 * when at least one entry arrived, and every outcome dismisses the dialog, with failures shown as
 * toasts.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.BirthdayAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.BirthdayStudent;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class BirthdayFragment extends Fragment {

    UserPrefs session;
    String userId;
    /**
     * Device token sent as "deviceid"; it stays null when UserPrefs holds no token.
     */
    String deviceId;
    private LinearLayoutManager layoutManager;
    BirthdayStudent birthdayStudent;
    ArrayList<BirthdayStudent> students;
    BirthdayAdapter adapter;
    RecyclerView birthdayRecycler;
    /**
     * Sent as the request's "date" parameter in yyyy-MM-dd form.
     */
    private String todayDate = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today_brth, container, false);

        // Session Manager Initlalization
        final FragmentActivity activity = getActivity();
        session = new UserPrefs(activity);
        if (session != null) {
            // Each value is copied to its field only when present, so a missing token leaves
            // deviceId null rather than overwriting it.
            String userId = (String) session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();
            if (userId != null) {
                this.userId = userId;
            }
            if (deviceToken != null) {
                this.deviceId = deviceToken;
            }
        }
        Date c = Calendar.getInstance().getTime();
        // Uses the device's default locale and time zone, and month and day are zero-padded, so
        // the fifth day of the third month formats as ....-03-05.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = df.format(c);
        birthdayRecycler = (RecyclerView) rootView.findViewById(R.id.birthdayRv);


        layoutManager = new LinearLayoutManager(getActivity());
        birthdayRecycler.setLayoutManager(layoutManager);

        // The response handler fills this same list in place, and the adapter is given this list.
        students = new ArrayList<>();

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading.....");
        // The user can dismiss the dialog with back, but the request keeps running and its
        // callbacks still fire.
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("date", todayDate);
        params.put("type", "Today");
        params.put("deviceid", deviceId);
        params.put("action", "birthday");
        Log.e("para", params.toString());
        // sendRequest returns before any response, so rootView is returned while loading and the
        // callbacks below run later.
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();

                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("today_res ", response.toString());
                try {
                    // The status is compared case-insensitively. Any other value shows the
                    // server's "msg" text, and a missing key throws a JSONException that is
                    // handled below.
                    if (response.getString("status").equalsIgnoreCase("Success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jObjStudent = jsonArray.getJSONObject(i);
                            // A new object is made for each entry, and the field ends up referring
                            // to the last one parsed.
                            birthdayStudent = new BirthdayStudent();

                            birthdayStudent.studentId = jObjStudent.getString("studentid");
                            birthdayStudent.scholarNo = jObjStudent.getString("scholarno");
                            birthdayStudent.firstName = jObjStudent.getString("stufirstname");
                            birthdayStudent.dob = jObjStudent.getString("dob");
                            // A literal "null" text or a blank path is stored as the string
                            // "null", so later code sees one marker value for both cases.
                            if (!jObjStudent.getString("mediapath").trim().equals("null") && !jObjStudent.getString("mediapath").trim().equals("")) {
                                birthdayStudent.mediaPath = jObjStudent.getString("mediapath");
                            } else {
                                birthdayStudent.mediaPath = "null";
                            }


                            students.add(birthdayStudent);
                        }
                        // An empty "data" array sets no adapter, so the recycler stays as it was
                        // and a toast reports that nothing was found.
                        if (jsonArray.length() > 0) {
                            dialog.dismiss();
                            adapter = new BirthdayAdapter(getActivity(), students);
                            birthdayRecycler.setAdapter(adapter);
                        } else {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        dialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException ex) {

                    // One missing or mistyped field stops the whole list. Entries parsed before
                    // the error stay in students, but no adapter is set.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs as the request begins, and this check stops the dialog from being
                // shown twice.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }

        });

        return rootView;
    }
}
