package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.view.MenuItem;

import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.LeavePagerAdapter;

/**
 * Tabbed screen for pickup requests, with each tab paired with one page of the pager.
 */
public class PickupRequestActivity extends e {
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The parent call finishes this screen, then HomeActivity is started, so Back always lands
        // on the home screen.
        startActivity(new Intent(PickupRequestActivity.this, HomeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_request);
        Slide slide = new Slide();
        slide.setDuration(1000);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        d().a().a("Pickup Request");
        d().a().a(true);
        int titleColor = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(titleColor);
        d().a().a(true);
        d().a().a();
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tab order Pending, In Process, Completed must match the page order of
        // LeavePagerAdapter, which receives the tab count of 3.
        tabLayout.a(tabLayout.a().a("Pending"));
        tabLayout.a(tabLayout.a().a("In Process"));
        tabLayout.a(tabLayout.a().a("Completed"));
        // 0 is TabLayout.GRAVITY_FILL, so the tabs share the full width.
        tabLayout.setTabGravity(0);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        LeavePagerAdapter adapter = new LeavePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.a(new TabLayout.g(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.c_2() {
            @Override
            public void a(TabLayout.f tab) {
                viewPager.setCurrentItem(tab.e);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            startActivity(new Intent(PickupRequestActivity.this, HomeActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
