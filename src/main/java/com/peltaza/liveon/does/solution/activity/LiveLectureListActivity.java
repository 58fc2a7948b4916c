/*
 * Shows the live lecture list as two pages, "Previous" and "Upcoming", supplied by
 * TabPagerAdapter, plus a link that opens AddLiveLectureActivity. The tab strip and the pager are
 * kept in step both ways: swiping the pager moves the selected tab, and tapping a tab sets the
 * pager's page. Back and toolbar Up both return to HomeActivity with CLEAR_TOP.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.TabPagerAdapter;

public class LiveLectureListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView addLectureText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_lecture_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("Live Lecture");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().show();

        addLectureText = (TextView) findViewById(R.id.add_lectureTx);

        addLectureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveLectureListActivity.this, AddLiveLectureActivity.class);
                startActivity(intent);
            }
        });

        // Get the tab layout and pager layout and configure them.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab order sets page positions: 0 is "Previous" and 1 is "Upcoming".
        tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets its page count from the tabs added above, so it must be built after
        // them; built earlier, it would receive 0.
        final TabPagerAdapter adapter = new TabPagerAdapter (getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // A swipe updates the selected tab; the tab listener below does the reverse for taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position is used directly as the page index, which relies on tabs and
                // pages sharing the same order.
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
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed, so it also goes to HomeActivity.
        onBackPressed();
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first; CLEAR_TOP then brings an existing HomeActivity forward
        // and closes the screens above it.
        Intent intent = new Intent(LiveLectureListActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
