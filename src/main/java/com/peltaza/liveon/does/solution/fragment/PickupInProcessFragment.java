/*
 * Lists pickup requests with status "2" between two user-chosen dates. onCreateView reads the
 * staff id and device token from UserPrefs and binds the views. It sets both date fields to today,
 * creates one DatePickerDialog wired to PickupInProcessDateListener and, if the network is up,
 * loads the first page. onClick records in val which date field the dialog targets; the listener
 * then updates that field, clears allItemList and calls callRegisterApi. callRegisterApi posts the
 * two date texts as the range and appends the parsed rows to allItemList, then attaches a new
 * PickupAltAdapter.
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
import com.peltaza.liveon.does.solution.adapter.PickupAltAdapter;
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

public final class PickupInProcessFragment extends Fragment implements View.OnClickListener {

    String staffId;
    /**
     * Sent as deviceid. It remains null if UserPrefs returns no device token.
     */
    String tokenId;
    UserPrefs userPrefs;

    RecyclerView registerRv;
    private PickupRequest allItem;
    /**
     * Shared with PickupInProcessDateListener. Because callRegisterApi only adds rows, a new query
     * needs the list cleared first.
     */
    ArrayList<PickupRequest> allItemList;
    PickupAltAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    TextView fromDateTv;
    TextView toDatetv;
    private ImageView fromdateIv;
    private ImageView todateIv;
    SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Selects the target field for the next picked date: 0 is fromDateTv and 1 is toDatetv.
     */
    int val=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pickup_req_approved, container, false);

        userPrefs=new UserPrefs(getActivity());

        if (this.userPrefs!=null){
            this.userPrefs.getUserDetails().get("user_id");
            staffId= this.userPrefs.getStaffId();
            String device_token= this.userPrefs.getDeviceToken();
            // Without a stored token, tokenId keeps its null default.
            if (device_token!=null){
                tokenId=device_token;
            }
        }

        registerRv=(RecyclerView)v.findViewById(R.id.inprocessRv);
        layoutManager=new LinearLayoutManager(getActivity());
        registerRv.setLayoutManager(layoutManager);
        // Must exist before the first callRegisterApi, whose handler appends to it.
        allItemList=new ArrayList<>();

        fromDateTv=(TextView)v.findViewById(R.id.fromDateTv);
        toDatetv=(TextView)v.findViewById(R.id.toDateTv);

        fromdateIv=(ImageView)v.findViewById(R.id.fromDateIv);
        todateIv=(ImageView)v.findViewById(R.id.toDateIv);

        fromdateIv.setOnClickListener(this);
        todateIv.setOnClickListener(this);

        Date c = Calendar.getInstance().getTime();

        // The yyyy-MM-dd text shown to the user is also the fromdate and todate values sent to the
        // server.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormatter.format(c);
        // Starting both ends at today makes the first query a single-day range.
        fromDateTv.setText(formattedDate);
        toDatetv.setText(formattedDate);

        Calendar newCalendar = Calendar.getInstance();
        // One dialog handles both fields, starting on today's date. The target field is chosen
        // later through val.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new PickupInProcessDateListener(this), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Connectivity is tested only on view creation. The listener's reloads skip this test.
        boolean isConnected=NetworkUtils.isNetworkAvailable(getActivity());
        if (isConnected) {
            callRegisterApi();
        }else {
            Toast.makeText(getActivity(),"Network is not available",Toast.LENGTH_LONG).show();
        }

        return v;
    }

    public final void callRegisterApi(){
        // Each call gets its own dialog. onStart shows it, and every response path that runs while
        // attached dismisses it; it can be cancelled with back.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMessage("Loading.....");
        loading.setCancelable(true);

        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceid", tokenId);
        requestParams.put("staffid", staffId);
        requestParams.put("status", "2");
        // The field text is read at call time, so the listener sets it before calling.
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
                // When detached, getActivity is null. The handler returns before making toasts or
                // adapters.
                if (getActivity() == null) return;
                Log.d("pick_res ",response.toString());
                try {
                    // Any status other than "success", ignoring case, or a missing status key is
                    // treated as a server-side failure.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                        JSONArray jsonArray=response.getJSONArray("data");
                        // All eleven keys below must be present in each element. A missing key
                        // throws JSONException into the catch, leaving rows parsed so far in
                        // allItemList without attaching an adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Each element gets its own PickupRequest, even though the allItem
                            // field is reused.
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
                        // With zero rows, the existing adapter stays attached. After a date change
                        // it is the listener's empty one, so only the toast signals the result.
                        if (jsonArray.length()>0){
                            mAdapter= new PickupAltAdapter(getActivity(),allItemList);
                            registerRv.setAdapter(mAdapter);
                        }else {
                            Toast.makeText(getActivity(),"Data Not Found",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        loading.dismiss();
                        // Displays the server's msg. A missing msg throws JSONException and the
                        // generic error toast appears instead.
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
                // Detach guard, as in onSuccess, before the dialog is dismissed and the toast
                // shown.
                if (getActivity() == null) return;
                loading.dismiss();
                Toast.makeText(getActivity(),"Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public final void onClick(View view) {
        // Only the two date icons are handled; other ids fall through.
        switch (view.getId()){
            case R.id.fromDateIv:
                // Setting val before show is required, since the listener reads it once the user
                // confirms a date.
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
