/*
 * Shows the hazardous-waste collection records of one task in a RecyclerView, newest first, with
 * index 0 as the only record that can be edited. addAll loads records, or one blank record, and on
 * the first load captures the person in charge from the listener. addNewRecord prepends one
 * correction copied from the current head, and setEvidenceToActiveReport attaches a scanned
 * document to that head. Each view holder binds a record, enables inputs only for the unsaved
 * head, and writes typed text and popup choices straight back into that record. validateItem then
 * checks the record and focuses the first missing field, while document and evidence actions go to
 * HWCTaskAdapterListener.
 */
package com.zalvomex.inspector.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HWCTaskRecordAdapter extends RecyclerView.Adapter<HWCTaskRecordAdapter.HWCTaskRecordViewHolder> {

    private final HWCTaskAdapterListener<UTaskTemplate> listener;

    /**
     * Records are ordered newest first. Index 0 is the active record that getLast, addNewRecord,
     * setEvidenceToActiveReport and the editing rules all act on.
     */
    ArrayList<HWCReport> taskRecord = new ArrayList<>();
    /**
     * Set by the first addNewRecord and never reset, so at most one correction is prepended during
     * this adapter's life.
     */
    private boolean addedCorrection;

    private int status;
    private boolean needEvidence;
    /**
     * Set only in addAll and read in bindView to fill the name and signature of unsaved records.
     */
    private Person personInCharge;

    public HWCTaskRecordAdapter(HWCTaskAdapterListener<UTaskTemplate> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HWCTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HWCTaskRecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_residue_recolection_task,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HWCTaskRecordViewHolder holder, int position) {
        // The holder reads taskRecord through getAdapterPosition in later clicks and edits, so
        // those use the same index as this bind.
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * Appends rather than replaces. Status, evidence flag and person in charge are read from the
     * listener only while the list is still empty, so later calls keep the first values. A null or
     * empty argument adds one blank HWCReport, so index 0 always has a record to edit.
     */
    public void addAll(List<HWCReport> taskList) {
        if (taskRecord.isEmpty()) {
            this.status = listener.getTaskStatus();
            this.needEvidence = listener.getTaskTemplateObject().isEvidence();
            this.personInCharge = listener.getPersonInCharge();
        }

        if (taskList == null || taskList.size() == 0) {
            taskRecord.add(new HWCReport());
        } else {
            taskRecord.addAll(taskList);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the head of the list, which holds the newest record; it throws if no record has been
     * added yet.
     */
    public HWCReport getLast() {
        return  taskRecord.get(0);
    }


    /**
     * Returns the live list, so changes made through it affect what the adapter shows.
     */
    public ArrayList<HWCReport> getItems() {
        return taskRecord;
    }

    /**
     * Builds the correction from the current head and inserts it at index 0, pushing older records
     * one position down. Because the flag is never cleared, a second call does nothing.
     */
    public void addNewRecord() {
        if (addedCorrection) {
            return;
        }

        addedCorrection = true;
        HWCReport newCorrection = HWCReport.getNewCorrection(taskRecord.get(0));

        taskRecord.add(0, newCorrection);
        notifyDataSetChanged();
    }


    /**
     * An empty or null path is ignored. Otherwise the path becomes the thumbnail of the head
     * record's FileCS, created if absent. Only row 0 is rebound, so its scan icon switches.
     */
    public void setEvidenceToActiveReport(String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            return;
        }

        if (taskRecord.get(0).getFileCS() == null) {
            taskRecord.get(0).setFileCS(new FileCS());
        }

        taskRecord.get(0).getFileCS().setThumbnail(picturePath);
        notifyItemChanged(0);

    }

    public class HWCTaskRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        private View inputError;

        private View llCorrection;
        private TextView tvCorrection;
        private TextView tvDate;
        private TextView tvFolio;
        private TextInputLayout tilResidueRecolected;
        private TextInputLayout tilQuantity;
        private TextInputLayout tilUnit;
        private TextInputLayout tilTransportCompany;
        private TextInputLayout tilFinalDestination;
        private View btnScanDocument;
        private ImageView ivCreateScan;
        private View tvScanDocumentError;
        private View btnViewDocument;
        private TextView tvPersonInCharge;
        private ImageView ivSignature;

        /**
         * One watcher is shared by all five text fields; it tells them apart by comparing the
         * Editable it receives.
         */
        private TextInputLayoutWatcher tilWatcher = new TextInputLayoutWatcher();

        private PopupMenu pmWaste;
        private PopupMenu pmUnit;

        public HWCTaskRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            llCorrection = itemView.findViewById(R.id.HWCReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.HWCReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.HWCReport_tvDate);
            tvFolio = itemView.findViewById(R.id.HWCReport_tvFolio);

            tilResidueRecolected = itemView.findViewById(R.id.HWCReport_tilResidueRecolected);
            tilQuantity = itemView.findViewById(R.id.HWCReport_tilQuantityRecolected);
            tilUnit = itemView.findViewById(R.id.HWCReport_tilUnit);
            tilTransportCompany = itemView.findViewById(R.id.HWCReport_tilTransportCompanyName);
            tilFinalDestination = itemView.findViewById(R.id.HWCReport_tilFinalDestination);
            btnScanDocument = itemView.findViewById(R.id.HWCReport_vCreateScan);
            ivCreateScan = itemView.findViewById(R.id.HWCReport_ivCreateScan);
            btnViewDocument = itemView.findViewById(R.id.HWCReport_vViewDocument);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);

            tvScanDocumentError = itemView.findViewById(R.id.HWCReport_tvScanDocumentError);

            tvPersonInCharge = itemView.findViewById(R.id.ManagerSignature_tvManagerName);

            // Each popup is anchored to its input. It opens from onClick on the inner edit text
            // and reports to onMenuItemClick.
            pmWaste = new PopupMenu(tilResidueRecolected.getContext(), tilResidueRecolected);
            pmWaste.getMenuInflater().inflate(R.menu.waste_overflow, pmWaste.getMenu());

            pmUnit = new PopupMenu(tilUnit.getContext(), tilUnit);
            pmUnit.inflate(R.menu.unit_waste_overflow);

        }

        /**
         * The correction header shows only for a saved record (positive id or non-zero offline id)
         * when the list has more than one row. Row 0 is labelled as the last correction. Other
         * rows are numbered from the bottom: with three rows, position 1 reads correction 2 and
         * position 2 reads correction 1.
         */
        public void bindView(HWCReport hwcReport) {
            //correction
            llCorrection.setVisibility(((hwcReport.getId() != null && hwcReport.getId() > 0) || (hwcReport.getReportOfflineId() != null && hwcReport.getReportOfflineId() != 0)) && getItemCount() > 1 ? View.VISIBLE : View.GONE);

            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1) {
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
                }
            } else {
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            }

            // Shows the replace icon once the row's record has a document thumbnail, and the
            // upload icon otherwise.
            ivCreateScan.setImageDrawable(ContextCompat.getDrawable(ivCreateScan.getContext(), taskRecord.get(getAdapterPosition()).getFileCS() != null && !TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail()) ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(hwcReport.getDate())));
            // The folio is zero-padded to six digits, so 42 becomes 000042. A folio of 0 or less
            // empties and hides the line.
            tvFolio.setText(hwcReport.getFolio() > 0 ? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), hwcReport.getFolio()) : "");
            tvFolio.setVisibility(hwcReport.getFolio() > 0 ? View.VISIBLE : View.GONE);
            tilResidueRecolected.getEditText().setText(hwcReport.getWaste());
            // A quantity of 0 leaves the field empty instead of showing 0.
            tilQuantity.getEditText().setText(hwcReport.getQuantity() == 0 ? null : String.valueOf(hwcReport.getQuantity()));
            tilUnit.getEditText().setText(hwcReport.getUnity());
            tilTransportCompany.getEditText().setText(hwcReport.getCarrierCompany());
            tilFinalDestination.getEditText().setText(hwcReport.getFinalDestination());

            // Unsaved records (id and offline id null or 0) take their name and signature from the
            // person in charge on every bind. This writes into the model, not only the view.
            if ((hwcReport.getId() == null || hwcReport.getId() == 0) && (hwcReport.getReportOfflineId() == null || hwcReport.getReportOfflineId() == 0)) {
                hwcReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS signature = new FileCS();
                signature.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                hwcReport.setSignature(signature);
            }

            tvPersonInCharge.setText(hwcReport.getName());

            // When the stored signature thumbnail equals the person in charge's own signature
            // thumbnail, the image comes from getAvailableSignature. Any other stored thumbnail is
            // loaded as is.
            String signatureUrl = null;
            if (hwcReport.getSignature() != null && hwcReport.getSignature().getThumbnail() != null) {
                signatureUrl = hwcReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null) ? personInCharge.getAvailableSignature() : hwcReport.getSignature().getThumbnail();
            }

            if (!TextUtils.isEmpty(signatureUrl)) {
                Glide.with(ivSignature.getContext()).load(signatureUrl).into(ivSignature);
            } else {
                // Clearing keeps a recycled holder from showing the previous row's signature.
                Glide.with(ivSignature.getContext()).clear(ivSignature);
            }

            enableView(isEnabled());
        }

        /**
         * True only for the record at position 0 whose id and offline id are both null or 0. Saved
         * records and older rows therefore stay read-only.
         */
        private boolean isEnabled() {
            return ((taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0)) && getAdapterPosition() == 0 && ((taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0));
        }

        /**
         * The text fields, the scan button and both popups react only when enabled. The
         * view-document button stays clickable on every row.
         */
        private void enableView(boolean enabled) {
            tilResidueRecolected.setEnabled(enabled);
            tilResidueRecolected.getEditText().setOnClickListener(enabled ? this : null);
            tilQuantity.setEnabled(enabled);
            tilUnit.setEnabled(enabled);
            tilUnit.getEditText().setOnClickListener(enabled ? this : null);
            tilTransportCompany.setEnabled(enabled);
            tilFinalDestination.setEnabled(enabled);

            btnScanDocument.setVisibility(enabled ? View.VISIBLE : View.GONE);
            btnScanDocument.setOnClickListener(this);

            btnViewDocument.setOnClickListener(this);
            pmWaste.setOnMenuItemClickListener(enabled ? this : null);
            pmUnit.setOnMenuItemClickListener(enabled ? this : null);

            // Removing the watcher first keeps each field to at most one watcher across rebinds.
            // Read-only rows are left without one, so their text never reaches the model.
            tilResidueRecolected.getEditText().removeTextChangedListener(tilWatcher);
            tilQuantity.getEditText().removeTextChangedListener(tilWatcher);
            tilUnit.getEditText().removeTextChangedListener(tilWatcher);
            tilTransportCompany.getEditText().removeTextChangedListener(tilWatcher);
            tilFinalDestination.getEditText().removeTextChangedListener(tilWatcher);
            if (enabled) {
                tilResidueRecolected.getEditText().addTextChangedListener(tilWatcher);
                tilQuantity.getEditText().addTextChangedListener(tilWatcher);
                tilUnit.getEditText().addTextChangedListener(tilWatcher);
                tilTransportCompany.getEditText().addTextChangedListener(tilWatcher);
                tilFinalDestination.getEditText().addTextChangedListener(tilWatcher);
            }
        }

        /**
         * Routes clicks from the two popup fields and the two document buttons.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.HWCReport_tieResidueRecolected:
                    pmWaste.show();
                    break;

                case R.id.HWCReport_tieUnit:
                    pmUnit.show();
                    break;

                case R.id.HWCReport_vCreateScan:
                    // Tapping scan hides a pending validation error. It asks the listener for
                    // evidence only for the head record with a null id.
                    if (tvScanDocumentError.getVisibility() == View.VISIBLE) {
                        tvScanDocumentError.setVisibility(View.INVISIBLE);
                    }
                    if (listener != null && getAdapterPosition() == 0 && taskRecord.get(getAdapterPosition()).getId() == null) {
                        listener.onPressAddEvidence();
                    }
                    break;

                case R.id.HWCReport_vViewDocument:
                    if (listener != null) {
                        // A record with a thumbnail opens it. A head record with a null id and no
                        // thumbnail asks for evidence instead. Any other row without a thumbnail
                        // reports failure.
                        if (taskRecord.get(getAdapterPosition()).getFileCS() != null && !TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail())) {
                            listener.openDocument(taskRecord.get(getAdapterPosition()).getFileCS());
                        } else if (getAdapterPosition() == 0 && taskRecord.get(getAdapterPosition()).getId() == null) {
                            listener.onPressAddEvidence();
                        } else {
                            listener.onViewDocumentFailure();
                        }
                    }
                    break;
            }
        }

        /**
         * Checks the bound record's model values, not the field text, in the order waste,
         * quantity, carrier, unit, destination, then document. setError and the document check
         * keep the first failing view in inputError, and that view gets focus. It returns true
         * only if nothing failed; for example, an empty quantity and an empty destination focus
         * the quantity field and return false.
         */
        public boolean validateItem() {
            inputError = null;
            if (inputError != null) {
                inputError.requestFocus();
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getWaste())) {
                setError(tilResidueRecolected, R.string.LoginText5);
            } else {
                setError(tilResidueRecolected, 0);
            }

            // A quantity of 0 counts as missing, which matches how the watcher stores empty or
            // unparsable text.
            if (taskRecord.get(getAdapterPosition()).getQuantity() == 0) {
                setError(tilQuantity, R.string.LoginText5);
            } else {
                setError(tilQuantity, 0);
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getCarrierCompany())) {
                setError(tilTransportCompany, R.string.LoginText5);
            } else {
                setError(tilTransportCompany, 0);
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getUnity())) {
                setError(tilUnit, R.string.LoginText5);
            } else {
                setError(tilUnit, 0);
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFinalDestination())) {
                setError(tilFinalDestination, R.string.LoginText5);
            } else {
                setError(tilFinalDestination, 0);
            }

            if (taskRecord.get(getAdapterPosition()).getFileCS() == null || TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail())) {
                tvScanDocumentError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvScanDocumentError : inputError;
            } else {
                tvScanDocumentError.setVisibility(View.INVISIBLE);
            }

            if (inputError != null) {
                inputError.requestFocus();
            }

            return inputError == null;
        }

        /**
         * An errorId of 0 clears the error. Any other id shows that string and records this input
         * as the first error if none is recorded yet.
         */
        private void setError(TextInputLayout input, @StringRes int errorId) {
            input.setErrorEnabled(errorId != 0);

            if (errorId != 0) {
                inputError = inputError == null ? input : inputError;
                input.setError(input.getContext().getString(errorId));
            } else {
                input.setError("");
            }
        }

        /**
         * Copies the chosen menu title into both the record and the field, so waste and unit take
         * the fixed menu entries. Returning true marks the click as handled.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.residues:
                case R.id.grease:
                case R.id.filters:
                case R.id.container:
                    taskRecord.get(getAdapterPosition()).setWaste(menuItem.getTitle().toString());
                    tilResidueRecolected.getEditText().setText(menuItem.getTitle().toString());
                    break;

                case R.id.kg:
                case R.id.lt:
                case R.id.gr:
                case R.id.pzas:
                    // The unit field's watcher only clears its error, so the record's unit is set
                    // here.
                    taskRecord.get(getAdapterPosition()).setUnity(menuItem.getTitle().toString());
                    tilUnit.getEditText().setText(menuItem.getTitle().toString());
                    break;

            }

            return true;
        }

        /**
         * Writes each edited field back into the record at the holder's current adapter position.
         * It also clears that field's error as soon as the text changes.
         */
        private class TextInputLayoutWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence editable, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Comparing the identity of each field's Editable picks which record property to
                // update.
                if (editable == tilResidueRecolected.getEditText().getEditableText()) {
                    if (tilResidueRecolected.isErrorEnabled()) {
                        tilResidueRecolected.setErrorEnabled(false);
                        tilResidueRecolected.setError(null);
                    }

                    taskRecord.get(getAdapterPosition()).setWaste(editable.toString());
                } else if (editable == tilQuantity.getEditText().getEditableText()) {
                    if (tilQuantity.isErrorEnabled()) {
                        tilQuantity.setErrorEnabled(false);
                        tilQuantity.setError(null);
                    }

                    // Empty or unparsable text resets the quantity to 0, which validateItem
                    // treats as missing.
                    try {
                        taskRecord.get(getAdapterPosition()).setQuantity(TextUtils.isEmpty(editable.toString()) ? 0 : Integer.valueOf(editable.toString()));
                    } catch (NumberFormatException e) {
                        taskRecord.get(getAdapterPosition()).setQuantity(0);
                    }
                } else if (editable == tilUnit.getEditText().getEditableText()) {
                    if (tilUnit.isErrorEnabled()) {
                        tilUnit.setErrorEnabled(false);
                        tilUnit.setError(null);
                    }
                }

                // Transport company and destination use separate ifs. Each Editable belongs to one
                // field, so at most one branch matches.
                if (editable == tilTransportCompany.getEditText().getEditableText()) {
                    if (tilTransportCompany.isErrorEnabled()) {
                        tilTransportCompany.setErrorEnabled(false);
                        tilTransportCompany.setError(null);
                    }

                    taskRecord.get(getAdapterPosition()).setCarrierCompany(editable.toString());
                }

                if (editable == tilFinalDestination.getEditText().getEditableText()) {
                    if (tilFinalDestination.isErrorEnabled()) {
                        tilFinalDestination.setErrorEnabled(false);
                        tilFinalDestination.setError(null);
                    }

                    taskRecord.get(getAdapterPosition()).setFinalDestination(editable.toString());
                }
            }
        }
    }

    /**
     * openDocument receives the row's FileCS when it has a thumbnail. onViewDocumentFailure runs
     * when a row has no thumbnail and is not the head record with a null id.
     */
    public interface HWCTaskAdapterListener<V> extends TaskAdapterListener<V> {
        void onViewDocumentFailure();

        void openDocument(FileCS report);
    }
}
