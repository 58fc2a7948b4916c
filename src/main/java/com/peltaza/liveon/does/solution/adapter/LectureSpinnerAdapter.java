/*
 * Supplies spinner rows showing each PairRecord's name, reusing a recycled row through the
 * SectionHolder stored in its tag so the TextView is looked up only once per inflated row. items
 * is the caller's list, held by reference.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.PairRecord;

import java.util.ArrayList;


/**
 * Spinner adapter that shows the name of each PairRecord.
 */
public final class LectureSpinnerAdapter extends BaseAdapter {

    private Context context;
    private PairRecord selectedItem;
    private LayoutInflater inflater;
    private ArrayList<PairRecord> items;

    public LectureSpinnerAdapter(Context context, ArrayList<PairRecord> items) {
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
        // Returns the first index of an item equal to the one at position, so duplicate entries
        // share the first match's id; with distinct items it equals position.
        return items.indexOf(getItem(position));
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent) {
        SectionHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout_ attributes on the row's root are not applied
            // against the spinner.
            convertView = inflater.inflate(R.layout.lecture_spinner_row, null);
            holder = new SectionHolder();
            holder.sectionText = (TextView) convertView.findViewById(R.id.sectionTv);
            convertView.setTag(holder);
        }
        else
        {
            holder =(SectionHolder)convertView.getTag();
        }
        try {
            // selectedItem ends up as the last row rendered, not the user's choice; any exception
            // while binding is dropped and the row is returned with whatever text it had.
            selectedItem = items.get(position);
            holder.sectionText.setText(items.get(position).name);
        } catch(Exception r){}
        return convertView;
    }
    static final class SectionHolder
    {
        TextView sectionText;
    }
}
