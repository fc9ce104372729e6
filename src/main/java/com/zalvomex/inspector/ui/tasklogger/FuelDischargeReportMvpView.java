/*
 * Calls the fuel discharge presenter makes on its screen: start loading the task and template,
 * show records, and close with a result code.
 */
package com.zalvomex.inspector.ui.tasklogger;

import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

public interface FuelDischargeReportMvpView extends MvpView {

    void backToLastActivity(int resultCode);

    void requestTask();

    void requestTaskTemplate();

    void setRecords(List<FRReport> reportList);
}
