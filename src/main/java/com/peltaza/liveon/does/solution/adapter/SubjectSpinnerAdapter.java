/*
 * Provides spinner rows for a list of TwoFieldRecord entries, showing each entry's name in
 * section_spinner_row. The list is kept as given. getView builds a row once and stores a
 * SectionViewHolder holding its text view in the tag. It rebinds that holder whenever the spinner
 * hands the row back.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.TwoFieldRecord;

import java.util.ArrayList;

/**
 * Custom Spinner Adapter to show all subjects
 */
public final class SubjectSpinnerAdapter extends BaseAdapter {

    /*    All Class Variables    */

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TwoFieldRecord> sections;
    /**
     * Each getView call overwrites it with the record being drawn, so it does not track the
     * spinner's selection.
     */
    private TwoFieldRecord selectedSection;

    /*Constructor
     *
     * @param context
     * @param sectionsX
     */
    public SubjectSpinnerAdapter(Context context, ArrayList<TwoFieldRecord> sectionsX) {
        this.context = context;
        this.sections = sectionsX;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return sections.size();
    }

    @Override
    public final Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // For distinct entries the id equals the position; for equal entries indexOf gives all of
        // them the index of the first match.
        return sections.indexOf(getItem(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final SectionViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_spinner_row, null);

            viewHolder = new SectionViewHolder();
            viewHolder.sectionText = (TextView)convertView.findViewById(R.id.sectionTv);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // Any exception here, for example a position past the end, is swallowed, and the row keeps
        // its earlier text.
        try {
            selectedSection = sections.get(position);
            viewHolder.sectionText.setText(selectedSection.name);
        }
        catch (Exception e) {

        }

        return convertView;
    }

    /**
     * set the value of view holders
     */
    static final class SectionViewHolder {
        TextView sectionText;
    }
}
