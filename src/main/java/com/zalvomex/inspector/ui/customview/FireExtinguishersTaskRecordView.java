/*
 * Fire-extinguisher variant of BaseRecordView that delegates to a
 * FireExtinguishersTaskRecordAdapter built in setListener, so setListener has to be called before
 * any other method. Validation looks at one row, while collection gathers every record.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.FireExtinguishersTaskRecordAdapter;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class FireExtinguishersTaskRecordView extends BaseRecordView<FEReport> {

    private FireExtinguishersTaskRecordAdapter adapter;

    public FireExtinguishersTaskRecordView(Context context) {
        super(context);
    }

    public FireExtinguishersTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TaskAdapterListener<TaskTemplate> listener){
        adapter = new FireExtinguishersTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    public void addRecords(List<FEReport> reportList) {
        adapter.addAll(reportList);
    }

    public void newRecord() {
        adapter.addNewRecord();
    }

    /**
     * Only position 0 is validated; a row that isn't laid out yields null here rather than being
     * checked.
     */
    public FEReport validateActiveItem() {

        if (rvListRecord.findViewHolderForAdapterPosition(0) != null
                && ((FireExtinguishersTaskRecordAdapter.FireExtinguishersTaskReportViewHolder) rvListRecord.findViewHolderForAdapterPosition(0)).validateItem()) {
            return adapter.getLast();
        }

        return null;
    }

    /**
     * fillObject is called on each bound holder so that edits still shown on screen are written
     * into their records before the adapter's list is returned; unbound rows keep their stored
     * values.
     */
    public ArrayList<FEReport> getReportList() {
        for(int index = 0; index < adapter.getItemCount(); index++) {
            if (rvListRecord.findViewHolderForAdapterPosition(index) != null) {
                ((FireExtinguishersTaskRecordAdapter.FireExtinguishersTaskReportViewHolder) rvListRecord.findViewHolderForAdapterPosition(index)).fillObject();
            }
        }
        return adapter.getItems();
    }
}
