package com.peltaza.liveon.does.solution.adapter;

import android.util.Log;
import android.widget.Filter;

import com.peltaza.liveon.does.solution.model.LectureType;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters LectureTypeAdapter rows by case-insensitive substring match on the name.
 */
public final class LectureTypeFilter extends Filter {

    final LectureTypeAdapter adapter;

    public LectureTypeFilter(LectureTypeAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {

        String charString = constraint.toString();
        List<LectureType> filteredList;
        Log.e("charString", charString);
        if (charString.isEmpty()) {

            // An empty query restores the full list as the same object. In that case terries must
            // be an ArrayList for the cast in publishResults to succeed.
            filteredList = adapter.terries;
        } else {

            filteredList = new ArrayList<>();

            for (LectureType row : adapter.terries) {

                // keep rows whose name contains the query, ignoring case
                if (row.name.toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(row);
                }
            }

        }

        // performFiltering runs on a worker thread. publishResults runs on the UI thread and sets
        // the list before notifying.
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = filteredList;
        return filterResults;
    }

    @SuppressWarnings("unchecked") @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredTerries = (ArrayList<LectureType>) results.values;
        // refresh the list with filtered data
        adapter.notifyDataSetChanged();

    }
}
