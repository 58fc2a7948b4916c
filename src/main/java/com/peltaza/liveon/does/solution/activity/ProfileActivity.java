/*
 * Builds a three-tab profile screen. The tabs are added first, and their count sizes the
 * ProfilePagerAdapter. Two listeners keep the tab strip and the pager in step in both directions,
 * and the up arrow finishes the activity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ProfilePagerAdapter;

/**
 * The teacher's profile in three tabs held by ProfilePagerAdapter: 0 profile, 1 qualifications,
 * 2 bank details. Opened from Home and after saving a qualification or the bank details.
 */
public class ProfileActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText("Qualification"));
        tabLayout.addTab(tabLayout.newTab().setText("Bank Info"));
        // GRAVITY_FILL spreads the three tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count, 3 at this point, is passed to the adapter, so the tabs must be added
        // before this line.
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator; the tab listener below does the reverse, so
        // tapping a tab turns the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        // Up arrives as android.R.id.home; after finishing, the call still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
