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
        d().a().a("Live Lecture");
        d().a().a(true);
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        d().a().a(true);
        d().a().a();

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
        // Tab order fixes the page positions: Previous is 0 and Upcoming is 1.
        tabLayout.a(tabLayout.a().a("Previous"));
        tabLayout.a(tabLayout.a().a("Upcoming"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter takes the tab count when it is built, so both tabs must be added before this
        // line. Here the count is 2.
        final TabPagerAdapter adapter = new TabPagerAdapter (getSupportFragmentManager(), tabLayout.getTabCount());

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
    public boolean b() {
        onBackPressed();
        return false;
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LiveLectureListActivity.this, HomeActivity.class);
        startActivity(intent);
    }
}
