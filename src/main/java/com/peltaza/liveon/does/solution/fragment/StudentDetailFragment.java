/*
 * Loads one student's profile by the activity's "std_id" intent extra and fills the profile text
 * views from the first entry of the response's "data" array. The request uses action
 * "studentdetail" with the device token from UserPrefs. A successful load also writes the class
 * name, section name and parent image array into public static fields, so other screens can read
 * the values last stored here. StudentClassFragment logs className, and BusRouteFragment shows the
 * static route fields. A progress dialog spans the request, and both callbacks stop early once the
 * fragment is detached.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StudentDetailFragment extends Fragment {

    UserPrefs session;
    private String studentIdDefault = "";
    private String dateDefault = "";
    private String typeDefault = "";
    private String deviceId;
    private Bundle extras;
    /**
     * Sent as "studentid" and stays "" when the intent carries no extras.
     */
    private String studentId = "";
    TextView stName;
    TextView scholarNoTv;
    TextView dobTv;
    TextView bloodGroupTv;
    TextView fatherNameTv;
    TextView fatherMobileTv;
    TextView motherNameTv;
    TextView motherMobileTv;
    TextView addressTv;
    // Shared with the other student tabs
    public static String busRouteName;
    public static String pickupTime;
    public static String dropTime;
    public static String stopName;
    public static String driverMobile;
    public static String className;
    public static String sectionName;
    /**
     * Holds the compact JSON text of the "perentimg" array; for example, a one-item array holding
     * x.jpg is stored as ["x.jpg"].
     */
    public static String parentImage;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_std_detail, container, false);

        // Session Manager Initlalization
        session = new UserPrefs(getContext());
        if (session != null) {
            session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }
        // Reads the hosting activity's intent, so the fragment must be attached here.
        extras = getActivity().getIntent().getExtras();

        stName = (TextView) rootView.findViewById(R.id.st_name);
        scholarNoTv = (TextView) rootView.findViewById(R.id.st_scholar);
        dobTv = (TextView) rootView.findViewById(R.id.st_dob);
        bloodGroupTv = (TextView) rootView.findViewById(R.id.st_blood);
        fatherNameTv = (TextView) rootView.findViewById(R.id.st_father);
        fatherMobileTv = (TextView) rootView.findViewById(R.id.st_fmob);
        motherNameTv = (TextView) rootView.findViewById(R.id.st_mother);
        motherMobileTv = (TextView) rootView.findViewById(R.id.st_mmob);
        addressTv = (TextView) rootView.findViewById(R.id.st_address);
        if (extras != null) {
            studentId = extras.getString("std_id");
            System.out.println("Student_id " + studentId);
        }
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("studentid", studentId);
        params.put("action", "studentdetail");
        Log.e("para", params.toString());
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A detached fragment skips the dismiss and the toast, because a toast needs a
                // context.
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (getActivity() == null) return;

                Log.d("student_res ", response.toString());
                try {

                    // Any status other than "Success", compared case-insensitively, or a missing
                    // status, shows the server's "msg" text.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        // Only the first entry is used. An empty array throws and ends in the
                        // catch.
                        JSONObject jObjStudent = jsonArray.getJSONObject(0);

                        dialog.dismiss();
                        // The views are filled in order. A missing key partway through leaves the
                        // earlier views filled and the later ones unchanged.
                        stName.setText(jObjStudent.getString("stufirstname"));
                        scholarNoTv.setText(jObjStudent.getString("scholarno"));
                        addressTv.setText(jObjStudent.getString("address"));
                        dobTv.setText(jObjStudent.getString("dob"));
                        bloodGroupTv.setText(jObjStudent.getString("bloodgroupname"));
                        fatherNameTv.setText(jObjStudent.getString("fathername"));
                        fatherMobileTv.setText(jObjStudent.getString("fathermobno"));
                        motherNameTv.setText(jObjStudent.getString("mothername"));
                        motherMobileTv.setText(jObjStudent.getString("mothermobno"));
                        // These static fields are set only after all the views succeed. A failure
                        // earlier keeps the previous student's values for the readers.
                        className = jObjStudent.getString("classname");
                        sectionName = jObjStudent.getString("sectionname");
                        // Throws if "perentimg" is absent or not an array. Because this runs after
                        // every view, className and sectionName are already filled, yet the error
                        // toast still appears.
                        parentImage = String.valueOf(jObjStudent.getJSONArray("perentimg"));

                    }else {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    // Catches any exception, so parse errors and an empty "data" array end the
                    // same way.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                if (!dialog.isShowing()) {
                    // Shows the dialog once when the request starts.
                    dialog.show();
                }

            }

        });

        return rootView;
    }
}
