/*
 * Narrows DropdownAdapter's rows by a case-insensitive substring match on item names.
 * performFiltering builds the matching list from allItems. publishResults then puts that list into
 * filteredItems and redraws the rows.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.util.Log;
import android.widget.Filter;

import com.peltaza.liveon.does.solution.model.DropdownItem;

import java.util.ArrayList;
import java.util.List;

public final class ClassFilter extends Filter {
    final DropdownAdapter adapter;

    public ClassFilter(DropdownAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    protected final FilterResults performFiltering(CharSequence constrain) {
        String charString = constrain.toString();
        Log.e("charString", charString);

        List filteredList;
        // An empty query hands back allItems itself, not a copy, so every row shows again.
        if (charString.isEmpty()) {
            filteredList = this.adapter.allItems;
        } else {
            filteredList = new ArrayList();
            String query = charString.toLowerCase();
            for (DropdownItem row : this.adapter.allItems) {
                // Both sides are lowercased, so the query "Ab" matches the name "Class AB",
                // because "ab" occurs in "class ab".
                if (row.name.toLowerCase().contains(query)) {
                    filteredList.add(row);
                }
            }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        this.adapter.filteredItems = (ArrayList) results.values;
        this.adapter.notifyDataSetChanged();
    }
}
