/*
 * Shows the upcoming holiday list. The view is inflated, and a one-column grid RecyclerView gets
 * spacing and an adapter over an empty holidays list. When the network is available, a holiday
 * request is sent with a progress dialog that cannot be cancelled. HolidayResponseHandler later
 * appends rows to that same list and calls notifyDataSetChanged, reaching into this fragment's
 * package-private fields. Without network only a toast appears, and the list stays empty.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.HolidayAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.Holiday;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public final class HolidayFragment extends Fragment  {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    HolidayAdapter adapter;
    List<Holiday> holidays;
    /**
     * The activity captured in onCreateView; the response handler uses it for its toasts.
     */
    Context context;
    /**
     * Starts empty so the deviceid parameter has a value even when no device token is stored.
     */
    private String deviceId = "";
    UserPrefs sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_holiday,container,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);

        context = getActivity();

        // The adapter wraps this exact list instance and the handler adds to it in place, so
        // replacing the list would cut it off from the adapter.
        holidays = new ArrayList<>();
        adapter = new HolidayAdapter(context,holidays);

        sessionManager = new UserPrefs(getContext());
        if (sessionManager != null) {

            String device_id = sessionManager.getDeviceToken();
            if (device_id != null) {
                deviceId = device_id;
                Log.e("devic...id is : ",deviceId);
            }
        }


        // A span count of 1 lays items out as a single vertical column, which matches the
        // decoration's fixed spanCount.
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        // 10dp converted to pixels and rounded; on a screen with density 2.0 this gives 20 px.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()))));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (NetworkUtils.isNetworkAvailable(getActivity())){
            final ProgressDialog progressDialog = new ProgressDialog(HolidayFragment.this.context);
            progressDialog.setMessage("Loading.....");
            // Back cannot close this dialog, so it stays up until the response handler dismisses
            // it.
            progressDialog.setCancelable(false);

            RequestParams params = new RequestParams();
            params.put("type", "upcoming");
            params.put("deviceid", deviceId);
            params.put("classid","2");
            params.put("action", "holiday");

            ApiClient.sendRequest(params, new HolidayResponseHandler(this, progressDialog));

        } else {
            Toast.makeText(getActivity(), "Network is not available",Toast.LENGTH_LONG).show();
        }



        return view;
    }

    /**
     * Adds equal spacing around grid cells, splitting it between neighbouring columns. This
     * constructor always turns on edge spacing, and spanCount is fixed at 1.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount = 1;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With spacing 20, spanCount 1 and column 0: left is 20 - 0 = 20 and right is 20 *
                // 1 / 1 = 20. The first item also gets 20 on top and every item gets 20 below, so
                // items sit 20 apart with 20 at each edge.
                outRect.left = this.spacing - (this.spacing * column) / this.spanCount;
                outRect.right = (this.spacing * (column + 1)) / this.spanCount;
                // Only items in the first row get top spacing; later rows rely on the bottom
                // spacing of the row above.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (this.spacing * (column + 1)) / this.spanCount;
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }
}
