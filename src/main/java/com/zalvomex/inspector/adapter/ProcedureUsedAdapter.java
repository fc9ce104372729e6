/*
 * Shows an ordered, numbered list of procedures and, when editable, lets the user remove rows with
 * a per-row button. addProcedures replaces the list and sets the editable flag. A removal updates
 * the data, tells the listener which position went away, then renumbers the rows below and removes
 * the row on screen. getItems exposes the current ids as ints.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Procedure;

import java.util.ArrayList;
import java.util.List;

public class ProcedureUsedAdapter extends RecyclerView.Adapter<ProcedureUsedAdapter.ProcedureUserViewHolder> {

    private List<Procedure> procedureList = new ArrayList<>();
    private boolean editable;
    private ProcedureUsedListener listener;

    public ProcedureUsedAdapter(ProcedureUsedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh list on each call, narrowing each Long id to int with intValue.
     */
    public List<Integer> getItems() {
        List<Integer> itemsId = new ArrayList<>();
        for (Procedure procedure : procedureList) {
            itemsId.add(procedure.getId().intValue());
        }
        return itemsId;
    }

    @NonNull
    @Override
    public ProcedureUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return
                new ProcedureUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_string, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProcedureUserViewHolder holder, int position) {
        holder.bindView(procedureList.get(position));
    }

    @Override
    public int getItemCount() {
        return procedureList.size();
    }

    public void addProcedures(List<Procedure> procedures, boolean editable) {
        // Read only in the view holder constructor, so holders that already exist keep the remove
        // button visibility they were created with.
        this.editable = editable;
        procedureList.clear();
        if (procedures != null && procedures.size() != 0)
            procedureList.addAll(procedures);
        notifyDataSetChanged();
    }

    class ProcedureUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvString;
        View btnRemoveString;

        public ProcedureUserViewHolder(View itemView) {
            super(itemView);
            tvString = itemView.findViewById(R.id.String_tvString);
            btnRemoveString = itemView.findViewById(R.id.String_btnRemoveString);
            btnRemoveString.setOnClickListener(this);
            btnRemoveString.setVisibility(editable ? View.VISIBLE : View.GONE);
        }

        public void bindView(Procedure item) {
            // Numbering is one-based: the row at position 2 reads "3.- " followed by the name. A
            // null item shows only the number.
            tvString.setText(String.format("%d.- %s", getAdapterPosition() + 1, item == null ? "" : item.getName()));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.String_btnRemoveString) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // The item leaves the data before the listener is told the position. For example,
                // with five rows and row 1 removed, four remain, and the range refresh below
                // starts at 2 with a count of 3.
                procedureList.remove(getAdapterPosition());
                listener.onRemoveProcedureItem(getAdapterPosition());
                // The rows below are renumbered while this row's position still counts them.
                notifyItemRangeChanged(getAdapterPosition() + 1, procedureList.size() - getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            }
        }
    }

    public interface ProcedureUsedListener {
        void onRemoveProcedureItem(int position);
    }
}
