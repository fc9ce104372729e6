/*
 * A date-range picker over a calendar view bounded by a start date and the same date one year
 * later. It can preselect an inclusive range of days and reports the first and last selected dates
 * to the host activity. newInstance stores the dates as arguments, onCreate binds the host
 * activity as listener, and onCreateDialog reads the arguments and builds the selection list and
 * the AlertDialog. The positive button starts disabled when nothing is selected and is enabled by
 * a click on an in-range day. onDetach clears the fields.
 */
package com.zalvomex.inspector.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.zalvomex.inspector.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPickerDialog extends AppCompatDialogFragment implements OnDayClickListener, DialogInterface.OnShowListener {

    private CalendarPickerDialogListener mListener;
    private Calendar begin;
    private Calendar end;

    private CalendarView calendarView;

    private List<Calendar> selectedDates = new ArrayList<>();
    private AlertDialog alertDialog;

    public CalendarPickerDialog() {
    }

    public static CalendarPickerDialog newInstance(Calendar startDate) {
        return CalendarPickerDialog.newInstance(startDate, null, null);
    }

    /**
     * startDate must be non-null because onCreateDialog clones it; the two selected dates may be
     * null, which gives an empty selection.
     */
    public static CalendarPickerDialog newInstance(Calendar startDate, Calendar startSelectedDate, Calendar endSelectedDate) {
        Bundle args = new Bundle();
        args.putSerializable("StartDateCalendar", startDate);
        args.putSerializable("StartSelectedDateCalendar", startSelectedDate);
        args.putSerializable("EndSelectedDateCalendar", endSelectedDate);

        CalendarPickerDialog fragment = new CalendarPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mListener = (CalendarPickerDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_calendar_picker_dialog, null);

        begin = (Calendar) getArguments().getSerializable("StartDateCalendar");
        Calendar beginSelected = (Calendar) getArguments().getSerializable("StartSelectedDateCalendar");
        Calendar endSelected = (Calendar) getArguments().getSerializable("EndSelectedDateCalendar");

        // end is a clone, so moving it forward a year leaves begin unchanged.
        // createSelectedListRange uses only its own parameters, which hide these fields, so the
        // bounds do not affect the preselection.
        end = (Calendar) begin.clone();
        createSelectedListRange(beginSelected, endSelected);
        end.add(Calendar.YEAR, 1);

        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        calendarView.setMinimumDate(begin);
        calendarView.setMaximumDate(end);
        // Any exception from setDate is swallowed, so the dialog still opens with the selection
        // applied.
        try {
            if (this.selectedDates.size() > 0)
                calendarView.setDate(this.selectedDates.get(0));
        } catch (Exception ex) {

        }
        calendarView.setSelectedDates(this.selectedDates);
        calendarView.setOnDayClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The first and last entries of the view's selected dates are reported
                            // as the range's start and end.
                            mListener.onSelectRange(calendarView.getSelectedDates().get(0), calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);

        return alertDialog;
    }

    @Override
    public void onDayClick(EventDay eventDay) {
        // A valid click only enables the button; nothing here disables it again.
        if (dayIsCorrect(eventDay)) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    private boolean dayIsCorrect(EventDay eventDay) {
        // Inclusive on both ends, so a day equal to begin or to end passes.
        return (eventDay.getCalendar().equals(begin) || eventDay.getCalendar().after(begin)) && (eventDay.getCalendar().before(end) || eventDay.getCalendar().equals(end));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!calendarView.getSelectedDates().isEmpty());
    }

    private void createSelectedListRange(Calendar begin, Calendar end) {
        this.selectedDates.clear();
        if (begin != null && end != null) {

            Calendar calendar = (Calendar) begin.clone();

            // Each day is cloned before the next add, so entries stay distinct. A range from the
            // 10th to the 12th gives three entries, and an end before the begin gives none.
            while (!calendar.after(end)) {
                this.selectedDates.add((Calendar) calendar.clone());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The references are cleared so the detached fragment does not keep the host or the
        // dialog.
        mListener = null;
        calendarView = null;
        selectedDates = null;
        alertDialog = null;
    }

    public interface CalendarPickerDialogListener {
        void onSelectRange(Calendar fromDate, Calendar toDate);
    }
}
