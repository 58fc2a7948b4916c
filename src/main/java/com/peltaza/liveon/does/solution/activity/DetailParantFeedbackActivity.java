/*
 * Lists the follow-up history of one feedback item from a JSON array passed in the launching
 * Intent, and opens a FeedbackStatusSheet bottom sheet from the floating button. onCreate stores
 * the user id, device token and staff id from UserPrefs, and the feedback id from the extras, in
 * public static fields. These fields outlive this instance and are visible to any class. Each
 * array entry becomes a FollowupRecord, and the list is shown through DetailFeedbackAdapter. An
 * empty or missing array shows a toast and sets no adapter.
 */
package com.peltaza.liveon.does.solution.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.DetailFeedbackAdapter;
import com.peltaza.liveon.does.solution.fragment.FeedbackStatusSheet;
import com.peltaza.liveon.does.solution.model.FollowupRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailParantFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private FloatingActionButton addButton;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private DetailFeedbackAdapter followupAdapter;
    private ArrayList<FollowupRecord> followupList;
    private FollowupRecord followupItem;

    /**
     * Starts as an empty array, so the length check below works when there are no extras or
     * parsing fails.
     */
    private JSONArray followupArray = new JSONArray();

    private Bundle extras;

    /**
     * These static fields are overwritten by each onCreate and shared by every instance of the
     * activity.
     */
    public static String feedbackId;

    public static String userId;
    public static String deviceId;
    public static String staffId;

    UserPrefs session;

    public DetailParantFeedbackActivity() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.floatingButton:

                // getTag() is read before the fragment is added, so the sheet is shown with a null
                // tag.
                com.google.android.material.bottomsheet.BottomSheetDialogFragment statusSheet = new FeedbackStatusSheet();
                statusSheet.show(getSupportFragmentManager(), statusSheet.getTag());

                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_parant_feedback);

        session = new UserPrefs(this);
        if (session != null) {

            HashMap<String, String> userDetails = session.getUserDetails();
            String uid = userDetails.get("user_id");

            String did = session.getDeviceToken();
            // Unlike userId and deviceId, staffId is assigned without a null check, so a null from
            // prefs overwrites any earlier value.
            staffId = session.getStaffId();
            if (uid != null) {
                userId = uid;
            }
            if (did != null) {
                deviceId = did;
            }


        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Feedback Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = (FloatingActionButton) findViewById(R.id.floatingButton);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        followupList = new ArrayList<>();

        addButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        if (extras != null) {

            feedbackId = extras.getString("feedback_id");

            // A missing "followup_array" extra falls back to "[]", giving an empty array.
            try {

                // If "followup_array" is not valid JSON, the exception is only printed and
                // followupArray stays empty.
                followupArray = new JSONArray(extras.getString("followup_array", "[]"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (followupArray.length() > 0) {

            for (int i = 0; i < followupArray.length(); i++) {

                JSONObject obj = null;
                try {

                    // An entry that is not an object, or lacks any key read below, throws and is
                    // skipped. Because add comes last, a partly filled record is never added, and
                    // the remaining entries are still processed.
                    obj = followupArray.getJSONObject(i);

                    followupItem = new FollowupRecord();

                    followupItem.addDate = obj.getString("add_date");
                    followupItem.statusName = obj.getString("feedbackstatusname");
                    followupItem.remark = obj.getString("remark");
                    followupItem.statusName = obj.getString("feedbackstatusname");

                    // An "actionby" value that is empty or the literal text "null" is shown as
                    // "-".
                    if (obj.getString("actionby").equals("") || obj.getString("actionby").equals("null")) {
                        followupItem.actionBy = "-";
                    } else {
                        followupItem.actionBy = obj.getString("actionby");
                    }

                    followupList.add(followupItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The adapter is set whenever the array had entries, even if every entry failed to
            // parse; in that case it gets an empty list and no toast appears.
            followupAdapter = new DetailFeedbackAdapter(this, followupList);

            recyclerView.setAdapter(followupAdapter);

        } else {
            Toast.makeText(DetailParantFeedbackActivity.this, "Followup Data Not Found", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * The up arrow finishes the activity and then defers to super for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
