package com.android.provider.kotlin.view.widget.java;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date range picker: this dialog picks the first day ("Desde"), then a second picker the last day
 * ("Hasta"). Dates are reported as "yyyy-MM-dd" through onRangeDate. Cancelling the second picker
 * reports a one-day range (both dates the same).
 */
public class VMultipleCalendarSelected extends DatePickerDialog {

    private final Activity activity;
    private IMultipleDates listener;

    public VMultipleCalendarSelected(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init() {
        setTitle("Desde");
        setOnDateSetListener((view, year, month, dayOfMonth) -> showTo(year, month, dayOfMonth));
    }

    public void addListenerMultipleDates(IMultipleDates listener) {
        this.listener = listener;
    }

    private void showTo(int year, int month, int dayOfMonth) {
        final String from = format(year, month, dayOfMonth);
        Calendar start = Calendar.getInstance();
        start.set(year, month, dayOfMonth, 0, 0, 0);
        DatePickerDialog to = new DatePickerDialog(activity, (view, y, m, d) -> {
            if (listener != null) listener.onRangeDate(from, format(y, m, d));
        }, year, month, dayOfMonth);
        to.setTitle("Hasta");
        to.getDatePicker().setMinDate(start.getTimeInMillis());
        to.setOnCancelListener(dialog -> {
            if (listener != null) listener.onRangeDate(from, from);
        });
        to.show();
    }

    private static String format(int year, int month, int dayOfMonth) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    public interface IMultipleDates {
        void onSingleDate(String aDate);

        void onMultipleDates(List<String> aDates);

        void onRangeDate(String aDate1, String aDate2);
    }
}
