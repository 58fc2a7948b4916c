/*
 * Shows one event handed over by the launching screen. Date, title and description come straight
 * from string extras, and the "img_array" extra is parsed as JSON into image URLs that feed a
 * swipeable pager with a dot indicator. When at least one image is present, a background Timer
 * posts a step to the main thread on each tick, and that step moves the pager to the next page,
 * wrapping back to the first. The page counter and the pager are static, so every instance of this
 * screen shares them and the counter carries over from one visit to the next.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.SlidePagerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;

public class EventDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView dateText, titleText, discText;
    private final ArrayList<String> imageList = new ArrayList<String>();
    private String baseUrl = "http://media.example/";
    private String[] imageUrls;
    /**
     * Static and never reset in onCreate, so a new screen resumes from the index the last one
     * reached; the wrap check in the slide step brings it back in range when the new event has
     * fewer images.
     */
    private static int pageIndex = 0;
    private static ViewPager pager;
    /** Moves the slides every five seconds while this screen exists (cancelled in onDestroy). */
    private final Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Event Detail");
        int color_one = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color_one);
        // The up arrow is handled twice below: onSupportNavigateUp goes back and the home item in
        // onOptionsItemSelected finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        dateText = (TextView) findViewById(R.id.de_event_date);
        titleText = (TextView) findViewById(R.id.de_event_title);
        discText = (TextView) findViewById(R.id.de_event_disc);
        Intent intent = getIntent();
        String getDateDay = intent.getStringExtra("date_day");
        String dateMonth = intent.getStringExtra("date_month");
        // String concatenation turns a missing extra into the text "null", so a day of "12" with
        // no month shows "12 null".
        dateText.setText(getDateDay + " " + dateMonth);
        titleText.setText(intent.getStringExtra("title"));
        discText.setText(intent.getStringExtra("disc"));

        JSONArray imgArray;
        try {
            // Malformed JSON lands in the catch below, which leaves the text filled in but sets up
            // no pager, indicator or timer.
            imgArray = new JSONArray(intent.getStringExtra("img_array"));
            System.out.println("IMG_ARRAY " + intent.getStringExtra("img_array"));

            if (imgArray.length() > 0) {
                imageUrls = new String[imgArray.length()];
                for (int i = 0; i < imgArray.length(); i++) {

                    // Each element must be an object with a "mediapath" string; a missing key
                    // throws JSONException and stops the slideshow setup for every image.
                    imageUrls[i] = ApiClient.url(baseUrl + imgArray.getJSONObject(i).getString("mediapath"));
                }
                for (int i = 0; i < imageUrls.length; i++) {

                    imageList.add(imageUrls[i]);
                }

                pager = (ViewPager) findViewById(R.id.pager);
                pager.setAdapter(new SlidePagerAdapter(this, imageUrls));
                CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
                indicator.setViewPager(pager);


                // Auto start of viewpager
                final Handler handler = new Handler();
                final Runnable update = new Runnable() {
                    public void run() {
                        // The check comes before the increment: with three images the pages go 0,
                        // 1, 2, then the index reaches 3, is reset, and page 0 shows again.
                        if (pageIndex >= imageUrls.length) {
                            pageIndex = 0;
                        }
                        // On a fresh start the first tick selects page 0, which is already on
                        // screen, so the first visible move to page 1 comes on the second tick, at
                        // ten seconds.
                        pager.setCurrentItem(pageIndex++, true);
                    }
                };

                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The Handler was created on the main thread in onCreate, so this post
                        // runs the step there rather than on the timer thread, which is where the
                        // pager may be changed.
                        handler.post(update);
                    }
                }, 5000, 5000);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The slide timer runs until the screen goes; left running it would keep moving the shared
     * pager, so a later event's slides would advance once per timer left behind.
     */
    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
