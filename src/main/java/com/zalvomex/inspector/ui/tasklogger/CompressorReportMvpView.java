package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the presenter makes on the compressor report screen.
 */
public interface CompressorReportMvpView extends MvpView {

    void setRecords(List<CompressorReport> items);

    /**
     * Controls both the correction and the export menu items together.
     */
    void showCorrectionMenu(boolean show);

    void showUploadButton(boolean show);

    void updateActiveEvidence(ArrayList<FileCS> files);

    void openGallery(Bundle args);

    void showImageView(Bundle args);

    /**
     * Passes resultCode back to the caller and closes this screen.
     */
    void backToLastActivity(int resultCode);
}
