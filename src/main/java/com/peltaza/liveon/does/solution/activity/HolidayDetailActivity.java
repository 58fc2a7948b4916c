/*
 * Shows one holiday from the launching screen's string extras: a picture loaded with Glide from
 * the media base plus the "holidat_pic" path, the from and to dates, a day count and a
 * description. The count comes from the "total_holiday" extra, which is parsed and increased by
 * one before display.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;

public class HolidayDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView holidayImage;
    TextView dateFromText, dateToText, holidayCountText, descriptionText;
    private String baseUrl = "http://media.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holiday_detail);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Holidays");

        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        holidayImage = (ImageView) findViewById(R.id.de_holiday_pic);
        dateFromText = (TextView) findViewById(R.id.holiday_date_from);
        dateToText = (TextView) findViewById(R.id.holiday_date_to);
        holidayCountText = (TextView) findViewById(R.id.no_of_holiday);
        descriptionText = (TextView) findViewById(R.id.de_holiday_disc);

        Intent intent = getIntent();

        // The extra key is read as "holidat_pic", so the sender must use exactly that spelling.
        Glide.with(HolidayDetailActivity.this)
                .load(ApiClient.url(baseUrl + intent.getStringExtra("holidat_pic")))
                .into(holidayImage);
        dateFromText.setText(intent.getStringExtra("date_from"));
        dateToText.setText(intent.getStringExtra("date_to"));
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric extra, which
        // ends onCreate; a value of "4" is shown as 5.
        int tH = Integer.parseInt(intent.getStringExtra("total_holiday"));
        holidayCountText.setText(String.valueOf(tH + 1));
        descriptionText.setText(intent.getStringExtra("holiday_disc"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            HolidayDetailActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
