package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the presenter makes on the incidence report screen. requestTask and requestTaskTemplate
 * make the view observe the presenter's task and template.
 */
public interface IncidenceReportMvpView extends MvpView {

    void requestTask();

    void requestTaskTemplate();

    void setRecords(List<IncidenceReport> records);

    void updateProcedureList(List<Long> procedureList, List<Procedure> names);

    void updateActiveEvidence(ArrayList<FileCS> files);

    /**
     * Opens the procedure picker with these ids preselected.
     */
    void openProcedureList(List<Long> procedureList);

    void openGallery(Bundle args);

    void showImageView(Bundle args);

    /**
     * Passes resultCode back to the caller and closes this screen.
     */
    void backToLastActivity(int resultCode);
}
