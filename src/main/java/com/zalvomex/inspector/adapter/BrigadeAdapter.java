/*
 * Edits a list of brigade members as form rows, with name, last name and position fields for each
 * member. Each holder writes typed text straight back into the BrigadeElem at its adapter
 * position, so getItems returns the edited data. addItems replaces the list but always leaves at
 * least one blank entry, and addNewItem puts a blank entry on top. A row's remove button only
 * reports its position to the ItemListener, and removeItem does the actual removal.
 */
package com.zalvomex.inspector.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.sasisopa.BrigadeElem;
import com.zalvomex.inspector.ui.customview.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class BrigadeAdapter extends RecyclerView.Adapter<BrigadeAdapter.BrigadeViewHolder> {

    /**
     * Holders write edits into this list, and getItems hands out this same list rather than a
     * copy.
     */
    private List<BrigadeElem> brigadeElemList = new ArrayList<>();
    private ItemListener listener;

    public BrigadeAdapter(ItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BrigadeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrigadeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_brigade, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrigadeViewHolder holder, int position) {
        holder.bindView(brigadeElemList.get(position));
    }

    @Override
    public int getItemCount() {
        return brigadeElemList.size();
    }

    /**
     * Replaces the contents, and null or empty input becomes a single blank BrigadeElem so the
     * form always has one row. When a non-null empty list is passed in, the blank element is added
     * to the caller's list too.
     */
    public void addItems(List<BrigadeElem> brigadeList) {
        brigadeElemList.clear();

        if (brigadeList == null) {
            brigadeList = new ArrayList<>();
        }

        if (brigadeList.size() == 0) {
            brigadeList.add(new BrigadeElem());
        }

        brigadeElemList.addAll(brigadeList);
        notifyDataSetChanged();
    }

    public List<BrigadeElem> getItems() {
        return brigadeElemList;
    }

    /**
     * Inserts at index 0 and redraws all rows, because every row's numbered title shifts by one.
     */
    public void addNewItem() {
        brigadeElemList.add(0, new BrigadeElem());
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, including -1, the value getAdapterPosition gives
        // when a row has no current position.
        if (position >= 0 && position < brigadeElemList.size()) {
            brigadeElemList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so their "Brigade N" titles
            // renumber.
            notifyItemRangeChanged(position, brigadeElemList.size());
        }
    }

    public class BrigadeViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        private TextView tvTitle;
        private TextInputLayout tilName;
        private TextInputLayout tilLastName;
        private TextInputLayout tilPosition;
        private View btnRemove;

        private TextInputLayout inputError = null;

        public BrigadeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.ItemBrigade_tvNumber);
            tilName = itemView.findViewById(R.id.ItemBrigade_tilName);
            tilLastName = itemView.findViewById(R.id.ItemBrigade_tilLastName);
            tilPosition = itemView.findViewById(R.id.ItemBrigade_tilPosition);
            btnRemove = itemView.findViewById(R.id.ItemBrigade_vRemove);

            // The holder listens to all three fields itself, and afterTextChanged tells them apart
            // by their Editable.
            tilName.getEditText().addTextChangedListener(this);
            tilLastName.getEditText().addTextChangedListener(this);
            tilPosition.getEditText().addTextChangedListener(this);

            btnRemove.setOnClickListener(this);
        }

        public void bindView(BrigadeElem brigadeElem) {
            // The number shown is the adapter position plus one, so position 0 shows the brigade
            // string followed by 1.
            tvTitle.setText(String.format("%s %d", tvTitle.getContext().getString(R.string.brigade), getAdapterPosition() + 1));
            // setText fires afterTextChanged, which writes the same values back into the list
            // entry.
            tilName.getEditText().setText(brigadeElem.getName());
            tilLastName.getEditText().setText(brigadeElem.getLastName());
            tilPosition.getEditText().setText(brigadeElem.getPosition());

            // Only the first row, and only when its name is empty (as with a fresh blank entry),
            // takes focus on the title.
            if (getAdapterPosition() == 0 && TextUtils.isEmpty(brigadeElem.getName()))
                tvTitle.requestFocus();
        }

        /**
         * Flags every empty field and returns the first one flagged, or null when all are filled.
         */
        public View validate() {
            // Reset so that the result reflects only this pass.
            inputError = null;
            if (TextUtils.isEmpty(tilName.getEditText().getText().toString())) {
                setError(tilName, R.string.LoginText5);
            }

            if (TextUtils.isEmpty(tilLastName.getEditText().getText().toString())) {
                setError(tilLastName, R.string.LoginText5);
            }

            if (TextUtils.isEmpty(tilPosition.getEditText().getText().toString())) {
                setError(tilPosition, R.string.LoginText5);
            }

            return inputError;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null)
                return;
            // Identity comparison against each field's Editable picks which member property to
            // update. Typing into a field also clears any error still shown on it.
            if (s == tilName.getEditText().getEditableText()) {
                if (tilName.isErrorEnabled())
                    setError(tilName, 0);
                brigadeElemList.get(getAdapterPosition()).setName(s.toString());
            } else if (s == tilLastName.getEditText().getEditableText()) {
                if (tilLastName.isErrorEnabled())
                    setError(tilLastName, 0);
                brigadeElemList.get(getAdapterPosition()).setLastName(s.toString());
            } else if (s == tilPosition.getEditText().getEditableText()) {
                if (tilPosition.isErrorEnabled())
                    setError(tilPosition, 0);
                brigadeElemList.get(getAdapterPosition()).setPosition(s.toString());
            }
        }

        /**
         * A message of 0 disables the error and blanks its text. Any other message enables the
         * error and records the layout only if none was recorded yet, so validate returns the
         * first empty field in the order name, last name, position.
         */
        private void setError(TextInputLayout tilTarget, int message) {
            tilTarget.setErrorEnabled(message != 0);
            if (message != 0) {
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(message));
            } else
                tilTarget.setError("");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ItemBrigade_vRemove:
                    // The position may be -1 for a row without a current position, and removeItem
                    // ignores that value.
                    if (listener != null)
                        listener.onDeleteItem(getAdapterPosition());
                    break;
            }
        }
    }
}
