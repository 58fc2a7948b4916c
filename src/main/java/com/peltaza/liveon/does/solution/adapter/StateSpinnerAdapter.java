/*
 * Feeds a spinner of states: each row shows one StateModel's name from the list passed to the
 * constructor, which is stored directly. getView inflates state_spinner_row only when no recycled
 * view is given. Otherwise it reuses the StateViewHolder kept in the view's tag.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.StateModel;

import java.util.ArrayList;

/**
 * Custom Spinner Adapter to show all states
 */
public final class StateSpinnerAdapter extends BaseAdapter {

    /*    All Class Variables    */

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StateModel> states;
    /**
     * Set by each getView call to that row's record, so it follows drawing order, not the user's
     * choice.
     */
    private StateModel selectedState;

    /*Constructor
     *
     * @param context
     * @param statesX
     */
    public StateSpinnerAdapter(Context context, ArrayList<StateModel> statesX) {
        this.context = context;
        this.states = statesX;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return states.size();
    }

    @Override
    public final Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // indexOf returns the first equal element, so two equal states both get the lower index as
        // their id.
        return states.indexOf(getItem(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final StateViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.state_spinner_row, null);

            viewHolder = new StateViewHolder();
            viewHolder.stateText = (TextView)convertView.findViewById(R.id.stateTv);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (StateViewHolder) convertView.getTag();
        }
        // Errors while binding, such as a position past the end, are caught and dropped, so the
        // row keeps whatever text it had.
        try {
            selectedState = states.get(position);
            viewHolder.stateText.setText(selectedState.name);
        }
        catch (Exception e) {

        }

        return convertView;
    }

    /**
     * State View Holder
     */
    static final class StateViewHolder {
        TextView stateText;
    }
}
