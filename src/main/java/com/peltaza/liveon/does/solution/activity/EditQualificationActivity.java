/*
 * Shows five editable qualification fields prefilled from intent extras, and the toolbar up arrow
 * closes the screen. Pressing save only displays a short "Submit Clicked" toast; this class does
 * not read the field values or send them anywhere.
 */
package com.peltaza.liveon.does.solution.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;

public class EditQualificationActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private EditText highSchoolEt;
    private EditText higherSecEt;
    private EditText graduationEt;
    private EditText postGraduationEt;
    private EditText otherQualEt;
    private Button saveButton;
    private Bundle extras;


    @Override
    public void onClick(View view) {

        // Only the save button is registered with this listener, so this one case covers every
        // click.
        switch (view.getId()) {
            case R.id.saveButton:
                Toast.makeText(this, "Submit Clicked", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qualification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Edit Qualification");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        highSchoolEt = (EditText) findViewById(R.id.highSclEt);
        higherSecEt = (EditText) findViewById(R.id.higherSecEt);
        graduationEt = (EditText) findViewById(R.id.graduationEt);
        postGraduationEt = (EditText) findViewById(R.id.postGraduEt);
        otherQualEt = (EditText) findViewById(R.id.otherQlyEt);

        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);


        extras = getIntent().getExtras();
        // Each extra key fills one field; a missing key yields null, and setText(null) leaves that
        // field empty.
        if (extras != null) {

            String highSclVal = extras.getString("high_scl");
            String higherSecVal = extras.getString("higher_sec_scl");
            String gradVal = extras.getString("grad_scl");
            String postGradVal = extras.getString("post_gra_scl");
            String otherVal = extras.getString("other_scl");

            highSchoolEt.setText(highSclVal);
            higherSecEt.setText(higherSecVal);
            graduationEt.setText(gradVal);
            postGraduationEt.setText(postGradVal);
            otherQualEt.setText(otherVal);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, and the result of super is still returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
