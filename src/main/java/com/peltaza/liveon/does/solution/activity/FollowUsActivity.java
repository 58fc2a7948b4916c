/*
 * Opens a Facebook page or a website in whatever app handles ACTION_VIEW for the link. Each target
 * has both a button and a text view, and all four views share one click handler that picks the URL
 * by view id. The toolbar's up arrow goes back and then starts HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowUsActivity extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    Button facebookButton, websiteButton;
    TextView facebookText, websiteText;
    CircleImageView studentImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_us);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        studentImage = (CircleImageView)findViewById(R.id.login_stu) ;

        facebookText = (TextView)findViewById(R.id.facebook_txt);
        websiteText = (TextView)findViewById(R.id.website_txt);

        facebookButton = (Button)findViewById(R.id.facebook);
        websiteButton = (Button)findViewById(R.id.website);
        facebookButton.setOnClickListener(this);
        websiteButton.setOnClickListener(this);

        facebookText.setOnClickListener(this);
        websiteText.setOnClickListener(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Follow Us");
        int color = Color.parseColor("#FFFFFF");
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
    }

    @Override
    public void onClick(View v) {
        // Each case builds and starts its own intent; a view id not listed starts nothing and
        // leaves intent null.
        Intent intent = null;
        switch (v.getId()){

            case R.id.facebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
               startActivity(intent);
                break;

            case R.id.facebook_txt:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                startActivity(intent);
                break;

            case R.id.website:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/"));
                startActivity(intent);
                break;

            case R.id.website_txt:
             startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.site.example/" )));
                break;



        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back is handled first, then Home is started with CLEAR_TOP, which closes the screens
        // above an existing Home instance.
        onBackPressed();
        startActivity(new Intent(FollowUsActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        // Returning true reports the up action as handled.
        return true;
    }


}
