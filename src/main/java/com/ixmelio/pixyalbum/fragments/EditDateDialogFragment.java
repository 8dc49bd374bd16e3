/*
 * Shows a date picker that opens on a received date and reports the picked day as a dd-MM-yyyy
 * string, plus whether it differs from the received text. The received date travels in the
 * arguments, while the listener is set directly on the instance by newInstance. If the received
 * text cannot be parsed, the picker opens on today. Cancelling the dialog reports a cancel to the
 * same listener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class EditDateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final String TAG = EditDateDialogFragment.class.getSimpleName();

    private String dateReceived;

    private OnDatePickerCaptionListener datePickerCaptionListener;

    public static EditDateDialogFragment newInstance(String date, OnDatePickerCaptionListener listener) {
        EditDateDialogFragment f = new EditDateDialogFragment();
        f.setOnDatePickerCaptionListener(listener);
        Bundle args = new Bundle();
        args.putString("dateReceived", date);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.dateReceived = getArguments().getString("dateReceived");
        }
    }

    public void setOnDatePickerCaptionListener(OnDatePickerCaptionListener listener) {
        this.datePickerCaptionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        Date date = new Date();

        try {
            // The received string must match AppSingleton's formatter pattern; on ParseException
            // the date stays at the current time.
            date = AppSingleton.getInstance().getFromDateFormatter().parse(dateReceived);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (date != null) {
            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Month is zero-based, hence +1: day 5 and month 0 give "05-01-" followed by the year.
        String value = checkDigit(day) + "-" + checkDigit(month + 1) + "-" + year;
        // The comparison is on exact text, so a received date in any other format always counts as
        // modified.
        boolean flag = !validate(value);
        if (datePickerCaptionListener != null) datePickerCaptionListener.onDatePickerComplete(value, flag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Listener calls are null-checked because the listener is optional.
        if (datePickerCaptionListener != null) datePickerCaptionListener.onDatePickerCancel();
    }

    public String checkDigit(int number) {
        // Pads one-digit values, so 7 becomes "07" and 12 stays "12".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    private boolean validate(String date) {
        return date.equals(dateReceived);
    }

    public interface OnDatePickerCaptionListener {
        void onDatePickerComplete(String date, boolean isModified);
        void onDatePickerCancel();
    }
}
