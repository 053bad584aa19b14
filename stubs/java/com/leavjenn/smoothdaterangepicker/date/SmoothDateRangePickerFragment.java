// Stand-in for SmoothDateRangePicker (com.leavjenn:smoothdaterangepicker, jcenter only, gone): a dialog
// fragment with two DatePickers, start (child 0) and end (child 1), both on today; OK hands the
// picked range to the listener, months 0-based as in Calendar.
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Two plain platform DatePickers in an AlertDialog, start above end, stand in for the library's
 * own range-picker views. OK passes both dates to the listener from newInstance; Cancel passes
 * nothing.
 */
public class SmoothDateRangePickerFragment extends DialogFragment {

    public interface OnDateRangeSetListener {
        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart,
                            int yearEnd, int monthEnd, int dayEnd);
    }

    private OnDateRangeSetListener mCallBack;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener callBack) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.mCallBack = callBack;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker start = new DatePicker(getActivity());
        final DatePicker end = new DatePicker(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(start);
        layout.addView(end);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallBack != null) {
                            mCallBack.onDateRangeSet(SmoothDateRangePickerFragment.this,
                                    start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
