/*
 * Fills RecyclerView rows with BirthdayStudent entries: name, scholar number, date of birth and a
 * photo loaded through Picasso. The photo URL is baseUrl plus the student's mediaPath, or a fixed
 * placeholder image when mediaPath is empty or the text "null". Both cases skip the memory and
 * network caches. Tapping a row's card opens DetailStudentActivity with the student's name, id and
 * raw mediaPath.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailStudentActivity;
import com.peltaza.liveon.does.solution.model.BirthdayStudent;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import safety.com.br.progressimageview.ProgressImageView;

public final class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {

    Context context;
    ArrayList<BirthdayStudent> students;
    /**
     * Prefixed to each student's relative mediaPath before the result is passed to ApiClient.url.
     */
    private String baseUrl ="http://app.example/";
    public BirthdayAdapter(Context context, ArrayList<BirthdayStudent> students) {
        this.context = context;
        this.students=students;
    }



    @Override
    public final int getItemCount() {
        return students.size();
    }

    @Override
    public final BirthdayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.birthday_row, viewGroup, false);

        return new BirthdayViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(BirthdayViewHolder masterViewHolder,final int position) {
        masterViewHolder.stdNameTv.setText(students.get(position).firstName);
        // The labels are built in code, so the scholar number and date of birth appear exactly as
        // the model holds them.
        masterViewHolder.scholarTv.setText("Scholar No.  "+students.get(position).scholarNo);
        masterViewHolder.birthdayTv.setText("D.O.B  "+students.get(position).dob);

        // the cached copy is dropped first so the photo is always fetched fresh
        if(students.get(position).mediaPath.equals("null")||students.get( position).mediaPath.equals("")){
            // Taken when mediaPath is the literal string "null" or empty. mediaPath itself must be
            // non-null, because equals is called on it. Picasso.with returns the library's shared
            // instance.
            Picasso picasso = Picasso.with(context);
            picasso.invalidate("https://www.raynerealtyonline.com/assets/images/image-not-available.jpg");
            picasso.load(ApiClient.url("https://www.raynerealtyonline.com/assets/images/image-not-available.jpg")).transform(new safety.com.br.progressimageview.CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(masterViewHolder.photoIv, null);
        }

       else {
            Picasso picasso = Picasso.with(context);
            // The same URL string is built for invalidate and for load, so the entry dropped is
            // the one about to be fetched. Passing null as the callback means load results are not
            // reported back.
            picasso.invalidate(ApiClient.url(baseUrl+ students.get(position).mediaPath));
            picasso.load(ApiClient.url(baseUrl+ students.get(position).mediaPath)).transform(new safety.com.br.progressimageview.CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(masterViewHolder.photoIv, null);
        }

        masterViewHolder.birthCv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View view) {
                // The listener reads students.get(position) at tap time, using the position
                // captured when the row was bound. std_img carries mediaPath without baseUrl.
                Intent intent = new Intent(context, DetailStudentActivity.class);
                intent.putExtra("std_name", students.get(position).firstName);
                intent.putExtra("std_id", students.get(position).studentId);
                intent.putExtra("std_img", students.get(position).mediaPath);
                context.startActivity(intent);
            }
        });

    }


    /**
     * Caches the row's views; photoIv is the ProgressImageView that Picasso loads into.
     */
    public final class BirthdayViewHolder extends RecyclerView.ViewHolder {
        ProgressImageView photoIv;
        TextView stdNameTv,birthdayTv,scholarTv;
        CardView birthCv;
        public BirthdayViewHolder(View itemView) {
            super(itemView);
            photoIv=itemView.findViewById(R.id.studentIv);
            stdNameTv=itemView.findViewById(R.id.stdNameTv);
            birthdayTv=itemView.findViewById(R.id.birthdayTv);
            scholarTv=itemView.findViewById(R.id.scholerTv);
            birthCv=itemView.findViewById(R.id.toadayBirthCv);

        }
    }
}
