package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

/** Stand-in for the RackMonthPicker library: the picker was cancelled. */
public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
