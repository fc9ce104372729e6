/*
 * Incidence-report variant of BaseRecordView driven by an IncidenceTaskRecordAdapter, which
 * setListener builds from an OperationTaskAdapterListener; no other method works until that call
 * is made. Besides adding and validating records, it passes picked evidence files and a chosen
 * procedure list to the adapter's active report.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.IncidenceTaskRecordAdapter;
import com.zalvomex.inspector.adapter.OperationTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class IncidenceTaskRecordView extends BaseRecordView<IncidenceReport> {

    private IncidenceTaskRecordAdapter adapter;

    public IncidenceTaskRecordView(Context context) {
        super(context);
    }

    public IncidenceTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OperationTaskRecordAdapter.OperationTaskAdapterListener<UTaskTemplate> listener) {
        adapter = new IncidenceTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<IncidenceReport> reportList) {
        adapter.addAll(reportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    public IncidenceReport validateActiveItem() {

        // Checks the holder at position 0, the active record that getLast returns. Returns null if
        // that row is not bound or fails its check.
        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((IncidenceTaskRecordAdapter.IncidenceTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Returns the adapter's list without first calling fillObject on the holders.
     */
    public ArrayList<IncidenceReport> getReportList() {
        return adapter.getItems();
    }

    /**
     * Narrows each Long id to int with intValue, which keeps only the low 32 bits, so 5 stays 5
     * but 4294967301 becomes 5. elementList must not be null and must hold no null elements, or
     * the loop throws a NullPointerException.
     */
    public void updateProcedureList(List<Long> elementList, List<Procedure> procedureList) {
        List<Integer> identifierList = new ArrayList<>();
        for (Long element : elementList) {
            identifierList.add(element.intValue());
        }
        adapter.setProcedureListToActiveReport(identifierList, procedureList);
    }

    public void updateEvidence(ArrayList<FileCS> fileCS) {
        adapter.setEvidenceToActiveReport(fileCS);
    }
}
