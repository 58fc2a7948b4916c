/*
 * Lists lecture types inside a dropdown dialog owned by AddLiveLectureActivity and hands the
 * tapped type back to that activity. Rows are read from filteredTerries, while terries keeps the
 * full set that every new search starts from. A tap writes the row's id into the activity's
 * lectureTypeId, shows its name in lectureTypeSpinner and dismisses dropdownDialog, so the context
 * given to the constructor has to be that activity.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddLiveLectureActivity;
import com.peltaza.liveon.does.solution.model.LectureType;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.List;

/**
 * Dropdown list adapter. It shows filteredTerries, which starts as the same list object as terries
 * and is replaced by LectureTypeFilter.
 */
public final class LectureTypeAdapter extends RecyclerView.Adapter {

    Context context;
    List<LectureType> terries;
    List<LectureType> filteredTerries;
    LectureType selectedItem;
    View itemView;

    UserPrefs session;


    public LectureTypeAdapter(Context context, List<LectureType> terries) {
        this.context = context;
        this.terries = terries;
        this.filteredTerries = terries;

        session = new UserPrefs(context);
    }

    @Override
    public final int getItemCount() {
        // Counts the filtered list, so a search with no matches shows no rows.
        return filteredTerries.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        itemView = LayoutInflater.from(context).inflate(R.layout.dropdown_list_raw, parent, false);
        return new LectureTypeViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LectureTypeAdapter.LectureTypeViewHolder mainHolder = (LectureTypeAdapter.LectureTypeViewHolder) holder;

        // selectedItem only records the last bound row; the click handler does not read it.
        selectedItem = filteredTerries.get(position);

        mainHolder.nameText.setText(selectedItem.name);
        // The cast throws ClassCastException if the adapter was built with any other context, and
        // the item is read from filteredTerries at click time, so it follows the current filter.
        mainHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddLiveLectureActivity) context).lectureTypeId = filteredTerries.get(position).id;
                ((AddLiveLectureActivity) context).lectureTypeSpinner.setText(filteredTerries.get(position).name);
                ((AddLiveLectureActivity) context).dropdownDialog.dismiss();
            }

        });
    }

    /**
     * The search filter the lecture type dropdown's text watcher uses. One filter is kept, so its
     * results arrive in the order typed.
     */
    LectureTypeFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new LectureTypeFilter(this);
        }
        return filter;
    }

    final class LectureTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout container;

        public LectureTypeViewHolder(View itemView) {
            super(itemView);

            // container is looked up but the bind code only sets nameText.
            nameText = (TextView) itemView.findViewById(R.id.terryName);
            container = (LinearLayout) itemView.findViewById(R.id.terry);
        }
    }

}
