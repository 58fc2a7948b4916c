/*
 * Receives the date picked in PickupCompletedFragment's shared dialog and writes it as yyyy-MM-dd
 * into the from or to field, chosen by the fragment's val flag. It then empties the list and
 * reloads it from the server. The picker's month is zero-based, as in Calendar, so month 0 with
 * day 5 is formatted as "-01-05".
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.peltaza.liveon.does.solution.adapter.PickupStatusAdapter;

import java.util.Calendar;

final class PickupCompletedDateListener implements DatePickerDialog.OnDateSetListener {
    final PickupCompletedFragment fragment;

    PickupCompletedDateListener(PickupCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // onClick sets val just before opening the dialog: 0 targets fromDateTv and 1 targets
        // toDatetv. Any other value changes nothing.
        if (fragment.val == 0) {
            fragment.fromDateTv.setText(fragment.dateFormatter.format(calendar.getTime()));
            // Clearing is required because callRegisterApi only appends to this list. Attaching a
            // new adapter over the empty list blanks the view while the request runs.
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupStatusAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        } else if (fragment.val == 1) {
            fragment.toDatetv.setText(fragment.dateFormatter.format(calendar.getTime()));
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupStatusAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        }
    }
}
