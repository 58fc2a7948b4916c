/*
 * The setters store the locale and listeners. Each show() builds new month and year wheels, with
 * years running ten either side of the current one, and the buttons read the wheels' values only
 * when pressed.
 */
package com.kal.rackmonthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the RackMonthPicker library (not served by any registry here): a dialog with a
 * month and a year wheel, starting at the current month. OK hands the month (1-12) and year to
 * the positive listener; Cancel hands the dialog to the negative one.
 */
public class RackMonthPicker {
    private final Context context;
    private Locale locale = Locale.getDefault();
    private DateMonthDialogListener positive;
    private OnCancelMonthDialogListener negative;
    private AlertDialog dialog;

    public RackMonthPicker(Context context) {
        this.context = context;
    }

    public RackMonthPicker setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        this.positive = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        this.negative = listener;
        return this;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setDisplayedValues(java.util.Arrays.copyOf(new DateFormatSymbols(locale).getShortMonths(), 12));
        month.setValue(now.get(Calendar.MONTH) + 1);
        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(now.get(Calendar.YEAR) - 10);
        year.setMaxValue(now.get(Calendar.YEAR) + 10);
        year.setValue(now.get(Calendar.YEAR));
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(month);
        wheels.addView(year);
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positive != null) positive.onDateMonth(month.getValue(), year.getValue());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (negative != null) negative.onCancel(dialog);
                    }
                })
                .create();
        dialog.show();
    }
}
