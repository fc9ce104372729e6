/*
 * Holds an activity report's area, description, time and two procedure collections, one of Integer
 * values and one of Procedure objects, on top of the evidence-report fields. Both collections are
 * created lazily or cleared in place. Static helpers build a template task with a fixed status and
 * type.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity report that adds area, description, time and two procedure lists to the evidence
 * fields. Its clone deep-copies the extra files (BaseEvidenceReport) and gives the copy its own
 * procedure lists.
 */
public class ActivityReport extends BaseEvidenceReport implements ProcedureReport {

    private String area;
    private String description;
    private ArrayList<Integer> procedures;

    private ArrayList<Procedure> procedureList;
    /**
     * Starts at -1 rather than 0, so an explicit 0 differs from the initial value.
     */
    private int time=-1;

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

    @Override
    public void setProcedures(ArrayList<Integer> procedures) {
        // Stores the caller's list, not a copy, so clearProcedures also empties the caller's list.
        this.procedures = procedures;
    }

    @Override
    public void clearProcedures() {
        if(procedures==null){
            return;
        }
        procedures.clear();
    }

    public static UTask getDummyTask(){
        UTask uTask = new UTask();
        // Status 1 and type 4; the other report classes use the same status with types 1 to 3.
        uTask.setStatus(1);
        uTask.setType(4);
        return uTask;
    }

    public static IncidenceReport getNewCorrection(IncidenceReport report){
        IncidenceReport newReport = (IncidenceReport) report.clone();
        newReport.setId(null);
        newReport.setFolio(0);
        newReport.setReportOfflineId(null);
        newReport.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return newReport;
    }

    @Override
    public List<Procedure> getProcedureList() {
        return procedureList;
    }

    @Override
    public void setProcedureList(ArrayList<Procedure> procedureList) {
        this.procedureList = procedureList;
    }

    @Override
    public void addProcedure(Procedure procedure) {
        // Created on first add, so a report with no procedures keeps null here, not an empty list.
        if(procedureList == null){
            procedureList = new ArrayList<>();
        }
        procedureList.add(procedure);
    }

    @Override
    public void clearProcedureList() {
        if(procedureList==null){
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

    @Override
    public ActivityReport clone() {
        ActivityReport copy = (ActivityReport) super.clone();
        // Each list becomes a new ArrayList holding the same Integer and Procedure references.
        // Adding or removing in the copy leaves the source's lists intact, but a Procedure changed
        // through one report is seen by both.
        if(procedures != null) copy.procedures = new ArrayList<>(procedures);
        if(procedureList != null) copy.procedureList = new ArrayList<>(procedureList);
        return copy;
    }
}
