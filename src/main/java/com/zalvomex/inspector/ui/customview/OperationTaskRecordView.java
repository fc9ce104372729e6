/*
 * OMReport variant of BaseRecordView that delegates to an OperationTaskRecordAdapter created in
 * setListener, which must therefore be called first. It also lets callers attach a procedure list
 * and evidence files to the adapter's active report.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.OperationTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class OperationTaskRecordView extends BaseRecordView<OMReport> {

    private OperationTaskRecordAdapter adapter;
    public OperationTaskRecordView(Context context) {
        super(context);
    }

    public OperationTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OperationTaskRecordAdapter.OperationTaskAdapterListener<TaskTemplate> listener){
        adapter = new OperationTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<OMReport> omReportList) {
        adapter.addAll(omReportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Only the row at position 0 is validated; if it isn't laid out, null is returned without a
     * check.
     */
    public OMReport validateActiveItem() {
        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((OperationTaskRecordAdapter.OperationTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Each bound holder writes its on-screen input into its record through fillObject before the
     * adapter's list is returned; rows without a holder keep their stored values.
     */
    public ArrayList<OMReport> getReportList() {
        for(int index = 0; index < adapter.getItemCount(); index++) {
            if (rvListRecord.findViewHolderForAdapterPosition(index) != null) {
                ((OperationTaskRecordAdapter.OperationTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(index)).fillObject();
            }
        }
        return adapter.getItems();
    }

    /**
     * A null elementList yields an empty id list, so the adapter is still called. Each Long is
     * narrowed with intValue, keeping the low 32 bits: 7 stays 7, and 4294967303 becomes 7.
     */
    public void updateProcedureList(List<Long> elementList, List<Procedure> procedureList) {
        List<Integer> identifierList = new ArrayList<>();
        if (elementList!=null){
            for (Long element : elementList) {
                identifierList.add(element.intValue());
            }
        }

        adapter.setProcedureListToActiveReport(identifierList, procedureList);
    }

    public void updateEvidence(ArrayList<FileCS> fileCS) {
        adapter.setEvidenceToActiveReport(fileCS);
    }
}
