/*
 * Shows subject names as rows of a RecyclerView dropdown and hands the tapped one back to
 * AddLiveLectureActivity. names keeps the full list and filteredNames the shown one; both start as
 * the same list object. NameFilter then replaces filteredNames with each result and calls
 * notifyDataSetChanged. A tap writes the record's id and name into the activity's fields and its
 * subject text field, then dismisses the activity's dropdown dialog.
 */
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
import com.peltaza.liveon.does.solution.model.PairRecordN;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.List;

/**
 * Name List Adapter Class
 */
public final class NameListAdapter extends RecyclerView.Adapter {

    /*    All Class Variables    */

    PairRecordN selectedName;
    List<PairRecordN> names;
    /**
     * Read for the item count and on each bind; replaced by NameFilter.publishResults, so it may
     * be the same object as names or a newly filtered list.
     */
    List<PairRecordN> filteredNames;
    Context context;
    UserPrefs store;
    /**
     * Holds only the row inflated most recently.
     */
    View dropdownView;

    /*Constructor
     *
     * @param context
     * @param names
     */
    public NameListAdapter(Context context,List<PairRecordN> names) {
        this.context=context;
        this.names = names;
        this.filteredNames=names;
        this.store=new UserPrefs(this.context);
    }

    /**
     * Item count Method
     */
    @Override
    public final int getItemCount() {
        return filteredNames.size();
    }

    /**
     * Create View Holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dropdownView = LayoutInflater.from(context).inflate(R.layout.dropdown_list_raw,parent,false);
        return new NameViewHolder(dropdownView);
    }

    /**
     * On Bind View Holder
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        NameViewHolder holder = (NameViewHolder) viewHolder;
        // Overwritten on every bind, so it holds the last bound row, not the tapped one.
        selectedName =filteredNames.get(position);
        holder.nameText.setText(selectedName.name);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The cast throws ClassCastException unless the adapter was built with an
                // AddLiveLectureActivity as its context.
                AddLiveLectureActivity activity=(AddLiveLectureActivity) context;
                // The record is looked up again at tap time from the current filteredNames, using
                // the position captured at bind time; the notifyDataSetChanged after each filter
                // pass rebinds the rows with fresh positions.
                activity.subjectId=filteredNames.get(position).id;
                activity.lectureCodePrefix=filteredNames.get(position).name;
                activity.subjectSpinner.setText(filteredNames.get(position).name);
                activity.dropdownDialog.dismiss();
            }
        });
    }

    /**
     * The search filter the subject dropdown's text watcher uses. One filter is kept, so its
     * results arrive in the order typed.
     */
    NameFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter(this);
        }
        return filter;
    }

    final class NameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout container;
        public NameViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView) itemView.findViewById(R.id.terryName);
            container=(LinearLayout) itemView.findViewById(R.id.terry);
        }
    }
}
