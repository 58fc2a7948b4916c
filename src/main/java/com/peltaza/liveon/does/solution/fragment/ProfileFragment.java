/*
 * Shows the signed-in staff member's profile. onCreateView binds the text views and reads the
 * staff id, device token, class and section from UserPrefs. It then sends one teacherprofile
 * request through ApiClient, and the asynchronous answer fills the views and teacherName. The edit
 * view copies whatever the views hold at tap time into an Intent. A tap before the answer arrives
 * therefore passes the layout's initial texts and a null name. A progress dialog spans the
 * request: the handler's onStart shows it, and each outcome dismisses it.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.EditTeacherInfoActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileFragment extends Fragment {

    UserPrefs prefs;
    /**
     * deviceId keeps its default null when UserPrefs has no device token, and userId likewise when
     * the user details hold no user_id.
     */
    String userId, deviceId;
    TextView classText;
    TextView departmentText;
    TextView designationText;
    TextView mobileText;
    TextView addressText;
    TextView joiningText;
    TextView dobText;
    TextView emailText;
    TextView aadharText;
    TextView pancardText;
    TextView pfNumText;
    /**
     * The class and section come from UserPrefs, not from the server answer, and are only combined
     * for display after a successful response.
     */
    String className, sectionName;
    private String staffId;
    /**
     * Set only by a successful profile answer, so it is null until then and is passed as such if
     * the edit view is tapped earlier.
     */
    String teacherName;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment returns this view and the fragment manager
        // attaches it to the container.
        View inflate = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);

        departmentText = (TextView) inflate.findViewById(R.id.departNameTv);
        designationText = (TextView) inflate.findViewById(R.id.desigNameTv);
        classText = (TextView) inflate.findViewById(R.id.classTv);
        mobileText = (TextView) inflate.findViewById(R.id.mobileTv);
        addressText = (TextView) inflate.findViewById(R.id.addressTv);
        joiningText = (TextView) inflate.findViewById(R.id.dJoiningTv);
        dobText = (TextView) inflate.findViewById(R.id.dobTv);
        emailText = (TextView) inflate.findViewById(R.id.emailTv);
        aadharText = (TextView) inflate.findViewById(R.id.aadharTv);
        pancardText = (TextView) inflate.findViewById(R.id.pancardTv);
        pfNumText = (TextView) inflate.findViewById(R.id.pfNumTv);

        prefs = new UserPrefs(getContext());
        if (prefs != null) {
            // The user details map is read by key and cast to String; a missing key leaves userId
            // unset.
            String str = (String) this.prefs.getUserDetails().get("user_id");
            className = this.prefs.getClassName();
            sectionName = this.prefs.getSectionName();
            staffId = prefs.getStaffId();
            String str2 = prefs.getDeviceToken();
            if (str != null) {
                userId = str;
            }
            if (str2 != null) {
                deviceId = str2;
            }
        }
        // Built here but shown from the handler's onStart, so it appears when the request actually
        // begins.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading.....");
        // Being cancelable, back can dismiss the dialog while the request continues; the handler
        // still runs and dismisses it again.
        progressDialog.setCancelable(true);
        // Sends type GET, the device token, the staff id and the teacherprofile action; ApiClient
        // decides where the request goes.
        RequestParams param1 = new RequestParams();
        param1.put("type", "GET");
        param1.put("deviceid", deviceId);
        param1.put("staffid", staffId);
        param1.put("action", "teacherprofile");
        ApiClient.sendRequest(param1, new JsonHttpResponseHandler() {
            @Override
            public final void onFailure(int i, Header[] headers, String str, Throwable th) {
                super.onFailure(i, headers, str, th);
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("profile_res ", response.toString());
                try {
                    // A missing status, or any value other than Success in any letter case, shows
                    // the server's msg. If msg is missing too, getString throws and the catch
                    // shows the generic error.
                    if (!response.has("status") || !response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    progressDialog.dismiss();
                    // Only the first element of data is used; an empty array throws JSONException,
                    // which ends in the generic error toast.
                    JSONObject item = response.getJSONArray("data").getJSONObject(0);
                    // A missing key here throws midway, so views set before it keep their new text
                    // and later ones stay unchanged.
                    mobileText.setText(item.getString("mobileno"));
                    departmentText.setText(item.getString("departmentname"));
                    designationText.setText(item.getString("designationname"));
                    addressText.setText(item.getString("address"));
                    dobText.setText(item.getString("dob"));
                    joiningText.setText(item.getString("doj"));
                    aadharText.setText(item.getString("adharno"));
                    pfNumText.setText(item.getString("pfno"));
                    pancardText.setText(item.getString("pancardno"));
                    emailText.setText(item.getString("emailid"));
                    // trim drops the joining space when a part is empty; for example "A" and ""
                    // give "A " and then "A".
                    teacherName = (item.getString("firstname") + " " + item.getString("lastname")).trim();
                    // The class and section names are joined by two
                    // spaces. For example "5" and "A" give "5  A".
                    classText.setText(className + "  " + sectionName);

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });

        // The edit view opens EditTeacherInfoActivity with what this tab shows, under the extra
        // keys that activity reads; the name is the first and last name the profile answer gave.
        LinearLayout editLayout = (LinearLayout) inflate.findViewById(R.id.editLayout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditTeacherInfoActivity.class);
                intent.putExtra("tec_name", teacherName);
                intent.putExtra("tec_address", addressText.getText().toString());
                intent.putExtra("tec_dob", dobText.getText().toString());
                intent.putExtra("tec_doj", joiningText.getText().toString());
                intent.putExtra("aahar_no", aadharText.getText().toString());
                intent.putExtra("pf_no", pfNumText.getText().toString());
                intent.putExtra("pan_no", pancardText.getText().toString());
                intent.putExtra("email_add", emailText.getText().toString());
                // Mobile number, department, designation and class are not passed to the edit
                // screen.
                startActivity(intent);
            }
        });
        return inflate;
    }
}
