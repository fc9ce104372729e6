/*
 * A titled vertical list of WorkShift rows with an add button, which every constructor builds
 * through init from layout_item_view_stacker. A WorkShiftAdapter holds the rows and receives the
 * view's additions, removals and enabled state. The view also acts as the adapter's ItemListener,
 * so row deletions come back through onDeleteItem. validateItems asks each laid-out row to
 * validate itself. getAllItems returns the rows minus any whose start and end are both empty.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.WorkShiftAdapter;
import com.zalvomex.inspector.data.model.WorkShift;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class WorkShiftStackerView extends LinearLayout implements View.OnClickListener, ItemListener {

    private TextView tvTitle;
    private String title;
    private View btnAddView;
    private WorkShiftAdapter adapter;
    private RecyclerView rvList;

    public WorkShiftStackerView(Context context) {
        super(context);
        init(context, null);
    }

    public WorkShiftStackerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WorkShiftStackerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WorkShiftStackerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls in assignUiElements can find them.
        inflater.inflate(R.layout.layout_item_view_stacker, this);
        // Attributes must load first, because assignUiElements shows the title read here.
        this.loadAttributes(attrs);
        this.assignUiElements();
    }

    private void loadAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so getString yields null and the title
        // falls back to "Titulo".
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ViewStackerElement);
        try {
            // Title attribute is the first entry of the styleable
            this.title = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    private void assignUiElements() {
        this.tvTitle = findViewById(R.id.ViewStaker_tvTitle);
        this.btnAddView = findViewById(R.id.ViewStaker_btnAdd);
        this.rvList = findViewById(R.id.ViewStaker_llStaker);
        this.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new WorkShiftAdapter(getContext(), this);
        this.rvList.setAdapter(adapter);
        // Nested scrolling is turned off so the list does not handle nested scroll events itself.
        ViewCompat.setNestedScrollingEnabled(rvList, false);

        this.btnAddView.setOnClickListener(this);

        this.tvTitle.setText((title == null) ? "Titulo" : title);
    }

    public boolean validateItems() {
        boolean valid = true;
        // The non-short-circuit & runs validateItem on every laid-out row, even after one has failed.
        for (int i = 0; i < this.adapter.getItemCount(); i++) {
            // Rows that are off-screen or not yet laid out give null and are skipped, so they
            // count as valid.
            RecyclerView.ViewHolder holder = this.rvList.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                valid = valid & ((WorkShiftAdapter.WorkShiftHolder) holder).validateItem();
            }
        }

        return valid;
    }

    public void clear() {
        this.adapter.clear();
    }

    public void addItems(List<WorkShift> workShift) {
        this.adapter.addItemns(workShift);
    }

    public void addItem(final WorkShift workShift) {
        this.adapter.addItem(workShift);
    }

    @Override
    public void onClick(View v) {
        // Each tap appends an empty WorkShift, which getAllItems drops unless the user fills in a
        // start or an end.
        this.addItem(new WorkShift());
    }

    @Override
    public void onDeleteItem(int position) {
        this.adapter.removeItem(position);
    }

    public ArrayList<WorkShift> getAllItems() {
        // Copying the list lets the iterator remove entries without touching the adapter's rows.
        ArrayList<WorkShift> arrDeleteWorkshifts = new ArrayList<>(this.adapter.getWorkShifts());
        ListIterator listIterator = arrDeleteWorkshifts.listIterator();

        while (listIterator.hasNext()) {
            WorkShift workShift = (WorkShift) listIterator.next();
            // TextUtils.isEmpty treats null as empty. A shift with start "08:00" and an empty end
            // is kept, and only shifts with both fields empty are removed.
            if (TextUtils.isEmpty(workShift.getStart()) && TextUtils.isEmpty(workShift.getEnd())) {
                listIterator.remove();
            }
        }

        return arrDeleteWorkshifts;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also reaches the add button and, through the adapter, the rows.
        this.btnAddView.setEnabled(enabled);
        this.adapter.setEnabled(enabled);
    }
}
