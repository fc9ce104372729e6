package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

/**
 * Calls the presenter makes on the activity (free task) report screen. The request* methods make
 * the view observe the presenter's next LiveData in the load chain.
 */
public interface ActivityReportMvpView extends MvpView {

    /**
     * The presenter owns the record adapter; the view only shows it.
     */
    void setAdapter(RecyclerView.Adapter adapter);

    void setCorrectionMenuVisible(boolean visible);

    void setExportMenuVisible(boolean visible);

    void setBtnUploadVisible(boolean visible);

    void showOfflineModeAlert();

    void requestUserInSession();

    void requestTask();

    void requestTaskTemplate();

    void setTaskName(String taskName);

    void setLogName(String logName);

    void launchActivityForResult(Class<?> activityClass, Bundle args, int requestCode);

    void launchActivity(Class<?> activityClass, Bundle args);

    /**
     * Passes resultCode back to the caller and closes this screen.
     */
    void backToLastActivity(int resultCode);
}
