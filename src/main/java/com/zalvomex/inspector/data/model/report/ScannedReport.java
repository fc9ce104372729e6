/*
 * Adds an optional HWGReport to BaseReport. clone re-clones that nested report so copies do not
 * share it, and getNewCorrection turns a clone into an unsaved copy with no id or offline id,
 * folio 0, dated now.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class ScannedReport extends BaseReport {

    private HWGReport hwgReport;

    public HWGReport getHwgReport() {
        return hwgReport;
    }

    public void setHwgReport(HWGReport hwgReport) {
        this.hwgReport = hwgReport;
    }

    @Override
    public ScannedReport clone() {
        ScannedReport scannedReport = (ScannedReport) super.clone();
        if (scannedReport == null) {
            return null;
        }
        if (hwgReport != null) {
            scannedReport.hwgReport = scannedReport.hwgReport.clone();
        }
        return scannedReport;
    }
    /**
     * The clone keeps all content, while the identifying fields are cleared and the date is reset
     * to now. The argument must not be null.
     */
    public static ScannedReport getNewCorrection(ScannedReport orignalReport)
    {
        ScannedReport scannedReportCorrection = orignalReport.clone();
        scannedReportCorrection.setId(null);
        scannedReportCorrection.setFolio(0);
        scannedReportCorrection.setReportOfflineId(null);
        scannedReportCorrection.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return scannedReportCorrection;
    }
}
