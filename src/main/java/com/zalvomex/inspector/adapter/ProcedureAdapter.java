/*
 * Lists procedures with an optional checkbox per row and tracks the selected procedure ids in a
 * list shared with the caller. Checking or unchecking a box adds or removes the row's id through
 * the view holder, while tapping a row hands that procedure to the presenter to open. Rows are
 * bound from procedureArrayList, which addAll fills. Each bind sets the checkbox from whether the
 * id is already selected, and getItems returns that same selection list.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.ui.procedurelist.ProceduresMvpPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcedureAdapter extends RecyclerView.Adapter<ProcedureAdapter.ProcedureViewHolder> {

    private ArrayList<Procedure> procedureArrayList = new ArrayList<>();
    /**
     * The constructor replaces this with its argument, which is held by reference. Selection
     * changes made here therefore also change the caller's list, and the reverse. It must not be
     * null, since isSelected iterates it.
     */
    private List<Long> proceduresIdList = new ArrayList<>();
    private ProceduresMvpPresenter presenter;
    /**
     * Read only when a view holder is created, to show or hide its checkbox for the life of that
     * holder.
     */
    private boolean isSelectMode;


    public ProcedureAdapter(ProceduresMvpPresenter presenter, boolean isSelectMode, List<Long> proceduresIdList) {
        this.presenter = presenter;
        this.proceduresIdList = proceduresIdList;
        this.isSelectMode = isSelectMode;
    }

    @NonNull
    @Override
    public ProcedureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProcedureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_procedure, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProcedureViewHolder holder, int position) {
        holder.bindView(procedureArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return procedureArrayList.size();
    }

    public void addAll(List<Procedure> procedureList) {
        // A null list leaves the current rows in place, unlike an empty list, which clears them.
        if (procedureList == null)
            return;
        procedureArrayList.clear();
        procedureArrayList.addAll(procedureList);
        notifyDataSetChanged();
    }

    public List<Long> getItems() {
        return proceduresIdList;
    }

    class ProcedureViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        TextView tvName;
        CheckBox cbSelect;
        private View vRoot;

        public ProcedureViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.Procedure_tvName);
            cbSelect = itemView.findViewById(R.id.Procedure_cbSelect);
            vRoot = itemView.findViewById(R.id.Procedure_cvRoot);
            cbSelect.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        }

        /**
         * A linear scan. Each Long is unboxed for the == comparison, so ids are compared by value
         * rather than by reference.
         */
        private boolean isSelected(long idAtEditor) {
            for (Long id : proceduresIdList) {
                if (id == idAtEditor) {
                    return true;
                }
            }
            return false;
        }

        public void removeItem(long id) {
            for (Iterator<Long> iterator = proceduresIdList.listIterator(); iterator.hasNext(); ) {
                Long item = iterator.next();
                if (item == id) {
                    iterator.remove();
                }
            }
        }

        /**
         * Skipping ids that are already present keeps the selection free of duplicates. Checking
         * the same row twice still leaves one entry.
         */
        public void addItem(long id) {
            if (isSelected(id))
                return;
            proceduresIdList.add(id);
        }

        public void bindView(Procedure procedure) {
            tvName.setText(procedure.getName());
            // The box reflects the shared id list rather than holder state, so selections survive
            // row recycling and scrolling.
            cbSelect.setChecked(isSelected(procedure.getId()));
            vRoot.setOnClickListener(this);
            cbSelect.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // NO_POSITION means the row is being removed or is not yet laid out, so there is no
            // procedure to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (isChecked) {
                addItem(procedureArrayList.get(getAdapterPosition()).getId());
            } else {
                removeItem(procedureArrayList.get(getAdapterPosition()).getId());
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            Procedure procedure = procedureArrayList.get(position);
            // The list item itself is changed before it is handed to the presenter, so the flag
            // stays cleared on that object afterward.
            procedure.setCustom(false);
            presenter.openDocument(procedure);
        }
    }
}
