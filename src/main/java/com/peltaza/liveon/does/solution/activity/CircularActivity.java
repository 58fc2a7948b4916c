/*
 * Shows the circulars of one school session in a list, with a spinner for choosing the session.
 * onCreate asks the server for the sessions (action "session") and fills the spinner from the
 * answer. It also starts one circular request using the default session fields. Each later spinner
 * selection stores the chosen name and id and calls loadCirculars again. loadCirculars and its
 * response handler share the circulars list, the adapter and sessionName, and sessionName is read
 * again when an answer arrives so that an answer for an earlier selection can be recognised.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.NoticeAdapter;
import com.peltaza.liveon.does.solution.adapter.SessionSpinnerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.Session;
import com.peltaza.liveon.does.solution.model.Notice;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a layout with the toolbar, recycler_view and session_spinner ids, all looked up in
 * onCreate.
 */
public class CircularActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    /**
     * Backing list handed to NoticeAdapter in onCreate. loadCirculars clears and refills it, and
     * each change is followed by notifyDataSetChanged so the RecyclerView redraws.
     */
    private List<Notice> circulars = new ArrayList<>();

    private NoticeAdapter circularAdapter;
    Toolbar toolbar;
    /**
     * Replaced in onCreate by the stored device token when one exists, and sent as deviceid with
     * both the session and the circular request.
     */
    private String deviceId = "";
    UserPrefs prefs;

    /**
     * Makes the toolbar's up arrow act like the back button; returning true reports the navigation
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    Spinner sessionSpinner;
    /**
     * Filled once, in response order, from the session answer. A spinner position is used directly
     * as an index into this list, so the list must not be reordered or changed after the spinner
     * adapter is built from it.
     */
    ArrayList<Session> sessions;
    SessionSpinnerAdapter sessionAdapter;

    /**
     * Only a working reference for the Session being built in the parse loop; after the loop it
     * holds the last parsed session.
     */
    Session currentSession;
    String sessionName = "";
    /**
     * Defaults used by the first loadCirculars call from onCreate, before any spinner selection.
     * onItemSelected overwrites both with the chosen session's name and id as strings.
     */
    String sessionId = "1";

    private String studentId = "";

    /**
     * Empties the list before sending the request, and the adapter is told so. Only the answer for
     * the session still selected fills the list.
     */
    public void loadCirculars() {
        circulars.clear();
        circularAdapter.notifyDataSetChanged();
        // Captured once per request so the handler can compare the session this request was made
        // for with whatever sessionName holds when the answer arrives. For example, if a request
        // for session A is still running when B is picked, requestedSession stays A while
        // sessionName becomes B, and the A answer is dropped.
        final String requestedSession = sessionName;

        final ProgressDialog dialog = new ProgressDialog(CircularActivity.this);
        dialog.setMessage("Loading.....");
        // Not cancelable, so back does not hide it while loading. Both the failure and the success
        // callback below dismiss it on every path, including the dropped-answer path.
        dialog.setCancelable(false);
        RequestParams params = new RequestParams();

        params.put("ssessionid", this.sessionId);
        params.put("studentid", this.studentId);
        params.put("deviceid", this.deviceId);

        // Selects the circular listing on the server; the three ids above are sent with it.
        params.put("action", "circular");

        Log.e("para_circular", params.toString());
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                          String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                dialog.dismiss();
                // A network or HTTP failure shows one generic message. The list stays empty
                // because it was cleared before sending.
                Toast.makeText(CircularActivity.this, "Error occured",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("circular_respose", response.toString());
                // An answer for a session left meanwhile is dropped.
                if (!requestedSession.equals(sessionName)) {
                    dialog.dismiss();
                    return;
                }

                try {
                    // The status comparison ignores case. A missing status key falls to the else
                    // branch, which reads msg instead.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                        dialog.dismiss();

                        // getJSONArray throws JSONException if data is missing or is not an array;
                        // the catch below turns that into the generic error toast.
                        JSONArray jArrayMsg = response.getJSONArray("data");
                        // Each answer replaces the list, so two answers for one session don't add up.
                        circulars.clear();

                        for (int i = 0; i < jArrayMsg.length(); i++) {
                            JSONObject jObjMsg = jArrayMsg.getJSONObject(i);

                            // Only circulars of the selected session are listed
                            if (jObjMsg.getString("ssessionname").equals(sessionName)) {

                            // Both formats are built without a Locale, so the device's default
                            // locale decides the month abbreviation. A yyyy-MM-dd value comes out
                            // as a two-digit day, a short month name and a four-digit year.
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                            String inputDateStr = jObjMsg.getString("circulardate");
                            java.util.Date date = inputFormat.parse(inputDateStr);
                            String outputDateStr = outputFormat.format(date);

                            Notice item = new Notice();
                            item.date = outputDateStr;
                            // The link is the upload folder joined with the circularpdf file name,
                            // passed through ApiClient.url before it is stored on the item.
                            item.fileUrl = ApiClient.url("http://school-portal.example/upload/circular/"+jObjMsg.getString("circularpdf"));
                            item.noticeText = jObjMsg.getString("circularname");

                            Log.d("Session...",jObjMsg.getString("circularname"));

                            circulars.add(item);

                            }

                        }

                        // Tells the adapter's observers that the list changed
                        circularAdapter.notifyDataSetChanged();

                    } else {
                            // The server reported a status other than success, and its msg text is
                            // shown. A missing msg throws JSONException, which the catch below
                            // handles.
                            dialog.dismiss();

                            Toast.makeText(CircularActivity.this,
                                    response.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();

                    Toast.makeText(CircularActivity.this, "Error occured",Toast.LENGTH_LONG).show();
                } catch (ParseException e) {
                    // A circulardate that does not parse is only printed. The dialog was already
                    // dismissed before the loop started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                // Shows the dialog when the request starts; the isShowing check avoids a second
                // show call.
                if (!  dialog.isShowing())
                    dialog.show();
            }
        });
    }

    /**
     * Order matters here. circularAdapter is created before the session request is sent, because
     * the spinner listener calls loadCirculars, which uses the adapter. The spinner only gets
     * entries once that request answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Circular");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        sessionSpinner = (Spinner) findViewById(R.id.session_spinner);

        sessions = new ArrayList<>();
        // Each selection reloads the list for the chosen session, but only when a network is
        // available. Otherwise a toast is shown and the list keeps its previous content.
        sessionSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        // position is used as an index into sessions, the same list the spinner
                        // adapter is built from.
                        sessionName = String
                                .valueOf(sessions.get(position).name);
                        sessionId = String
                                .valueOf(sessions.get(position).id);


                        if (NetworkUtils.isNetworkAvailable(CircularActivity.this)) {

                            loadCirculars();

                        } else {

                            Toast.makeText(CircularActivity.this, "Network is not available",Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });


        circularAdapter = new NoticeAdapter(CircularActivity.this, circulars);



        recyclerView.setHasFixedSize(true);
        prefs = new UserPrefs(CircularActivity.this);
        if (prefs != null) {
            String devideToken = prefs.getDeviceToken();

            if (devideToken != null) {
                deviceId = devideToken;
            }

            final ProgressDialog dialog = new ProgressDialog(CircularActivity.this);
            dialog.setMessage("Loading.....");
            // Unlike the circular dialog, this one can be dismissed with back.
            dialog.setCancelable(true);

            RequestParams params = new RequestParams();

            params.put("deviceid", this.deviceId);
            // Asks only for the session list; neither the session id nor the student id is sent.
            params.put("action", "session");
            ApiClient.sendRequest(params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                String res,
                                Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            dialog.dismiss();
                            Toast.makeText(CircularActivity.this, "Error occured",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            Log.d("success_response...", response.toString());

                            try {
                                if (response.has("status")
                                        && response.getString("status").equalsIgnoreCase("Success")) {
                                        dialog.dismiss();
                                        JSONArray jsonarray = response
                                                .getJSONArray("data");
                                        // An empty data array skips the loop and shows Data Not
                                        // Found. The spinner then gets no adapter, so no selection
                                        // can trigger loadCirculars.
                                        if (response.getJSONArray("data")
                                                .length() != 0) {
                                            for (int i = 0; i < jsonarray
                                                    .length(); i++) {
                                                JSONObject jsonobject = jsonarray
                                                        .getJSONObject(i);

                                                // Each row becomes one Session holding the server's
                                                // id and name as strings, appended in response
                                                // order.
                                                currentSession = new Session();
                                                currentSession.id = jsonobject
                                                                .getString("ssessionid");
                                                currentSession.name = jsonobject
                                                                .getString("ssessionname");

                                                sessions.add(currentSession);
                                            }

                                            if (sessions.size() > 0) {
                                                {

                                                    // Setting the adapter gives the spinner its entries.
                                                    // Android's Spinner then reports its initial
                                                    // selection to the listener, which runs
                                                    // onItemSelected and reloads the list for that
                                                    // session.
                                                    sessionAdapter = new SessionSpinnerAdapter(
                                                            CircularActivity.this, sessions);
                                                    sessionSpinner
                                                            .setAdapter(sessionAdapter);
                                                }

                                            } else {
                                                {
                                                    Toast.makeText(
                                                            CircularActivity.this,
                                                            "Data Not Found",
                                                            Toast.LENGTH_SHORT)
                                                            .show();

                                                }

                                            }

                                        } else {
                                            Toast.makeText(
                                                    CircularActivity.this,
                                                    "Data Not Found",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(
                                            CircularActivity.this,
                                            response.getString("msg"),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (JSONException e) {
                                // Any JSON error in the session answer ends in the generic error
                                // toast, including a missing msg in the else branch.
                                dialog.dismiss();
                                Toast.makeText(
                                        CircularActivity.this,
                                        "Error occured",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    });
        }

        getApplicationContext();
        // Builds a vertical list with a divider between rows, and attaches the adapter created
        // above.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(circularAdapter);


        // This first load uses the default sessionId and sessionName. If a spinner selection
        // changes sessionName before this answer arrives, the check in loadCirculars drops the
        // answer. Otherwise rows are kept only when their ssessionname equals the current
        // sessionName.
        if (NetworkUtils.isNetworkAvailable(this)) {

            loadCirculars();
        } else {

            Toast.makeText(this, "Network is not available",Toast.LENGTH_LONG)
                    .show();
        }
    }
}
