/*
 * Feeds ThreeFieldRecord items to a spinner-style AdapterView and shows each record's className in
 * a class_spinner_row. getView inflates a row only when no recycled one is offered. It keeps the
 * row's TextView in a ClassSpinnerViewHolder stored as the row's tag and reuses that holder when
 * the row comes back.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;

import java.util.ArrayList;

public final class ClassSpinnerAdapter extends BaseAdapter {
    private ThreeFieldRecord current;
    private Context context;
    private ArrayList<ThreeFieldRecord> items;
    private LayoutInflater inflater;

    public ClassSpinnerAdapter(Context context, ArrayList<ThreeFieldRecord> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Returns the index of the first element equal to item i, so two positions holding equal
        // items share an id.
        return this.items.indexOf(getItem(i));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        View row = convertView;
        ClassSpinnerViewHolder holder;
        if (convertView == null) {
            inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.class_spinner_row, null);
            holder = new ClassSpinnerViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.classTv);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder as its tag, so no view lookup is repeated.
            holder = (ClassSpinnerViewHolder) convertView.getTag();
        }
        // Any exception while binding is dropped, and the row is returned with whatever text it
        // already had.
        try {
            this.current = items.get(position);
            holder.nameText.setText(current.className);
        } catch (Exception ignored) {

        }
        return row;
    }

    final static class ClassSpinnerViewHolder {
        TextView nameText;
    }
}
