/*
 * FR-report variant of BaseRecordView that forwards calls to an FRTaskRecordAdapter created in
 * setListener, which therefore has to run before addRecords, newRecord or the other methods.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.FRTaskRecordAdapter;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class FRTaskRecordView  extends BaseRecordView<FRReport> {
    FRTaskRecordAdapter adapter;
    public FRTaskRecordView(Context context) {
        super(context);
    }

    public FRTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setListener(TaskAdapterListener<UTaskTemplate> listener){
        adapter = new FRTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<FRReport> frReportList) {
        adapter.addAll(frReportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Returns the adapter's last record only when the holder at position 0 is bound and passes
     * validateItem; otherwise it returns null.
     */
    public FRReport validateActiveItem() {
        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((FRTaskRecordAdapter.FRTaskRecordViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * Returns the adapter's list as stored, without asking holders to copy their input into
     * records first.
     */
    public ArrayList<FRReport> getReportList() {
        return adapter.getItems();
    }
}
