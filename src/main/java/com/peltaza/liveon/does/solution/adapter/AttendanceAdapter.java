/*
 * Shows FourFieldRecord entries in a RecyclerView, one row each with date, in time, out time and
 * status. AttendanceViewHolder looks up the views once per row, and onBindViewHolder fills them
 * and colours the status text from its value.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.FourFieldRecord;

import java.util.ArrayList;

public final class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {


    private Context context;
    private ArrayList<FourFieldRecord> records;

    public AttendanceAdapter(Context context, ArrayList<FourFieldRecord> records) {
        this.context = context;
        this.records=records;
    }



    @Override
    public final int getItemCount() {
        return records.size();
    }

    @Override
    public final AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.attendace_row, viewGroup, false);

        return new AttendanceViewHolder(itemView);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public final void onBindViewHolder(AttendanceViewHolder masterViewHolder, int i) {
        // Each field is read through records.get(i). status must be non-null, because equals is
        // called on it below.
        masterViewHolder.dateTv.setText(records.get(i).date);
        masterViewHolder.inTimeTv.setText(records.get(i).inTime);
        masterViewHolder.outTimeTv.setText(records.get(i).outTime);
        masterViewHolder.statusTv.setText(records.get(i).status);

        // Both branches set a colour because rows are recycled; setting only one would leave the
        // previous record's colour on a reused row. Only the exact, case-sensitive "P" takes the
        // first colour, while "p" or " P" take the second.
        if (records.get(i).status.equals("P")){
            masterViewHolder.statusTv.setTextColor(Color.parseColor("#1bbc9b"));
        }
        else {
            masterViewHolder.statusTv.setTextColor(Color.parseColor("#E64A19"));
        }

    }


    public final class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv,inTimeTv,outTimeTv,statusTv;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            dateTv=itemView.findViewById(R.id.dateTv);
            inTimeTv=itemView.findViewById(R.id.inTimeTv);
            outTimeTv=itemView.findViewById(R.id.outTimeTv);
            statusTv=itemView.findViewById(R.id.statusTv);

        }
    }
}
