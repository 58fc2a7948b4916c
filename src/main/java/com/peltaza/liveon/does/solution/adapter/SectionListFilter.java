/*
 * Runs inside Filter: performFiltering, on a worker thread, walks adapter.teachers and collects
 * the matches. publishResults, on the UI thread, stores them as filteredTeachers and redraws. Each
 * non-empty query builds a new list, so earlier results are never edited in place.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.util.Log;
import android.widget.Filter;

import com.peltaza.liveon.does.solution.model.PairRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows a SectionListAdapter to sections whose name contains the typed text.
 */
public final class SectionListFilter extends Filter{

    /*    All Class Variables    */

    final SectionListAdapter adapter;

    /*Constructor
     *
     * @param adapter
     */
    public SectionListFilter(SectionListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraints) {
        List<PairRecord> temp;
        String charString = constraints.toString();
        Log.e("charString",charString);

        // An empty query gives back the master list object itself, so the adapter shows every
        // section again.
        if (charString.isEmpty()) {
            temp = adapter.teachers;
        } else {
            temp = new ArrayList<>();
            for (PairRecord teachers : adapter.teachers) {
                // Both the name and the query are lowercased, e.g. "Ma" matches
                // "Mark".
                if (teachers.name.toLowerCase().contains(charString.toLowerCase())) {
                    temp.add(teachers);
                }
            }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = temp;
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraints, FilterResults results) {
        // The raw ArrayList cast holds for filtered results, which are always new ArrayLists, and
        // for the empty query only if teachers is an ArrayList too.
        adapter.filteredTeachers = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
