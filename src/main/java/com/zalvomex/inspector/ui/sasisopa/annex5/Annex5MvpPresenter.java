/*
 * Declares what the screen asks of its presenter: saving and restoring state, LiveData for the
 * picker bounds and the shown date, date selection, a pending-change check, opening the document
 * and saving; it also receives task clicks from the task list adapter.
 */
package com.zalvomex.inspector.ui.sasisopa.annex5;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.TaskViewerAdapter;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.Calendar;

public interface Annex5MvpPresenter<V extends Annex5MvpView> extends MvpPresenter<V>, TaskViewerAdapter.TaskViewerListener {
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    LiveData<Calendar> getStartStationTask();

    LiveData<Integer> getLDSelectedDate();

    Calendar getSelectedDate();

    void updateSelectedDate(Integer selectedDate);

    boolean hasPendingChanges();

    void onClickOpenDocument();

    void saveChanges();
}
