/*
 * Hosts two tabs, "Upcoming" and "Past", over a ViewPager whose HolidayPagerAdapter is given the
 * tab count. A page-change listener moves the tab highlight when the user swipes, and the tab
 * listener moves the pager when a tab is tapped, so the two stay in step in both directions.
 */
package com.peltaza.liveon.does.solution.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.HolidayPagerAdapter;

public class HolidayActivity extends AppCompatActivity {

    Toolbar toolbar;
    private String tabTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holiday);
        this.toolbar = (Toolbar)findViewById(R.id.toolbar);


        // This local shadows the field of the same name; both refer to the same toolbar view found
        // just above.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Holidays");

        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Past"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final HolidayPagerAdapter mAdapter = new HolidayPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            // Only selection matters here; unselect and reselect need no action.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });



    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen from the toolbar home item, alongside onSupportNavigateUp, which goes
        // back.
        if (item.getItemId() == android.R.id.home) {
            HolidayActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
