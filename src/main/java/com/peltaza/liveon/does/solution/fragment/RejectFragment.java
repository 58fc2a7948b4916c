/*
 * Loads a staff member's leave requests filtered by status "2" and shows them in a RecyclerView,
 * with their count above it. onCreateView reads identifiers from UserPrefs, checks connectivity
 * through NetworkUtils, and sends one leavereq request through ApiClient. The success handler
 * turns each data item into a LeaveModel and appends it to leaveList. A new RejectAdapter is
 * attached only when at least one item arrived. Both handlers return early when the fragment has
 * no activity, so a late answer after detach changes no views and leaves the dialog as it is.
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

import cz.msebera.android.httpclient.Header;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.RejectAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.LeaveModel;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class RejectFragment extends Fragment {

    private LinearLayoutManager layoutManager;
    RecyclerView rejectRecycler;
    ArrayList<LeaveModel> leaveList;
    RejectAdapter rejectAdapter;
    UserPrefs prefs;
    /**
     * staffId starts as an empty string but is replaced by whatever UserPrefs returns, which may
     * be null.
     */
    String userId, deviceId, staffId = "";
    TextView totalText;
    /**
     * Reassigned to a fresh object on each loop pass, so every list entry is a distinct
     * LeaveModel.
     */
    LeaveModel leaveModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_reject, viewGroup, false);
        FragmentActivity activity = getActivity();
        prefs = new UserPrefs(activity);
        if (prefs != null) {
            final String str = (String) this.prefs.getUserDetails().get("user_id");
            final String str2 = prefs.getDeviceToken();
            staffId = prefs.getStaffId();
            if (str != null) {
                userId = str;
            }
            if (str2 != null) {
                deviceId = str2;
            }
        }
        totalText = (TextView) inflate.findViewById(R.id.rejectTotalTv);
        rejectRecycler = (RecyclerView) inflate.findViewById(R.id.rejectRv);
        layoutManager = new LinearLayoutManager(getActivity());
        rejectRecycler.setLayoutManager(layoutManager);
        // A new list on each onCreateView keeps a rebuilt view from showing entries twice.
        leaveList = new ArrayList<>();
        // Without a network no request is sent and no dialog is created; the list stays empty and
        // only a toast appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading.....");
            progressDialog.setCancelable(true);
            RequestParams param1 = new RequestParams();
            param1.put("deviceid", deviceId);
            param1.put("staffid", staffId);
            // The literal status "2" is sent as the filter value together with the leavereq
            // action.
            param1.put("status", "2");
            param1.put("action", "leavereq");
            Log.e("para",param1.toString());
            ApiClient.sendRequest(param1, new JsonHttpResponseHandler() {
                @Override
                public final void onFailure(int i, Header[] headers, String str, Throwable th) {
                    super.onFailure(i, headers, str, th);
                    // getActivity returns null once the fragment is detached; returning here
                    // avoids a toast with no context.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public final void onSuccess(int i, Header[] headers, JSONObject response) {
                    super.onSuccess(i, headers, response);
                    if (getActivity() == null) return;
                    Log.d("reject_student_res ", response.toString());
                    try {
                        // A missing or non-success status shows the server's msg. If msg is
                        // absent, getString throws and the catch dismisses the dialog and shows
                        // the generic error.
                        if (!response.has("status") || !response.getString("status").equalsIgnoreCase("Success")) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        JSONArray dataArray = response.getJSONArray("data");
                        // The total is set from the array length before any item is parsed. With
                        // three items where the third lacks "days", the total reads 3, the catch
                        // shows the error, and no adapter is attached.
                        totalText.setText(String.valueOf(dataArray.length()));
                        for (int i2 = 0; i2 < dataArray.length(); i2++) {
                            JSONObject item = dataArray.getJSONObject(i2);
                            leaveModel = new LeaveModel();
                            leaveModel.leaveId = item.getString("leaveid");
                            leaveModel.leaveTypeId = item.getString("leavetypeid");
                            leaveModel.studentId = item.getString("studentid");
                            leaveModel.fromDateP = item.getString("fromdatep");
                            leaveModel.fromDate = item.getString("fromdate");
                            leaveModel.toDate = item.getString("todate");
                            leaveModel.mobileNo = item.getString("mobileno");
                            leaveModel.teacherId = item.getString("teacherid");
                            leaveModel.leaveReason = item.getString("reason");
                            leaveModel.rejectReason = item.getString("rejected_reason");
                            leaveModel.days = item.getString("days");
                            leaveModel.status = item.getString("leavestatus");
                            leaveModel.studentName = item.getString("stufirstname");
                            leaveModel.subject = item.getString("leavetypename");
                            leaveModel.approveBy = item.getString("approveby");
                            leaveList.add(leaveModel);
                        }
                        // The adapter is built only when data was returned and receives leaveList
                        // itself, holding every model added above.
                        if (dataArray.length() > 0) {
                            progressDialog.dismiss();
                            rejectAdapter = new RejectAdapter(getActivity(), leaveList);
                            rejectRecycler.setAdapter(rejectAdapter);
                            return;
                        }
                        // An empty array leaves the total at 0 and shows "Data Not Found" instead
                        // of attaching an adapter.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_LONG).show();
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
        } else {
            Toast.makeText(getActivity(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        return inflate;
    }
}
