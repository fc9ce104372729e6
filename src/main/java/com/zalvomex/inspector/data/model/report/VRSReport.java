/*
 * Holds a VRS inspection report on top of BaseReport: emergency stop, alarm and observation text,
 * one VRSDispensary, a list of VRSTank entries and extra files. clone copies the dispensary, each
 * tank and each extra file, so editing a copy leaves the original as it was. getNewCorrection
 * turns such a copy into an unsaved report dated now, and FolioComparator orders reports by folio,
 * highest first.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VRSReport extends BaseReport {

    /**
     * Sorts by folio, highest first. Comparing a report with folio 3 to one with folio 7 gives
     * 7.compareTo(3), a positive number, so sorting [3, 7] yields [7, 3]. Equal folios compare as
     * 0 and keep their order under a stable sort such as Collections.sort.
     */
    public static Comparator<VRSReport> FolioComparator = new Comparator<VRSReport>() {
        @Override
        public int compare(VRSReport o1, VRSReport o2) {
            return Integer.valueOf(o2.getFolio()).compareTo(o1.getFolio());
        }
    };
    private String emergencyStop;
    private String observations;
    private String vrsAlarm;
    private VRSDispensary vrsDispensary;
    private List<VRSTank> vrsTanks;

    private ArrayList<FileCS> extraFileCS;

    public VRSReport() {
    }

    public String getEmergencyStop() {
        return emergencyStop;
    }

    public void setEmergencyStop(String emergencyStop) {
        this.emergencyStop = emergencyStop;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getVrsAlarm() {
        return vrsAlarm;
    }

    public void setVrsAlarm(String vrsAlarm) {
        this.vrsAlarm = vrsAlarm;
    }

    public VRSDispensary getVrsDispensary() {
        return vrsDispensary;
    }

    public void setVrsDispensary(VRSDispensary vrsDispensary) {
        this.vrsDispensary = vrsDispensary;
    }

    public List<VRSTank> getVrsTanks() {
        return vrsTanks;
    }

    public ArrayList<FileCS> getExtraFileCS() {
        return extraFileCS;
    }

    public void setExtraFileCS(ArrayList<FileCS> extraFileCS) {
        this.extraFileCS = extraFileCS;
    }

    /**
     * Creates the list on first use, so getExtraFileCS stays null until a file is added or a list
     * is set.
     */
    public void addExtraFileCS(FileCS extraFileCS) {
        if (this.extraFileCS == null) {
            this.extraFileCS = new ArrayList<>();
        }
        this.extraFileCS.add(extraFileCS);
    }

    public void setVrsTanks(List<VRSTank> vrsTanks) {
        this.vrsTanks = vrsTanks;
    }

    @Override
    public VRSReport clone() {
        VRSReport vrsReport = (VRSReport) super.clone();
        if (vrsReport == null) {
            return null;
        }
        if (vrsDispensary != null) {
            // Gives the copy its own dispensary, so setters called on one report's dispensary do
            // not reach the other's.
            vrsReport.vrsDispensary = vrsReport.vrsDispensary.clone();
        }
        // The tanks are cloned into a new list, so editing a tank through the copy leaves the
        // original alone. The copy is always an ArrayList, whatever List type was set.
        if (vrsTanks != null) {
            vrsReport.vrsTanks = new ArrayList<>();
            for (VRSTank vrsTank : vrsTanks) {
                vrsReport.vrsTanks.add(vrsTank == null ? null : vrsTank.clone());
            }
        }
        // The extra files are cloned into a new list, so the copy shares neither list nor files.
        if (extraFileCS != null) {
            vrsReport.extraFileCS = new ArrayList<>();
            for (FileCS fileCS : extraFileCS) {
                vrsReport.extraFileCS.add(fileCS == null ? null : fileCS.clone());
            }
        }
        return vrsReport;
    }


    /**
     * The argument must not be null. The copy keeps the tanks, dispensary and text, while id and
     * offline id become null, folio becomes 0 and the date becomes now.
     */
    public static VRSReport getNewCorrection(VRSReport orignalReport) {
        VRSReport vRSReportCorrection = orignalReport.clone();
        vRSReportCorrection.setId(null);
        vRSReportCorrection.setFolio(0);
        vRSReportCorrection.setReportOfflineId(null);
        vRSReportCorrection.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        return vRSReportCorrection;
    }
}
