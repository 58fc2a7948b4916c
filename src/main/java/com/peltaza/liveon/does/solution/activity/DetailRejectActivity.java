/*
 * Read-only screen showing a rejected leave request: from and to dates, day count, leave reason
 * and rejection reason, each taken as a string from the launching Intent's extras. Without extras
 * the text views keep their layout defaults. The toolbar's up arrow closes the screen.
 */
package com.peltaza.liveon.does.solution.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;

public class DetailRejectActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView fromDateView;
    private TextView toDateView;
    private TextView reasonView;
    private TextView daysView;
    private TextView rejectReasonView;

    private Bundle extras;

    public DetailRejectActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reject);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Reject Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        fromDateView = (TextView) findViewById(R.id.fromDateTv);
        toDateView = (TextView) findViewById(R.id.toDateTv);
        reasonView = (TextView) findViewById(R.id.reasonTv);
        daysView = (TextView) findViewById(R.id.numDaysTv);
        rejectReasonView = (TextView) findViewById(R.id.rejectReasonTv);

        // A missing key makes getString return null, and setText with null shows empty text rather
        // than failing.
        extras = getIntent().getExtras();
        if (extras != null) {

            fromDateView.setText(extras.getString("from_date"));
            toDateView.setText(extras.getString("to_date"));
            daysView.setText(extras.getString("days"));
            reasonView.setText(extras.getString("leave_reason"));
            rejectReasonView.setText(extras.getString("reject_reason"));

        }

    }
    /**
     * The up arrow finishes the activity, and the call still goes to super for the return value.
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
