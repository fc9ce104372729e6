/*
 * A RecyclerView adapter that shows a list of fuel tank rows, each editing a capacity, a year and
 * one of three fuel types. Each holder writes user edits straight into the shared fuelTanks list
 * at its current adapter position, so that list always reflects what is on screen. The year comes
 * from a number-picker dialog built once per holder and is stored only when its Set button is
 * pressed. Deleting a row is handed to the ItemListener with the row position, and setEnabled
 * switches every row between editable and read-only by rebinding them all.
 */
package com.zalvomex.inspector.adapter;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FuelTank;
import com.zalvomex.inspector.ui.customview.ItemListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FuelTankAdapter extends RecyclerView.Adapter<FuelTankAdapter.FuelTankHolder> {

    /**
     * getFuelTanks hands out this live list itself, so callers see holder edits as they happen.
     */
    private ArrayList<FuelTank> fuelTanks = new ArrayList<>();
    private ItemListener listener;
    private boolean enabled = true;

    public FuelTankAdapter(ItemListener listener) {
        this.listener = listener;
        // The adapter starts with one blank tank so there is always a first row to fill in.
        fuelTanks.add(new FuelTank());
    }

    @Override
    public FuelTankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FuelTankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_fuel_tank, parent, false));
    }

    @Override
    public void onBindViewHolder(FuelTankHolder holder, int position) {
        holder.bindView(fuelTanks.get(position));
    }

    @Override
    public int getItemCount() {
        return fuelTanks.size();
    }

    public void clear() {
        fuelTanks.clear();
        notifyDataSetChanged();
    }

    public void addItemns(List<FuelTank> fuelTanks) {
        // A null or empty list appends a single blank tank instead, so after clear() the adapter
        // still shows one row.
        if (fuelTanks == null || fuelTanks.size() == 0) {
            this.fuelTanks.add(new FuelTank());
            notifyDataSetChanged();
            return;
        }
        int size = this.fuelTanks.size();
        this.fuelTanks.addAll(fuelTanks);
        // Example: with 1 row present and 3 tanks added, this reports 3 rows inserted starting at
        // position 1; fuelTanks here is the argument, not the field.
        notifyItemRangeInserted(size, fuelTanks.size());
    }

    public void addItem(FuelTank fuelTank) {
        if (fuelTank == null) {
            return;
        }
        fuelTanks.add(fuelTank);
        notifyItemInserted(fuelTanks.size() - 1);
    }

    public FuelTank removeItem(int position) {
        // An out-of-range position changes nothing and returns null.
        if (position < 0 || position >= fuelTanks.size()) {
            return null;
        }
        FuelTank fuelTank = fuelTanks.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from the removed position onward renumbers their counters and redoes
        // the first-row delete-button check. Example: removing position 1 of 4 leaves 3 rows and
        // rebinds from position 1.
        notifyItemRangeChanged(position, fuelTanks.size());

        return fuelTank;
    }

    public ArrayList<FuelTank> getFuelTanks() {
        return fuelTanks;
    }

    public class FuelTankHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, NumberPicker.OnValueChangeListener, TextWatcher {

        private TextView tvCounter;
        private TextInputLayout tilCapacity;
        private TextInputLayout tilYear;
        private RadioGroup rgFuelTyoe;
        private RadioButton rbMagna;
        private RadioButton rbPremium;
        private RadioButton rbDiesel;
        private View tvFuelTypeError;
        private View btnDelete;

        private AlertDialog dialog;
        private NumberPicker np;
        /**
         * Holds the picker's current value, which the Set button copies into the row.
         */
        private int year;
        /**
         * Mirrors the row's fuel type (0 when none is chosen) for use by validateItem.
         */
        private int fuel;

        public FuelTankHolder(View itemView) {
            super(itemView);
            tvCounter = itemView.findViewById(R.id.FuelTank_tvCounter);
            tilCapacity = itemView.findViewById(R.id.FuelTank_tilCapacity);
            tilYear = itemView.findViewById(R.id.FuelTank_tilYear);
            rgFuelTyoe = (RadioGroup) itemView.findViewById(R.id.FuelTank_rgFuelType);
            rbMagna = (RadioButton) itemView.findViewById(R.id.FuelTank_rbMagna);
            rbPremium = (RadioButton) itemView.findViewById(R.id.FuelTank_rbPremium);
            rbDiesel = (RadioButton) itemView.findViewById(R.id.FuelTank_rbDiesel);
            tvFuelTypeError = itemView.findViewById(R.id.FuelTank_tvFuelTypeError);
            btnDelete = itemView.findViewById(R.id.FuelTank_btnRemoveShift);
            // The watcher is added once per holder, so setText in bindView also triggers
            // afterTextChanged and writes the shown value back into the item.
            tilCapacity.getEditText().addTextChangedListener(this);
            createNumberPickerDialog(itemView);
        }

        private void createNumberPickerDialog(View itemView) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_number_picker_dialog, null);
            dialog = new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.select_year)
                    .setView(view)
                    .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tilYear.getEditText().setText(String.valueOf(year));
                            // The year goes into whichever item this holder is bound to when Set
                            // is pressed.
                            fuelTanks.get(getAdapterPosition()).setYear(year);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            np = view.findViewById(R.id.numberPicker1);
            // The picker covers the last hundred years: with current year Y, the range is Y-100 to
            // Y, and wrapping is turned off so it stops at both ends.
            year = Calendar.getInstance().get(Calendar.YEAR);
            np.setMaxValue(year);
            np.setMinValue(year - 100);
            np.setValue(year);
            np.setOnValueChangedListener(this);
            np.setWrapSelectorWheel(false);
        }


        public void bindView(FuelTank fuelTank) {
            fuel = fuelTank.getFuelType();
            // The counter is 1-based, so position 0 shows "1.-".
            tvCounter.setText(String.format("%d.-", getAdapterPosition() + 1));
            // A capacity of 0 or less shows an empty field, and a positive one is shown truncated
            // to a whole number.
            tilCapacity.getEditText().setText(fuelTank.getCapacity() > 0 ?String.format("%d", (int) fuelTank.getCapacity()) : "");
            tilYear.getEditText().setText(fuelTank.getYear() != 0 ? String.valueOf(fuelTank.getYear()) : "");
            // Fuel types: 1 = Magna, 2 = Premium, 3 = Diesel
            switch (fuelTank.getFuelType()) {
                case 1:
                    rbMagna.setChecked(true);
                    break;
                case 2:
                    rbPremium.setChecked(true);
                    break;
                case 3:
                    rbDiesel.setChecked(true);
                    break;
            }
            showFuelError(false);
            rbMagna.setEnabled(enabled);
            rbPremium.setEnabled(enabled);
            rbDiesel.setEnabled(enabled);
            btnDelete.setEnabled(enabled);
            rgFuelTyoe.setOnCheckedChangeListener(this);
            // When disabled, the capacity field cannot take focus and tapping the year field does
            // not open the picker.
            tilCapacity.getEditText().setFocusable(enabled);
            tilYear.getEditText().setOnClickListener(enabled ? this : null);
            btnDelete.setOnClickListener(this);
            // The first row's delete button is hidden but keeps its space in the layout, so the
            // first row cannot be removed from its own view.
            if (getAdapterPosition() == 0) {
                btnDelete.setVisibility(View.INVISIBLE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        public boolean validateItem() {
            // A row is valid when it is either fully empty (fuel, capacity and year all 0) or
            // fully filled (all above 0). Example: fuel 2, capacity 40, year 0 fails and marks
            // only the year field.
            if ((fuel == 0 && fuelTanks.get(getAdapterPosition()).getCapacity() == 0 && fuelTanks.get(getAdapterPosition()).getYear() == 0)
                    || (fuel > 0 && fuelTanks.get(getAdapterPosition()).getCapacity() > 0 && fuelTanks.get(getAdapterPosition()).getYear() > 0)) {
                return true;
            } else {
                if (fuel == 0) {
                    showFuelError(true);
                }
                if (fuelTanks.get(getAdapterPosition()).getCapacity() == 0) {
                    setError(tilCapacity, R.string.LoginText5);
                }
                if (fuelTanks.get(getAdapterPosition()).getYear() == 0) {
                    setError(tilYear, R.string.LoginText5);
                }
                return false;
            }
        }

        private void setError(TextInputLayout tilTarget, int message) {
            // A message of 0 clears the error text and turns the error area off.
            tilTarget.setErrorEnabled(message != 0);
            if (message != 0) {
                tilTarget.setError(tilTarget.getContext().getString(message));
            } else {
                tilTarget.setError("");
            }
        }

        private void showFuelError(boolean show) {
            tvFuelTypeError.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.FuelTank_etYear: {
                    // The picker opens on the stored year, or on the current year when the row has
                    // none yet.
                    np.setValue(fuelTanks.get(getAdapterPosition()).getYear() == 0 ? Calendar.getInstance().get(Calendar.YEAR) : fuelTanks.get(getAdapterPosition()).getYear());
                    dialog.show();
                    break;
                }
                case R.id.FuelTank_btnRemoveShift:
                    // The holder does not remove the row itself; it only reports its position to
                    // the listener.
                    listener.onDeleteItem(getAdapterPosition());
                    break;
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each choice hides the fuel error and updates both the cached fuel value and the
            // item.
            switch (checkedId) {
                case R.id.FuelTank_rbMagna:
                    showFuelError(false);
                    fuel = 1;
                    fuelTanks.get(getAdapterPosition()).setFuelType(1);
                    break;
                case R.id.FuelTank_rbPremium:
                    showFuelError(false);
                    fuel = 2;
                    fuelTanks.get(getAdapterPosition()).setFuelType(2);
                    break;
                case R.id.FuelTank_rbDiesel:
                    showFuelError(false);
                    fuel = 3;
                    fuelTanks.get(getAdapterPosition()).setFuelType(3);
                    break;
            }
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Scrolling the picker clears the year error right away, though the item's year
            // changes only when Set is pressed.
            setError(tilYear, 0);
            year = newVal;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Comparing the Editable object by identity limits this to the capacity field.
            if (s == tilCapacity.getEditText().getEditableText()) {
                setError(tilCapacity, 0);
                try {
                    // Empty text counts as 0; text that does not parse throws, the exception is
                    // ignored and the item keeps its previous capacity.
                    int value = Integer.valueOf(TextUtils.isEmpty(s) ? "0" : s.toString());
                    fuelTanks.get(getAdapterPosition()).setCapacity(value);
                } catch (Exception e) {}
            }
        }
    }

    public void setEnabled(boolean enabled) {
        // Rebinding every row is what applies the new flag to the radio buttons, the capacity
        // field, the year field and the delete button.
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
