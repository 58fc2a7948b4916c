/*
 * Shows a student's class name, section and class teacher. It reads the device token from
 * UserPrefs and the student id from the activity's "std_id" intent extra, requests the record with
 * action "studentdetail", and fills the three text views from the first entry of the response's
 * "data" array. Both callbacks return at once if the fragment has been detached, and a progress
 * dialog spans the request.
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

public final class StudentClassFragment extends Fragment {

    UserPrefs session;
    private String deviceId;
    private Bundle extras;
    private String studentId = "";
    TextView classNameTv;
    TextView sectionNameTv;
    TextView classTeacherTv;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_std_class, container, false);
        classNameTv = (TextView) rootView.findViewById(R.id.className);
        sectionNameTv = (TextView) rootView.findViewById(R.id.sectionName);
        classTeacherTv = (TextView) rootView.findViewById(R.id.classTeacher);

        // Logs StudentDetailFragment's shared className, which holds the last value any load
        // stored there, or null before the first load.
        System.out.println("CLASS_NAME_IS " + StudentDetailFragment.className);

        // Session Manager Initlalization
        session = new UserPrefs(getContext());
        if (session != null) {
            session.getUserDetails().get("user_id");
            String deviceToken = session.getDeviceToken();
            if (deviceToken != null) {
                deviceId = deviceToken;
            }
        }

        // The activity must be present here. With no extras, studentId stays "" and is still sent.
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("std_id");
            System.out.println("Student_id_class " + studentId);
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
                // Once the fragment is detached, the callback does nothing, so no toast is made
                // without a context. The dialog is then left as it is.
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (getActivity() == null) return;

                Log.d("student_res_class ", response.toString());
                try {

                    // A missing "status" key sends control to the else branch, where a missing
                    // "msg" then throws into the catch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        // Only the first entry is read. An empty array throws and shows the error
                        // toast.
                        JSONObject jObjStudent = jsonArray.getJSONObject(0);

                        dialog.dismiss();
                        classNameTv.setText(jObjStudent.getString("classname"));
                        sectionNameTv.setText(jObjStudent.getString("sectionname"));
                        // The teacher view receives only the "stafffirstname" field.
                        classTeacherTv.setText(jObjStudent.getString("stafffirstname"));

                    }else {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    // Any failure while reading fields lands here. Views set before the failing
                    // field keep their new text.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                if (!dialog.isShowing()) {
                    // Shows the dialog once as the request begins.
                    dialog.show();
                }

            }

        });
        return rootView;
    }
}
