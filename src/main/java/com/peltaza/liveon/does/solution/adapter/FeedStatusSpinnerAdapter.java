/*
 * Supplies rows for a spinner of feed statuses, using the PairRecordM list handed to the
 * constructor as is and showing each record's name. getView inflates feed_status_spinner_row only
 * when no recycled view is passed in. It then stores a FeedStatusViewHolder in the row's tag, so
 * later calls rebind the recycled row without looking up its text view again.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.PairRecordM;

import java.util.ArrayList;

/**
 * Custom Spinner Adapter to show all Feed Status
 */
public final class FeedStatusSpinnerAdapter extends BaseAdapter {

    /*    All Class Variables    */

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PairRecordM> statuses;
    /**
     * Overwritten by each getView call, so it holds the record of the row drawn most recently, not
     * the item the spinner has selected.
     */
    private PairRecordM selectedStatus;

    /*Constructor
     *
     * @param context
     * @param statusX
     */
    public FeedStatusSpinnerAdapter(Context context, ArrayList<PairRecordM> statusX) {
        this.context = context;
        this.statuses = statusX;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return statuses.size();
    }

    @Override
    public final Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // indexOf finds the first equal element, so the id equals the position unless an earlier
        // status is equal to this one; then both share the lower index.
        return statuses.indexOf(getItem(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final FeedStatusViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.feed_status_spinner_row, null);

            viewHolder = new FeedStatusViewHolder();
            viewHolder.statusText = (TextView)convertView.findViewById(R.id.statusTv);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (FeedStatusViewHolder) convertView.getTag();
        }

        // An index outside the list throws here and is caught and ignored, so a recycled row keeps
        // the text it showed before.
        try {
            selectedStatus = statuses.get(position);
            viewHolder.statusText.setText(selectedStatus.name);
        }
        catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Feed Status ViewHolder
     */
    static final class FeedStatusViewHolder {
        TextView statusText;
    }
}
