/*
 * Shows an editable list of fire extinguisher inspection entries in a RecyclerView and writes each
 * row's edits straight back into the FireExtinguisher objects held by the adapter. Popup menus
 * fill area, expiration, manometer and the four component statuses, and a text watcher keeps
 * capacity in step with its field. The enable flag set through setEnabled is read when a row is
 * bound, so it only affects rows bound afterwards. Callers read results through getItems and
 * hasAtLeastOne, and run validateItem and fillObject on individual holders.
 */
package com.zalvomex.inspector.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.report.FireExtinguisher;

import java.util.ArrayList;
import java.util.List;

public class FireExtinguisherAdapter extends RecyclerView.Adapter<FireExtinguisherAdapter.FireExtinguisherViewHolder> {

    /**
     * Backing list, never reassigned, so a reference from getItems keeps seeing later adds,
     * removals and holder edits.
     */
    private List<FireExtinguisher> fireExtinguisherList = new ArrayList<>();
    /**
     * Read by bindView through enableView; changing it does not rebind rows that are already
     * shown.
     */
    private boolean enable;
    /**
     * Text of the capacity field just before an edit, shared by every holder; afterTextChanged
     * puts it back when the new number is too large.
     */
    private String capacity;

    @NonNull
    @Override
    public FireExtinguisherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new FireExtinguisherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fire_extinguisher_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FireExtinguisherViewHolder holder, int position) {
        holder.bindView(fireExtinguisherList.get(position));
    }

    @Override
    public int getItemCount() {
        return fireExtinguisherList.size();
    }

    /**
     * Stops at the first entry whose isEmpty is false; an empty list or a list of only empty
     * entries gives false. Example: [empty, filled] returns true at the second entry.
     */
    public boolean hasAtLeastOne(){
        boolean hasAtLeastOneItem = false;
        for (FireExtinguisher fireExtinguisher : fireExtinguisherList){
            if (!fireExtinguisher.isEmpty()){
                hasAtLeastOneItem = true;
                break;
            }
        }
        return hasAtLeastOneItem;
    }

    /**
     * Copies the given entries into the existing list instead of keeping the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    public void addItems(List<FireExtinguisher> fireExtinguisherList){
        this.fireExtinguisherList.clear();
        this.fireExtinguisherList.addAll(fireExtinguisherList);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FireExtinguisher> getItems(){
        return fireExtinguisherList;
    }

    /**
     * Only the new last index is announced; for example, growing from 2 to 3 entries notifies
     * position 2.
     */
    public void addNew(FireExtinguisher fireExtinguisher){
        fireExtinguisherList.add(fireExtinguisher);

        notifyItemInserted(fireExtinguisherList.size() - 1);
    }

    /**
     * Does not notify, so callers rebind the rows when the change must show at once.
     */
    public void setEnabled(boolean enable){
        this.enable = enable;
    }

    /**
     * Inner class so it can reach the adapter's list and enable flag; it serves as click listener,
     * listener for the three fixed menus, and capacity text watcher.
     */
    public class FireExtinguisherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, TextWatcher {

        private TextView tvTitle;
        private TextInputLayout tilArea, tilCapacity, tilExpiration, tilManometer, tilHose, tilBelt, tilCollar, tilLock;
        private View btnRemoveItem;
        private PopupMenu pmArea, pmExpiracy, pmManometer;
        /**
         * Status field clicked last; the anonymous menu listener reads it when an item is picked.
         */
        private TextInputEditText tieComponent;
        /**
         * First field given an error during the current validateItem pass, or null.
         */
        private View inputError;

        FireExtinguisherViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.FireExtinguisher_tvTitle);
            tilArea = itemView.findViewById(R.id.FireExtinguisher_tilArea);
            tilCapacity = itemView.findViewById(R.id.FireExtinguisher_tilCapacity);
            tilExpiration = itemView.findViewById(R.id.FireExtinguisher_tilExpiration);
            tilManometer = itemView.findViewById(R.id.FireExtinguisher_tilManometer);
            tilHose = itemView.findViewById(R.id.FireExtinguisher_tilHose);
            tilBelt = itemView.findViewById(R.id.FireExtinguisher_tilBelt);
            tilCollar = itemView.findViewById(R.id.FireExtinguisher_tilCollar);
            tilLock = itemView.findViewById(R.id.FireExtinguisher_tilLock);

            btnRemoveItem = itemView.findViewById(R.id.FireExtinguisher_btnRemove);

            // The area, expiration and manometer menus are built once per holder and anchored to
            // their layouts.
            pmArea = new PopupMenu(tilArea.getContext(), tilArea);
            pmExpiracy = new PopupMenu(tilExpiration.getContext(), tilExpiration);
            pmManometer = new PopupMenu(tilManometer.getContext(), tilManometer);

            pmArea.getMenuInflater().inflate(R.menu.fire_extinguisher_area_overflow, pmArea.getMenu());
            pmExpiracy.getMenuInflater().inflate(R.menu.fire_extinguisher_expiracy_overflow, pmExpiracy.getMenu());
            pmManometer.getMenuInflater().inflate(R.menu.manometer_overflow, pmManometer.getMenu());

            pmArea.setOnMenuItemClickListener(this);
            pmExpiracy.setOnMenuItemClickListener(this);
            pmManometer.setOnMenuItemClickListener(this);
        }

        public void bindView(FireExtinguisher fireExtinguisher){
            // The first row has no remove button, so the list cannot be emptied from the rows.
            btnRemoveItem.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

            // Titles are numbered from 1 by position. Rows below a removed item are rebound to
            // renumber them.
            tvTitle.setText(String.format("%s %d", tvTitle.getContext().getString(R.string.fire_extinguisher), (getAdapterPosition() + 1)));
            tilArea.getEditText().setText(fireExtinguisher.getArea());
            // A capacity of 0 is shown as an empty field, matching validateItem, which treats 0 as
            // missing.
            tilCapacity.getEditText().setText(fireExtinguisher.getCapacity() > 0 ? String.valueOf(fireExtinguisher.getCapacity()) : "");
            tilExpiration.getEditText().setText(fireExtinguisher.getExpiration());
            tilManometer.getEditText().setText(fireExtinguisher.getManometer());
            tilHose.getEditText().setText(fireExtinguisher.getHose());
            tilBelt.getEditText().setText(fireExtinguisher.getBelt());
            tilCollar.getEditText().setText(fireExtinguisher.getCollar());
            tilLock.getEditText().setText(fireExtinguisher.getSafe());

            // Applied after the texts are set so every rebind restores the listeners for the
            // current flag.
            enableView(enable);
        }

        /**
         * Each field gets its listener only when enabled; the text watcher is removed before it is
         * added so repeated binds of one holder never stack watchers on the capacity field.
         */
        private void enableView(boolean enable) {
            tilArea.getEditText().setOnClickListener(enable ? this : null);
            tilArea.setEnabled(enable);

            tilCapacity.getEditText().removeTextChangedListener(this);
            if (enable) tilCapacity.getEditText().addTextChangedListener(this);
            tilCapacity.setEnabled(enable);

            tilExpiration.getEditText().setOnClickListener(enable ? this : null);
            tilExpiration.setEnabled(enable);

            tilManometer.getEditText().setOnClickListener(enable ? this : null);
            tilManometer.setEnabled(enable);

            tilHose.getEditText().setOnClickListener(enable ? this : null);
            tilHose.setEnabled(enable);

            tilBelt.getEditText().setOnClickListener(enable ? this : null);
            tilBelt.setEnabled(enable);

            tilCollar.getEditText().setOnClickListener(enable ? this : null);
            tilCollar.setEnabled(enable);

            tilLock.getEditText().setOnClickListener(enable ? this : null);
            tilLock.setEnabled(enable);

            btnRemoveItem.setOnClickListener(enable ? this : null);
        }

        @Override
        public void onClick(View v) {
            // The ids matched are those of the edit texts inside the layouts, plus the remove
            // button.
            switch (v.getId()){
                case R.id.FireExtinguisher_tieArea:
                    pmArea.show();
                    break;

                case R.id.FireExtinguisher_tieExpiration:
                    pmExpiracy.show();
                    break;

                case R.id.FireExtinguisher_tieManometer:
                    pmManometer.show();
                    break;

                case R.id.FireExtinguisher_tieHose:
                case R.id.FireExtinguisher_tieBelt:
                case R.id.FireExtinguisher_tieCollar:
                case R.id.FireExtinguisher_tieLock:
                    // Stored so the menu listener below knows which of the four fields opened it.
                    tieComponent = (TextInputEditText) v;

                    // A fresh menu is built on each click because the four status fields share one
                    // menu resource but differ in anchor and target field.
                    PopupMenu popupMenu = new PopupMenu(tieComponent.getContext(), tieComponent);
                    popupMenu.getMenuInflater().inflate(R.menu.fire_extinguisher_component_status_overflow, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()){
                                case R.id.satisfactory:
                                case R.id.unsatisfactory:
                                    // The chosen title goes into both the field and the model; the
                                    // setter is picked by the id of the clicked field.
                                    tieComponent.setText(item.getTitle());

                                    switch (tieComponent.getId()){
                                        case R.id.FireExtinguisher_tieHose:
                                            fireExtinguisherList.get(getAdapterPosition()).setHose(item.getTitle().toString());
                                            break;
                                        case R.id.FireExtinguisher_tieBelt:
                                            fireExtinguisherList.get(getAdapterPosition()).setBelt(item.getTitle().toString());
                                            break;
                                        case R.id.FireExtinguisher_tieCollar:
                                            fireExtinguisherList.get(getAdapterPosition()).setCollar(item.getTitle().toString());
                                            break;
                                        case R.id.FireExtinguisher_tieLock:
                                            fireExtinguisherList.get(getAdapterPosition()).setSafe(item.getTitle().toString());
                                            break;
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                    break;

                case R.id.FireExtinguisher_btnRemove:
                    // NO_POSITION appears while the row is being removed or laid out; skipping
                    // then avoids remove(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    // Example: with 4 entries, removing position 1 leaves 3; the range starts at 2
                    // with count 3 - 1 = 2.
                    fireExtinguisherList.remove(getAdapterPosition());
                    // The rows below are renumbered while this row's position still counts them.
                    notifyItemRangeChanged(getAdapterPosition() + 1, fireExtinguisherList.size() - getAdapterPosition());
                    // Sent after the range change, while the adapter position still refers to the
                    // removed row.
                    notifyItemRemoved(getAdapterPosition());
                    break;
            }
        }

        /**
         * A resource id of 0 clears the message and the error slot; any other id shows that string
         * and records the field if it is the first error of the pass.
         */
        private void setError(TextInputLayout tilError, @StringRes int str){
            tilError.setErrorEnabled(str != 0);

            if (str != 0){
                // Keeps only the earliest field in check order, so the returned view is the
                // topmost one that failed.
                inputError = inputError == null ? tilError : inputError;
                tilError.setError(tilError.getContext().getString(str));
            } else tilError.setError("");
        }

        /**
         * Returns null when the entry is empty or all eight fields are filled, otherwise the first
         * failing field; every check either sets or clears its error, so errors from an earlier
         * pass are replaced.
         */
        public View validateItem(){
            inputError = null;

            // An empty entry is skipped without touching errors left from a previous pass.
            if (fireExtinguisherList.get(getAdapterPosition()).isEmpty()) return inputError;

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getArea())) setError(tilArea, R.string.LoginText5);
            else setError(tilArea, 0);

            if (fireExtinguisherList.get(getAdapterPosition()).getCapacity() == 0) setError(tilCapacity, R.string.LoginText5);
            else setError(tilCapacity, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getExpiration())) setError(tilExpiration, R.string.LoginText5);
            else setError(tilExpiration, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getManometer())) setError(tilManometer, R.string.LoginText5);
            else setError(tilManometer, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getHose())) setError(tilHose, R.string.LoginText5);
            else setError(tilHose, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getBelt())) setError(tilBelt, R.string.LoginText5);
            else setError(tilBelt, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getCollar())) setError(tilCollar, R.string.LoginText5);
            else setError(tilCollar, 0);

            if (TextUtils.isEmpty(fireExtinguisherList.get(getAdapterPosition()).getSafe())) setError(tilLock, R.string.LoginText5);
            else setError(tilLock, 0);

            return inputError;
        }

        /**
         * Copies the capacity text into the model, with empty text stored as 0, the same rule the
         * text watcher uses.
         */
        public void fillObject(){
            fireExtinguisherList.get(getAdapterPosition()).setCapacity(!TextUtils.isEmpty(tilCapacity.getEditText().getText().toString()) ? Integer.valueOf(tilCapacity.getEditText().getText().toString()) : 0);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.in_force:
                case R.id.desiduous:
                    tilExpiration.getEditText().setText(item.getTitle());
                    fireExtinguisherList.get(getAdapterPosition()).setExpiration(item.getTitle().toString());
                    break;

                case R.id.discharged:
                case R.id.optimus:
                case R.id.overcharged:
                    tilManometer.getEditText().setText(item.getTitle());
                    fireExtinguisherList.get(getAdapterPosition()).setManometer(item.getTitle().toString());
                    break;

                case R.id.machine_room:
                case R.id.tanks:
                case R.id.hw_room:
                case R.id.yard:
                case R.id.discharge:
                case R.id.office:
                case R.id.electric_room:
                    tilArea.getEditText().setText(item.getTitle());
                    fireExtinguisherList.get(getAdapterPosition()).setArea(item.getTitle().toString());
                    break;
            }

            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text before the edit so an out-of-range value can be undone.
            capacity = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit clears the capacity error until the next validateItem.
            setError(tilCapacity, 0);

            if (!TextUtils.isEmpty(s.toString())){
                // Comparing as a double catches numbers beyond int range before Integer.valueOf
                // parses them; for example "3000000000" gives 3.0E9 > 2147483647, so the saved
                // text is written back, which runs the watcher again with the old value.
                if (Double.valueOf(s.toString()) <= Integer.MAX_VALUE) fireExtinguisherList.get(getAdapterPosition()).setCapacity(Integer.valueOf(s.toString()));
                else tilCapacity.getEditText().setText(capacity);
            } else fireExtinguisherList.get(getAdapterPosition()).setCapacity(0);
        }
    }
}
