/*
 * Shows one homework entry from the starting Intent's extras and lists its attachments below it.
 * The wrk_images extra is a JSON array string. Each element becomes an inflated row whose
 * thumbnail is either a Picasso-loaded image or a PDF icon, chosen by mediatypename. Tapping a
 * thumbnail runs a listener from createAttachmentListener, which picks its action from the file
 * extension in mediapath: a full-size dialog for .png, or a view, download or cancel choice for
 * .pdf.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.FileDownloader;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailHomeworkActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private TextView titleView;
    private TextView classView;
    private TextView subjectView;
    private TextView detailView;
    private TextView timeView;
    private TextView assignView;
    private TextView dueDateView;
    private Bundle extras;

    private LinearLayout imagesLayout;

    /**
     * Joined in front of each attachment's relative mediapath, and passed through ApiClient.url
     * before loading, viewing or downloading.
     */
    private String baseUrl= "http://school-portal.example/";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_homework);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homework Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView=(TextView)findViewById(R.id.titleTv);
        classView=(TextView)findViewById(R.id.classTv);
        subjectView=(TextView)findViewById(R.id.subjectTv);
        detailView=(TextView)findViewById(R.id.detailTv);
        timeView=(TextView)findViewById(R.id.timeTv);
        assignView=(TextView)findViewById(R.id.assignTv);
        dueDateView=(TextView)findViewById(R.id.dueDateTv);

        imagesLayout = (LinearLayout) findViewById(R.id.imagesLayout);

        extras = getIntent().getExtras();
        if (extras != null) {
           titleView.setText(extras.getString("wrk_title"));
            classView.setText(extras.getString("wrk_class"));
            subjectView.setText(extras.getString("wrk_subject"));
            detailView.setText(extras.getString("wrk_desc"));
            timeView.setText(extras.getString("assign_time"));
            assignView.setText(extras.getString("assign_date"));
            dueDateView.setText(extras.getString("due_date"));

            System.out.println("MY_JOSN_ISSSS "+extras.getString("wrk_images"));


            try {


                // Throws JSONException if the extra is not a JSON array. The catch below swallows
                // it, so the text fields still show but no attachments appear. A bad element later
                // in the array stops the loop there, and the rows already added are kept.
                JSONArray jrr= new JSONArray(extras.getString("wrk_images"));
                System.out.println("MY_JOSN_ISSSS_ARR "+jrr.toString());


                for(int i=0; i<jrr.length(); i++)
                {
                    JSONObject object = jrr.getJSONObject(i);
                    System.out.println("MY_JOSN_ISSSS "+object);

                    // Inflated with no parent, so wrap-content layout params are set explicitly
                    // before the row is added to imagesLayout.
                    final LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.images_list_row, null);


                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);


                    item.setLayoutParams(lp);

                    ImageView dynamicIv = (ImageView) item.findViewById(R.id.daynamicIv);

                    // mediatypename is matched without regard to case. A type other than Image or
                    // PDF still gets a row, but with no thumbnail set and no tap listener.
                    if(object.getString("mediatypename").equalsIgnoreCase("Image")) {

                         // Picasso loads the image asynchronously into the thumbnail; no
                         // completion callback is passed.
                         Picasso.with(this).load( ApiClient.url(baseUrl + object.getString("mediapath"))).into(dynamicIv, null);
                        final String mediaPath = object.getString("mediapath");


                        dynamicIv.setOnClickListener(createAttachmentListener(dynamicIv,mediaPath));

                    }else if(object.getString("mediatypename").equalsIgnoreCase("PDF")) {


                        dynamicIv.setImageResource(R.drawable.pdf_new);

                        final String mediaPath = object.getString("mediapath");


                        dynamicIv.setOnClickListener(createAttachmentListener(dynamicIv,mediaPath));

                    }


                    imagesLayout.addView(item);

                }


            } catch (JSONException e) {


            }





        }

    }

    /**
     * Builds the tap handler for one attachment. The branch is chosen by a substring of the path,
     * not by mediatypename. For example, an Image whose path ends in .jpg matches neither test, so
     * tapping it does nothing.
     */
    private View.OnClickListener createAttachmentListener(
            final ImageView ivAttachment, final String mediaPath) {
        return new View.OnClickListener() {
            public void onClick(View v) {



                if (mediaPath.contains(".png"))
                {


                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailHomeworkActivity.this);
                        LayoutInflater inflater1 = (LayoutInflater) DetailHomeworkActivity.this
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view111 = inflater1.inflate(R.layout.custom_fullimage_dialog, (ViewGroup) v.findViewById(R.id.layout_root));

                        ImageView rl=(ImageView)view111.findViewById(R.id.fullimage);
                        // The dialog reuses the drawable already in the thumbnail rather than
                        // loading the file again, so it shows whatever the thumbnail holds at tap
                        // time.
                        rl.setImageDrawable(ivAttachment.getDrawable());

                        builder.setView(view111);

                        builder
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create();

                        builder.show();

                }
                else if (mediaPath.contains(".pdf"))
                {


                    // The click handler compares the chosen label against these strings, so
                    // renaming an entry here needs the same change in the comparisons below.
                    final CharSequence[] items = { "View Pdf", "Download Pdf",
                            "Cancel" };

                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailHomeworkActivity.this);
                    builder.setTitle("Add Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("View Pdf")) {

                                // View Pdf hands the full URL to DownloadWebActivity as
                                // download_url. Download Pdf passes the same URL to a new
                                // FileDownloader with this activity as context.
                                Intent in= new Intent(DetailHomeworkActivity.this,DownloadWebActivity.class);
                                in.putExtra("download_url",ApiClient.url(baseUrl+mediaPath));
                                startActivity(in);

                            } else if (items[item].equals("Download Pdf")) {

                                new FileDownloader(DetailHomeworkActivity.this, ApiClient.url(baseUrl+mediaPath));

                            } else if (items[item].equals("Cancel")) {
                                // Cancel dismisses explicitly; choosing any item in a list dialog
                                // also closes it.
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();


                }

            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen before the superclass handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
