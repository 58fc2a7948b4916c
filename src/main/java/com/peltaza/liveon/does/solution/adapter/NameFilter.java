/*
 * Narrows a NameListAdapter to the entries whose name contains the typed text, ignoring case.
 * performFiltering, which Filter runs on a worker thread, builds the result from the adapter's
 * full names list. publishResults, run on the UI thread, swaps that result into filteredNames and
 * redraws, so the full list itself is never changed.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.util.Log;
import android.widget.Filter;

import com.peltaza.liveon.does.solution.model.PairRecordN;

import java.util.ArrayList;
import java.util.List;

public final class NameFilter extends Filter{

    /*    All Class Variables    */

    final NameListAdapter adapter;

    /*Constructor
     * @param adapter
     */
    public NameFilter(NameListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraints) {
        List<PairRecordN> temp;
        String charString = constraints.toString();
        Log.e("charString",charString);

        // An empty query returns the full list object itself rather than a copy, so every name is
        // shown again.
        if (charString.isEmpty()) {
            temp = adapter.names;
        } else {
            temp = new ArrayList<>();
            for (PairRecordN names : adapter.names) {
                // Both sides are lowercased, e.g. query "Ph" matches "Physics".
                if (names.name.toLowerCase().contains(charString.toLowerCase())) {
                    temp.add(names);
                }
            }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = temp;
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraints, FilterResults results) {
        // The raw cast needs an ArrayList: a non-empty query always yields one, but an empty query
        // passes adapter.names through, so that list must be an ArrayList as well.
        adapter.filteredNames = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
