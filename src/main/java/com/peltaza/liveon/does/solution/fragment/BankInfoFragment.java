/*
 * Shows the signed-in staff member's bank name, branch, account number and IFSC code, fetched with
 * the teacherprofile action, and opens EditBankInfoActivity to change them. onCreateView takes the
 * device token and staff id from UserPrefs and sends the request through ApiClient. It then fills
 * the four TextViews from the first object of the response's data array. The edit layout's click
 * passes whatever those TextViews hold at click time, so tapping before the response arrives sends
 * the layout's initial text.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.EditBankInfoActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public final class BankInfoFragment extends Fragment {
    TextView bankNameText;
    TextView branchText;
    TextView accountNumText;
    TextView ifscText;
    private LinearLayout editLayout;
    UserPrefs session;
    String userId;
    String deviceId;
    private String staffId;

   public BankInfoFragment() {
   }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_bank, container, false);
        this.bankNameText = (TextView)v.findViewById(R.id.bankNameTv);
        this.branchText = (TextView)v.findViewById(R.id.branchTv);
        this.accountNumText = (TextView)v.findViewById(R.id.accountNumTv);
        this.ifscText = (TextView)v.findViewById(R.id.ifscTv);
        this.editLayout = (LinearLayout)v.findViewById(R.id.editLayout);
        this.session = new UserPrefs(this.getContext());
        if (this.session != null) {
            String m = (String)this.session.getUserDetails().get("user_id");
            this.staffId = this.session.getStaffId();
            String k = this.session.getDeviceToken();
            // User id and device token are copied only when UserPrefs returns them; otherwise the
            // fields stay null and the null device id is passed to the request as it is.
            if (m != null) {
                this.userId = m;
            }

            if (k != null) {
                this.deviceId = k;
            }
        }

        // The dialog is shown by the handler's onStart and dismissed on each success,
        // server-error, parse-error and failure path below.
        final ProgressDialog pDialog = new ProgressDialog(this.getActivity());
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("type", "GET");
        params.put("deviceid", this.deviceId);
        params.put("staffid", this.staffId);
        params.put("action", "teacherprofile");
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("profile_res ", response.toString());

                    try {
                        // The has check sends a response without a status key to the else branch,
                        // where its msg text is shown; any status other than Success, ignoring
                        // case, goes the same way.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            pDialog.dismiss();
                            JSONArray match_array = response.getJSONArray("data");
                            // Only element 0 of data is used; an empty array makes getJSONObject
                            // throw JSONException, which shows the generic error toast.
                            JSONObject finalObject = match_array.getJSONObject(0);
                            bankNameText.setText( finalObject.getString("bank"));
                            branchText.setText( finalObject.getString("branch"));
                            accountNumText.setText( finalObject.getString("accountno"));
                            ifscText.setText( finalObject.getString("ifsc"));

                        } else {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                    }


            }

            public void onStart() {
                super.onStart();
                // The dialog appears when the request starts, and the isShowing guard keeps it
                // from being shown twice.
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }

            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
            }
        });
        // The edit screen receives the displayed values under the keys bank_name, branch_name,
        // aco_num and ifc_code, so it must read those same keys.
        this.editLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditBankInfoActivity.class);
                intent.putExtra("bank_name", bankNameText.getText().toString());
                intent.putExtra("branch_name", branchText.getText().toString());
                intent.putExtra("aco_num", accountNumText.getText().toString());
                intent.putExtra("ifc_code", ifscText.getText().toString());
                startActivity(intent);
            }
        });
        return v;
    }
}
