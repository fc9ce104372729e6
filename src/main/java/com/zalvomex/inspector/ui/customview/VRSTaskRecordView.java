/*
 * Shows VRSReport records in the inherited list view, and a VRSTaskRecordAdapter that setListener
 * creates holds the records. setListener must run before any other method, because adding,
 * creating, validating, listing and updating evidence all go through that adapter field.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvomex.inspector.adapter.VRSTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;

public class VRSTaskRecordView extends BaseRecordView<VRSReport> {

    private VRSTaskRecordAdapter adapter;

    public VRSTaskRecordView(Context context) {
        super(context);
    }

    public VRSTaskRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final TaskAdapterListener<TaskTemplate> listener) {
        this.adapter = new VRSTaskRecordAdapter(listener);
        rvListRecord.setAdapter(adapter);
    }

    @Override
    public void addRecords(List<VRSReport> reports) {
        this.adapter.addAll(reports);
    }


    @Override
    public void newRecord() {
        this.adapter.addNewRecord();
    }

    @Override
    public VRSReport validateActiveItem() {
        VRSReport report = null;

        // Only the row at adapter position 0 is validated, but on success the adapter's last item
        // is returned. Null comes back when that row is not laid out or fails validation.
        VRSTaskRecordAdapter.VRSTaskViewHolder viewHolder = (VRSTaskRecordAdapter.VRSTaskViewHolder) rvListRecord.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            if (viewHolder.validateItem()) {
                report = this.adapter.getLast();
            }
        }

        return report;
    }

    @Override
    public ArrayList<VRSReport> getReportList() {
        return this.adapter.getItems();
    }

    public void updateEvidence(ArrayList<FileCS> evidences) {
        this.adapter.setEvidenceToActiveReport(evidences);
    }
}
