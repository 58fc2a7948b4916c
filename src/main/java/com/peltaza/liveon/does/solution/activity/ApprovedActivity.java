package com.peltaza.liveon.does.solution.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.view.MenuItem;

import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ThreeTabPagerAdapter;

public class ApprovedActivity extends e {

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



        a(toolbar);
        d().a().a("Apply Leave");
        d().a().a(true);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        d().a().a(true);
        d().a().a();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.a(tabLayout.a().a("Pending"));
        tabLayout.a(tabLayout.a().a("Approved"));
        tabLayout.a(tabLayout.a().a("Rejected"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        final ThreeTabPagerAdapter adapter = new ThreeTabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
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
        switch (item.getItemId()) {
            case android.R.id.home:
                ApprovedActivity.this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
