/*
 * Holds an incidence report with area, description, time, extra files and two procedure
 * collections, one of Integer values and one of Procedure objects, each created lazily on first
 * add. It does not override clone, so a plain clone shares all three lists with the source.
 * getNewCorrection clones and then replaces each list with a new ArrayList copy, so the
 * correction's lists can change without touching the original.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncidenceReport extends BaseReport {

    private String area;
    private String description;
    private ArrayList<FileCS> extraFileCS;
    private ArrayList<Procedure> procedureList;
    private ArrayList<Integer> procedures;
    private int time = -1;

    public static UTask getDummyTask(){
        UTask uTask = new UTask();
        uTask.setStatus(1);
        // Type 3 here; the other report classes' dummy tasks use types 1, 2 and 4.
        uTask.setType(3);
        return uTask;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Integer> getProcedures() {
        return procedures;
    }

    public void setProcedures(ArrayList<Integer> procedures) {
        this.procedures = procedures;
    }

    public void clearProcedures(){
        // Empties the existing list in place, so any other holder of the same list sees it
        // cleared; a null list stays null.
        if(procedures==null){
            return;
        }
        procedures.clear();
    }

    public List<Procedure> getProcedureList() {
        return procedureList;
    }

    public void addProcedure(Procedure procedure){
        if(procedureList == null){
            procedureList = new ArrayList<>();
        }
        procedureList.add(procedure);
    }

    public void setProcedureList(ArrayList<Procedure> procedureList) {
        this.procedureList = procedureList;
    }

    public void clearProcedureList(){
        if(procedureList == null){
            return;
        }
        procedureList.clear();
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public static IncidenceReport getNewCorrection(IncidenceReport report){
        IncidenceReport newIncidenceReport = (IncidenceReport) report.clone();
        newIncidenceReport.setId(null);
        newIncidenceReport.setFolio(0);
        newIncidenceReport.setReportOfflineId(null);
        // Reads from the source report, not the clone, and copies into new lists; a null list
        // stays null. The Integer, Procedure and FileCS elements are still the same objects in
        // both reports.
        newIncidenceReport.setProcedures(report.procedures == null ? null : new ArrayList<Integer>(report.procedures));
        newIncidenceReport.setProcedureList(report.procedureList == null ? null : new ArrayList<Procedure>(report.procedureList));
        newIncidenceReport.setExtraFileCS(report.extraFileCS == null ? null : new ArrayList<FileCS>(report.extraFileCS));
        newIncidenceReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newIncidenceReport;
    }

    public ArrayList<FileCS> getExtraFileCS() {
        return extraFileCS;
    }

    public void setExtraFileCS(ArrayList<FileCS> extraFileCS) {
        this.extraFileCS = extraFileCS;
    }

    /**
     * Creates the list on first add, so it remains null until a file is added or set.
     */
    public void addExtraFileCS(FileCS extraFileCS){
        if(this.extraFileCS == null){
            this.extraFileCS = new ArrayList<>();
        }
        this.extraFileCS.add(extraFileCS);
    }
}
