/*
 * Compressor-report variant of BaseRecordView that forwards record operations to a
 * CompressorTaskRecordAdapter. setListener must be called before any other method, because it
 * creates the adapter the others use; until then they would dereference a null field.
 * updateEvidence hands picked files to the adapter's active report.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.CompressorTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class CompressorTaskRecordView extends BaseRecordView<CompressorReport> {

    private CompressorTaskRecordAdapter adapter;

    public CompressorTaskRecordView(Context context) {
        super(context);
    }

    public CompressorTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TaskAdapterListener<TaskTemplate> listener){
        adapter = new CompressorTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<CompressorReport> compressorReportList) {
        adapter.addAll(compressorReportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Only the holder at adapter position 0 is validated; if that row isn't laid out,
     * findViewHolderForAdapterPosition returns null and the method returns null without validating
     * anything.
     */
    public CompressorReport validateActiveItem() {

        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((CompressorTaskRecordAdapter.CompressorTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Before the adapter's list is returned, each bound holder copies its on-screen input into its
     * record through fillObject; rows without a holder are left as stored.
     */
    public ArrayList<CompressorReport> getReportList() {
        for(int index = 0; index < adapter.getItemCount(); index++) {
            if (rvListRecord.findViewHolderForAdapterPosition(index) != null) {
                ((CompressorTaskRecordAdapter.CompressorTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(index)).fillObject();
            }
        }
        return adapter.getItems();
    }

    public void updateEvidence(ArrayList<FileCS> fileCS) {
        adapter.setEvidenceToActiveReport(fileCS);
    }
}
