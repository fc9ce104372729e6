/*
 * Holds a fire-extinguisher report: a list of FireExtinguisher entries plus start and end times
 * that begin at -1. Its clone gives the copy a new list, and getNewCorrection builds on that clone
 * with identity fields reset and the date set to now.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FEReport extends BaseReport {
    private List<FireExtinguisher> fireExtinguishers;
    private int startTime = -1;
    private int endTime = -1;

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public List<FireExtinguisher> getFireExtinguishers() {
        return fireExtinguishers;
    }

    public void setFireExtinguishers(List<FireExtinguisher> fireExtinguishers) {
        this.fireExtinguishers = fireExtinguishers;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public FEReport clone() {
        FEReport newReport = (FEReport) super.clone();
        if (newReport == null) return null;
        if (this.fireExtinguishers != null) {
            // newReport.fireExtinguishers still points at the source's list here, so this wraps it
            // in a new ArrayList. The entries themselves are the same FireExtinguisher objects in
            // both reports.
            newReport.fireExtinguishers = new ArrayList<>(newReport.fireExtinguishers);
        }
        return newReport;
    }

    public static FEReport getNewCorrection(FEReport report){
        FEReport newFEReport = report.clone();
        newFEReport.setId(null);
        newFEReport.setFolio(0);
        newFEReport.setReportOfflineId(null);
        newFEReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newFEReport;
    }
}
