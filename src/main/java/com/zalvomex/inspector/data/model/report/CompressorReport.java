/*
 * Holds a compressor report: equipment data, readings, start and end times, an optional nested
 * HWGReport and its own list of extra files. The clone builds on BaseReport's copy and then gives
 * the copy its own nested report and file list. getNewCorrection uses that clone, then clears id
 * and offline id, sets folio to 0 and sets the date to now.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

public class CompressorReport extends BaseReport {

    private String brand;
    private String controlNumber;
    /**
     * Both times start at -1 instead of 0, so an explicit 0 is distinguishable from the initial
     * value.
     */
    private int endTime = -1;
    private HWGReport hwgReport;
    private String model;
    private String modifications;
    private String observations;
    private int pressure;
    private String purge;
    private String securityValve;
    private int startTime = -1;
    /**
     * This class extends BaseReport, not BaseEvidenceReport, so this list is copied by its own
     * clone below rather than by an inherited one.
     */
    private ArrayList<FileCS> extraFileCS;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(String controlNumber) {
        this.controlNumber = controlNumber;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public HWGReport getHwgReport() {
        return hwgReport;
    }

    public void setHwgReport(HWGReport hwgReport) {
        this.hwgReport = hwgReport;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModifications() {
        return modifications;
    }

    public void setModifications(String modifications) {
        this.modifications = modifications;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public String getPurge() {
        return purge;
    }

    public void setPurge(String purge) {
        this.purge = purge;
    }

    public String getSecurityValve() {
        return securityValve;
    }

    public void setSecurityValve(String securityValve) {
        this.securityValve = securityValve;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public ArrayList<FileCS> getExtraFileCS() {
        return extraFileCS;
    }

    public void setExtraFileCS(ArrayList<FileCS> extraFileCS) {
        this.extraFileCS = extraFileCS;
    }

    public void addExtraFileCS(FileCS extraFileCS) {
        if(this.extraFileCS == null){
            this.extraFileCS = new ArrayList<>();
        }
        this.extraFileCS.add(extraFileCS);
    }

    @Override
    public CompressorReport clone() {
        CompressorReport newReport = (CompressorReport) super.clone();
        // BaseReport.clone returns null only when cloning fails; that null is passed on instead of
        // dereferenced.
        if (newReport == null) return null;
        if (this.hwgReport != null) {
            // Replaces the reference copied by BaseReport.clone, which would otherwise point at
            // the source's nested report.
            newReport.hwgReport = this.hwgReport.clone();
        }
        if (this.extraFileCS != null) {
            newReport.extraFileCS = new ArrayList<>();
            for (FileCS fileCS : this.extraFileCS) {
                // Null entries stay null in the copy instead of being cloned, so list positions
                // line up with the source's.
                newReport.extraFileCS.add(fileCS == null ? null : fileCS.clone());
            }
        }

        return newReport;
    }

    public static CompressorReport getNewCorrection(CompressorReport report){
        CompressorReport newCompressorReport = report.clone();
        // The copy keeps all content from the source, including its own cloned files and nested
        // report, while id, folio and offline id are reset.
        newCompressorReport.setId(null);
        newCompressorReport.setFolio(0);
        newCompressorReport.setReportOfflineId(null);
        newCompressorReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newCompressorReport;
    }
}
