/*
 * Abstract vertical list view for inspection records of type V: it inflates a shared record layout
 * into itself and prepares the RecyclerView, while each subclass supplies the adapter and the add,
 * validate and collect operations. Inflation runs before assignUiElements so that findViewById can
 * find the list by id.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecordView <V> extends LinearLayout{
    protected RecyclerView rvListRecord;

    public BaseRecordView(Context context) {
        super(context);
        init(context);
    }

    public BaseRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_record, this);
        assignUiElements();
    }

    private void assignUiElements() {
        rvListRecord = findViewById(R.id.BaseRecord_rvList);
        rvListRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list leaves scrolling to its parent, and fixed size is
        // off because the list's height changes as records are added.
        rvListRecord.setNestedScrollingEnabled(false);
        rvListRecord.setHasFixedSize(false);
    }
    public abstract void addRecords(List<V> objectList);

    public abstract void newRecord();

    public abstract V validateActiveItem();

    public abstract ArrayList<V> getReportList();

}
