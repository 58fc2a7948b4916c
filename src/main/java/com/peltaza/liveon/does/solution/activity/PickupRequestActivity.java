/*
 * Hosts a three-tab pager of pickup requests, with tabs Pending, In Process and Completed whose
 * pages come from PickupRequestPagerAdapter. onCreate sets up the toolbar, adds the tabs, passes
 * their count to the adapter, and links pager and tabs in both directions so that swiping and
 * tapping stay in step. Back and the up arrow both return to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.PickupRequestPagerAdapter;

public class PickupRequestActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // super finishes this screen; the CLEAR_TOP launch then clears any activities above an
        // existing HomeActivity in the task.
        super.onBackPressed();
        startActivity(new Intent(PickupRequestActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_request);
        Slide slide = new Slide();
        slide.setDuration(1000);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pickup Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int titleColor = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(titleColor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tab order Pending, In Process, Completed must match the page order of
        // PickupRequestPagerAdapter, which receives the tab count of 3.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("In Process"));
        tabLayout.addTab(tabLayout.newTab().setText("Completed"));
        // 0 is TabLayout.GRAVITY_FILL, so the three tabs share the full width.
        tabLayout.setTabGravity(0);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The count is read after the three addTab calls, so the adapter receives 3; adding a tab
        // before this line changes it.
        PickupRequestPagerAdapter adapter = new PickupRequestPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the selected tab and its indicator; the tab listener below
        // handles the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal page indices, so tapping tab 2 (Completed) shows page 2.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Unlike back, this does not call finish; CLEAR_TOP removes this screen only when
        // HomeActivity is below it in the task.
        if (itemId == android.R.id.home) {
            startActivity(new Intent(PickupRequestActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return super.onOptionsItemSelected(item);
    }
}
