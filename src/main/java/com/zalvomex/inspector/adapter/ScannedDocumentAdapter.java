/*
 * Shows one task's scanned reports in a RecyclerView, with index 0 as the active record and older
 * records after it. On the first fill, addAll reads the task's flags and the person in charge from
 * the listener. Each view holder uses those flags and the report at its position to build its row.
 * Only row 0 is editable, and only while it has neither a server id nor an offline id. Checkboxes,
 * popup menus and the quantity field write straight into that report's HWG data, and document taps
 * go back to the listener. Call addAll before any view holder is created, because the holder
 * constructor reads the hazardous-waste flag.
 */
package com.zalvomex.inspector.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.HWGReport;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound from taskRecord by position. All per-task settings live in adapter fields shared
 * by every holder.
 */
public class ScannedDocumentAdapter extends RecyclerView.Adapter<ScannedDocumentAdapter.ScannedDocumentViewHolder> {
    /**
     * Receives scan and open-document requests and supplies the task settings that addAll reads.
     */
    private ScannedTaskAdapterListener<TaskTemplate> listener;
    /**
     * Index 0 is the active report, because addNewRecord inserts at the front. Correction labels
     * count from the end of this list.
     */
    ArrayList<ScannedReport> taskRecord = new ArrayList<>();
    /**
     * Copied from the listener on the first fill only.
     */
    private int status;
    private Person personInCharge;
    /**
     * Once true, addNewRecord does nothing. Nothing in this class sets it back to false.
     */
    private boolean addedCorrection;

    /**
     * When true, validateItem requires the report to carry a file thumbnail.
     */
    private boolean needEvidence;
    /**
     * Chooses whether holders inflate and bind the hazardous-waste section. It is set only in
     * addAll, on the first fill.
     */
    private boolean hwg;

    public ScannedDocumentAdapter(ScannedTaskAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScannedDocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ScannedDocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_scan_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScannedDocumentViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * Appends the given reports, or one blank report when the input is null or empty, so the list
     * always has at least one row afterwards.
     */
    public void addAll(List<ScannedReport> taskRecord) {
        // An empty list means this is the first fill, so the task flags and the person in charge
        // are captured only once. Later calls reuse them.
        if (this.taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            hwg = listener.getTaskTemplateObject().isHwg();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
            personInCharge = listener.getPersonInCharge();
        }
        // For example, a null or empty list on the first fill leaves one new ScannedReport at
        // index 0. That report has no ids, so isEnabled treats it as editable.
        if (taskRecord != null && taskRecord.size() != 0)
            this.taskRecord.addAll(taskRecord);
        else
            this.taskRecord.add(new ScannedReport());
        notifyDataSetChanged();
    }

    /**
     * Requires a non-empty list, because it reads index 0, so addAll must run first. A second call
     * on the same adapter returns without adding anything.
     */
    public void addNewRecord() {
        if (addedCorrection) return;
        else addedCorrection = true;
        // The correction is built from whatever report is currently first.
        ScannedReport item = ScannedReport.getNewCorrection(taskRecord.get(0));
        // Inserting at 0 makes the correction the active row. The old first report moves to index
        // 1, where isEnabled makes it read-only.
        taskRecord.add(0, item);
        // A full refresh is needed because every row's correction number depends on its position
        // and on the item count.
        notifyDataSetChanged();
    }

    /**
     * Returns index 0, which is the newest report because new records go to the front. It throws
     * if the list is empty.
     */
    public ScannedReport getLast() {
        return taskRecord.get(0);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change what the adapter shows.
     */
    public ArrayList<ScannedReport> getItems() {
        return taskRecord;
    }

    /**
     * Attaches a document thumbnail URI to the report at index 0, creating its FileCS if needed.
     */
    public void setEvidenceToActiveReport(String imageUri) {
        // A null or empty URI is ignored, and the report keeps any earlier thumbnail.
        if (TextUtils.isEmpty(imageUri)) return;
        if (taskRecord.get(0).getFileCS() == null)
            taskRecord.get(0).setFileCS(new FileCS());
        taskRecord.get(0).getFileCS().setThumbnail(imageUri);
        updateActiveReport();
    }

    private void updateActiveReport() {
        // Only row 0 is rebound. Its scan icon then switches to the replace icon, since a
        // thumbnail is now set.
        notifyItemChanged(0);
    }

    public interface ScannedTaskAdapterListener<V> extends TaskAdapterListener<V> {
        void createScanDocument();

        void openDocument(FileCS fileCS);

        void onViewDocumentFailure();
    }

    /**
     * A single holder instance serves as click, text, checkbox and menu listener for its own row,
     * and tells events apart by view or item id.
     */
    public class ScannedDocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener {

        /**
         * inputError holds the first view that failed in the latest validateItem run, and that
         * view gets focus.
         */
        private View llCorrection, vScanDocument, vOpenDocument, inputError;
        private TextView tvCorrection, tvDate, tvFolio, tvWasteFeature, tvScanDocumentError, tvManagerName;
        private ImageView ivCreateScan, ivSignature;
        private ViewStub vsHwg;
        private CheckBox cbCorrosive, cbReactive, cbExplosive, cbToxic, cbFlamable;
        private TextInputLayout tilGeneratedWaste, tilGeneratedQuantity, tilGeneratedUnit, tilTemporaryStorage, tilGenerationPlace;
        /**
         * These popups are rebuilt on every bind in enableView, so they are null until the first
         * bind.
         */
        private PopupMenu pmArea, pmWaste, pmUnit, pmTemporaryStorage;


        public ScannedDocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.ScannedReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.ScannedReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.ScannedReport_tvDate);
            tvFolio = itemView.findViewById(R.id.ScannedReport_tvFolio);
            vScanDocument = itemView.findViewById(R.id.ScannedReport_vCreateScan);
            vOpenDocument = itemView.findViewById(R.id.ScannedReport_vViewDocument);
            ivCreateScan = itemView.findViewById(R.id.ScannedReport_ivCreateScan);
            tvScanDocumentError = itemView.findViewById(R.id.ScannedReport_tvScanDocumentError);
            vsHwg = itemView.findViewById(R.id.OperationReport_vsResidousGenerationReport);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);
            // Reads the adapter's hwg at creation time. A holder created while hwg is false never
            // inflates the stub, and its hazardous-waste fields stay null.
            if (hwg) {
                // A ViewStub can be inflated only once. Each holder has its own stub from its own
                // inflated layout.
                View hwg = vsHwg.inflate();
                tilGenerationPlace = hwg.findViewById(R.id.GDangerousResiduesReport_tilGenerationPlace);
                tilGeneratedWaste = hwg.findViewById(R.id.GDangerousResiduesReport_tilGeneratedWaste);
                tilGeneratedQuantity = hwg.findViewById(R.id.GDangerousResiduesReport_tilGeneratedQuantity);
                tilGeneratedUnit = hwg.findViewById(R.id.GDangerousResiduesReport_tilGeneratedUnit);
                tilTemporaryStorage = hwg.findViewById(R.id.GDangerousResiduesReport_tilTemporaryStorage);
                tvWasteFeature = hwg.findViewById(R.id.GDangerousResiduesReport_tvFeatureWaste);
                cbCorrosive = hwg.findViewById(R.id.GDangerousResiduesReport_cbCorrosive);
                cbReactive = hwg.findViewById(R.id.GDangerousResiduesReport_cbReactive);
                cbExplosive = hwg.findViewById(R.id.GDangerousResiduesReport_cbExplosive);
                cbToxic = hwg.findViewById(R.id.GDangerousResiduesReport_cbToxic);
                cbFlamable = hwg.findViewById(R.id.GDangerousResiduesReport_cbFlamable);
            }
        }

        public void bindView(ScannedReport scannedReport) {
            // The correction header appears only for a stored report, meaning a positive server id
            // or a nonzero offline id, when the list has more than one row. For example, with two
            // rows and row 1 saved as id 5, row 1 shows its header.
            llCorrection.setVisibility(((scannedReport.getId() != null && scannedReport.getId() > 0 || scannedReport.getReportOfflineId() != null && scannedReport.getReportOfflineId() != 0) && getItemCount() > 1) ? View.VISIBLE : View.GONE);
            // Row 0 reads "last correction" only when other rows exist. Otherwise its text is left
            // as the layout set it.
            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1)
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
            } else
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            // The replace icon appears when a thumbnail exists, and the upload icon when it does
            // not.
            ivCreateScan.setImageDrawable(ContextCompat.getDrawable(ivCreateScan.getContext(), taskRecord.get(getAdapterPosition()).getFileCS() != null && !TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail()) ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(scannedReport.getDate())));
            // The folio is zero-padded to six digits, so 42 becomes "000042". A folio of 0 or less
            // hides the field.
            tvFolio.setText(scannedReport.getFolio() > 0 ? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), scannedReport.getFolio()) : "");
            tvFolio.setVisibility(scannedReport.getFolio() > 0 ? View.VISIBLE : View.GONE);
            if (hwg) {
                // The HWG report is created on first bind so that later listener writes never meet
                // a null report.
                if (taskRecord.get(getAdapterPosition()).getHwgReport() == null)
                    taskRecord.get(getAdapterPosition()).setHwgReport(new HWGReport());

                // Listeners attached by an earlier bind can still be set while these values load.
                // Any callbacks they fire write back the same values to the report at this
                // position.
                tilGenerationPlace.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getArea());
                tilGeneratedWaste.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste());
                cbCorrosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isCorrosive());
                cbReactive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isReactive());
                cbExplosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isExplosive());
                cbToxic.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isToxic());
                cbFlamable.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isFlammable());
                // A quantity of 0 or less shows an empty field rather than "0".
                tilGeneratedQuantity.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity() > 0 ? String.format("%d", taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity()) : "");
                tilGeneratedUnit.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity());
                tilTemporaryStorage.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage());
            }
            // A report with neither a server id nor an offline id is re-stamped on every bind with
            // the person in charge's name and signature. personInCharge must be set, which addAll
            // does on the first fill.
            if ((scannedReport.getId() == null || scannedReport.getId() == 0)
                    && (scannedReport.getReportOfflineId() == null || scannedReport.getReportOfflineId() == 0)) {
                // The name is "first last", built from the person in charge. A null personInCharge
                // would throw here.
                scannedReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS fileCS = new FileCS();
                fileCS.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                scannedReport.setSignature(fileCS);
            }
            tvManagerName.setText(scannedReport.getName());
            String signatureUrl = null;
            // Without a stored signature thumbnail, signatureUrl stays null and the image is
            // cleared below.
            if (scannedReport.getSignature() != null && scannedReport.getSignature().getThumbnail() != null) {
                // The stored thumbnail is compared with the person in charge's own signature
                // thumbnail to choose the image source.
                String personSignature = personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null;
                // the person's own signature is shown from its available source
                signatureUrl = scannedReport.getSignature().getThumbnail().equals(personSignature) ? personInCharge.getAvailableSignature() : scannedReport.getSignature().getThumbnail();
            }
            // Clearing matters because recycled holders would otherwise keep the previous row's
            // signature image.
            if (!TextUtils.isEmpty(signatureUrl))
                Glide.with(ivSignature.getContext()).load(signatureUrl).into(ivSignature);
            else
                Glide.with(ivSignature.getContext()).clear(ivSignature);
            // Listeners and enabled states are reapplied on every bind, because a recycled holder
            // may have served an editable row before.
            enableView(isEnabled());
        }

        /**
         * A row is editable only at position 0 and only when both its server id and its offline id
         * are null or 0.
         */
        private boolean isEnabled() {
            return (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0) && getAdapterPosition() == 0 && (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        /**
         * Turns this row's editing on or off by attaching or detaching listeners and toggling
         * enabled states.
         */
        private void enableView(boolean enabled) {
            vScanDocument.setVisibility(enabled ? View.VISIBLE : View.GONE);
            vScanDocument.setOnClickListener(enabled ? this : null);
            // The open-document listener is always attached, so read-only rows can still show
            // their file.
            vOpenDocument.setOnClickListener(this);
            if (hwg) {
                tilGenerationPlace.getEditText().setOnClickListener(enabled ? this : null);
                tilGeneratedWaste.getEditText().setOnClickListener(enabled ? this : null);
                // The watcher is removed before it is re-added, so rebinding never registers it
                // twice and one edit never writes twice.
                tilGeneratedQuantity.getEditText().removeTextChangedListener(this);
                if (enabled)
                    tilGeneratedQuantity.getEditText().addTextChangedListener(this);

                tilGeneratedUnit.getEditText().setOnClickListener(enabled ? this : null);
                tilTemporaryStorage.getEditText().setOnClickListener(enabled ? this : null);

                cbCorrosive.setOnCheckedChangeListener(enabled ? this : null);
                cbReactive.setOnCheckedChangeListener(enabled ? this : null);
                cbExplosive.setOnCheckedChangeListener(enabled ? this : null);
                cbToxic.setOnCheckedChangeListener(enabled ? this : null);
                cbFlamable.setOnCheckedChangeListener(enabled ? this : null);

                // New popups are created and inflated on every bind, each anchored to its field's
                // layout.
                pmArea = new PopupMenu(tilGenerationPlace.getContext(), tilGenerationPlace);
                pmWaste = new PopupMenu(tilGeneratedWaste.getContext(), tilGeneratedWaste);
                pmUnit = new PopupMenu(tilGeneratedUnit.getContext(), tilGeneratedUnit);
                pmTemporaryStorage = new PopupMenu(tilTemporaryStorage.getContext(), tilTemporaryStorage);

                pmArea.getMenuInflater().inflate(R.menu.area_overflow, pmArea.getMenu());
                pmWaste.getMenuInflater().inflate(R.menu.waste_overflow, pmWaste.getMenu());
                pmUnit.getMenuInflater().inflate(R.menu.unit_waste_overflow, pmUnit.getMenu());
                pmTemporaryStorage.getMenuInflater().inflate(R.menu.temporaty_storage_overflow, pmTemporaryStorage.getMenu());

                // On a read-only row the popups get no item listener, so picking an item changes
                // nothing.
                pmArea.setOnMenuItemClickListener(enabled ? this : null);
                pmWaste.setOnMenuItemClickListener(enabled ? this : null);
                pmUnit.setOnMenuItemClickListener(enabled ? this : null);
                pmTemporaryStorage.setOnMenuItemClickListener(enabled ? this : null);

                tilGenerationPlace.setEnabled(enabled);
                tilGeneratedWaste.setEnabled(enabled);
                cbCorrosive.setEnabled(enabled);
                cbReactive.setEnabled(enabled);
                cbExplosive.setEnabled(enabled);
                cbToxic.setEnabled(enabled);
                cbFlamable.setEnabled(enabled);
                tilGeneratedQuantity.setEnabled(enabled);
                tilGeneratedUnit.setEnabled(enabled);
                tilTemporaryStorage.setEnabled(enabled);
            }
        }

        /**
         * An empty field stores 0, and so does text that is not a plain integer or is beyond the
         * int range, for example "2147483648".
         */
        public void fillObject() {
            if (hwg) {
                try {
                    // Reads the field's current text, so this works even on rows where the text
                    // watcher is detached. For example, "12" stores 12.
                    taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(!TextUtils.isEmpty(tilGeneratedQuantity.getEditText().getText().toString()) ? Integer.valueOf(tilGeneratedQuantity.getEditText().getText().toString()) : 0);
                } catch (NumberFormatException e) {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(0);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking any box hides the missing-feature warning shown by validateItem. Unchecking
            // does not bring it back.
            if (isChecked && hwg && tvWasteFeature.getVisibility() == View.VISIBLE)
                tvWasteFeature.setVisibility(View.INVISIBLE);
            // Each checkbox id maps to one boolean flag on the row's HWG report. Other ids are
            // ignored.
            switch (buttonView.getId()) {
                case R.id.GDangerousResiduesReport_cbCorrosive: {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setCorrosive(isChecked);
                    break;
                }
                case R.id.GDangerousResiduesReport_cbExplosive: {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setExplosive(isChecked);
                    break;
                }
                case R.id.GDangerousResiduesReport_cbFlamable: {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setFlammable(isChecked);
                    break;
                }
                case R.id.GDangerousResiduesReport_cbReactive: {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setReactive(isChecked);
                    break;
                }
                case R.id.GDangerousResiduesReport_cbToxic: {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setToxic(isChecked);
                    break;
                }
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Item ids fall into four groups, one per popup menu. The item's title is both shown
            // in the field and stored as text in the report.
            switch (item.getItemId()) {
                case R.id.container:
                case R.id.filters:
                case R.id.grease:
                case R.id.residues: {
                    tilGeneratedWaste.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setWaste(item.getTitle().toString());
                    break;
                }
                case R.id.discharge:
                case R.id.fuel_trap:
                case R.id.machine_room:
                case R.id.tanks: {
                    tilGenerationPlace.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setArea(item.getTitle().toString());
                    break;
                }
                case R.id.gr:
                case R.id.kg:
                case R.id.lt:
                case R.id.pzas: {
                    tilGeneratedUnit.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setUnity(item.getTitle().toString());
                    break;
                }
                case R.id.metallic_conteiner:
                case R.id.plastic_bags: {
                    tilTemporaryStorage.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setTemporaryStorage(item.getTitle().toString());
                    break;
                }
            }
            // Returning true marks the item click as handled, whichever item was chosen.
            return true;
        }

        @Override
        public void onClick(View view) {
            // The field cases use the inner edit-text ids, because the click listeners are set on
            // getEditText rather than on the layouts.
            switch (view.getId()) {
                case R.id.GDangerousResiduesReport_tieGenerationPlace: {
                    pmArea.show();
                    break;
                }
                case R.id.GDangerousResiduesReport_tieGeneratedWaste: {
                    pmWaste.show();
                    break;
                }
                case R.id.GDangerousResiduesReport_tieGeneratedUnit: {
                    pmUnit.show();
                    break;
                }
                case R.id.GDangerousResiduesReport_tieTemporaryStorage: {
                    pmTemporaryStorage.show();
                    break;
                }
                default: {
                    // Any other id is checked against the two document views. Ids that match
                    // neither are ignored.
                    switch (view.getId()) {
                        case R.id.ScannedReport_vCreateScan: {
                            // A scan starts only from the first row with a null or 0 id, which
                            // isEnabled treats as unsaved.
                            if (listener != null && getAdapterPosition() == 0 && (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0))
                                listener.createScanDocument();
                            break;
                        }
                        case R.id.ScannedReport_vViewDocument: {
                            if (listener != null) {
                                // If a thumbnail exists, the document opens. Otherwise the first
                                // row with a null or 0 id starts a scan, and any other row reports
                                // failure. For example, a saved row 1 with no file calls
                                // onViewDocumentFailure.
                                if (taskRecord.get(getAdapterPosition()).getFileCS() != null && !TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail()))
                                    listener.openDocument(taskRecord.get(getAdapterPosition()).getFileCS());
                                else if (getAdapterPosition() == 0 && (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0))
                                    listener.createScanDocument();
                                else
                                    listener.onViewDocumentFailure();
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Returns true when there is no error. Along the way it shows or clears each message and
         * then focuses the first failure, checking in this order: evidence, place, waste,
         * features, unit, storage. The quantity is not checked here.
         */
        public boolean validateItem() {
            boolean error = false;
            // Reset so that focus goes to the first error of this run, not one from an earlier
            // run.
            inputError = null;
            if (needEvidence && (taskRecord.get(getAdapterPosition()).getFileCS() == null || TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getFileCS().getThumbnail()))) {
                tvScanDocumentError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvScanDocumentError : inputError;
                error = true;
            } else
                tvScanDocumentError.setVisibility(View.INVISIBLE);
            if (hwg) {
                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getArea())) {
                    setError(tilGenerationPlace, R.string.LoginText5);
                    error = true;
                } else
                    setError(tilGenerationPlace, 0);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste())) {
                    setError(tilGeneratedWaste, R.string.LoginText5);
                    error = true;
                } else
                    setError(tilGeneratedWaste, 0);

                // The feature check reads the checkboxes on screen, not the report's flags.
                if (!isAnyWasteFeatureSelected()) {
                    inputError = inputError == null ? tvWasteFeature : inputError;
                    tvWasteFeature.setVisibility(View.VISIBLE);
                    error = true;
                } else
                    tvWasteFeature.setVisibility(View.INVISIBLE);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity())) {
                    setError(tilGeneratedUnit, R.string.LoginText5);
                    error = true;
                } else
                    setError(tilGeneratedUnit, 0);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage())) {
                    setError(tilTemporaryStorage, R.string.LoginText5);
                    error = true;
                } else
                    setError(tilTemporaryStorage, 0);
            }
            // Only the first failing view gets focus, because each step keeps any inputError that
            // is already set.
            if (inputError != null)
                inputError.requestFocus();
            return !error;
        }

        /**
         * True if at least one of the five hazard boxes is checked.
         */
        private boolean isAnyWasteFeatureSelected() {
            return cbCorrosive.isChecked() ||
                    cbReactive.isChecked() ||
                    cbExplosive.isChecked() ||
                    cbToxic.isChecked() ||
                    cbFlamable.isChecked();
        }

        /**
         * An errorId of 0 clears the error. Any other id shows that string and, if no earlier view
         * failed in this run, records this layout as the one to focus.
         */
        private void setError(TextInputLayout textInputLayout, int errorId) {
            // Turning off error mode when clearing also removes the space reserved for the error
            // text.
            textInputLayout.setErrorEnabled(errorId != 0);
            if (errorId != 0) {
                inputError = inputError == null ? textInputLayout : inputError;
                textInputLayout.setError(textInputLayout.getContext().getString(errorId));
            } else
                textInputLayout.setError("");
        }

        /**
         * TextWatcher requires this method. Only afterTextChanged does any work.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        /**
         * Each edit clears any quantity error and writes straight into the report. An empty field
         * stores 0, and so does text that Integer.valueOf cannot parse.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit clears any quantity error immediately, with no wait for the next
            // validateItem run.
            setError(tilGeneratedQuantity, 0);
            try {
                // For example, "007" stores 7 and "-3" stores -3, which the next bind shows as an
                // empty field because only positive quantities are displayed.
                taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(!TextUtils.isEmpty(editable.toString()) ? Integer.valueOf(editable.toString()) : 0);
            } catch (NumberFormatException e) {
                taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(0);
            }
        }
    }
}
