/*
 * Feeds EduTypeModel items to a spinner-style AdapterView, each shown by name in an
 * edutype_spinner_row. A row is inflated only when the AdapterView offers no recycled view. Its
 * TextView is then kept in an EduTypeViewHolder set as the row's tag, and recycled rows are
 * rebound through that holder.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.EduTypeModel;

import java.util.ArrayList;

public final class EduTypeSpinnerAdapter extends BaseAdapter {
    private EduTypeModel current;
    private Context context;
    private ArrayList<EduTypeModel> items;
    private LayoutInflater inflater;

    public EduTypeSpinnerAdapter(Context context, ArrayList<EduTypeModel> items) {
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
        // Looks the item up again with indexOf, which returns the index of the first equal
        // element, so equal items share one id.
        return this.items.indexOf(getItem(i));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater;
        View row = convertView;
        EduTypeViewHolder holder;
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.edutype_spinner_row, null);
            holder = new EduTypeViewHolder();
            holder.text = (TextView) row.findViewById(R.id.eduTypeTv);
            row.setTag(holder);
        } else {
            // Relies on the tag set at inflation; a recycled view from this adapter carries an
            // EduTypeViewHolder there.
            holder = (EduTypeViewHolder) convertView.getTag();
        }
        // Failures while binding are caught and ignored, so the row keeps whatever text it last
        // showed.
        try {
            this.current = this.items.get(position);
            holder.text.setText(this.current.name);
        } catch (Exception ignored) {

        }
        return row;
    }

    static final class EduTypeViewHolder {
        TextView text;
    }
}
