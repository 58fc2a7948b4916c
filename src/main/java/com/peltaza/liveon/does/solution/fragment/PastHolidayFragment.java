/*
 * Requests the past holidays from the server once, when the view is created, and lists them in a
 * one-column grid. onCreateView builds the RecyclerView around an adapter that is handed the
 * holidays list and reads the device token from UserPrefs. Then, if a network is available, it
 * posts the request, and the response handler appends parsed Holiday rows to that same list and
 * asks the adapter to refresh. A progress dialog is shown from the handler's onStart and dismissed
 * on the failure and error paths. GridSpacingDecoration pads each row by a spacing converted from
 * density-independent pixels.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.HolidayAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.Holiday;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastHolidayFragment extends androidx.fragment.app.Fragment {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Context context;
    List<Holiday> holidays;
    UserPrefs session;
    HolidayAdapter adapter;
    /**
     * Starts empty and stays empty when UserPrefs holds no device token; the request is then sent
     * with an empty deviceid.
     */
    private String deviceId = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.fragment_past_holiday, viewGroup, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        this.context = getActivity();
        // The adapter is given this list object, and the response handler later adds to it rather
        // than replacing it, so new rows appear only after notifyDataSetChanged.
        this.holidays = new ArrayList();
        this.adapter = new HolidayAdapter(this.context, this.holidays);
        UserPrefs userPrefs = new UserPrefs(getContext());
        this.session = userPrefs;
        if (userPrefs != null) {
            String deviceToken = userPrefs.getDeviceToken();
            if (deviceToken != null) {
                this.deviceId = deviceToken;
                Log.e("devic...id is : ", this.deviceId);
            }
        }
        // A span count of 1 matches the decoration's spanCount, which is fixed at 1; if these
        // differed, the spacing maths would compute the wrong column for each item.
        this.layoutManager = new GridLayoutManager(this.context, 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // 10dp is converted to pixels by screen density and rounded, so at a density of 2.0 each
        // gap is 20px.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()))));
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Without a network no request is made and the list stays empty behind the toast.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            final ProgressDialog progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Loading.....");
            // Not cancelable, so the dialog blocks the screen until one of the handler paths
            // dismisses it.
            progressDialog.setCancelable(false);
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("type", "past");
            params.put("deviceid", this.deviceId);
            params.put("classid", "2");
            params.put("action", "holiday");
            // The handler methods run after this method has already returned the view; onStart
            // shows the dialog first, then onSuccess or onFailure follows.
            ApiClient.sendRequest(params, new com.loopj.android.http.JsonHttpResponseHandler() {
                @Override
                public final void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(i, headers, responseString, throwable);
                    progressDialog.dismiss();
                    Toast.makeText(PastHolidayFragment.this.context, "Error occured", Toast.LENGTH_LONG).show();
                }

                @Override
                public final void onSuccess(int i, Header[] headers, JSONObject response) {
                    super.onSuccess(i, headers, response);
                    Holiday holiday;
                    Log.d("past_holiday_respose", response.toString());
                    try {
                        // Only a status of success, in any letter case, takes the parsing path;
                        // any other status, or no status key at all, falls through to the msg
                        // toast below.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                            progressDialog.dismiss();
                            JSONArray data = response.getJSONArray("data");
                            for (int i2 = 0; i2 < data.length(); i2++) {
                                JSONObject item = data.getJSONObject(i2);
                                Log.d("leaders.....", "" + data.length());
                                // Each date goes from the four-digit-year, two-digit-month,
                                // two-digit-day form to day, abbreviated month name and year, with
                                // the month name following the device's default locale.
                                SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
                                String fromDate = displayFormat.format(apiFormat.parse(item.getString("fromdate")));
                                String toDate = displayFormat.format(apiFormat.parse(item.getString("todate")));
                                // getString throws JSONException when any of these keys is
                                // missing, which jumps to the catch below and shows the generic
                                // error; rows already added stay in the list without a refresh.
                                holiday = new Holiday(item.getString("holidayname"), item.getString("discription"), fromDate, toDate, item.getString("mediapath"), item.getString("DATEDIFF"));
                                PastHolidayFragment.this.holidays.add(holiday);
                            }
                            // An empty data array leaves the list untouched and only shows a
                            // toast.
                            if (data.length() > 0) {
                                PastHolidayFragment.this.adapter.notifyDataSetChanged();
                                return;
                            } else {
                                Toast.makeText(PastHolidayFragment.this.getActivity(), "Past Data Not Found", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        progressDialog.dismiss();
                        // If msg is absent this getString throws too, and the catch replaces it
                        // with the generic error toast.
                        Toast.makeText(PastHolidayFragment.this.context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(PastHolidayFragment.this.context, "Error occured", Toast.LENGTH_LONG).show();
                    } catch (ParseException e2) {
                        e2.printStackTrace();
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
        } else {
            Toast.makeText(getActivity(), "Network is not available", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * Sets item offsets from one spacing value and the item's column. With spanCount fixed at 1,
     * every item falls in column 0: left, right and bottom each get the full spacing, and only
     * position 0 also gets top spacing, so the gap between rows is a single spacing wide.
     */
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private boolean includeEdge;
        private int spanCount = 1;

        /**
         * includeEdge is always set true here, so getItemOffsets takes its first branch; the
         * branch without outer edges is reached only if that field changes.
         */
        public GridSpacingDecoration(int i) {
            this.spacing = i;
            this.includeEdge = true;
        }

        // Spreads the spacing evenly over the columns of the grid
        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int i = parent.getChildAdapterPosition(view);
            int i2 = i % this.spanCount;
            if (this.includeEdge) {
                // With includeEdge, column c of n columns gets spacing - c*spacing/n on the left
                // and (c+1)*spacing/n on the right. For 3 columns and 30px the columns get 30/10,
                // 20/20 and 10/30, so every gap, edges included, totals 30px.
                rect.left = this.spacing - (this.spacing * i2) / this.spanCount;
                rect.right = ((i2 + 1) * this.spacing) / this.spanCount;
                if (i < this.spanCount) {
                    rect.top = this.spacing;
                }
                rect.bottom = this.spacing;
                return;
            }
            // Without edges the outer sides get nothing: for 3 columns and 30px, left/right are
            // 0/20, 10/10 and 20/0, so the inner gaps still total 30px and only rows after the
            // first get top spacing.
            rect.left = (i2 * this.spacing) / this.spanCount;
            rect.right = this.spacing - (((i2 + 1) * this.spacing) / this.spanCount);
            if (i >= this.spanCount) {
                rect.top = this.spacing;
            }
        }
    }
}
