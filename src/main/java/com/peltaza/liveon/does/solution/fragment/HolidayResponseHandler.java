/*
 * Handles the holiday reply for HolidayFragment. On a success status it closes the dialog and
 * converts each row's fromdate and todate to a display form. It then builds a Holiday from each
 * row, appends it to the fragment's holidays list and notifies the adapter already bound to that
 * list. Error statuses, JSON errors and transport failures close the dialog and show a toast
 * through the fragment's context.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.peltaza.liveon.does.solution.model.Holiday;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HolidayResponseHandler extends JsonHttpResponseHandler {
    final HolidayFragment fragment;
    final ProgressDialog dialog;

    HolidayResponseHandler(HolidayFragment holidayFragment, ProgressDialog progressDialog) {
        fragment = holidayFragment;
        dialog = progressDialog;
    }

    @Override
    public final void onSuccess(final int status, final  Header[] headers, final JSONObject response) {
        super.onSuccess(status, headers, response);
        Log.d("holiday_respose",response.toString());
        try {
            // A reply without a status key goes to the error branch. There, a missing msg key
            // throws and leads to the generic error toast.
            if(response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                // Closed before parsing, so exceptions thrown later in the loop do not leave it
                // showing.
                dialog.dismiss();
                JSONArray jsonArray = response.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = jsonArray.getJSONObject(i);

                    Log.d("leaders.....", jsonArray.length() + "");

                    // Input is year-month-day with numeric fields. Output is a two-digit day, the
                    // short month name in the default locale and the four-digit year.
                    SimpleDateFormat inPutFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat outPutFormat = new SimpleDateFormat("dd MMM yyyy");
                    Date date= inPutFormat.parse(item.getString("fromdate"));
                    String formattedDate = outPutFormat.format(date);

                    Date date2= inPutFormat.parse(item.getString("todate"));
                    String formattedDate2 = outPutFormat.format(date2);


                    // Keys must match the server's spelling exactly, including discription and
                    // DATEDIFF; any missing key throws JSONException.
                    Holiday  holiday  = new Holiday(item.getString("holidayname"), item.getString("discription"), formattedDate,
                            formattedDate2, item.getString("mediapath"), item.getString("DATEDIFF"));
                    fragment.holidays.add(holiday);

                }
                // Only a non-empty reply triggers a refresh; otherwise the list stays as it was
                // and a toast is shown.
                if(jsonArray.length() > 0){
                    fragment.adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(fragment.getActivity(),"Upcoming Data Not Found",Toast.LENGTH_LONG).show();
                }
            }else {
                dialog.dismiss();
                Toast.makeText(fragment.context,response.getString("msg"),Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            dialog.dismiss();
            Toast.makeText(fragment.context,"Error occured",Toast.LENGTH_LONG).show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(final int status, final  Header[] headers, final String response, final Throwable error) {
        super.onFailure(status, headers, response, error);
        dialog.dismiss();
        Toast.makeText(fragment.context,"Error occured",Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(!dialog.isShowing())
            dialog.show();
    }
}
