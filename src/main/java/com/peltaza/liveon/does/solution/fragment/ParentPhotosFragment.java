/*
 * Parses StudentDetailFragment.parentImage as a JSON array and looks for entries whose
 * formelementid is fatherpic or motherpic. For each match it loads the picture into the matching
 * ImageView with Picasso. Each URL is baseUrl joined to the entry's trimmed mediapath and passed
 * through ApiClient.url, and a failed load puts in a placeholder drawable. The click handler
 * copies the drawable currently in the tapped view into a dialog, so it shows whatever has loaded
 * by then, including the placeholder.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltaza.liveon.does.solution.R;
import com.squareup.picasso.Picasso;
import com.peltaza.liveon.does.solution.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the father and mother photos listed in StudentDetailFragment.parentImage. Tapping either
 * one opens it enlarged in a dialog.
 */
public final class ParentPhotosFragment extends Fragment implements View.OnClickListener {
    ImageView fatherImage;
    ImageView motherImage;
    /**
     * mediapath is appended with no separator, so a path such as images/f.jpg becomes this prefix
     * followed directly by images/f.jpg.
     */
    private String baseUrl = "http://media.example/";

   public ParentPhotosFragment() {
   }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_parants, container, false);
        this.fatherImage = (ImageView)v.findViewById(R.id.fatherIv);
        this.motherImage = (ImageView)v.findViewById(R.id.motherIv);
        this.fatherImage.setOnClickListener(this);
        this.motherImage.setOnClickListener(this);

            try {
                // A malformed parentImage string or an entry missing formelementid or mediapath
                // throws JSONException. The exception is only printed, and any image views not yet
                // loaded keep their layout images.
                JSONArray dataJsonArr = new JSONArray(StudentDetailFragment.parentImage);
                if (dataJsonArr.length() > 0) {
                    // Entries with other formelementid values are skipped; a later duplicate
                    // fatherpic or motherpic entry starts another load into the same ImageView.
                    for(int i = 0; i < dataJsonArr.length(); ++i) {
                        JSONObject obj = dataJsonArr.getJSONObject(i);
                        if (obj.getString("formelementid").equals("fatherpic")) {
                            // A separate Picasso instance is built for each image so that its
                            // failure listener can reset the right view.
                            Picasso.Builder builder = new Picasso.Builder(getContext());
                            builder.listener(new Picasso.Listener() {
                                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                    fatherImage.setImageResource(R.drawable.images_not_ava);
                                }

                            });
                            builder.build().load(ApiClient.url(baseUrl + obj.getString("mediapath").trim())).into(fatherImage, null);
                        } else if (obj.getString("formelementid").equals("motherpic")) {
                            Picasso.Builder builder = new Picasso.Builder(getContext());
                            builder.listener(new Picasso.Listener() {
                                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                    motherImage.setImageResource(R.drawable.images_not_ava);
                                }

                            });
                            builder.build().load(ApiClient.url(baseUrl + obj.getString("mediapath").trim())).into(motherImage, null);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return v;
    }

    /**
     * Both cases build the same dialog and differ only in which ImageView's drawable they copy;
     * clicks from any other view do nothing.
     */
    public void onClick(View view) {
        final androidx.appcompat.app.AlertDialog.Builder builder;
        LayoutInflater inflater2;
        final View layout;
        ImageView image;
        switch (view.getId()) {
            case R.id.fatherIv:
                builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
                inflater2 = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = inflater2.inflate(R.layout.custom_fullimage_dialog, (ViewGroup)view.findViewById(R.id.layout_root));
                 image = (ImageView)layout.findViewById(R.id.fullimage);
             // The dialog reuses the drawable object already on screen, so nothing is downloaded
             // again, and if the load has not finished the dialog shows the current content.
             image.setImageDrawable(this.fatherImage.getDrawable());
                builder.setView(layout);
                builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
               break;
            case R.id.motherIv:
                builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
                inflater2 = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = inflater2.inflate(R.layout.custom_fullimage_dialog, (ViewGroup)view.findViewById(R.id.layout_root));
                image = (ImageView)layout.findViewById(R.id.fullimage);
             image.setImageDrawable(this.motherImage.getDrawable());
                builder.setView(layout);
                builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            default:
        }
    }
}
