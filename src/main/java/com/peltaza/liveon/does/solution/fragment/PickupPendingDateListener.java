/*
 * Handles a date picked in PickupPendingFragment's single dialog. Depending on val, it writes the
 * yyyy-MM-dd text into the from or to field, empties the list and fetches again. Calendar months
 * are zero-based, so picked month 5 with day 20 is formatted as "-06-20".
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.peltaza.liveon.does.solution.adapter.PickupRequestAdapter;

import java.util.Calendar;

final class PickupPendingDateListener implements DatePickerDialog.OnDateSetListener {
    final PickupPendingFragment fragment;

    PickupPendingDateListener(PickupPendingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // onClick sets val before showing the dialog: 0 updates fromDateTv and 1 updates toDatetv.
        // Other values do nothing.
        if (fragment.val == 0) {
            fragment.fromDateTv.setText(fragment.dateFormatter.format(calendar.getTime()));
            // Required before callRegisterApi, which appends. Attaching an adapter over the
            // cleared list empties the view during the request.
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupRequestAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        } else if (fragment.val == 1) {
            fragment.toDatetv.setText(fragment.dateFormatter.format(calendar.getTime()));
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupRequestAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        }
    }
}
