/*
 * Holds a report with carrier company, final destination, manifest number, next phase, quantity,
 * unit and waste fields, plus a static dummy task and a correction builder. Its own fields are all
 * Strings or an int, so the inherited BaseReport clone already yields a copy that shares nothing
 * mutable.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class HWCReport extends BaseReport {

    private String carrierCompany;
    private String finalDestination;
    private String manifestNumber;
    private String nextPhase;
    private int quantity;
    private String unity;
    private String waste;

    public static UTask getDummyTask(){
        UTask uTask = new UTask();
        uTask.setStatus(1);
        // Type 2 sets this dummy task apart from the other report classes', which use types 1, 3
        // and 4 with the same status 1.
        uTask.setType(2);
        return uTask;
    }

    public String getCarrierCompany() {
        return carrierCompany;
    }

    public void setCarrierCompany(String carrierCompany) {
        this.carrierCompany = carrierCompany;
    }

    public String getFinalDestination() {
        return finalDestination;
    }

    public void setFinalDestination(String finalDestination) {
        this.finalDestination = finalDestination;
    }

    public String getManifestNumber() {
        return manifestNumber;
    }

    public void setManifestNumber(String manifestNumber) {
        this.manifestNumber = manifestNumber;
    }

    public String getNextPhase() {
        return nextPhase;
    }

    public void setNextPhase(String nextPhase) {
        this.nextPhase = nextPhase;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnity() {
        return unity;
    }

    public void setUnity(String unity) {
        this.unity = unity;
    }

    public String getWaste() {
        return waste;
    }

    public void setWaste(String waste) {
        this.waste = waste;
    }

    public static HWCReport getNewCorrection(HWCReport report){
        // The cast is needed because HWCReport inherits clone from BaseReport, whose return type
        // is BaseReport.
        HWCReport newHCReport = (HWCReport) report.clone();
        newHCReport.setId(null);
        newHCReport.setFolio(0);
        newHCReport.setReportOfflineId(null);
        // Only the date is refreshed; waste, quantity and the other fields keep the source's
        // values.
        newHCReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newHCReport;
    }
}
