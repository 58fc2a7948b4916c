package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddLiveLectureActivity;
import com.peltaza.liveon.does.solution.model.PairRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.List;

/**
 * Section List Adapter Class
 */
public final class SectionListAdapter extends RecyclerView.Adapter {


    /*    All Class Variables    */

    PairRecord selectedTeacher;
    /**
     * The master list. SectionListFilter reads it but never changes it.
     */
    List<PairRecord> teachers;
    /**
     * Starts as the same list object as teachers. SectionListFilter then replaces it with each result
     * list.
     */
    List<PairRecord> filteredTeachers;
    Context context;
    UserPrefs store;
    View dropdownView;

    /*Constructor
     *
     * @param context
     * @param teachers
     */
    public SectionListAdapter(Context context,List<PairRecord> teachers) {
        this.context=context;
        this.teachers = teachers;
        this.filteredTeachers=teachers;
        this.store=new UserPrefs(this.context);
    }

    /**
     * Item count Method
     */
    @Override
    public final int getItemCount() {
        return filteredTeachers.size();
    }

    /**
     * Create View Holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dropdownView = LayoutInflater.from(context).inflate(R.layout.dropdown_list_raw,parent,false);
        return new TeacherViewHolder(dropdownView);
    }

    /**
     * On Bind View Holder
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
        // Overwritten on every bind, so it only ever holds the last row bound.
        selectedTeacher =filteredTeachers.get(position);
        holder.nameText.setText(selectedTeacher.name);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // context must be an AddLiveLectureActivity; any other context throws
                // ClassCastException on tap.
                AddLiveLectureActivity activity=(AddLiveLectureActivity) context;
                // position is fixed at bind time and looked up in filteredTeachers as it stands at
                // tap time. The row's id goes into sectionId and its name into sectionSpinner,
                // then the dialog closes.
                activity.sectionId=filteredTeachers.get(position).id;
                activity.sectionSpinner.setText(filteredTeachers.get(position).name);
                activity.dropdownDialog.dismiss();
            }
        });
    }

    /**
     * The search filter the section dropdown's text watcher uses. One filter is kept, so its
     * results arrive in the order typed.
     */
    SectionListFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new SectionListFilter(this);
        }
        return filter;
    }

    /**
     * Teacher View Holder
     */
    final class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout container;
        public TeacherViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView) itemView.findViewById(R.id.terryName);
            container=(LinearLayout) itemView.findViewById(R.id.terry);
        }
    }
}
