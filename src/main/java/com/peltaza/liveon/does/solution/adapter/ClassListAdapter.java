/*
 * Shows one card per class record and, on tap, switches the hosting StudentListActivity to that
 * class. The click handler writes the chosen class and section ids straight into the activity's
 * fields, clears its student rows and attendance counters, closes its dialog, and then calls its
 * fetchStudentList if the network is up. Because the adapter reaches into the activity's fields,
 * the context passed in must be a StudentListActivity.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.StudentListActivity;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;

import java.util.ArrayList;

public final class ClassListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<ThreeFieldRecord> classes;
    private RecyclerView recyclerView;

    public ClassListAdapter(Context context, ArrayList<ThreeFieldRecord> classes, RecyclerView recyclerView) {
        this.context = context;
        this.classes = classes;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_clas_row, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassViewHolder viewHolder = (ClassViewHolder) holder;
        // The position is copied into a final local so the anonymous listener can capture it; the
        // list is read with that index only when the card is tapped.
        final int i = position;
        viewHolder.classNameText.setText(classes.get(position).className);
        viewHolder.classCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless the adapter was built with a
                // StudentListActivity as its context.
                StudentListActivity activity = (StudentListActivity) ClassListAdapter.this.context;
                String classId = classes.get(i).classId;
                String sectionId = classes.get(i).sectionId;
                String className = classes.get(i).className;
                // The ids are stored before fetching because fetchStudentList reads the class to
                // load from these activity fields.
                activity.classId = classId;
                activity.sectionId = sectionId;
                // The old students are cleared and the attendance counters reset before fetching.
                // Without this, the counts would carry on from the previous class.
                activity.studentListLayout.removeAllViews();
                activity.classTv.setText(className);
                activity.dialog.dismiss();
                activity.presentCount = 0;
                activity.absentCount = 0;
                activity.leaveCount = 0;
                // When the network is down, the ids and title are already switched and the list is
                // already empty, so the screen shows the new class with no students and a toast.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.fetchStudentList();
                    return;
                }
                Toast.makeText(activity, "Network is not available", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holds the name text and the tappable card, looked up once when a row view is inflated and
     * reused on every bind.
     */
    public final class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView classNameText;
        CardView classCard;

        public ClassViewHolder(View view) {
            super(view);
            classNameText = (TextView) view.findViewById(R.id.classNameTv);
            classCard = (CardView) view.findViewById(R.id.classCv);
        }
    }

}
