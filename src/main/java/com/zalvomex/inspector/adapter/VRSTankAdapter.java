/*
 * Shows one editable card per tank in an inspection report and keeps the edits in the adapter's
 * own list of VRSTank objects. Each view holder writes straight into the tank at its adapter
 * position: status fields through a popup menu and fuel type through a radio group. A shared
 * enable flag decides at bind time whether a card accepts input. Callers read the list back with
 * getItems, may drop blank tanks with removeEmptyItems or check hasAtLeastOne, and call
 * validateItem on each holder to mark unfilled fields.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.report.VRSTank;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class VRSTankAdapter extends RecyclerView.Adapter<VRSTankAdapter.VRSTankViewHolder> {

    /**
     * Owned by the adapter and shared with every holder, which read and write elements by adapter
     * position, so the list order must match the rows on screen.
     */
    private ArrayList<VRSTank> tankArrayList;
    /**
     * Read only inside enableView during a bind; setEnable does not notify, so rows already on
     * screen keep their old state until they are bound again.
     */
    private boolean enable;


    public VRSTankAdapter() {
        tankArrayList = new ArrayList<>();
    }

    @Override
    public VRSTankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VRSTankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tank_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(VRSTankViewHolder holder, int position) {
        holder.bindView(tankArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return tankArrayList.size();
    }

    /**
     * Replaces the whole contents rather than appending; a null or empty argument leaves the
     * adapter with no rows.
     */
    public void addItems(List<VRSTank> items) {
        tankArrayList.clear();
        if (items != null && !items.isEmpty()) {
            tankArrayList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a blank tank and announces only that one insertion, so existing rows are not
     * rebound.
     */
    public void addNewRecord() {
        tankArrayList.add(new VRSTank());
        notifyItemInserted(tankArrayList.size() - 1);
    }

    /**
     * Hands out the adapter's own list, so changes made through it show up in the adapter without
     * any notify call.
     */
    public ArrayList<VRSTank> getItems() {
        return tankArrayList;
    }

    /**
     * Removal goes through the iterator, because removing from the list inside a for-each loop
     * would throw ConcurrentModificationException; no notify call follows, so the RecyclerView is
     * not told about the removed rows.
     */
    public void removeEmptyItems() {
        ListIterator<VRSTank> iterator = tankArrayList.listIterator();

        while (iterator.hasNext()) {
            VRSTank vrsTank = iterator.next();
            if (vrsTank.isEmpty()) {
                iterator.remove();
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * True as soon as one tank is not empty; an empty list gives false.
     */
    public boolean hasAtLeastOne() {
        for (VRSTank tank : tankArrayList) {
            if (!tank.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public class VRSTankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

        private View btnRemove;
        private TextView tvTitle;
        private TextInputLayout tilTapaAdaptadorVapor;
        private TextInputLayout tilTapaAdaptadorLlenado;
        private TextInputLayout tilValvulaSobrellenado;
        private TextInputLayout tilValvulaPresion;
        private RadioGroup rgFuel;
        private RadioButton rbMagna;
        private RadioButton rbPremium;
        /**
         * Remembers which of the four fields opened the current popup, so the menu callback knows
         * which tank property to set.
         */
        private TextInputEditText tieClicked;
        /**
         * Holds the first layout marked in the current validateItem run; it is reset to null at
         * the start of each run.
         */
        private View inputError;

        public VRSTankViewHolder(View itemView) {
            super(itemView);
            btnRemove = itemView.findViewById(R.id.VRSTank_btnRemove);
            tvTitle = (TextView) itemView.findViewById(R.id.VRSTank_tvTitle);
            tilTapaAdaptadorVapor = (TextInputLayout) itemView.findViewById(R.id.VRSTank_tilTapaAdaptadorVapor);
            tilTapaAdaptadorLlenado = (TextInputLayout) itemView.findViewById(R.id.VRSTank_tilTapaAdaptadorLlenado);
            tilValvulaSobrellenado = (TextInputLayout) itemView.findViewById(R.id.VRSTank_tilValvulaSobrellenado);
            tilValvulaPresion = (TextInputLayout) itemView.findViewById(R.id.VRSTank_tilValvulaPresion);
            rgFuel = (RadioGroup) itemView.findViewById(R.id.VRSTank_rgFuel);
            rbMagna = (RadioButton) itemView.findViewById(R.id.VRSTank_rbMagna);
            rbPremium = (RadioButton) itemView.findViewById(R.id.VRSTank_rbPremium);
        }

        public void bindView(VRSTank vrsTank) {
            // The first card never shows a remove button, so at least one tank card stays in
            // place. The title counts from 1: at position 2 it reads the tank string followed by
            // 3.
            btnRemove.setVisibility(getAdapterPosition() > 0 ? View.VISIBLE : View.GONE);
            tvTitle.setText(String.format("%s %d", tvTitle.getContext().getString(R.string.tank), getAdapterPosition() + 1));
            tilTapaAdaptadorVapor.getEditText().setText(vrsTank.getCapAndSteamAdapter());
            tilTapaAdaptadorLlenado.getEditText().setText(vrsTank.getCapAndFillingAdapter());
            tilValvulaSobrellenado.getEditText().setText(vrsTank.getOverfillValve());
            tilValvulaPresion.getEditText().setText(vrsTank.getVacuumPressureValve());
            // Fuel type 1 is Magna, 2 is Premium; unset defaults to Magna
            if (vrsTank.getFuelType() == 0) {
                // The default is written into the model, not only shown, so a tank that has been
                // displayed is saved as Magna even if the user never touched the radio group.
                vrsTank.setFuelType(1);
            }
            rbMagna.setChecked(vrsTank.getFuelType() == 1);
            rbPremium.setChecked(vrsTank.getFuelType() == 2);
            enableView();
        }

        private void enableView() {
            // The remove listener is attached whatever the enable flag says; only the field
            // listeners and radio listener depend on it.
            btnRemove.setOnClickListener(this);
            tilTapaAdaptadorVapor.getEditText().setOnClickListener(enable ? this : null);
            tilTapaAdaptadorVapor.setEnabled(enable);
            tilTapaAdaptadorLlenado.getEditText().setOnClickListener(enable ? this : null);
            tilTapaAdaptadorLlenado.setEnabled(enable);
            tilValvulaSobrellenado.getEditText().setOnClickListener(enable ? this : null);
            tilValvulaSobrellenado.setEnabled(enable);
            tilValvulaPresion.getEditText().setOnClickListener(enable ? this : null);
            tilValvulaPresion.setEnabled(enable);
            rbMagna.setEnabled(enable);
            rbPremium.setEnabled(enable);
            // With the listener detached, a disabled card cannot change the tank's fuel type.
            rgFuel.setOnCheckedChangeListener(enable ? this : null);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.VRSTank_btnRemove:
                    // A tap that arrives after the row has already left the adapter reports
                    // NO_POSITION, and removing at index -1 would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        break;
                    tankArrayList.remove(getAdapterPosition());
                    // The rows below are renumbered while this row's position still counts them.
                    notifyItemRangeChanged(getAdapterPosition() + 1, tankArrayList.size() - getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    break;
                case R.id.VRSTank_tieTapaAdaptadorVapor:
                case R.id.VRSTank_tieTapaAdaptadorLlenado:
                case R.id.VRSTank_tieValvulaSobrellenado:
                case R.id.VRSTank_tieValvulaPresion:
                    // Each of the four status fields opens the same menu; its view id is checked
                    // again inside the callback to pick the tank property.
                    tieClicked = (TextInputEditText) v;
                    PopupMenu popup = new PopupMenu(tieClicked.getContext(), tieClicked);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.vrs_status_overflow, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int i = item.getItemId();
                            // Any other menu id leaves the tank unchanged, but returning true
                            // still marks the click as handled.
                            if (i == R.id.satisfactory || i == R.id.undeterminated || i == R.id.unsatisfactory) {
                                // The menu item's title is both shown and stored, so the model
                                // holds the displayed label text rather than an id.
                                tieClicked.setText(item.getTitle());
                                switch (tieClicked.getId()) {
                                    case R.id.VRSTank_tieTapaAdaptadorVapor:
                                        tankArrayList.get(getAdapterPosition()).setCapAndSteamAdapter(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTank_tieTapaAdaptadorLlenado:
                                        tankArrayList.get(getAdapterPosition()).setCapAndFillingAdapter(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTank_tieValvulaSobrellenado:
                                        tankArrayList.get(getAdapterPosition()).setOverfillValve(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTank_tieValvulaPresion:
                                        tankArrayList.get(getAdapterPosition()).setVacuumPressureValve(item.getTitle().toString());
                                        break;
                                }
                            }
                            return true;
                        }
                    });
                    popup.show();
                    break;
            }
        }

        /**
         * An error resource of 0 means no error: the layout's error display is switched off and
         * its text is cleared.
         */
        private void setError(TextInputLayout tilTarget, @StringRes int error) {
            tilTarget.setErrorEnabled(error != 0);
            if (error != 0) {
                // Only the first failing layout is kept, so validateItem returns the top-most
                // failing field in checking order.
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(error));
            } else {
                tilTarget.setError("");
            }
        }

        /**
         * Checks the tank in the list, not the text on screen, and marks or clears each of the
         * four fields. It returns the first failing layout, or null when all four have values.
         */
        public View validateItem() {
            inputError = null;

            if (TextUtils.isEmpty(tankArrayList.get(getAdapterPosition()).getCapAndSteamAdapter())) {
                setError(tilTapaAdaptadorVapor, R.string.LoginText5);
            } else {
                setError(tilTapaAdaptadorVapor, 0);
            }

            if (TextUtils.isEmpty(tankArrayList.get(getAdapterPosition()).getCapAndFillingAdapter())) {
                setError(tilTapaAdaptadorLlenado, R.string.LoginText5);
            } else {
                setError(tilTapaAdaptadorLlenado, 0);
            }

            if (TextUtils.isEmpty(tankArrayList.get(getAdapterPosition()).getOverfillValve())) {
                setError(tilValvulaSobrellenado, R.string.LoginText5);
            } else {
                setError(tilValvulaSobrellenado, 0);
            }

            if (TextUtils.isEmpty(tankArrayList.get(getAdapterPosition()).getVacuumPressureValve())) {
                setError(tilValvulaPresion, R.string.LoginText5);
            } else {
                setError(tilValvulaPresion, 0);
            }

            return inputError;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int type;
            switch (checkedId) {
                case R.id.VRSTank_rbPremium:
                    type = 2;
                    break;
                // Any unexpected id falls through to Magna, the same default that bindView
                // applies.
                default:
                case R.id.VRSTank_rbMagna:
                    type = 1;
                    break;
            }
            // Writes straight into the model; nothing is redrawn, because the radio group already
            // shows the choice.
            tankArrayList.get(getAdapterPosition()).setFuelType(type);
        }
    }
}
