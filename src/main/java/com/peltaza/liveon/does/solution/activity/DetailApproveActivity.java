/*
 * Shows one approved leave record: the from date, to date, reason and number of days, all taken
 * from the starting Intent's extras, with an up button that closes the screen.
 */
package com.peltaza.liveon.does.solution.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;

public class DetailApproveActivity extends AppCompatActivity {


    private TextView fromDateView;
    private TextView toDateView;
    private TextView reasonView;
    private TextView numDaysView;
    private Bundle extras;

    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_approve);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Approved Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromDateView=(TextView) findViewById(R.id.fromDateTv);
        toDateView=(TextView)findViewById(R.id.toDateTv);
        reasonView=(TextView)findViewById(R.id.reasonTv);
        numDaysView=(TextView)findViewById(R.id.numDaysTv);

        extras = getIntent().getExtras();
        // Without extras, the four views keep their layout text. Each value is read with
        // getString, so the sender must put them as strings; Bundle returns null for a key stored
        // under another type.
        if (extras != null) {

            fromDateView.setText(extras.getString("from_date"));
            toDateView.setText(extras.getString("to_date"));
            reasonView.setText(extras.getString("leave_reason"));
            numDaysView.setText(extras.getString("days"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen, and the item still goes on to the superclass for the return
        // value.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
