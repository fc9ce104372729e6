/*
 * Edits a list of dispensers in place: each row holds a hose count, an identifier and one of three
 * fuel-type radio buttons, and every edit writes straight into the Dispenser at the holder's
 * adapter position. The list starts with one empty Dispenser, and addItemns appends another empty
 * one when given nothing. A remove click only reports the position to ItemListener; removeItem
 * performs the removal. setEnabled switches editing for all rows by rebinding them, and
 * validateItem checks a bound row's current state.
 */
package com.zalvomex.inspector.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Dispenser;
import com.zalvomex.inspector.ui.customview.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class DispenserAdapter extends RecyclerView.Adapter<DispenserAdapter.DispenserHolder> {

    /**
     * getDispensers returns this same list, so callers read the edits the holders have written
     * into it.
     */
    ArrayList<Dispenser> dispensers = new ArrayList<>();
    private ItemListener listener;

    private boolean enabled = true;

    public DispenserAdapter(ItemListener listener) {
        this.listener = listener;
        // Starts with one blank Dispenser so the form shows at least one row.
        dispensers.add(new Dispenser());
    }

    @NonNull
    @Override
    public DispenserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DispenserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_dispenser,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DispenserHolder holder, int position) {
        holder.bindView(dispensers.get(position));
    }

    @Override
    public int getItemCount() {
        return dispensers.size();
    }

    public void clear() {
        dispensers.clear();
        notifyDataSetChanged();
    }

    public void addItemns(List<Dispenser> dispenserList) {
        // A null or empty list appends one blank row instead of nothing; after clear() this leaves
        // exactly one blank row.
        if(dispenserList==null || dispenserList.size()==0) {
            dispensers.add(new Dispenser());
            notifyDataSetChanged();
            return;
        }

        // With 2 rows present and 3 added, lastIndex is 2 and the inserted range is (2, 3).
        int lastIndex = dispensers.size();
        dispensers.addAll(dispenserList);
        notifyItemRangeInserted(lastIndex,dispensers.size()-lastIndex);
    }

    public void addItem(Dispenser dispenser) {
        if(dispenser==null)
            return;

        dispensers.add(dispenser);
        notifyItemInserted(dispensers.size() - 1);
    }

    public Dispenser removeItem(int position) {

        // An out-of-range position returns null and changes nothing.
        if(position<0 || position>=dispensers.size())
            return null;

        Dispenser item = dispensers.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their "DISPENSER n" counter and remove-button
        // visibility, both derived from getAdapterPosition, are refreshed.
        notifyItemRangeChanged(position,dispensers.size());
        return item;
    }

    public ArrayList<Dispenser> getDispensers() {
        return dispensers;
    }

    public class DispenserHolder extends RecyclerView.ViewHolder implements View.OnClickListener,TextWatcher,CompoundButton.OnCheckedChangeListener  {


        private TextView tvCounter;
        private TextInputLayout tilHoses,tilIdentifier;
        private RadioButton cbMagna,cbPremium,cbDiesel;
        private View tvFuelTypeError,btnRemove;
        /**
         * Last parsed hose count for this row, used by validateItem; 0 means none entered.
         */
        private int hoses;

        public DispenserHolder(@NonNull View itemView) {
            super(itemView);

            tvCounter = itemView.findViewById(R.id.Dispenser_tvCounter);
            tilHoses = itemView.findViewById(R.id.Dispenser_tilHoses);
            tilIdentifier = itemView.findViewById(R.id.Dispenser_tilIdentifier);
            cbMagna = itemView.findViewById(R.id.Dispenser_cbMagna);
            cbPremium = itemView.findViewById(R.id.Dispenser_cbPremium);
            cbDiesel = itemView.findViewById(R.id.Dispenser_cbDiesel);
            tvFuelTypeError = itemView.findViewById(R.id.Dispenser_tvFuelTypeError);
            btnRemove  = itemView.findViewById(R.id.Dispenser_btnRemoveShift);
        }

        public void bindView(Dispenser dispenser) {
            hoses = dispenser.getHoses();
            // The counter is one-based, so the row at position 2 reads as dispenser 3.
            tvCounter.setText(String.format("%s %d",tvCounter.getContext().getString(R.string.DISPENSER),getAdapterPosition()+1));
            // A hose count of 0 or less is shown as an empty field.
            tilHoses.getEditText().setText(dispenser.getHoses()>0 ? String.format("%d",dispenser.getHoses()) : "");
            cbDiesel.setChecked(dispenser.isDiesel());
            cbPremium.setChecked(dispenser.isPremium());
            cbMagna.setChecked(dispenser.isMagna());
            tvFuelTypeError.setVisibility(View.INVISIBLE);
            tilIdentifier.getEditText().setText(dispenser.getIdentifier());

            // The watcher is removed before being added so each EditText holds it only once, even
            // when the holder is bound again.
            tilHoses.getEditText().removeTextChangedListener(this);
            tilIdentifier.getEditText().removeTextChangedListener(this);
            tilHoses.getEditText().addTextChangedListener(this);
            tilIdentifier.getEditText().addTextChangedListener(this);
            // setFocusable(false) keeps the fields from taking input while the adapter is
            // disabled.
            tilHoses.getEditText().setFocusable(enabled);
            cbDiesel.setEnabled(enabled);
            cbPremium .setEnabled(enabled);
            cbMagna .setEnabled(enabled);
            btnRemove.setEnabled(enabled);
            tilIdentifier.getEditText().setFocusable(enabled);

            cbDiesel.setOnCheckedChangeListener(this);
            cbPremium.setOnCheckedChangeListener(this);
            cbMagna.setOnCheckedChangeListener(this);

            btnRemove.setOnClickListener(this);

            // The first row's remove button is hidden, so the first dispenser cannot be removed
            // from its row; INVISIBLE keeps its layout space.
            if(getAdapterPosition()==0) {
                btnRemove.setVisibility(View.INVISIBLE);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
            }
        }

        // An item is valid when it is either left empty or has both hoses and a fuel type
        public boolean validateItem() {
            if((hoses==0 && !isFuelTypeSelected())  || (hoses>0 && isFuelTypeSelected()))
                return true;


            // With 2 hoses and no fuel type only the fuel error shows; with 0 hoses and Diesel
            // checked only the hoses error shows. Both checks read the holder's hoses field and
            // the radio buttons, not the model.
            if(!isFuelTypeSelected())
                tvFuelTypeError.setVisibility(View.VISIBLE);
            if(hoses==0)
                showHosesError(true,R.string.LoginText5);

            return  false;
        }


        private boolean isFuelTypeSelected() {
            return cbDiesel.isChecked() || cbPremium.isChecked() || cbMagna.isChecked();
        }

        /**
         * Passing false clears the message and turns off the error slot; idRes is only read when
         * show is true.
         */
        private void showHosesError(boolean show,int idRes){
            tilHoses.setErrorEnabled(show);
            if(show)
                tilHoses.setError(tilHoses.getContext().getString(idRes));
            else
                tilHoses.setError(null);
        }

        private void showCRENumError(boolean show,int idRes){
            tilIdentifier.setErrorEnabled(show);
            if(show)
                tilIdentifier.setError(tilIdentifier.getContext().getString(idRes));
            else
                tilIdentifier.setError(null);
        }

        @Override
        public void onClick(View view) {
            // Only the remove button is handled; the listener receives the position and decides
            // what to do with it.
            switch (view.getId()) {
                case R.id.Dispenser_btnRemoveShift:
                    listener.onDeleteItem(getAdapterPosition());
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One watcher serves both fields, so the changed field is found by comparing the
            // Editable instance with each field's own.
            if(editable == tilHoses.getEditText().getEditableText()) {
                showHosesError(false,0);
                try {
                    // Empty text counts as zero hoses. Non-numeric text throws here and is ignored, so
                    // both hoses and the model keep their last parsed value.
                    hoses = editable.length()==0 ? 0 : Integer.valueOf(editable.toString());
                    // A position of -1 makes get throw, which the same catch also swallows,
                    // leaving the model unchanged.
                    dispensers.get(getAdapterPosition()).setHoses(hoses);
                } catch (Exception e) { }
            }
            else if(editable == tilIdentifier.getEditText().getEditableText()) {
                showCRENumError(false,0);
                dispensers.get(getAdapterPosition()).setIdentifier(editable.toString());
            }
        }


        /**
         * The model keeps at most one fuel type: checking one clears the other two, while
         * unchecking clears only its own flag.
         */
        private void selectedMagna(boolean checked) {
            dispensers.get(getAdapterPosition()).setMagna(checked);
            if(checked) {
                dispensers.get(getAdapterPosition()).setPremium(false);
                dispensers.get(getAdapterPosition()).setDiesel(false);
            }
        }

        private void selectedPremium(boolean checked) {
            dispensers.get(getAdapterPosition()).setPremium(checked);
            if(checked) {
                dispensers.get(getAdapterPosition()).setMagna(false);
                dispensers.get(getAdapterPosition()).setDiesel(false);
            }
        }

        private void selectedDiesel(boolean checked) {
            dispensers.get(getAdapterPosition()).setDiesel(checked);
            if(checked) {
                dispensers.get(getAdapterPosition()).setPremium(false);
                dispensers.get(getAdapterPosition()).setMagna(false);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any fuel type being checked hides the fuel-type error shown by validateItem.
            if(isChecked && tvFuelTypeError.getVisibility()==View.VISIBLE)
                tvFuelTypeError.setVisibility(View.INVISIBLE);

            switch (buttonView.getId()) {
                case R.id.Dispenser_cbMagna:
                    selectedMagna(isChecked);
                    break;
                case R.id.Dispenser_cbPremium:
                    selectedPremium(isChecked);
                    break;
                case R.id.Dispenser_cbDiesel:
                    selectedDiesel(isChecked);
                    break;
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row so bindView applies the new flag to the fields, radio
     * buttons and remove button.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
