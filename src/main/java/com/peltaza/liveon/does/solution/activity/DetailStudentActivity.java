/*
 * Shows a student's name and photo from the launching Intent above four tabs, Detail, Class, Bus
 * and Parents, whose pages come from StudentDetailPagerAdapter in a ViewPager. The tabs and the
 * pager are linked both ways. A page change updates the selected tab through
 * TabLayoutOnPageChangeListener, and selecting a tab moves the pager. Tapping the photo opens a
 * dialog showing the same drawable enlarged. The session's device token is copied into a field
 * during onCreate.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.StudentDetailPagerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class DetailStudentActivity extends AppCompatActivity implements View.OnClickListener {

    private com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;
    private CircleImageView studentImageView;
    private TextView nameView;

    private Bundle extras;

    private String deviceId;

    UserPrefs session;

    private String studentId = "";

    /**
     * The image path from the extras is appended to this base before the combined string is passed
     * to ApiClient.url.
     */
    private String baseUrl = "http://school-media.example/";


    /**
     * Up navigation goes through onBackPressed; returning true marks the event as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Only the student photo is handled. The dialog reuses its current drawable, so it shows
     * whatever Glide has loaded, or the layout default if loading has not finished.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stdIv) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                    (ViewGroup) view.findViewById(R.id.layout_root));
            ImageView fullimage = (ImageView) layout.findViewById(R.id.fullimage);
            fullimage.setImageDrawable(studentImageView.getDrawable());
            builder.setView(layout);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_student);

        Slide slideTransition = new Slide();
        slideTransition.setDuration(1000);


        session = new UserPrefs(this);
        if (session != null) {

            session.getUserDetails().get("user_id");
            String did = session.getDeviceToken();
            if (did != null) {
                deviceId = did;
            }

        }


        collapsingToolbar = (com.google.android.material.appbar.CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);
        // A single space is set as the title so the collapsing toolbar shows no visible title
        // text.
        collapsingToolbar.setTitle(" ");

        studentImageView = (CircleImageView) findViewById(R.id.stdIv);
        studentImageView.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameView = (TextView) findViewById(R.id.studentNmTv);

        extras = getIntent().getExtras();
        if (extras != null) {

            nameView.setText(extras.getString("std_name"));
            studentId = extras.getString("std_id");
            // The photo is requested only when "std_img" is neither empty nor the literal text
            // "null".
            if (!extras.getString("std_img").equals("null") && !extras.getString("std_img").equals("")) {
                Glide.with(DetailStudentActivity.this).load(ApiClient.url(baseUrl + extras.getString("std_img"))).into(studentImageView);
            }
        }

        // This must run after setSupportActionBar above; before that call, getSupportActionBar has
        // no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        TabLayout.Tab detailTab = tabLayout.newTab().setText("Detail");
        tabLayout.addTab(detailTab);
        TabLayout.Tab classTab = tabLayout.newTab().setText("Class");
        tabLayout.addTab(classTab);
        TabLayout.Tab busTab = tabLayout.newTab().setText("Bus");
        tabLayout.addTab(busTab);
        TabLayout.Tab parantsTab = tabLayout.newTab().setText("Parents");
        tabLayout.addTab(parantsTab);
        tabLayout.setTabGravity(0);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the tab count, which is 4 after the adds above, so the number of
        // pages follows the tabs.
        StudentDetailPagerAdapter tabsPagerAdapter = new StudentDetailPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabsPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tapping a tab moves the pager to the same position. Unselect and reselect do
            // nothing.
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

}
