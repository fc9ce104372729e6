/*
 * HWC-report variant of BaseRecordView backed by an HWCTaskRecordAdapter that setListener creates,
 * so setListener must run before the other methods. Evidence arrives as a single file path, which
 * is passed to the adapter's active report.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.HWCTaskRecordAdapter;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class HWCTaskRecordView extends BaseRecordView<HWCReport> {

    HWCTaskRecordAdapter adapter;

    public HWCTaskRecordView(Context context) {
        super(context);
    }

    public HWCTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(HWCTaskRecordAdapter.HWCTaskAdapterListener<UTaskTemplate> listener){
        adapter = new HWCTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<HWCReport> reportList) {
        adapter.addAll(reportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Validates only the holder at position 0 and returns null when that holder isn't bound or
     * fails.
     */
    public HWCReport validateActiveItem() {
        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((HWCTaskRecordAdapter.HWCTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Returns the adapter's items without having holders copy their screen input first.
     */
    public ArrayList<HWCReport> getReportList() {
        return adapter.getItems();
    }

    public void updateEvidence(String path) {
        adapter.setEvidenceToActiveReport(path);
    }
}
