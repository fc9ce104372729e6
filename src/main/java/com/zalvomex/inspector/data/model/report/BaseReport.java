/*
 * Abstract base for every report type, holding the id, folio, date, file, signature, task and
 * offline id fields, plus three static comparators for sorting reports. Its clone makes a
 * field-by-field copy and then replaces the file and signature with their own clones. Subclasses
 * that call super.clone therefore start from a copy that shares no FileCS with the source.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.FileCS;

import java.util.Comparator;

public abstract class BaseReport implements Cloneable{

    private int date;
    private int folio;
    private Long id;
    private FileCS fileCS;
    private String name;
    private FileCS signature;
    private Long taskId;
    private Long reportOfflineId;

    public static Comparator<BaseReport> OfflineIdComparatorAsc = new Comparator<BaseReport>() {
        @Override
        public int compare(BaseReport baseReport, BaseReport t1) {
            // Sorts by reportOfflineId from smallest to largest, e.g. ids 5, 2, 9 become 2, 5, 9.
            return Long.compare(baseReport.getReportOfflineId(),t1.getReportOfflineId());
        }
    };

    public static Comparator<BaseReport> OfflineIdComparatorDesc = new Comparator<BaseReport>() {
        @Override
        public int compare(BaseReport baseReport, BaseReport t1) {
            // Arguments are swapped relative to the ascending comparator, giving the largest
            // offline id first.
            return Long.compare(t1.getReportOfflineId(),baseReport.getReportOfflineId());
        }
    };

    public static Comparator<BaseReport> FolioComparator = new Comparator<BaseReport>() {
        @Override
        public int compare(BaseReport fRReport, BaseReport t1) {
            // Compares the second report's folio to the first's, so the order is descending:
            // folios 3, 7, 1 sort as 7, 3, 1.
            return ((Integer)t1.getFolio()).compareTo(fRReport.getFolio());
        }
    };

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public FileCS getFileCS() {
        return fileCS;
    }

    public void setFileCS(FileCS fileCS) {
        this.fileCS = fileCS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileCS getSignature() {
        return signature;
    }

    public void setSignature(FileCS signature) {
        this.signature = signature;
    }


    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getReportOfflineId() {
        return reportOfflineId;
    }

    public void setReportOfflineId(Long reportOfflineId) {
        this.reportOfflineId = reportOfflineId;
    }

    @Override
    public BaseReport clone()
    {
        BaseReport reportClone = null;
        try {
            // Object.clone copies every field by reference, so without the two steps below the
            // copy would share its FileCS objects with the source.
            reportClone = (BaseReport)super.clone();
            if(this.fileCS!=null)
                reportClone.setFileCS(reportClone.getFileCS().clone());
            if(this.signature!=null)
                reportClone.setSignature(reportClone.getSignature().clone());
            return reportClone;
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }
}
