/*
 * Builds spinner rows for FourFieldRecord items, reusing a recycled row through the
 * SpinnerItemHolder kept in its tag so the name TextView is found only once per inflated row.
 * items is the caller's list, held by reference.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.FourFieldRecord;

import java.util.ArrayList;

/**
 * Spinner adapter that shows the name of each FourFieldRecord. It uses the same row layout as
 * LectureSpinnerAdapter.
 */
public final class SpinnerItemAdapter extends BaseAdapter {

    private Context context;
    private FourFieldRecord selectedItem;
    private LayoutInflater inflater;
    private ArrayList<FourFieldRecord> items;

    public SpinnerItemAdapter(Context context, ArrayList<FourFieldRecord> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // First index of an equal item: distinct items get their own position, duplicates get the
        // index of their first occurrence.
        return items.indexOf(getItem(position));
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout_ attributes on the row's root are ignored.
            convertView = inflater.inflate(R.layout.lecture_spinner_row, null);
            holder = new SpinnerItemHolder();
            holder.sectionText = (TextView) convertView.findViewById(R.id.sectionTv);
            convertView.setTag(holder);
        }
        else
        {
            holder =(SpinnerItemHolder)convertView.getTag();
        }
        try {
            // selectedItem tracks the last rendered row, not a selection; any exception while
            // binding is swallowed and the row keeps whatever text it had.
            selectedItem = items.get(position);
            holder.sectionText.setText(items.get(position).name);
        } catch(Exception r){}
        return convertView;
    }
    static final class SpinnerItemHolder
    {
        TextView sectionText;
    }
}
