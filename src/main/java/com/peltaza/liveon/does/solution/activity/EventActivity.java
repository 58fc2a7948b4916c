/*
 * Loads the event list from the server with the "event" action and shows each event as a card in a
 * single-column RecyclerView. The toolbar, the adapter bound to the events list and the spacing
 * decoration are set up first, and the request is sent after them. The success callback parses
 * each entry into an Event, appends it to that list and notifies the adapter once after the loop.
 * Each event date is split into a day string and a "month year" string, and the first image, if
 * any, becomes the picture. SpacingItemDecoration pads every item with a gap derived from 10dp.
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
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.EventAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.Event;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Context context;
    EventAdapter adapter;
    UserPrefs session;
    /**
     * Device token from UserPrefs; it stays "" when none is stored.
     */
    private String deviceId = "";

    /**
     * Prefix joined to each image's mediapath before the result is passed to ApiClient.url.
     */
    String baseUrl ="http://server.example/";

    /**
     * Passed to the adapter when the adapter is built; the response loop appends to this list and
     * then notifies the adapter.
     */
    List<Event> events = new ArrayList<>();

    Toolbar toolbar;

    // toolbar up navigation behaves like back
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true reports the up navigation as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event2);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Event News");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().show();

        AnimationUtils.loadAnimation(this, R.anim.button_anim);

        // The adapter receives the application context rather than this activity.
        context = getApplication();
        adapter = new EventAdapter(context, events);

        session = new UserPrefs(this);

        if (session != null) {
            String token = session.getDeviceToken();
            if (token != null) {
                deviceId = token;
                Log.e("devic...id is : ", deviceId);
            }
        }
        // A one-column grid lays items out like a vertical list; the decoration's spanCount of 1
        // matches it.
        layoutManager = new GridLayoutManager(this, 1); // 1 columns
        recyclerView.setLayoutManager(layoutManager);

        // Converts 10dp to whole pixels for the screen density, e.g. 20px at a density of 2.0.
        recyclerView.addItemDecoration(new SpacingItemDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()))));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (NetworkUtils.isNetworkAvailable(EventActivity.this)) {


            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            // Not cancelable, so the user cannot dismiss the loading dialog while the events load.
            dialog.setCancelable(false);


            RequestParams params = new RequestParams();
            // Only events for "JUNIOR" are requested.
            params.put("eventfor", "JUNIOR");
            params.put("deviceid", deviceId);


            params.put("action", "event");

            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("event_respose", response.toString());
                    try {

                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                            // The dialog is dismissed before parsing starts, so a date parse error
                            // later does not leave it showing.
                            dialog.dismiss();


                            JSONArray awardsArray = response.getJSONArray("data");

                            for (int i = 0; i < awardsArray.length(); i++) {
                                JSONObject awardsObject = awardsArray.getJSONObject(i);
                                Log.d("leaders.....", "" + awardsArray.length());

                                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                                // eventdate must be in yyyy-MM-dd form; any other shape throws
                                // java.text.ParseException, which is caught below, prints the
                                // trace and skips notifyDataSetChanged, so events appended before
                                // the bad entry are in the list but the adapter is not told about
                                // them.
                                Date date = inputFormat.parse(awardsObject.getString("eventdate"));
                                // Day, month and year are formatted with Locale.US, so the month
                                // is an English abbreviation whatever the device language, and the
                                // day keeps two digits.
                                String day = new SimpleDateFormat("dd",
                                        Locale.US).format(date);
                                String monthName = new SimpleDateFormat("MMM",
                                        Locale.US).format(date);
                                String year = new SimpleDateFormat("yyyy",
                                        Locale.US).format(date);

                                Log.d("date day..",day+monthName+year);
                                Event eventList = new Event();
                                eventList.title = (awardsObject.getString("eventname"));
                                eventList.description = awardsObject.getString("eventdesc");
                                eventList.day = day;
                                eventList.month = monthName + " " + year;
                                // images keeps the whole img array as JSON text, while picture
                                // below takes only the first entry.
                                eventList.images = String.valueOf(awardsObject.getJSONArray("img"));

                                // With an empty img array, picture is left unset on the Event.
                                if (awardsObject.getJSONArray("img").length() > 0) {
                                    eventList.picture = ApiClient.url(baseUrl + awardsObject.getJSONArray("img").getJSONObject(0).getString("mediapath"));

                                }

                                events.add(eventList);
                            }


                            // A single notification after the loop refreshes the whole list at
                            // once.
                            adapter.notifyDataSetChanged();


                        } else {

                            dialog.dismiss();

                            Toast.makeText(EventActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        dialog.dismiss();
                        Toast.makeText(EventActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    } catch (cz.msebera.android.httpclient.ParseException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                    Toast.makeText(EventActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(EventActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a fixed gap around each item for a grid of spanCount columns; with the single column
     * used here, every item gets equal left and right padding.
     */
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount = 1;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view that is being removed this can be RecyclerView.NO_POSITION (-1); -1 % 1
            // is 0 and -1 is less than 1, so such a view still gets the top gap.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (this.includeEdge) {
                // With one column, column is 0, so left is spacing - 0 and right is 1 * spacing /
                // 1, both the full gap, e.g. 20px each.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, while every row gets a bottom gap, so
                // neighbouring items are separated by one gap, not two.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
