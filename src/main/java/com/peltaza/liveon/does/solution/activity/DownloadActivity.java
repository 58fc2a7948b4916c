/*
 * Lists downloadable PDF files fetched from the server. onCreate first binds the RecyclerView to a
 * DownloadAdapter over the downloads list, before any data arrives. It then sends a "download"
 * request with a fixed download id and the stored device token. The success callback appends one
 * DownloadItem per "data" entry and notifies the adapter. GridSpacingItemDecoration pads each row,
 * and Up acts like Back.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.DownloadAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.DownloadItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AppCompatActivity {
    Toolbar toolbar;
    Context context;

    int iconRes;
    /**
     * Shared with the adapter, which is built over this same list. Appending here and then calling
     * notifyDataSetChanged is how rows appear.
     */
    List<DownloadItem> downloads = new ArrayList<>();
    DownloadAdapter adapter;
    private RecyclerView recyclerView;
    UserPrefs session;
    /**
     * Starts empty, so deviceid is sent as an empty string when no token is stored.
     */
    private String deviceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        iconRes = R.drawable.pdf_logo;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Download");

        int white = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        session = new UserPrefs(this);

        if (session != null) {
            String device_id = session.getDeviceToken();
            if (device_id != null) {
                deviceId = device_id;
                Log.e("devic...id is : ", deviceId);
            }
        }

        context = getApplication();


        // Built over the still-empty list so the RecyclerView has an adapter from the start. Rows
        // appear only after the callback adds items.
        adapter = new DownloadAdapter(this, downloads);
        recyclerView.setHasFixedSize(true);

        getApplicationContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Converts 10 dp to pixels for the screen's density. At density 2.0 this gives 20 px, and
        // at 1.5 it gives 15 px.
        int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing));
        // Spacing is added around each row, and a divider line is drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (NetworkUtils.isNetworkAvailable(this)) {

            final ProgressDialog dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage("Loading.....");
            // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
            dialog.setCancelable(false);

            RequestParams params = new RequestParams();
            // The download id is the fixed value "1", not taken from the intent.
            params.put("downloadid", "1");
            params.put("deviceid", deviceId);
            params.put("action", "download");

            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(DownloadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("download_respose", response.toString());

                    try {
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                            // Dismissed before parsing. If parsing throws, the catch calls dismiss
                            // again on the already closed dialog.
                            dialog.dismiss();


                            // A missing "data" key, or an entry without "downloadname" or
                            // "pdflink", throws JSONException. Entries added before that stay in
                            // the list, but the notify call below is not reached.
                            JSONArray jsonArray = response.getJSONArray("data");
                            {
                                for (int i = 0; i < jsonArray.length(); i++) {


                                    JSONObject results = jsonArray.getJSONObject(i);
                                    String download_title = results.getString("downloadname");
                                    String download_url = results.getString("pdflink");

                                    DownloadItem listModel = new DownloadItem(download_title, download_url);
                                    downloads.add(listModel);
                                }

                                // One full refresh after the loop. An empty "data" array leaves
                                // the list empty and shows no message.
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            dialog.dismiss();
                            Toast.makeText(DownloadActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(DownloadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog.isShowing())
                        dialog.show();
                }
            });
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is handled as Back, returning to the screen beneath instead of starting a new one.
        onBackPressed();
        return true;
    }

    /**
     * Sets item offsets for a grid of spanCount columns. The constructor fixes spanCount at 1 and
     * includeEdge at true, so here each row gets full spacing on left, right and bottom, and the
     * first row also gets it on top.
     */
    public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spacing) {
            this.spanCount = 1;
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view no longer bound this is NO_POSITION, which is -1. With spanCount 1, the
            // modulo still gives column 0.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With spanCount 1 and spacing 20, left = 20 - 0 = 20 and right = 1*20/1 = 20.
                // With 2 columns, column 0 gets left 20 and right 10, and column 1 gets left 10
                // and right 20. The two inner halves add up to the same 20 as each outer edge.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, because every lower row already sits below
                // the bottom spacing of the row above.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Variant without edges: outer sides get 0 and only the gaps between columns are
                // spaced. The constructor shown never selects it.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

}
