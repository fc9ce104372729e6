package com.zalvomex.inspector.ui.scheduletask;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

import java.util.Calendar;

/**
 * View of the schedule screen: the station's task templates, each with a start date to pick.
 */
public interface ScheduleTaskMvpView extends MvpView {

    void setAdapter(RecyclerView.Adapter adapter);

    /**
     * Opens a date picker on the given day for the row at position.
     */
    void showDatePicker(Calendar date, int position);

    /**
     * Closes the screen with RESULT_OK once the station task is created.
     */
    void backToLastActivity();
}
