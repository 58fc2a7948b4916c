/*
 * Supplies rows for a spinner of sessions from the list passed in, each row showing one Session's
 * name. getView inflates a row only when no recycled view is given and keeps its text view in a
 * SessionViewHolder set as the view's tag. Later calls rebind the recycled row through that
 * holder.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.Session;

import java.util.ArrayList;

/**
 *  Custom Spinner Adapter to show the all session
 */
public final class SessionSpinnerAdapter extends BaseAdapter {

    /*    All Class Variables    */

    private Context context;
    LayoutInflater inflater;
    private ArrayList<Session> sessions;
    /**
     * Replaced on every getView call, so it is the last row drawn, not the spinner's selected
     * session.
     */
    private Session selectedSession;

    /*Constructor
     *
     * @param activity
     * @param cats
     */
    public SessionSpinnerAdapter(Activity activity, ArrayList<Session> cats) {

        this.context = activity;
        this.sessions = cats;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {

        return this.sessions.size();
    }

    @Override
    public final Object getItem(int position) {

        return this.sessions.get(position);
    }

    @Override
    public final long getItemId(int position) {

        // Equals the position unless an earlier session is equal to this one, since indexOf
        // returns the first match.
        return this.sessions.indexOf(getItem(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final SessionViewHolder viewHolder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)

                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.session_spinner, null);

            viewHolder = new SessionViewHolder();

            viewHolder.sessionText = (TextView)convertView.findViewById(R.id.class_text);

            convertView.setTag(viewHolder);
        }
        else {

            viewHolder = (SessionViewHolder) convertView.getTag();
        }
        // An index outside the list throws inside the try and is ignored, leaving a recycled row
        // with its previous text.
        try {
            selectedSession= sessions.get(position);

                viewHolder.sessionText.setText(selectedSession.name);

        }
        catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Session View Holder Class
     */
    static final class SessionViewHolder {

        TextView sessionText;

    }
}
