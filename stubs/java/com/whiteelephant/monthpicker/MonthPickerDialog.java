// Stand-in for MonthAndYearPicker (com.whiteelephant:monthandyearpicker, jcenter only, gone): a dialog
// with a month NumberPicker (child 0, 0-11, hidden by showYearOnly) and a year NumberPicker (child 1);
// OK hands (month, year) to the listener.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Two platform NumberPickers stand in for the library's own month-and-year picker views. One shows
 * the locale's short month names; the other shows years in the Builder's range, 1900 to 2100
 * unless set. OK passes the two values to the listener.
 */
public class MonthPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private MonthPickerDialog(Builder builder) {
        super(builder.context);
        final NumberPicker month = new NumberPicker(builder.context);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(builder.month);
        month.setVisibility(builder.yearOnly ? View.GONE : View.VISIBLE);
        final NumberPicker year = new NumberPicker(builder.context);
        year.setMinValue(builder.minYear);
        year.setMaxValue(builder.maxYear);
        year.setValue(builder.year);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.addView(month);
        layout.addView(year);
        setView(layout);
        final OnDateSetListener listener = builder.listener;
        setButton(BUTTON_POSITIVE, builder.context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDateSet(month.getValue(), year.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, builder.context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private final int year;
        private final int month;
        private int minYear = 1900;
        private int maxYear = 2100;
        private boolean yearOnly;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder showYearOnly() {
            yearOnly = true;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
