/*
 * Supplies CityModel rows to a spinner-style list, showing each city's name. getView reuses a
 * recycled view and takes its CityViewHolder from the view's tag, or inflates a new view and
 * stores a new holder there. BaseAdapter's default drop-down view calls getView, so the closed and
 * the open spinner show the same row layout.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.CityModel;

import java.util.ArrayList;

public final class CitySpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CityModel> cities;
    /**
     * Overwritten on every getView call, so it holds the last row drawn, not the user's selection.
     */
    private CityModel selectedCity;
    private LayoutInflater inflater;


    public CitySpinnerAdapter(Context context, ArrayList<CityModel> cities) {
        this.context = context;
        this.cities=cities;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return cities.size();
    }

    @Override
    public final Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // indexOf looks items up with equals, so two equal cities share the first one's index as
        // their id.
        return cities.indexOf(getItem(position));
    }
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final CityViewHolder holder;
        if (view==null){
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_spinner_row, null);
            holder = new CityViewHolder();

            holder.cityNameTv = view.findViewById(R.id.cityNmTv);

            view.setTag(holder);
        }
        else {
            holder =(CityViewHolder) view.getTag();
        }
        // An exception while filling the row, such as a position past the end of the list, is
        // caught, and the view is returned with its previous text.
        try {
            selectedCity= cities.get(position);
            holder.cityNameTv.setText(selectedCity.name);
        }
        catch (Exception e){

        }
        return view;
    }

  static  final  class CityViewHolder {
        TextView cityNameTv;
    }


}
