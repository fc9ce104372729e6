/*
 * Scanned-report variant of BaseRecordView backed by a ScannedDocumentAdapter that setListener
 * creates, so the other methods need that call first. Evidence is a single absolute file path
 * attached to the adapter's active report.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.ScannedDocumentAdapter;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class ScannedTaskRecordView extends BaseRecordView<ScannedReport> {

    private ScannedDocumentAdapter adapter;
    public ScannedTaskRecordView(Context context) {
        super(context);
    }

    public ScannedTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScannedDocumentAdapter.ScannedTaskAdapterListener<TaskTemplate> listener) {
        adapter = new ScannedDocumentAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<ScannedReport> omReportList) {
        adapter.addAll(omReportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Checks only the holder at position 0; an unbound row or a failed validateItem gives null.
     */
    public ScannedReport validateActiveItem() {
        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((ScannedDocumentAdapter.ScannedDocumentViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Calls fillObject on every bound holder so visible edits reach their records before the list
     * is returned; off-screen rows are not refreshed.
     */
    public ArrayList<ScannedReport> getReportList() {
        for(int index = 0; index < adapter.getItemCount(); index++) {
            if (rvListRecord.findViewHolderForAdapterPosition(index) != null) {
                ((ScannedDocumentAdapter.ScannedDocumentViewHolder) rvListRecord.findViewHolderForAdapterPosition(index)).fillObject();
            }
        }
        return adapter.getItems();
    }

    public void updateEvidence(String absolutePath) {
        adapter.setEvidenceToActiveReport(absolutePath);
    }
}
