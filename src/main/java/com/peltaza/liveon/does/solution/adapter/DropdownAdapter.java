/*
 * Shows DropdownItem names in a RecyclerView, and each name's TextView clicks through to
 * ClassClickListener, which reads filteredItems by the clicked position. getFilter creates one
 * ClassFilter on first use. That filter replaces filteredItems with a subset of allItems and calls
 * notifyDataSetChanged, so the count and the bindings follow the new list.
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
import com.peltaza.liveon.does.solution.model.DropdownItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.util.List;

/**
 * RecyclerView adapter for a searchable dropdown. Rows come from filteredItems, which
 * ClassFilter replaces; allItems stays the full source list.
 */
public final class DropdownAdapter extends RecyclerView.Adapter {
    List<DropdownItem> allItems, filteredItems;
    Context context;
    View rowView;
    DropdownItem currentItem;
    UserPrefs localStore;

    public DropdownAdapter(Context context, List<DropdownItem> allItems) {
        this.context = context;
        this.allItems = allItems;
        // Both fields start as the same list object, so the full list shows until a non-empty
        // query is filtered.
        this.filteredItems = allItems;
        localStore = new UserPrefs(this.context);
    }

    @Override
    public final int getItemCount() {
        // Counts filteredItems, so the row count shrinks and grows with the current query.
        return this.filteredItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // rowView holds only the most recently inflated row; each holder keeps its own view.
        this.rowView = LayoutInflater.from(context).inflate(R.layout.dropdown_list_raw, parent, false);
        final RecyclerView.ViewHolder holder;
        holder = new DropdownViewHolder(rowView);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DropdownViewHolder viewHolder = (DropdownViewHolder) holder;
        currentItem = this.filteredItems.get(position);
        viewHolder.nameText.setText(currentItem.name);
        // The listener is created with the bound position; after a refilter, rows are rebound, so
        // a click uses the position from the latest bind.
        viewHolder.nameText.setOnClickListener(new ClassClickListener(this, position));
    }

    /**
     * The search filter the class dropdown's text watcher uses. One filter is kept, so its
     * results arrive in the order typed.
     */
    ClassFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new ClassFilter(this);
        }
        return filter;
    }

    final class DropdownViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout container;

        public DropdownViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.terryName);
            container = (LinearLayout) v.findViewById(R.id.terry);
        }
    }
}
