/*
 * Fetches leave requests for the signed-in staff member with the status parameter set to "1",
 * shows how many came back and lists them in a single-column RecyclerView. onCreateView reads the
 * device token, staff id and user id from UserPrefs and builds the request. It sends the request
 * through ApiClient. The success callback turns each element of the response's data array into a
 * LeaveRequest, appends it to the shared leaves list and hands that list to a new ApproveAdapter.
 * setUserVisibleHint resets the list and adapter and then detaches and reattaches the fragment,
 * which rebuilds the view and so repeats the whole fetch.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ApproveAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.LeaveRequest;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public final class ApprovedLeaveFragment extends Fragment {
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    TextView totalText;
    /**
     * Replaced with a new empty list on every onCreateView and in setUserVisibleHint; the success
     * callback appends to whichever list the field holds when the response arrives.
     */
    ArrayList<LeaveRequest> leaves;
    /**
     * Scratch holder reused by the parse loop; after a response it refers to the last entry
     * parsed.
     */
    LeaveRequest leave;
    UserPrefs session;
    String userId;
    String deviceId;
    String staffId = "";
    ApproveAdapter adapter;

   public ApprovedLeaveFragment() {
   }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_approved, container, false);
      final FragmentActivity mContext = this.getActivity();
        session = new UserPrefs(mContext);
        if (this.session != null) {
            String m = (String)this.session.getUserDetails().get("user_id");
            String k = this.session.getDeviceToken();
            this.staffId = this.session.getStaffId();
            // The user id and device token are copied only when present, so a missing value leaves
            // the field as it was, which is null on a first creation.
            if (m != null) {
                this.userId = m;
            }

            if (k != null) {
                this.deviceId = k;
            }
        }

        this.recyclerView = (RecyclerView)v.findViewById(R.id.approvedRv);
        this.totalText = (TextView)v.findViewById(R.id.approveTotalTv);
        this.leaves = new ArrayList();
        // A GridLayoutManager with a span count of 1 lays the items out in one vertical column.
        this.layoutManager = new GridLayoutManager(this.getContext(), 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Without a network the fragment shows only a toast and returns the empty view, so no
        // request is made and the total keeps its layout text.
        if (NetworkUtils.isNetworkAvailable(this.getActivity())) {
            final ProgressDialog pDialog = new ProgressDialog(this.getActivity());
            pDialog.setMessage("Loading.....");
            pDialog.setCancelable(true);
            RequestParams params = new RequestParams();
            // The server receives the device token and staff id; userId is printed to stdout but
            // not sent.
            params.put("deviceid", this.deviceId);
            params.put("staffid", this.staffId);
            System.out.println("USER_ID " + this.userId);
            params.put("status", "1");
            params.put("action", "leavereq");
            Log.e("para", params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The response can arrive after the fragment has been detached; getActivity()
                    // is then null, and the callback stops before touching any view or showing a
                    // toast.
                    if (getActivity() == null) return;
                    Log.d("approve_student ", response.toString());
                    int i = 0;

                    JSONArray match_array;
                    try {
                        // Only a status of "Success", compared ignoring case, counts as success.
                        // Any other value shows the server's msg text, and a missing msg key
                        // throws JSONException, which is handled by the catch below.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            match_array = response.getJSONArray("data");
                            pDialog.dismiss();
                            // The count is taken from the raw array before parsing, so if a later
                            // element fails to parse, the total is still shown but no adapter is
                            // set.
                            totalText.setText(String.valueOf(match_array.length()));

                            // Every key is read with getString, which throws when it is missing.
                            // One malformed element ends the loop, and the entries added before it
                            // stay in leaves but never reach an adapter.
                            for(i = 0; i < match_array.length(); ++i) {
                                JSONObject finalObject = match_array.getJSONObject(i);
                                leave = new LeaveRequest();
                                leave.leaveId = finalObject.getString("leaveid");
                                leave.leaveTypeId = finalObject.getString("leavetypeid");
                                leave.studentId = finalObject.getString("studentid");
                                leave.fromDate = finalObject.getString("fromdate");
                                leave.leaveDate = finalObject.getString("fromdatep");
                                leave.toDate = finalObject.getString("todate");
                                leave.mobileNo = finalObject.getString("mobileno");
                                leave.teacherId = finalObject.getString("teacherid");
                                leave.leaveReason = finalObject.getString("reason");
                                leave.days = finalObject.getString("days");
                                leave.approveStatus = finalObject.getString("leavestatus");
                                leave.studentName = finalObject.getString("stufirstname");
                                leave.subject = finalObject.getString("leavetypename");
                                leave.approveBy = finalObject.getString("approveby");
                                leaves.add(leave);
                            }

                            // An empty data array is still a success response; it shows a toast
                            // instead, and the dialog was already dismissed above.
                            if (match_array.length() > 0) {
                                pDialog.dismiss();
                                // The adapter wraps the leaves list object itself, so later
                                // changes to that same list show up after a notify.
                                adapter = new ApproveAdapter(getContext(), leaves);
                                recyclerView.setAdapter(adapter);
                            } else {
                                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_LONG).show();
                            }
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
                    pDialog.isShowing();
                }

                // HTTP or network errors that come back with a plain-text body dismiss the dialog
                // and show a generic toast, again only while the fragment is attached.
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (getActivity() == null) return;
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this.getActivity(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // A new empty list and adapter replace the old ones; this adapter is not set on the
            // RecyclerView here, and onCreateView replaces the list again when the view is
            // rebuilt.
            this.leaves = new ArrayList();
            this.adapter = new ApproveAdapter(this.getActivity(), this.leaves);
            this.leaves.clear();
            // Notifies the adapter's observers that the data changed.
            this.adapter.notifyDataSetChanged();
            // Refreshes this fragment through a fragment transaction.
            androidx.fragment.app.FragmentTransaction transaction = this.getFragmentManager().beginTransaction().detach(this);
            // Detaching and reattaching in one transaction destroys and recreates this fragment's
            // view, which calls onCreateView again and so sends the network request again.
            transaction.attach(this);
            transaction.commit();
        }

    }
}
