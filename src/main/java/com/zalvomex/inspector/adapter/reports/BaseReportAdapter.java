/*
 * Keeps a list of reports for a RecyclerView and treats position 0 as the active report that every
 * editing method reads and changes. addNewRecord puts a cloned, key-cleared correction at position
 * 0 at most once. The setters then attach evidence or procedures to that entry and redraw only
 * position 0 through updateActiveReport. Subclasses supply addAll and validateReport.
 */
package com.zalvomex.inspector.adapter.reports;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.BaseEvidenceReport;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.ProcedureReport;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseReportAdapter<V extends RecyclerView.ViewHolder,
        T extends BaseReport> extends RecyclerView.Adapter<V> {
    protected ArrayList<T> list = new ArrayList<>();
    protected Person personInCharge;
    /**
     * Set once a correction has been inserted, so repeated addNewRecord calls add no further rows.
     */
    protected boolean addedCorrection;

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract void addAll(List<T> report);


    /**
     * Returns position 0, not the tail; on an empty list ArrayList.get throws
     * IndexOutOfBoundsException, so callers need at least one report.
     */
    public T getLastItem() {
        return list.get(0);
    }

    public ArrayList<T> getItems() {
        return list;
    }

    public void addNewRecord() {
        if (addedCorrection) {
            return;
        }

        addedCorrection = true;

        T report = createCorrection();
        // Inserting at 0 makes the correction the entry that getLastItem and the setters work on,
        // and notifyItemInserted(0) animates only that row.
        list.add(0, report);
        notifyItemInserted(0);
    }

    /**
     * A copy of the active report with id, folio and reportOfflineId cleared and the current date
     * stamped, so the result carries no server or local key and the original stays as it was.
     */
    @SuppressWarnings("unchecked")
    private T createCorrection() {
        T lastItem = (T) getLastItem().clone();
        lastItem.setId(null);
        lastItem.setFolio(0);
        lastItem.setReportOfflineId(null);
        lastItem.setDate(CommonUtils.getWrappedDateFromDate(new Date()));

        return lastItem;
    }

    public void updateActiveReport() {
        notifyItemChanged(0);
    }

    public void setEvidenceToActiveReport(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        T lastItem = getLastItem();

        if (lastItem.getFileCS() == null) {
            // Created on demand so a report with no file record can still take a thumbnail path.
            lastItem.setFileCS(new FileCS());
        }

        lastItem.getFileCS().setThumbnail(path);

        updateActiveReport();
    }

    public void setEvidenceToActiveReport(ArrayList<FileCS> extraFiles) {
        if (extraFiles == null) {
            return;
        }

        T lastItem = getLastItem();

        // Only evidence reports hold extra files; for other types the call does nothing and
        // triggers no redraw.
        if (!(lastItem instanceof BaseEvidenceReport)) {
            return;
        }

        ((BaseEvidenceReport) lastItem).setExtraFileCS(extraFiles);

        updateActiveReport();
    }

    public void setProcedureListToActiveReport(List<Integer> procedures, List<Procedure> procedureList) {
        T lastItem = getLastItem();
        if (!(lastItem instanceof ProcedureReport)) {
            return;
        }
        final ProcedureReport rept = (ProcedureReport) lastItem;

        // A null argument leaves that collection empty, and fresh ArrayList copies keep later
        // changes to the caller's lists out of the report.
        rept.clearProcedures();
        rept.clearProcedureList();
        if (procedures == null) {
            procedures = new ArrayList<>();
        }
        if (procedureList == null) {
            procedureList = new ArrayList<>();
        }
        rept.setProcedures(new ArrayList<>(procedures));
        rept.setProcedureList(new ArrayList<>(procedureList));

        updateActiveReport();
    }

    public void setPersonInCharge(Person personInCharge) {
        this.personInCharge = personInCharge;
    }

    public abstract void validateReport();
}
