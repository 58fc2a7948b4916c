/*
 * Lists AttendanceHistoryRecord entries, each showing the student's first name, the class and
 * section joined with a dash, and an attendance mark coloured by its value. Views are found once
 * per row in the holder and filled on each bind.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.AttendanceHistoryRecord;

import java.util.ArrayList;

public final class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.AttendanceHistoryViewHolder> {
    private Context context;
    private ArrayList<AttendanceHistoryRecord> records;

    public AttendanceHistoryAdapter(Context context,ArrayList<AttendanceHistoryRecord> records) {
        this.context = context;
        this.records=records;
        // Prints the list size to standard output once per adapter; a null list throws here,
        // before any binding.
        System.out.println("MY_LIST_SIZE " + records.size());

    }

    @Override
    public final int getItemCount() {
        return records.size();
    }

    @Override
    public final AttendanceHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.attendace_history_row, viewGroup, false);

        return new AttendanceHistoryViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(AttendanceHistoryViewHolder masterViewHolder, int i) {
        masterViewHolder.nameTv.setText(records.get(i).firstName);
        // For example, className "5" and sectionName "B" show as "5-B".
        masterViewHolder.classSecTv.setText(records.get(i).className+"-"+records.get(i).sectionName);
        masterViewHolder.attendanceTv.setText(records.get(i).attendance);

        // The mark is trimmed only for these comparisons, so " P" turns green while the text still
        // shows the space. A mark other than P, A or L sets no colour, so a recycled row keeps the
        // colour its last record gave it.
        if (records.get(i).attendance.trim().equals("P")){
            masterViewHolder.attendanceTv.setTextColor(Color.GREEN);
        }
        else if (records.get(i).attendance.trim().equals("A")){
            masterViewHolder.attendanceTv.setTextColor(Color.RED);
        }
        else if (records.get(i).attendance.trim().equals("L")){
            masterViewHolder.attendanceTv.setTextColor(Color.parseColor("#FF9800"));
        }

    }


    public final class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv,classSecTv,attendanceTv;


        public AttendanceHistoryViewHolder(View itemView) {
            super(itemView);
            nameTv=itemView.findViewById(R.id.stdNameTv);
            classSecTv=itemView.findViewById(R.id.classSecTv);
            attendanceTv=itemView.findViewById(R.id.attendaceTv);

        }
    }
}
