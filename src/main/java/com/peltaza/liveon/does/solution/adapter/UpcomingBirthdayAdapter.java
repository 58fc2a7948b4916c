/*
 * Lists students with upcoming birthdays as cards showing first name, scholar number, date of
 * birth and a photo, and opens DetailStudentActivity for a tapped card. Each bind picks the photo
 * source from the record's mediaPath. When mediaPath is empty or the text "null", a fixed
 * placeholder image is used; otherwise the source is baseUrl joined with mediaPath. Both sources
 * pass through ApiClient.url. Picasso loads either one with its caches bypassed and applies
 * CircleTransform before showing it in the ProgressImageView.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 *  Upcoming Birthday Adapter
 */
public final class UpcomingBirthdayAdapter  extends RecyclerView.Adapter{

    /*    All Class Variables    */

    Context context;
    ArrayList<BirthdayStudent> birthdays;
    /**
     * Joined to mediaPath by plain string concatenation with no separator added, so mediaPath is
     * appended exactly as stored.
     */
    private String baseUrl="http://school-portal.example/";

    /*Constructor
     *
     * @param context
     * @param list
     */
    public UpcomingBirthdayAdapter(Context context, ArrayList<BirthdayStudent> list) {
        this.context=context;
        this.birthdays=list;
    }

    /**
     * Item count Method
     */
    @Override
    public final int getItemCount() {
        return birthdays.size();
    }

    /**
     * Create View Holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.upcomingbrth_row,parent,false);
        return new BirthdayViewHolder(itemView);
    }

    /**
     * On Bind View Holder
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final BirthdayViewHolder birthdayViewHolder=(BirthdayViewHolder)holder;
        birthdayViewHolder.nameText.setText(birthdays.get(position).firstName);
        // The labels are prefixed in code with two spaces before the value, e.g. scholarNo 1024
        // shows as "Scholar No.  1024".
        birthdayViewHolder.scholarNoText.setText("Scholar No.  "+birthdays.get(position).scholarNo);
        birthdayViewHolder.birthdayText.setText("D.O.B  "+birthdays.get(position).dob);
        // Both an empty string and the literal text "null" count as no photo; mediaPath itself
        // must be non-null, since equals is called on it.
        if(birthdays.get(position).mediaPath.equals("null")||birthdays.get(position).mediaPath.equals("")){
            // invalidate drops any cached copy, and the NO_CACHE policies skip the memory and
            // network caches, so the placeholder is fetched afresh on every bind.
            Picasso picasso = Picasso.with(context);
            picasso.invalidate("https://www.raynerealtyonline.com/assets/images/image-not-available.jpg");
            picasso.load(ApiClient.url("https://www.raynerealtyonline.com/assets/images/image-not-available.jpg"))
                    .transform(new safety.com.br.progressimageview.CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(birthdayViewHolder.photo, null);
        }else {
            Picasso picasso = Picasso.with(context);
            // The same address is built twice, once to invalidate and once to load, so the two
            // expressions must stay identical for the invalidate to clear the entry that load
            // would use.
            picasso.invalidate(ApiClient.url(baseUrl+birthdays.get(position).mediaPath));
            picasso.load(ApiClient.url(baseUrl+birthdays.get(position).mediaPath))
                    .transform(new safety.com.br.progressimageview.CircleTransform())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(birthdayViewHolder.photo, null);
        }

        // The listener reads birthdays at tap time by the captured position, so the list must not
        // be reordered without notifying the adapter.
        birthdayViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent=new Intent(context, DetailStudentActivity.class);
                intent.putExtra("std_name", birthdays.get(position).firstName);
                intent.putExtra("std_id", birthdays.get(position).studentId);
                // The stored mediaPath is sent as is, possibly empty or "null", not the address
                // built above.
                intent.putExtra("std_img", birthdays.get(position).mediaPath);
                context.startActivity(intent);
            }
        });
    }

    /**
     *  Birthday ViewHolder
     */
    public final class BirthdayViewHolder extends RecyclerView.ViewHolder {

        ProgressImageView photo;
        TextView nameText,scholarNoText,birthdayText;
        CardView card;
        public BirthdayViewHolder(View itemView) {
            super(itemView);
            photo=(ProgressImageView)itemView.findViewById(R.id.studentIv);
            nameText=(TextView)itemView.findViewById(R.id.stdNameTv);
            birthdayText=(TextView)itemView.findViewById(R.id.birthdayTv);
            scholarNoText=(TextView)itemView.findViewById(R.id.scholerTv);
            card=(CardView)itemView.findViewById(R.id.upcominCv);
        }

    }

}
