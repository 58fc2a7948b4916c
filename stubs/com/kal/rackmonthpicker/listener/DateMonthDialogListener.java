package com.kal.rackmonthpicker.listener;

/** Stand-in for the RackMonthPicker library: the picked month (1-12) and year. */
public interface DateMonthDialogListener {
    void onDateMonth(int month, int year);
}
