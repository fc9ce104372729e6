/*
 * Declares the callbacks a fire extinguisher report presenter uses to fill records, toggle the
 * correction menu and upload button, and close the screen.
 */
package com.zalvomex.inspector.ui.tasklogger;

import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

public interface FireExtinguishersReportMvpView extends MvpView {

    void setRecords(List<FEReport> items);

    void showCorrectionMenu(boolean show);

    void showUploadButton(boolean show);

    void backToLastActivity(int resultCode);
}
