/*
 * Lists custom procedures and, in select mode, lets checkboxes add or remove their ids from a
 * selection list. addAll replaces the rows; each holder sets its checkbox from the id list on bind
 * and updates the list when toggled, and getItems returns that same list. Tapping a row converts
 * it to a Procedure, flags it as custom and passes it to presenter.openDocument.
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
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.ui.procedurelist.ProceduresMvpPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CustomProcedureAdapter extends RecyclerView.Adapter<CustomProcedureAdapter.ProcedureViewHolder> {

    private boolean isSelectMode;
    private ArrayList<CustomProcedure> procedureArrayList = new ArrayList<>();
    /**
     * The constructor replaces this initial list with the caller's list reference, so selection
     * changes are made in that list and getItems returns it.
     */
    private List<Long> proceduresIdList = new ArrayList<>();
    private ProceduresMvpPresenter presenter;


    /**
     * proceduresIdList must not be null, since isSelected iterates it on every bind.
     */
    public CustomProcedureAdapter(ProceduresMvpPresenter presenter, boolean isSelectMode, List<Long> proceduresIdList) {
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
    public void onBindViewHolder(@NonNull ProcedureViewHolder holder, final int position) {
        CustomProcedure procedurePosition = procedureArrayList.get(position);
        holder.bindView(procedurePosition);
    }

    @Override
    public int getItemCount() {
        return procedureArrayList.size();
    }

    public void addAll(List<CustomProcedure> procedures) {
        // A null list leaves the current rows untouched; an empty list clears them.
        if (procedures == null)
            return;

        procedureArrayList.clear();
        procedureArrayList.addAll(procedures);
        notifyDataSetChanged();
    }

    class ProcedureViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private View vRoot;

        TextView tvName;
        CheckBox cbSelect;

        public ProcedureViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.Procedure_tvName);
            cbSelect = itemView.findViewById(R.id.Procedure_cbSelect);
            vRoot = itemView.findViewById(R.id.Procedure_cvRoot);
            // Checkbox visibility is fixed when the holder is created, from the adapter's
            // isSelectMode.
            cbSelect.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        }

        /**
         * Linear scan of the id list, run for each bound row.
         */
        private boolean isSelected(long id) {
            for (long selectedId : proceduresIdList) {
                if (selectedId == id)
                    return true;
            }
            return false;
        }

        public void removeItem(long id) {

            // Removes every occurrence of the id; comparing the Long with a long unboxes it, so
            // this is a value comparison.
            for (ListIterator<Long> it = proceduresIdList.listIterator(); it.hasNext(); ) {
                if (it.next() == id)
                    it.remove();
            }
        }

        public void addItem(long id) {

            // Skips ids already present, so the list holds no duplicates added here.
            if (isSelected(id))
                return;

            proceduresIdList.add(id);
        }

        public void bindView(CustomProcedure procedure) {
            tvName.setText(procedure.getName());
            // The checkbox state is taken from the selection list on each bind, so a recycled row
            // does not keep the previous item's tick.
            cbSelect.setChecked(isSelected(procedure.getCustomProcedureId()));

            vRoot.setOnClickListener(this);
            cbSelect.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // NO_POSITION means the holder is no longer tied to an adapter row, so there is no
            // item to update.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (isChecked) {
                addItem(procedureArrayList.get(getAdapterPosition()).getCustomProcedureId());
            } else {
                removeItem(procedureArrayList.get(getAdapterPosition()).getCustomProcedureId());
            }
        }

        @Override
        public void onClick(View v) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The row's CustomProcedure is converted to a Procedure and marked custom before the
            // presenter opens it.
            Procedure procedure = procedureArrayList.get(getAdapterPosition()).castCustomProcedureToProcedure();
            procedure.setCustom(true);
            presenter.openDocument(procedure);

        }
    }

    public List<Long> getItems() {
        return proceduresIdList;
    }

}
