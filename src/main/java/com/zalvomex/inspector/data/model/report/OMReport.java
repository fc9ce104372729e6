/*
 * Holds one operation and maintenance style report on top of BaseReport. It carries start and end
 * times, activity, maintenance and personnel text, a set of protective-gear flags, personnel
 * names, two procedure lists, an optional HWGReport and extra files. The list fields start null
 * and the add methods create them on first use, while the clear methods empty an existing list and
 * do nothing when it is null. clone builds a copy that shares no nested report or list with this
 * one, and getNewCorrection builds on clone to give an unsaved copy dated now.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

public class OMReport extends BaseReport {
    private int endTime;
    private int startTime;
    /**
     * Kept apart from procedures: each list has its own setter and clear method, and changing one
     * leaves the other as it was.
     */
    private ArrayList<Procedure> procedureList;
    private String activityType;
    private boolean cottonClothes;
    private String description;
    private boolean faceMask;
    private boolean gloves;
    private boolean goggles;
    private boolean helmet;
    private HWGReport hwgReport;
    private boolean industrialShoes;
    private boolean kneepads;
    private String maintenanceType;
    private String observations;
    private String toolsAndMaterials;
    private boolean protectiveGoggles;
    private ArrayList<Integer> procedures;
    private ArrayList<String> personnelNames;
    private String personnelType;

    private ArrayList<FileCS> extraFileCS;

    /**
     * Both times start at -1 instead of the int default 0, and the setters store any value without
     * checking it. A report keeps -1 until setStartTime or setEndTime runs.
     */
    public OMReport() {
        this.startTime = -1;
        this.endTime = -1;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public boolean isCottonClothes() {
        return cottonClothes;
    }

    public void setCottonClothes(boolean cottonClothes) {
        this.cottonClothes = cottonClothes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isFaceMask() {
        return faceMask;
    }

    public void setFaceMask(boolean faceMask) {
        this.faceMask = faceMask;
    }

    public boolean isGloves() {
        return gloves;
    }

    public void setGloves(boolean gloves) {
        this.gloves = gloves;
    }

    public boolean isGoggles() {
        return goggles;
    }

    public void setGoggles(boolean goggles) {
        this.goggles = goggles;
    }

    public boolean isHelmet() {
        return helmet;
    }

    public void setHelmet(boolean helmet) {
        this.helmet = helmet;
    }

    public HWGReport getHwgReport() {
        return hwgReport;
    }

    public void setHwgReport(HWGReport hwgReport) {
        this.hwgReport = hwgReport;
    }

    public boolean isIndustrialShoes() {
        return industrialShoes;
    }

    public void setIndustrialShoes(boolean industrialShoes) {
        this.industrialShoes = industrialShoes;
    }

    public boolean isKneepads() {
        return kneepads;
    }

    public void setKneepads(boolean kneepads) {
        this.kneepads = kneepads;
    }

    public String getMaintenanceType() {
        return maintenanceType;
    }

    public void setMaintenanceType(String maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the report.
     */
    public ArrayList<String> getPersonnelNames() {
        return personnelNames;
    }

    public void setPersonnelNames(ArrayList<String> personnelNames) {
        this.personnelNames = personnelNames;
    }

    /**
     * Creates the list on the first call, so getPersonnelNames gives null rather than an empty
     * list until a name is added or a list is set. The argument is added as given, null included.
     */
    public void addPersonnelName(String personelName) {
        if (personnelNames == null) {
            personnelNames = new ArrayList<>();
        }
        personnelNames.add(personelName);
    }

    public String getPersonnelType() {
        return personnelType;
    }

    public void setPersonnelType(String personnelType) {
        this.personnelType = personnelType;
    }

    public ArrayList<Integer> getProcedures() {
        return procedures;
    }

    public void setProcedures(ArrayList<Integer> procedures) {
        this.procedures = procedures;
    }

    /**
     * Empties the list in place rather than replacing it, so a caller still holding the list from
     * getProcedures sees it empty too.
     */
    public void clearProcedures() {
        if (procedures == null) {
            return;
        }
        procedures.clear();
    }

    public boolean isProtectiveGoggles() {
        return protectiveGoggles;
    }

    public void setProtectiveGoggles(boolean protectiveGoggles) {
        this.protectiveGoggles = protectiveGoggles;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getToolsAndMaterials() {
        return toolsAndMaterials;
    }

    public void setToolsAndMaterials(String toolsAndMaterials) {
        this.toolsAndMaterials = toolsAndMaterials;
    }

    public ArrayList<Procedure> getProcedureList() {
        return procedureList;
    }

    /**
     * Creates the list on first use, as addPersonnelName does.
     */
    public void addProcedure(Procedure procedure) {
        if (procedureList == null) {
            procedureList = new ArrayList<>();
        }
        procedureList.add(procedure);
    }

    public void setProcedureList(ArrayList<Procedure> procedureList) {
        this.procedureList = procedureList;
    }

    public void clearProcedureList() {
        if (procedureList == null) {
            return;
        }
        procedureList.clear();
    }

    public ArrayList<FileCS> getExtraFileCS() {
        return extraFileCS;
    }

    public void setExtraFileCS(ArrayList<FileCS> extraFileCS) {
        this.extraFileCS = extraFileCS;
    }

    public void addExtraFileCS(FileCS extraFileCS) {
        if (this.extraFileCS == null) {
            this.extraFileCS = new ArrayList<>();
        }
        this.extraFileCS.add(extraFileCS);
    }

    @Override
    public OMReport clone() {
        // super.clone comes from BaseReport, and a null result is passed straight back to the
        // caller.
        OMReport omReport = (OMReport) super.clone();
        if (omReport == null) {
            return null;
        }
        // hwgReport is cloned again here and the four list fields get new lists, with the extra
        // files cloned, so the copy shares none of them with the original. This relies on the
        // copy holding the same hwgReport reference that this object has.
        if (hwgReport != null) {
            omReport.hwgReport = omReport.hwgReport.clone();
        }
        if (procedures != null) omReport.procedures = new ArrayList<>(procedures);
        // Only the list is new: the Procedure objects in it are the same objects the original
        // holds, unlike the extra files below, which are cloned one by one.
        if (procedureList != null) omReport.procedureList = new ArrayList<>(procedureList);
        if (personnelNames != null) omReport.personnelNames = new ArrayList<>(personnelNames);
        if (extraFileCS != null) {
            omReport.extraFileCS = new ArrayList<>();
            for (FileCS fileCS : extraFileCS) {
                // Null entries stay null, so the copy keeps the original's size and order.
                omReport.extraFileCS.add(fileCS == null ? null : fileCS.clone());
            }
        }
        return omReport;
    }
    /**
     * The argument must not be null, since clone is called on it directly. The copy keeps the
     * original's content, but id and offline id become null and folio becomes 0, so it carries no
     * identity of a stored report. Its date is the current time, wrapped by CommonUtils.
     */
    public static OMReport getNewCorrection(OMReport orignalReport){
        OMReport omReportCorrection = orignalReport.clone();
        omReportCorrection.setId(null);
        omReportCorrection.setFolio(0);
        omReportCorrection.setReportOfflineId(null);
        omReportCorrection.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return omReportCorrection;
    }
}
