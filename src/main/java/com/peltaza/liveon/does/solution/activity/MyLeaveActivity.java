/*
 * Shows two leave tabs, "Applied Leaves" and "Apply Leaves", in a ViewPager filled by
 * MyLeavePagerAdapter. onCreate first copies the user id, device token and staff id from
 * UserPrefs, then builds the tabs. The page listener moves the selected tab when the user swipes,
 * and the tab listener moves the pager when a tab is tapped. Back and Up both start HomeActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.MyLeavePagerAdapter;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.HashMap;

public class MyLeaveActivity extends AppCompatActivity {
    private Toolbar toolbar;
    String userId,deviceId,staffId;
    UserPrefs session;
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first. The CLEAR_TOP start then closes any
        // activities above an existing HomeActivity in the task, or starts a new one if none is
        // there.
        super.onBackPressed();
        startActivity(new Intent(MyLeaveActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserPrefs(this);
        // session was just created with new, so this check always passes; each id is copied only
        // when UserPrefs has it, otherwise the field stays null.
        if (session != null) {
            HashMap<String, String> user = session.getUserDetails();
            String empid = user.get("user_id");
            String deviceToken = session.getDeviceToken();
            String staffid = session.getStaffId();


            if (empid != null) {
                this.userId = empid;
            }
            if (deviceToken!=null){
                this.deviceId = deviceToken;
            }
            if (staffid!=null){
                this.staffId = staffid;
            }
        }

        TabLayout tabLayout = (TabLayout) findViewById(com.peltaza.liveon.does.solution.R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Applied Leaves"));
        tabLayout.addTab(tabLayout.newTab().setText("Apply Leaves"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(com.peltaza.liveon.does.solution.R.id.pager);
        final MyLeavePagerAdapter adapter = new MyLeavePagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The pager and tabs each report changes to the other. Without this line, swiping would
        // leave the wrong tab highlighted.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("position is..",""+tab.getPosition());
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up does not call finish() itself. CLEAR_TOP removes this screen only when
            // HomeActivity is already below it; otherwise a new HomeActivity opens on top.
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return super.onOptionsItemSelected(item);
    }
}
