/*
 * Shows three swipeable pages titled Pending, Approved and Rejected under a toolbar titled "Apply
 * Leave". ThreeTabPagerAdapter supplies the pages for the tab count it is given, and two listeners
 * keep the selected tab and the visible page in step in both directions. Both back and the up
 * arrow finish the activity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ThreeTabPagerAdapter;

public class ApprovedActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ApprovedActivity.this.finish();
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approved);
        Slide slide = new Slide();
        slide.setDuration(1000);


        this.toolbar = (Toolbar) findViewById(R.id.toolbar);



        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Apply Leave");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets white title text, given as a hex color string and parsed by Color.parseColor.
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The order in which tabs are added fixes their positions: 0 is Pending, 1 is Approved and
        // 2 is Rejected. The listeners below map these positions to pager positions one to one.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Approved"));
        tabLayout.addTab(tabLayout.newTab().setText("Rejected"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // Receives the tab count, 3 here, so the adapter must be created after all tabs have been
        // added.
        final ThreeTabPagerAdapter adapter = new ThreeTabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swiping the pager selects the tab at the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tapping a tab moves the pager to the same position; unselecting or reselecting a
                // tab does nothing.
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
        switch (item.getItemId()) {
            // The up arrow finishes the activity, and the item is still passed to the superclass.
            case android.R.id.home:
                ApprovedActivity.this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
