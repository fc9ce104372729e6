/*
 * Holds a report with tank, volume, remission, receiver and fuel-type fields, plus start and end
 * times that begin at -1. Every field here is a primitive or a String, so the inherited BaseReport
 * clone, which already clones the file and signature, gives getNewCorrection an independent copy.
 * A static dummy task with a fixed status and type is also provided.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class FRReport extends BaseReport {

    private int endTime = -1;
    private int finalVol;
    private int startTime = -1;
    /**
     * The three fuel flags are independent booleans, so any combination, including none or all,
     * can be set.
     */
    private boolean diesel;
    private boolean magna;
    private boolean premium;
    private int remission;
    private String remissionNumber;
    private String receiveName;
    private int volumetric;
    private String tankNumber;
    private int waste;

    public String getTankNumber() {
        return tankNumber;
    }

    public void setTankNumber(String tankNumber) {
        this.tankNumber = tankNumber;
    }

    public int getWaste() {
        return waste;
    }

    public void setWaste(int waste) {
        this.waste = waste;
    }

    public int getFinalVol() {
        return finalVol;
    }

    public void setFinalVol(int finalVol) {
        this.finalVol = finalVol;
    }

    public boolean isDiesel() {
        return diesel;
    }

    public void setDiesel(boolean diesel) {
        this.diesel = diesel;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isMagna() {
        return magna;
    }

    public void setMagna(boolean magna) {
        this.magna = magna;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public int getRemission() {
        return remission;
    }

    public void setRemission(int remission) {
        this.remission = remission;
    }

    public String getRemissionNumber() {
        return remissionNumber;
    }

    public void setRemissionNumber(String remissionNumber) {
        this.remissionNumber = remissionNumber;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getVolumetric() {
        return volumetric;
    }

    public void setVolumetric(int volumetric) {
        this.volumetric = volumetric;
    }

    public static UTask getDummyTask(){
        UTask uTask = new UTask();
        // Status 1 and type 1; HWCReport, IncidenceReport and ActivityReport use the same status
        // with types 2, 3 and 4.
        uTask.setStatus(1);
        uTask.setType(1);
        return uTask;
    }

    public static FRReport getNewCorrection(FRReport report){
        // FRReport does not override clone, so the cast turns BaseReport's result back into this
        // type.
        FRReport newFRReport = (FRReport) report.clone();
        // Id and offline id become null and folio becomes 0, while every measurement and name is
        // carried over. The date becomes the current time converted by
        // CommonUtils.getWrappedDateFromDate.
        newFRReport.setId(null);
        newFRReport.setFolio(0);
        newFRReport.setReportOfflineId(null);
        newFRReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newFRReport;
    }
}
