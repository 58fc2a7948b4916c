/*
 * Shows pickup requests fetched from the server with status "3,4" for a date range the user picks.
 * onCreateView reads the staff id and device token from UserPrefs and binds the views. It fills
 * both date fields with today's date, builds one shared DatePickerDialog and, when the network is
 * available, runs the first query. onClick stores in val which field the dialog should fill;
 * PickupCompletedDateListener then updates that field, clears allItemList and calls
 * callRegisterApi again. callRegisterApi sends the current text of both date fields and appends
 * the parsed rows to allItemList before attaching a fresh PickupStatusAdapter.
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
import com.peltaza.liveon.does.solution.adapter.PickupStatusAdapter;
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

public final class PickupCompletedFragment extends Fragment implements View.OnClickListener {

    String staffId;
    /**
     * Sent as deviceid with each request. It stays null when the prefs hold no device token.
     */
    String tokenId;
    UserPrefs userPrefs;

    RecyclerView registerRv;
    private PickupRequest allItem;
    /**
     * Shared with the date listener. callRegisterApi only appends, so the list must be cleared
     * before each new query or earlier rows repeat.
     */
    ArrayList<PickupRequest> allItemList;
    PickupStatusAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    TextView fromDateTv;
    TextView toDatetv;
    private ImageView fromdateIv;
    private ImageView todateIv;
    SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * 0 means the picker fills fromDateTv and 1 means toDatetv. It is written in onClick and read
     * in PickupCompletedDateListener.
     */
    int val=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pickup_req_reject, container, false);

        userPrefs=new UserPrefs(getActivity());

        if (this.userPrefs!=null){
            this.userPrefs.getUserDetails().get("user_id");
            staffId= this.userPrefs.getStaffId();
            String device_token= this.userPrefs.getDeviceToken();
            // A null token leaves tokenId at its default of null.
            if (device_token!=null){
                tokenId=device_token;
            }
        }


        registerRv=(RecyclerView)v.findViewById(R.id.completeRv);
        layoutManager=new LinearLayoutManager(getActivity());
        registerRv.setLayoutManager(layoutManager);
        // Created before any call to callRegisterApi, which adds to it from the response handler.
        allItemList=new ArrayList<>();

        fromDateTv=(TextView)v.findViewById(R.id.fromDateTv);
        toDatetv=(TextView)v.findViewById(R.id.toDateTv);

        fromdateIv=(ImageView)v.findViewById(R.id.fromDateIv);
        todateIv=(ImageView)v.findViewById(R.id.toDateIv);

        fromdateIv.setOnClickListener(this);
        todateIv.setOnClickListener(this);

        Date c = Calendar.getInstance().getTime();

        // The same yyyy-MM-dd text is both displayed and sent as fromdate and todate, so the two
        // TextViews hold the query range.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormatter.format(c);
        // Both fields start at today, so the first query covers only the current day.
        fromDateTv.setText(formattedDate);
        toDatetv.setText(formattedDate);

        Calendar newCalendar = Calendar.getInstance();
        // A single dialog serves both date fields and opens on today's date. The listener uses val
        // to decide which field gets the result.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new PickupCompletedDateListener(this), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Network availability is checked only here. Reloads started by the date listener call the
        // API without this check.
        boolean isConnected=NetworkUtils.isNetworkAvailable(getActivity());
        if (isConnected) {
            callRegisterApi();
        }else {
            Toast.makeText(getActivity(),"Network is not available",Toast.LENGTH_LONG).show();
        }

        return v;
    }

    public final void callRegisterApi(){
        // A new dialog is made for each call. It is shown in onStart and dismissed on every
        // response path that runs while the fragment is attached; setCancelable lets the user
        // close it with back.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMessage("Loading.....");
        loading.setCancelable(true);

        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceid", tokenId);
        requestParams.put("staffid", staffId);
        requestParams.put("status", "3,4");
        // The date text is read when the call is made, so callers must update the field before
        // calling.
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
                // A detached fragment has no activity. Returning here avoids building toasts or
                // adapters without a context.
                if (getActivity() == null) return;
                Log.d("pick_res ",response.toString());
                try {
                    // A missing status key, or any value other than "success" ignoring case, takes
                    // the else branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                        JSONArray jsonArray=response.getJSONArray("data");
                        // Each element must carry all eleven keys read below. A missing key throws
                        // JSONException and jumps to the catch; elements read before it stay in
                        // allItemList, and no new adapter is attached.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            // A new object is made per element, so list entries are distinct even
                            // though the field is reused.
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
                        // An empty array keeps the current adapter. After a date change, that is
                        // the listener's adapter over the cleared list, so the view stays empty
                        // and only the toast appears.
                        if (jsonArray.length()>0){
                            mAdapter= new PickupStatusAdapter(getActivity(),allItemList);
                            registerRv.setAdapter(mAdapter);
                        }else {
                            Toast.makeText(getActivity(),"Data Not Found",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        loading.dismiss();
                        // Shows the server's msg. If msg is absent, getString throws and the catch
                        // shows the generic error instead.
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
                // Same detach guard as in onSuccess, so no toast is made once the fragment has
                // left its activity.
                if (getActivity() == null) return;
                loading.dismiss();
                Toast.makeText(getActivity(),"Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public final void onClick(View view) {
        // Clicks from any view other than the two date icons are ignored.
        switch (view.getId()){
            case R.id.fromDateIv:
                // val must be set before show, because the listener reads it only when a date is
                // picked.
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
