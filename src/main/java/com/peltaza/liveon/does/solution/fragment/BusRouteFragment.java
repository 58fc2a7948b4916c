/*
 * Shows a student's bus details. It first fills the text views from StudentDetailFragment's public
 * static route fields. It then requests the student's record with action "studentdetail" and
 * overwrites those views with the route, pickup and drop times, stop name and driver number from
 * the first "data" entry. The student id comes from the hosting activity's "std_id" intent extra
 * and the device token from UserPrefs. A progress dialog covers the request and is dismissed on
 * every outcome.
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

public final class BusRouteFragment extends Fragment {
    UserPrefs session;
    private String deviceId;
    private Bundle extras;
    /**
     * Sent as "studentid" and stays "" when the activity's intent has no extras.
     */
    private String studentId = "";
    TextView busRouteTv;
    private TextView busNoTv;
    TextView pickupTimeTv;
    TextView dropTimeTv;
    TextView stopNameTv;
    TextView driverNumTv;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_std_bus, container, false);

        // Session Manager Initlalization
        session = new UserPrefs(getContext());
        if (session != null) {
            session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }
        // Reads the extras of the activity's launching intent, so this needs the fragment to be
        // attached when the view is created.
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("std_id");
            System.out.println("Student_id " + studentId);
        }

        busRouteTv = (TextView) rootView.findViewById(R.id.busRouteTv);
        busNoTv = (TextView) rootView.findViewById(R.id.busnoTv);
        pickupTimeTv = (TextView) rootView.findViewById(R.id.pickupTimeTv);
        dropTimeTv = (TextView) rootView.findViewById(R.id.dropTimeTv);
        stopNameTv = (TextView) rootView.findViewById(R.id.stopNameTv);
        driverNumTv = (TextView) rootView.findViewById(R.id.driverNumTv);

        // These values show at once, before the response arrives. A null static leaves the view
        // empty, because TextView shows null as empty text.
        busRouteTv.setText(StudentDetailFragment.busRouteName);
        pickupTimeTv.setText(StudentDetailFragment.pickupTime);
        dropTimeTv.setText(StudentDetailFragment.dropTime);
        stopNameTv.setText(StudentDetailFragment.stopName);
        driverNumTv.setText(StudentDetailFragment.driverMobile);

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
                dialog.dismiss();
                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("student_res ", response.toString());
                try {

                    // Without a "status" key the else branch runs, and its getString("msg") can
                    // throw, which ends in the generic error toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        // Only the first element is used. An empty array throws and ends in the
                        // catch below.
                        JSONObject jObjStudent = jsonArray.getJSONObject(0);

                        dialog.dismiss();
                        busRouteTv.setText(jObjStudent.getString("routename"));
                        pickupTimeTv.setText(jObjStudent.getString("picktime"));
                        dropTimeTv.setText(jObjStudent.getString("droptime"));
                        stopNameTv.setText(jObjStudent.getString("stopname"));
                        // A literal "null" text or a blank number becomes empty text instead of
                        // showing the word null.
                        if (!jObjStudent.getString("drivermo").trim().equals("null") && !jObjStudent.getString("drivermo").trim().equals("")) {
                            driverNumTv.setText(jObjStudent.getString("drivermo"));
                        } else {
                            driverNumTv.setText("");
                        }

                    }else {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // Prevents a second show if the dialog is already visible when the request starts.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }

        });

        return rootView;
    }


}
