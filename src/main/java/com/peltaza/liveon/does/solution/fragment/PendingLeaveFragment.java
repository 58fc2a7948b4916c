/*
 * Fetches the staff member's leave requests sent with status 0 and shows them in a vertical
 * RecyclerView, with the returned count above it. onCreateView reads the device token and staff id
 * from UserPrefs and, if a network is available, posts the request. The handler fills the leaves
 * list and sets the total, and only then creates a PendingLeaveAdapter over the list and attaches
 * it. Both handler callbacks return early when the fragment no longer has an activity, so no toast
 * or view work runs after it is detached.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.PendingLeaveAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.LeaveItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingLeaveFragment extends androidx.fragment.app.Fragment {
    /**
     * Only staffId has an initializer, and onCreateView overwrites it with whatever UserPrefs
     * returns, null included; userId and deviceId stay null unless prefs hold a value.
     */
    String userId, deviceId, staffId = "";
    TextView totalView;
    RecyclerView pendingList;
    private LinearLayoutManager layoutManager;
    ArrayList<LeaveItem> leaves;
    /**
     * Reused for each parsed item, so after the loop it refers to the last leave added.
     */
    LeaveItem currentLeave;
    PendingLeaveAdapter leaveAdapter;
    UserPrefs session;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_pending, viewGroup, false);
        System.out.println("FRGMENT_CALL PADING");
        androidx.fragment.app.FragmentActivity hostActivity = getActivity();

        session = new UserPrefs(hostActivity);
        if (session != null) {
            String returningUserId = (String) session.getUserDetails().get("user_id");
            String returningDeviceId = session.getDeviceToken();
            // Unlike the two values above, this is assigned without a null check.
            staffId = session.getStaffId();

            if (returningUserId != null) {
                userId = returningUserId;
            }
            if (returningDeviceId != null) {
                deviceId = returningDeviceId;
            }
        }

        totalView = rootView.findViewById(R.id.pendingTotalTv);

        pendingList = (RecyclerView) rootView.findViewById(R.id.pandingRv);
        getActivity();
        // No adapter is set here; the list stays without one until a successful, non-empty reply
        // arrives.
        layoutManager = new LinearLayoutManager(getActivity());
        pendingList.setLayoutManager(layoutManager);
        leaves = new ArrayList<>();

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            final androidx.fragment.app.FragmentActivity activity = getActivity();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading.....");
            // Cancelable, so the user can close the dialog with back while the request is still
            // running.
            progressDialog.setCancelable(true);
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("deviceid", deviceId);
            params.put("staffid", staffId);
            params.put("status", "0");
            params.put("action", "leavereq");
            Log.e("para", params.toString());
            ApiClient.sendRequest(params, new com.loopj.android.http.JsonHttpResponseHandler() {
                @Override
                public final void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(i, headers, responseString, throwable);
                    // getActivity returns null once the fragment is detached, and returning here
                    // skips a toast that would have no context.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                    Toast.makeText(PendingLeaveFragment.this.getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public final void onSuccess(int i, Header[] headers, JSONObject response) {
                    super.onSuccess(i, headers, response);
                    if (getActivity() == null) return;
                    Log.d("leave_student_res ", response.toString());
                    try {
                        // Any other status, or no status key, falls to the msg toast in the else
                        // branch; a missing msg key throws and shows the generic error instead.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            JSONArray data = response.getJSONArray("data");
                            // The count is taken from the array before parsing, so it shows the
                            // full count even if a later item fails.
                            totalView.setText(String.valueOf(data.length()));
                            for (int i2 = 0; i2 < data.length(); i2++) {
                                JSONObject item = data.getJSONObject(i2);
                                currentLeave = new LeaveItem();
                                // Each getString throws JSONException on a missing key, which ends
                                // the loop and reaches the catch; leaves parsed so far stay in the
                                // list, but no adapter is attached.
                                currentLeave.leaveId = item.getString("leaveid");
                                currentLeave.leaveTypeId = item.getString("leavetypeid");
                                currentLeave.studentId = item.getString("studentid");
                                currentLeave.fromDateP = item.getString("fromdatep");
                                currentLeave.fromDate = item.getString("fromdate");
                                currentLeave.toDate = item.getString("todate");
                                currentLeave.mobileNo = item.getString("mobileno");
                                currentLeave.teacherId = item.getString("teacherid");
                                currentLeave.reason = item.getString("reason");
                                currentLeave.days = item.getString("days");
                                currentLeave.leaveStatus = item.getString("leavestatus");
                                currentLeave.studentFirstName = item.getString("stufirstname");
                                currentLeave.leaveTypeName = item.getString("leavetypename");
                                leaves.add(currentLeave);
                            }
                            // The adapter is built after the loop, over the filled list, and each
                            // successful non-empty reply creates a fresh one.
                            if (data.length() > 0) {
                                progressDialog.dismiss();
                                leaveAdapter = new PendingLeaveAdapter(getActivity(), PendingLeaveFragment.this.leaves);
                                pendingList.setAdapter(leaveAdapter);
                                return;
                            }
                            // An empty array leaves the list without an adapter, with the total
                            // showing 0 and only a toast to explain it.
                            progressDialog.dismiss();
                            Toast.makeText(PendingLeaveFragment.this.getActivity(), "Data Not Found", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(PendingLeaveFragment.this.getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(PendingLeaveFragment.this.getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public final void onStart() {
                    super.onStart();
                    // The guard keeps the dialog from being shown a second time if it is already
                    // up.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            });
        } else
            Toast.makeText(getActivity(), "Network is not available", Toast.LENGTH_LONG).show();
        return rootView;
    }
}
