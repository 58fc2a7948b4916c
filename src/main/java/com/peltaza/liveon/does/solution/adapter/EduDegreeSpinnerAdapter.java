/*
 * Feeds DegreeModel items to a spinner-style AdapterView and shows each item's name in an
 * edudegree_spinner_row. getView inflates a row only when no recycled view is offered. It stores
 * an EduDegreeViewHolder holding the row's TextView as the row's tag, and on later reuse it takes
 * the holder back from that tag.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.DegreeModel;

import java.util.ArrayList;

public final class EduDegreeSpinnerAdapter extends BaseAdapter {
    private DegreeModel current;
    private Context context;
    private ArrayList<DegreeModel> items;
    private LayoutInflater inflater;

    public EduDegreeSpinnerAdapter(Context context, ArrayList<DegreeModel> items) {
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
        // indexOf finds the first equal element, so equal items at different positions report the
        // same id.
        return this.items.indexOf(getItem(i));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater;
        View row = convertView;
        EduDegreeViewHolder holder;
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            row = layoutInflater.inflate(R.layout.edudegree_spinner_row, null);
            holder = new EduDegreeViewHolder();
            holder.text = (TextView) row.findViewById(R.id.eduDegreeTv);
            row.setTag(holder);
        } else {
            holder = (EduDegreeViewHolder) convertView.getTag();
        }
        // Any exception during binding is dropped, leaving the row's previous text in place.
        try {
            this.current = this.items.get(position);
            holder.text.setText(this.current.name);
        } catch (Exception ignored) {
        }
        return row;
    }

    final static class EduDegreeViewHolder {
        TextView text;
    }
}
