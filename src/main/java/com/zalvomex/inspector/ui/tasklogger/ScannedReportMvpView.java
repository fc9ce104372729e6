package com.zalvomex.inspector.ui.tasklogger;

import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

/**
 * Calls the presenter makes on the scanned-document report screen.
 */
public interface ScannedReportMvpView extends MvpView {

    void setRecords(List<ScannedReport> items);

    /**
     * Controls both the correction and the export menu items together.
     */
    void showCorrectionMenu(boolean show);

    void showUploadButton(boolean show);

    /**
     * Starts the PDF scanner; its result returns the document's URI.
     */
    void scanDocument();

    void updateScannedDocument(String uri);

    /**
     * Passes resultCode back to the caller and closes this screen.
     */
    void backToLastActivity(int resultCode);
}
