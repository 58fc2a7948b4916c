/*
 * Displays pickup requests with status "1" for a from and to date the user selects. onCreateView
 * loads the staff id and device token from UserPrefs and binds the views. It sets both dates to
 * today, builds a single DatePickerDialog tied to PickupPendingDateListener and queries at once
 * when the network is available. onClick notes in val which date the dialog will set; the listener
 * writes that date, clears allItemList and calls callRegisterApi again. callRegisterApi sends the
 * two date texts, appends each parsed row to allItemList and attaches a new PickupRequestAdapter
 * when rows arrive.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.PickupRequestAdapter;
import com.peltaza.liveon.does.solution.model.PickupRequest;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PickupPendingFragment extends Fragment implements View.OnClickListener {

    String staffId;
    /**
     * Posted as deviceid. It is null when UserPrefs has no device token.
     */
    String tokenId;
    UserPrefs userPrefs;

    RecyclerView registerRv;
    private PickupRequest allItem;
    /**
     * Shared with PickupPendingDateListener. callRegisterApi only appends, so each new query needs
     * the list cleared first or rows repeat.
     */
    ArrayList<PickupRequest> allItemList;
    PickupRequestAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    TextView fromDateTv;
    TextView toDatetv;
    private ImageView fromdateIv;
    private ImageView todateIv;
    SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Chooses which field the next picked date fills: 0 is fromDateTv and 1 is toDatetv. It is
     * written in onClick and read by the listener.
     */
    int val=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pickup_req_pending, container, false);

        userPrefs=new UserPrefs(getActivity());

        if (this.userPrefs!=null){
            this.userPrefs.getUserDetails().get("user_id");
            staffId= this.userPrefs.getStaffId();
            String device_token= this.userPrefs.getDeviceToken();
            // A null token leaves tokenId unassigned, so it stays null.
            if (device_token!=null){
                tokenId=device_token;
            }
        }

        registerRv=(RecyclerView)v.findViewById(R.id.pendingRv);
        layoutManager=new LinearLayoutManager(getActivity());
        registerRv.setLayoutManager(layoutManager);
        // Must exist before the first callRegisterApi, since its handler adds rows here.
        allItemList=new ArrayList<>();

        fromDateTv=(TextView)v.findViewById(R.id.fromDateTv);
        toDatetv=(TextView)v.findViewById(R.id.toDateTv);

        fromdateIv=(ImageView)v.findViewById(R.id.fromDateIv);
        todateIv=(ImageView)v.findViewById(R.id.toDateIv);

        fromdateIv.setOnClickListener(this);
        todateIv.setOnClickListener(this);

        Date c = Calendar.getInstance().getTime();

        // This format produces both the on-screen text and the fromdate and todate parameters, so
        // the TextViews carry the query range.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormatter.format(c);
        // Both fields begin at today, making the initial query a single day.
        fromDateTv.setText(formattedDate);
        toDatetv.setText(formattedDate);

        Calendar newCalendar = Calendar.getInstance();
        // A single dialog is used for both fields and opens on today. val tells the listener which
        // field to fill.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new PickupPendingDateListener(this), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The network is checked only here. Date changes reload without checking.
        boolean isConnected=NetworkUtils.isNetworkAvailable(getActivity());
        if (isConnected) {
            callRegisterApi();
        }else {
            Toast.makeText(getActivity(),"Network is not available",Toast.LENGTH_LONG).show();
        }

        return v;
    }

    public final void callRegisterApi(){
        // A fresh dialog per call, shown in onStart and dismissed on each response path reached
        // while attached. The user can also cancel it with back.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMessage("Loading.....");
        loading.setCancelable(true);

        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceid", tokenId);
        requestParams.put("staffid", staffId);
        requestParams.put("status", "1");
        // The current field text is read when the call is made, so the field must be updated
        // first.
        requestParams.put("fromdate", fromDateTv.getText().toString());
        requestParams.put("todate", toDatetv.getText().toString());
        requestParams.put("action", "pickupreqlist");

        Log.e("picup_para",requestParams.toString());

        ApiClient.sendRequest(requestParams, new JsonHttpResponseHandler() {

            @Override
            public final void onStart() {
                super.onStart();
                if (!loading.isShowing()){
                    loading.show();
                }
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A detached fragment returns null from getActivity. Returning early keeps toasts
                // and adapters from being built without a context.
                if (getActivity() == null) return;
                Log.d("pick_res ",response.toString());

                try {
                    // Only a present status equal to "success", ignoring case, is parsed. Anything
                    // else shows the server message.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                        JSONArray jsonArray=response.getJSONArray("data");
                        // Every element needs all eleven keys read below. One missing key throws
                        // JSONException to the catch, after earlier rows were already appended and
                        // without a new adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            // A fresh PickupRequest per element keeps the list entries separate
                            // despite the shared field.
                            allItem=new PickupRequest();

                                allItem.id =obj.getString("pickupid");
                                allItem.studentId =obj.getString("stdid");
                                allItem.personName =obj.getString("name");
                                allItem.relation =obj.getString("relation");
                                allItem.reason =obj.getString("reason");
                                allItem.time =obj.getString("time");
                                allItem.status =obj.getString("reqstatus");

                                allItem.date =obj.getString("add_date");
                                allItem.studentName =obj.getString("stufirstname");
                                allItem.personImg =obj.getString("pickprofile");
                                allItem.studentImg =obj.getString("mediapath");

                                allItemList.add(allItem);
                        }

                        loading.dismiss();
                        // No rows keeps the current adapter. After a date change that is the
                        // listener's adapter over the emptied list, so only the toast appears.
                        if (jsonArray.length()>0){
                            mAdapter= new PickupRequestAdapter(getActivity(),allItemList);
                            registerRv.setAdapter(mAdapter);
                        }else {
                            Toast.makeText(getActivity(),"Data Not Found",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        loading.dismiss();
                        // Shows the server's msg text. If the key is missing, getString throws and
                        // the catch shows the generic error.
                        Toast.makeText(getActivity(),response.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    loading.dismiss();
                    Toast.makeText(getActivity(),"Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Same detach check as onSuccess, before touching the dialog or showing a toast.
                if (getActivity() == null) return;
                loading.dismiss();
                Toast.makeText(getActivity(),"Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public final void onClick(View view) {
        // Views other than the two date icons are ignored.
        switch (view.getId()){
            case R.id.fromDateIv:
                // Set before show, because the listener consults val only when the user confirms a
                // date.
                val=0;
                fromDatePickerDialog.show();
                break;

            case R.id.toDateIv:
                val=1;
                fromDatePickerDialog.show();
                break;
        }
    }
}
