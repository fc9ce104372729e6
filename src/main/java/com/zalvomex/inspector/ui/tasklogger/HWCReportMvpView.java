/*
 * Screen operations for the HWC report flow: observing task data, showing records, scanning
 * documents, and closing with a result.
 */
package com.zalvomex.inspector.ui.tasklogger;

import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

public interface HWCReportMvpView extends MvpView {
    void requestTask();
    void requestTaskTemplate();
    void setRecords(List<HWCReport> items);
    void scanDocument();
    void updateScannedDocument(String uri);
    void backToLastActivity(int resultCode);
}
