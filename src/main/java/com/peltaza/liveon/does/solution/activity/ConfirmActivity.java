/*
 * Shows a confirmation message passed in by the previous screen. When the continue button is
 * tapped, it opens the next screen chosen by the page extra and then closes itself. Both the page
 * and Cmsg extras are read once in onCreate and kept in fields for the click handler.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.peltaza.liveon.does.solution.R;

public class ConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button btnContinue;
    TextView txtMsg;
    /**
     * Decides the next screen in onClick. It is compared with equals, so the case must match
     * exactly.
     */
    private String page = "";
    private String Cmsg = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnContinue = (Button) findViewById(R.id.btn_continew);
        txtMsg = (TextView) findViewById(R.id.txt_otpcmsg);
        btnContinue.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Welcome");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
        } else {
           page = extras.getString("page");
            Cmsg = extras.getString("Cmsg");
        }
        txtMsg.setText(Cmsg);
    }

    /* Opens the next screen for the page this confirmation was shown for */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle temp = new Bundle();
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this);
        // SetMpin and Forgetmpin both lead to SetMpinActivity; Dactivate and Devicereg both lead
        // to MainActivity.
        if (page.equals("SetMpin")) {
            intent = new Intent(this, SetMpinActivity.class);

        } else if (page.equals("Dactivate")) {
            intent = new Intent(this, MainActivity.class);
        }else if (page.equals("Devicereg")) {
            intent = new Intent(this, MainActivity.class);
        }else if (page.equals("Forgetmpin")) {
            intent = new Intent(this, SetMpinActivity.class);
        }
        // Every target gets the same ANIM_TYPE SLIDE and TYPE CODE extras.
        temp.putString("ANIM_TYPE", "SLIDE");
        temp.putString("TYPE", "CODE");
        intent.putExtras(temp);
        startActivity(intent, options.toBundle());
        // finish removes the confirmation from the back stack, so back from the next screen does
        // not return here.
        finish();
    }


}
