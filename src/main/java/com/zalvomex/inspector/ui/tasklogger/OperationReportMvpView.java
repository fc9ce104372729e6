/*
 * Callbacks the presenter uses to drive the operation report screen: filling in task details and
 * records, showing or hiding the menu and upload controls, opening procedure selection, the
 * camera, the gallery or the image viewer, and closing the screen.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface OperationReportMvpView extends MvpView {

    /**
     * Controls the correction and export menu items together.
     */
    void updateMenuCorrection(boolean b);

    void setTaskName(String taskName);

    void setTaskLog(TypeReportEnum type);

    void setRecords(List<OMReport> records);

    void openProcedureList(List<Long> procedureList);

    void openCamera();

    void updateProcedureList(List<Long> procedureList, List<Procedure> names);

    void openGallery(Bundle args);

    void showImageView(Bundle args);

    void updateActiveEvidence(ArrayList<FileCS> files);

    void showUploadButton(boolean b);

    /**
     * Returns the given result code to the caller and closes the screen.
     */
    void backToLastActivity(int resultCode);
}
