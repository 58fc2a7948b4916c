/*
 * Receives the date chosen in PickupInProcessFragment's shared picker. It writes the date as
 * yyyy-MM-dd into the from or to field picked by val, clears the list and requeries. The picker
 * month is zero-based, so month 11 with day 3 is formatted as "-12-03".
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.peltaza.liveon.does.solution.adapter.PickupAltAdapter;

import java.util.Calendar;

final class PickupInProcessDateListener implements DatePickerDialog.OnDateSetListener {
    final PickupInProcessFragment fragment;

    PickupInProcessDateListener(PickupInProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // val is set by onClick right before the dialog opens: 0 means the from field and 1 the to
        // field. Other values leave the state untouched.
        if (fragment.val == 0) {
            fragment.fromDateTv.setText(fragment.dateFormatter.format(calendar.getTime()));
            // callRegisterApi appends, so clearing here prevents duplicate rows. The new adapter
            // over the empty list shows a blank view until the response arrives.
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupAltAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        } else if (fragment.val == 1) {
            fragment.toDatetv.setText(fragment.dateFormatter.format(calendar.getTime()));
            fragment.allItemList.clear();
            fragment.mAdapter = new PickupAltAdapter(fragment.getActivity(), fragment.allItemList);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.registerRv.setAdapter(fragment.mAdapter);
            fragment.callRegisterApi();
        }
    }
}
