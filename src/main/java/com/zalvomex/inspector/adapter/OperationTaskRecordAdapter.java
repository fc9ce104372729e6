/*
 * Shows the report records of one operation task as a list of forms and writes every edit straight
 * back into the record behind the row. The list is kept newest first: row 0 is the record being
 * filled in, and rows below it are earlier saved versions shown read-only. addAll fills the list
 * and, on its first call, copies task settings from the listener: whether a hazardous waste
 * section is needed, whether evidence is required, and who is in charge. The view holder reads
 * those settings, so addAll must run before the RecyclerView creates or binds any row. The host
 * pushes evidence files and procedures into row 0 through the adapter's public methods. It then
 * calls a holder's validateItem or fillObject to copy the pending field text into the record
 * before saving.
 */
package com.zalvomex.inspector.adapter;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.HWGReport;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every public method that works on the active record uses index 0, so the list must hold at least
 * one record before they are called; addAll guarantees that by adding a blank report when given
 * nothing.
 */
public class OperationTaskRecordAdapter extends RecyclerView.Adapter<OperationTaskRecordAdapter.OperationTaskRecordViewHolder> {

    /**
     * Records ordered newest first; index 0 is the only one that can be edited. getItems hands out
     * this same list, so a caller's change to it shows in the rows only after a notify call.
     */
    ArrayList<OMReport> taskRecord = new ArrayList<>();
    /**
     * Supplies the task settings read in addAll and receives the requests raised from rows: add
     * evidence, show images and pick procedures.
     */
    private OperationTaskAdapterListener<TaskTemplate> listener;
    private int status;
    /**
     * When true, each holder inflates the hazardous waste section in its constructor, and
     * bindView, enableView, validateItem and the listeners all touch those extra fields; it must
     * be set before the first holder is created.
     */
    private boolean hwg;
    /**
     * When true, validateItem fails unless the record has at least one evidence file.
     */
    private boolean needEvidence;
    /**
     * Read in bindView to sign unsaved records and to choose the signature image, so it must be
     * non-null before any row is bound.
     */
    private Person personInCharge;
    /**
     * Latch that lets addNewRecord insert a correction at most once for the life of this adapter;
     * later calls return at once.
     */
    private boolean addedCorrection;

    public OperationTaskRecordAdapter(OperationTaskAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OperationTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses the same layout; the optional waste section is decided per holder in the
        // constructor, not by view type.
        return new OperationTaskRecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_operation_task, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull OperationTaskRecordViewHolder holder, int position) {

        // The holder reads and writes the record again through getAdapterPosition in its
        // listeners, so the position here and the holder's adapter position must refer to the same
        // record.
        holder.bindView(taskRecord.get(position));

    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    private void updateActiveReport() {
        // Rebinds only row 0, which reloads its images, dots and procedure list from the record;
        // other rows are left as they are.
        notifyItemChanged(0);
    }

    /**
     * A null list is ignored and keeps the current files; any other list replaces the active
     * record's evidence, and row 0 is redrawn so the pager and dots show the new images.
     */
    public void setEvidenceToActiveReport(ArrayList<FileCS> fileCS) {
        if (fileCS == null) return;
        taskRecord.get(0).setExtraFileCS(fileCS);
        updateActiveReport();
    }

    /**
     * Clears and replaces both the procedure id list and the procedure object list of the active
     * record. The two are kept index-aligned, because onRemoveProcedureItem removes the same
     * position from both. Null arguments become empty lists, and each list is copied into a new
     * ArrayList so later removals do not change the caller's lists.
     */
    public void setProcedureListToActiveReport(List<Integer> procedureIdList, List<Procedure> procedureList) {
        taskRecord.get(0).clearProcedures();
        taskRecord.get(0).clearProcedureList();
        procedureIdList = procedureIdList == null ? new ArrayList<>() : procedureIdList;
        procedureList = procedureList == null ? new ArrayList<>() : procedureList;
        taskRecord.get(0).setProcedures(new ArrayList<>(procedureIdList));
        taskRecord.get(0).setProcedureList(new ArrayList<>(procedureList));
        updateActiveReport();
    }

    public void addAll(List<OMReport> taskList) {
        // Task settings are captured only on the first fill, while the list is empty; later calls
        // keep the settings that the existing holders were built with.
        if (taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            hwg = listener.getTaskTemplateObject().isHwg();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
            personInCharge = listener.getPersonInCharge();
        }

        // A null or empty list adds one blank OMReport, so there is always a row 0 that the user
        // can fill and that the index-0 methods can reach.
        if (taskList == null || taskList.size() == 0) {
            taskRecord.add(new OMReport());
        } else {
            taskRecord.addAll(taskList);
        }
        // Redraws every row, because the newly added records shift which positions are editable
        // and how corrections are numbered.
        notifyDataSetChanged();
    }

    public OMReport getLast() {
        // Returns index 0, the newest record, since addNewRecord inserts at the front; on an empty
        // list ArrayList.get throws IndexOutOfBoundsException.
        return taskRecord.get(0);
    }

    public ArrayList<OMReport> getItems() {
        return taskRecord;
    }

    public void addNewRecord() {
        if (addedCorrection) return;
        addedCorrection = true;
        // The new correction is built by OMReport from the current head record, which is the
        // newest one so far.
        OMReport newCorrection = OMReport.getNewCorrection(taskRecord.get(0));
        // Inserting at index 0 makes the correction the editable row and pushes the previous head
        // to position 1, where isEnabled turns it read-only. A full notify then relabels every
        // row, because each label depends on the item count.
        taskRecord.add(0, newCorrection);
        notifyDataSetChanged();

    }


    /**
     * Adds to the shared task callbacks a request to open procedure selection, passing the ids
     * already on the record so the picker can preselect them.
     */
    public interface OperationTaskAdapterListener<V> extends TaskAdapterListener<V> {
        void onPressAddProcedures(List<Integer> ids);
    }


    /**
     * One instance serves as the click, menu, checkbox, editor-action, text-change, list-removal
     * and image-tap listener for its row. Each callback works out which widget fired by comparing
     * view ids or Editable instances, then updates the record at getAdapterPosition.
     */
    public class OperationTaskRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, CompoundButton.OnCheckedChangeListener, ProcedureUsedAdapter.ProcedureUsedListener, StringAdapter.StringListener, TextView.OnEditorActionListener, TextWatcher, ImageAdapter.ImageAdapterListener {

        private TimePickerDialog mTimePicker;
        private TextView tvCorrection, tvDate, tvFolio;
        private TextInputLayout tilStartDate, tilEndDate, tilMantenanceType, tilActivityType, tilWorkerType, tilPersonnelNames, tilDescription, tilObservations, tilToolsAndMaterials;
        /**
         * Holds the field whose time picker is open. onClick sets it before showing the dialog and
         * tlStart writes into it, so only one picker can be tracked at a time.
         */
        private TextInputEditText tieDateClicked;
        private TextInputLayout tilDateClicked;
        private TextView tvPersonnelNamesError, tvProtectiveEquipmentError, tvTakeEvidenceError, tvTitleEvidence;
        private View llCorrection, tvPersonnelNames, btnAddPersonnelName, rlPhoto;
        private RecyclerView rvPersonnelList, rvDocumentationList;
        /**
         * First view that failed in the current validateItem run; setError and the checks inside
         * validateItem fill it only while it is null, and it gets focus at the end.
         */
        private View btnAddDocumentation, inputError;

        private CheckBox cbCottonClothes, cbGoggles, cbIndustrialShoes, cbProtectiveGoggles, cbGloves, cbKneepads, cbFaceMask, cbHelmet;

        /**
         * The first three are rebuilt on every enableView call and the four waste menus as well
         * when hwg is set, so their listeners always match the row's current editable state.
         */
        private PopupMenu pmMantenanceType, pmWorkerType, pmActivityType, pmArea, pmWaste, pmTemporaryStorage, pmUnit;
        private ViewPager2 vpImgConstrain;
        private LinearLayout llCountDots;
        private ImageAdapter imageAdapter;
        /**
         * One indicator per image in imageAdapter, rebuilt by updateDotView; onPageChange indexes
         * into it with the selected page.
         */
        private ImageView[] dots;
        private Drawable unselectedDot;
        private Drawable selectedDot;
        private ViewStub vsHwg;
        private TextInputLayout tilGenerationPlace, tilGeneratedWaste, tilGeneratedQuantity, tilGeneratedUnit, tilTemporaryStorage;
        private TextView tvWasteFeature;
        private CheckBox cbCorrosive, cbReactive, cbExplosive, cbToxic, cbFlamable;
        private TextView tvManagerName;
        private ImageView ivSignature;
        private StringAdapter personnelAdapter;
        private ProcedureUsedAdapter documentsAdapter;

        public OperationTaskRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.OperationReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.OperationReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.OperationReport_tvDate);
            tvFolio = itemView.findViewById(R.id.OperationReport_tvFolio);
            tilStartDate = itemView.findViewById(R.id.OperationReport_tilStartDate);
            tilEndDate = itemView.findViewById(R.id.OperationReport_tilEndDate);
            tilMantenanceType = itemView.findViewById(R.id.OperationReport_tilMantenanceType);
            tilActivityType = itemView.findViewById(R.id.OperationReport_tilActivityType);
            tilWorkerType = itemView.findViewById(R.id.OperationReport_tilWorkerType);
            tilPersonnelNames = itemView.findViewById(R.id.OperationReport_tilPersonnelNames);
            tvPersonnelNames = itemView.findViewById(R.id.OperationReport_tvPersonnelNames);
            tvPersonnelNamesError = itemView.findViewById(R.id.OperationReport_tvPersonnelNamesError);
            btnAddPersonnelName = itemView.findViewById(R.id.OperationReport_btnAddPersonnel);
            rvPersonnelList = itemView.findViewById(R.id.OperationReport_rvPersonnelList);
            tvProtectiveEquipmentError = itemView.findViewById(R.id.OperationReport_tvProtectiveEquipmentError);
            btnAddDocumentation = itemView.findViewById(R.id.OperationReport_btnAddDocumentation);
            rvDocumentationList = itemView.findViewById(R.id.OperationReport_rvDocumentationList);
            cbCottonClothes = itemView.findViewById(R.id.OperationReport_cbCottonClothes);
            cbGoggles = itemView.findViewById(R.id.OperationReport_cbGoggles);
            cbIndustrialShoes = itemView.findViewById(R.id.OperationReport_cbIndustrialShoes);
            cbProtectiveGoggles = itemView.findViewById(R.id.OperationReport_cbProtectiveGoggles);
            cbGloves = itemView.findViewById(R.id.OperationReport_cbGloves);
            cbKneepads = itemView.findViewById(R.id.OperationReport_cbKneepads);
            cbFaceMask = itemView.findViewById(R.id.OperationReport_cbFaceMask);
            cbHelmet = itemView.findViewById(R.id.OperationReport_cbHelmet);
            tilToolsAndMaterials = itemView.findViewById(R.id.OperationReport_tilToolsAndMaterials);
            tilDescription = itemView.findViewById(R.id.OperationReport_tilDescription);
            tilObservations = itemView.findViewById(R.id.OperationReport_tilObservations);
            tvTitleEvidence = itemView.findViewById(R.id.OperationReport_tvTitleEvidence);
            tvTakeEvidenceError = itemView.findViewById(R.id.OperationReport_tvTakeEvidenceError);
            rlPhoto = itemView.findViewById(R.id.OperationReport_rlPhoto);
            vpImgConstrain = itemView.findViewById(R.id.OperationReport_vpImgConstrain);
            llCountDots = itemView.findViewById(R.id.OperationReport_llCountDots);

            // Passing this makes image taps arrive at onClickItem, which chooses between capturing
            // evidence and viewing it.
            imageAdapter = new ImageAdapter(this);
            vsHwg = itemView.findViewById(R.id.OperationReport_vsResidousGenerationReport);

            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);

            // Both list adapters report removals back through onRemoveStringItem and
            // onRemoveProcedureItem, which delete the same index from the record.
            personnelAdapter = new StringAdapter(this);
            documentsAdapter = new ProcedureUsedAdapter(this);
            rvPersonnelList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvPersonnelList.setAdapter(personnelAdapter);
            rvDocumentationList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvDocumentationList.setAdapter(documentsAdapter);


            // The hazardous waste section is only inflated for templates that require it
            if (hwg) {
                // A ViewStub can be inflated only once, so this runs in the constructor. The hwg
                // value at creation decides the holder's layout for its whole life, and the waste
                // fields stay null when hwg is false.
                View view = vsHwg.inflate();

                tilGenerationPlace = view.findViewById(R.id.GDangerousResiduesReport_tilGenerationPlace);
                tilGeneratedWaste = view.findViewById(R.id.GDangerousResiduesReport_tilGeneratedWaste);
                tilGeneratedQuantity = view.findViewById(R.id.GDangerousResiduesReport_tilGeneratedQuantity);
                tilGeneratedUnit = view.findViewById(R.id.GDangerousResiduesReport_tilGeneratedUnit);
                tilTemporaryStorage = view.findViewById(R.id.GDangerousResiduesReport_tilTemporaryStorage);
                tvWasteFeature = view.findViewById(R.id.GDangerousResiduesReport_tvFeatureWaste);
                cbCorrosive = view.findViewById(R.id.GDangerousResiduesReport_cbCorrosive);
                cbReactive = view.findViewById(R.id.GDangerousResiduesReport_cbReactive);
                cbExplosive = view.findViewById(R.id.GDangerousResiduesReport_cbExplosive);
                cbToxic = view.findViewById(R.id.GDangerousResiduesReport_cbToxic);
                cbFlamable = view.findViewById(R.id.GDangerousResiduesReport_cbFlamable);
            }
            vpImgConstrain.setAdapter(imageAdapter);

            // Keeps the dot indicators in step with swipes by passing each newly selected page to
            // onPageChange.
            vpImgConstrain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onPageChange(position);
                }
            });
            vpImgConstrain.setCurrentItem(1, true);

        }

        /**
         * One callback serves both time pickers; tilDateClicked decides which field is filled, and
         * the edit text id decides whether the start or the end time is stored.
         */
        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Packs the time as four digits, hour then minute: 9:05 becomes "0905", which
                // parseInt stores as 905, and bindView later pads it back with %04d to "0905".
                String formattedTime = String.format("%02d%02d", hour, minute);
                tilDateClicked.getEditText().setText(CommonUtils.getFormattedTime(formattedTime));
                // Picking a time clears any error that validateItem left on that field.
                if (tilDateClicked.isErrorEnabled()) {
                    tilDateClicked.setErrorEnabled(false);
                    tilDateClicked.setError("");
                }
                // Reads the current adapter position when the dialog returns, so the time goes to
                // the record now shown by this holder.
                switch (tilDateClicked.getEditText().getId()) {
                    case R.id.OperationReport_tieStartDate:
                        taskRecord.get(getAdapterPosition()).setStartTime(Integer.parseInt(formattedTime));
                        break;
                    case R.id.OperationReport_tieEndDate:
                        taskRecord.get(getAdapterPosition()).setEndTime(Integer.parseInt(formattedTime));
                        break;
                }
            }
        };

        /**
         * Copies every field of the record into the widgets and only then calls enableView, so
         * listeners and enabled states are set after the values are in place.
         */
        public void bindView(OMReport oMReport) {

            // The correction header is shown only for a record that exists on the server (positive
            // id) or offline (non-zero offline id), and only when the list holds more than one
            // record.
            llCorrection.setVisibility(((oMReport.getId() != null && oMReport.getId() > 0)
                    || (oMReport.getReportOfflineId() != null && oMReport.getReportOfflineId() != 0)) && getItemCount() > 1 ? View.VISIBLE : View.GONE);

            // Row 0 gets the last correction label when earlier records exist. Any other row gets
            // a number that counts up from the oldest: with three records, position 1 reads
            // correction 2 and position 2 reads correction 1.
            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1) {
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
                }
            } else {
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            }
            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(oMReport.getDate())));
            // A folio of 42 shows as "000042" after the folio label; zero or below hides the view
            // and clears its text.
            tvFolio.setText(oMReport.getFolio() > 0 ? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), oMReport.getFolio()) : "");
            tvFolio.setVisibility(oMReport.getFolio() > 0 ? View.VISIBLE : View.GONE);
            // -1 marks an unset time and leaves the field empty; a stored 905 is padded to "0905"
            // before formatting.
            tilStartDate.getEditText().setText(oMReport.getStartTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", oMReport.getStartTime())) : "");
            tilEndDate.getEditText().setText(oMReport.getEndTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", oMReport.getEndTime())) : "");

            // When the record has no maintenance type, the field is left empty. validateItem and
            // fillObject copy the field text back into the record.
            tilMantenanceType.getEditText().setText(!TextUtils.isEmpty(oMReport.getMaintenanceType()) ? oMReport.getMaintenanceType() : "");
            tilActivityType.getEditText().setText(oMReport.getActivityType());
            tilWorkerType.getEditText().setText(oMReport.getPersonnelType());

            // Shows the record's personnel names and passes the same editable flag that enableView
            // receives at the end of this method.
            personnelAdapter.addString(oMReport.getPersonnelNames(),isEnabled());


            cbCottonClothes.setChecked(oMReport.isCottonClothes());
            cbGoggles.setChecked(oMReport.isGoggles());
            cbIndustrialShoes.setChecked(oMReport.isIndustrialShoes());
            cbProtectiveGoggles.setChecked(oMReport.isProtectiveGoggles());
            cbGloves.setChecked(oMReport.isGloves());
            cbKneepads.setChecked(oMReport.isKneepads());
            cbFaceMask.setChecked(oMReport.isFaceMask());
            cbHelmet.setChecked(oMReport.isHelmet());

            tilToolsAndMaterials.getEditText().setText(oMReport.getToolsAndMaterials());

            // Shows the record's procedures, together with whether this row may be edited.
            documentsAdapter.addProcedures(oMReport.getProcedureList(), isEnabled());


            tilDescription.getEditText().setText(oMReport.getDescription());

            tilObservations.getEditText().setText(oMReport.getObservations());

            if (hwg) {
                // Creates the waste report on first bind when it is missing. The menu, checkbox
                // and quantity handlers and validateItem then call getHwgReport without a null
                // check.
                if (taskRecord.get(getAdapterPosition()).getHwgReport() == null) {
                    taskRecord.get(getAdapterPosition()).setHwgReport(new HWGReport());
                }
                tilGenerationPlace.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getArea());
                tilGeneratedWaste.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste());
                cbCorrosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isCorrosive());
                cbReactive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isReactive());
                cbExplosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isExplosive());
                cbToxic.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isToxic());
                cbFlamable.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isFlammable());
                // A quantity of zero or below shows as an empty field rather than "0".
                tilGeneratedQuantity.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity() > 0 ? String.format("%d", taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity()) : "");
                tilGeneratedUnit.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity());
                tilTemporaryStorage.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage());
            }


            // Unsaved reports are signed by the person in charge
            if ((oMReport.getId() == null || oMReport.getId() == 0)
                    && (oMReport.getReportOfflineId() == null || oMReport.getReportOfflineId() == 0)) {
                // Rewrites the record's name and signature on every bind of an unsaved record, so
                // they follow the current person in charge.
                oMReport.setName(String.format("%s %s", personInCharge.getName(),
                        personInCharge.getLastName()));

                FileCS ft = new FileCS();
                // Only the thumbnail is copied into a new FileCS; it stays null when the person in
                // charge has no signature.
                ft.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                oMReport.setSignature(ft);
            }

            tvManagerName.setText(oMReport.getName());

            String imgUrl = null;

            if (oMReport.getSignature() != null && oMReport.getSignature().getThumbnail() != null) {
                // If the record's thumbnail is the person in charge's own thumbnail, the URL comes
                // from getAvailableSignature instead. Any other thumbnail, such as one stored on a
                // saved record signed by someone else, is loaded as it is.
                imgUrl = oMReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null) ? personInCharge.getAvailableSignature() : oMReport.getSignature().getThumbnail();
            }

            // With no image URL, nothing is loaded and ivSignature is cleared.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(ivSignature.getContext()).load(imgUrl).into(ivSignature);
            } else {
                Glide.with(ivSignature.getContext()).clear(ivSignature);
            }

            // The image pager always gets the record's file list; the dots are rebuilt only when
            // files exist, and otherwise the old dots are removed and the pager is hidden.
            imageAdapter.addAll(oMReport.getExtraFileCS());

            if (oMReport.getExtraFileCS() != null && oMReport.getExtraFileCS().size() > 0) {
                // Starts each bind on the first image, so a rebind after new evidence shows page
                // 0.
                updateDotView(0);
                vpImgConstrain.setVisibility(View.VISIBLE);
            } else {
                removeDot();
                vpImgConstrain.setVisibility(View.GONE);
            }


            // Called last so the listeners it attaches are wired only after the values above are
            // set.
            enableView(isEnabled());


        }


        // Only the newest record that has not been saved yet is editable
        private boolean isEnabled() {
            // Requires all three: no server id (null or 0), position 0, and no offline id (null or
            // 0). A saved record at row 0 therefore stays read-only until addNewRecord puts a
            // correction in front of it.
            return (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0)
                    && getAdapterPosition() == 0 && (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null
                    || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);

        }

        @SuppressLint({"UseCompatLoadingForDrawables", "RestrictedApi"})
        private void enableView(boolean enabled) {
            tilStartDate.getEditText().setOnClickListener(enabled ? this : null);
            tilStartDate.setEnabled(enabled);
            tilEndDate.getEditText().setOnClickListener(enabled ? this : null);
            tilEndDate.setEnabled(enabled);
            tilMantenanceType.getEditText().setOnClickListener(enabled ? this : null);
            tilMantenanceType.setEnabled(enabled);
            tilActivityType.getEditText().setOnClickListener(enabled ? this : null);
            tilActivityType.setEnabled(enabled);
            tilWorkerType.getEditText().setOnClickListener(enabled ? this : null);
            tilWorkerType.setEnabled(enabled);
            tilPersonnelNames.getEditText().setOnEditorActionListener(enabled ? this : null);
            // Read-only rows hide the name input and its add button and show tvPersonnelNames
            // instead.
            tilPersonnelNames.setVisibility(enabled ? View.VISIBLE : View.GONE);
            tvPersonnelNames.setVisibility(enabled ? View.GONE : View.VISIBLE);
            btnAddPersonnelName.setOnClickListener(enabled ? this : null);
            btnAddPersonnelName.setVisibility(enabled ? View.VISIBLE : View.GONE);
            btnAddDocumentation.setOnClickListener(enabled ? this : null);
            rlPhoto.setOnClickListener(enabled ? this : null);


            cbCottonClothes.setOnCheckedChangeListener(enabled ? this : null);
            cbCottonClothes.setEnabled(enabled);
            cbGoggles.setOnCheckedChangeListener(enabled ? this : null);
            cbGoggles.setEnabled(enabled);
            cbIndustrialShoes.setOnCheckedChangeListener(enabled ? this : null);
            cbIndustrialShoes.setEnabled(enabled);
            cbProtectiveGoggles.setOnCheckedChangeListener(enabled ? this : null);
            cbProtectiveGoggles.setEnabled(enabled);
            cbGloves.setOnCheckedChangeListener(enabled ? this : null);
            cbGloves.setEnabled(enabled);
            cbKneepads.setOnCheckedChangeListener(enabled ? this : null);
            cbKneepads.setEnabled(enabled);
            cbFaceMask.setOnCheckedChangeListener(enabled ? this : null);
            cbFaceMask.setEnabled(enabled);
            cbHelmet.setOnCheckedChangeListener(enabled ? this : null);
            cbHelmet.setEnabled(enabled);

            // The menus are created again on each bind, so each one points at this row's current
            // anchor fields.
            pmMantenanceType = new PopupMenu(tilMantenanceType.getContext(), tilMantenanceType);
            pmWorkerType = new PopupMenu(tilWorkerType.getContext(), tilWorkerType);
            pmActivityType = new PopupMenu(tilActivityType.getContext(), tilActivityType);
            pmMantenanceType.getMenuInflater().inflate(R.menu.mantenance_type_overflow, pmMantenanceType.getMenu());
            pmWorkerType.getMenuInflater().inflate(R.menu.worker_type_overflow, pmWorkerType.getMenu());
            pmActivityType.getMenuInflater().inflate(R.menu.activity_type_overflow, pmActivityType.getMenu());

            pmMantenanceType.setOnMenuItemClickListener(enabled ? this : null);
            pmWorkerType.setOnMenuItemClickListener(enabled ? this : null);
            pmActivityType.setOnMenuItemClickListener(enabled ? this : null);

            tilToolsAndMaterials.setEnabled(enabled);
            // The watcher is removed before it is added again because the same holder is rebound
            // many times; without the removal, each rebind would stack one more copy of the
            // watcher on the field.
            tilToolsAndMaterials.getEditText().removeTextChangedListener(this);
            if (enabled) {
                tilToolsAndMaterials.getEditText().addTextChangedListener(this);
            }

            btnAddDocumentation.setVisibility(enabled ? View.VISIBLE : View.GONE);

            tilDescription.setEnabled(enabled);
            tilDescription.getEditText().removeTextChangedListener(this);
            if (enabled) {
                tilDescription.getEditText().addTextChangedListener(this);
            }

            tilObservations.setEnabled(enabled);
            tilObservations.getEditText().removeTextChangedListener(this);

            if (enabled) {
                tilObservations.getEditText().addTextChangedListener(this);
            }

            // The evidence title asks for a photo on the editable row and shows a plain evidence
            // heading on read-only rows.
            tvTitleEvidence.setText(enabled ? R.string.take_photo : R.string.evidence);
            rlPhoto.setOnClickListener(enabled ? this : null);


            // Waste-section widgets are touched only when hwg is set, because otherwise they were
            // never inflated and are null.
            if (hwg) {
                tilGenerationPlace.getEditText().setOnClickListener(enabled ? this : null);
                tilGenerationPlace.setEnabled(enabled);
                tilGeneratedWaste.getEditText().setOnClickListener(enabled ? this : null);
                tilGeneratedWaste.setEnabled(enabled);
                tilGeneratedQuantity.getEditText().setOnClickListener(enabled ? this : null);
                tilGeneratedQuantity.setEnabled(enabled);
                // Only the quantity field among the waste inputs is typed into; the others are
                // filled from popup menus, so they need click listeners instead.
                tilGeneratedQuantity.getEditText().removeTextChangedListener(this);
                if (enabled) {
                    tilGeneratedQuantity.getEditText().addTextChangedListener(this);
                }
                tilGeneratedUnit.getEditText().setOnClickListener(enabled ? this : null);
                tilGeneratedUnit.setEnabled(enabled);
                tilTemporaryStorage.getEditText().setOnClickListener(enabled ? this : null);
                tilTemporaryStorage.setEnabled(enabled);
                cbCorrosive.setOnCheckedChangeListener(enabled ? this : null);
                cbCorrosive.setEnabled(enabled);
                cbReactive.setOnCheckedChangeListener(enabled ? this : null);
                cbReactive.setEnabled(enabled);
                cbExplosive.setOnCheckedChangeListener(enabled ? this : null);
                cbExplosive.setEnabled(enabled);
                cbToxic.setOnCheckedChangeListener(enabled ? this : null);
                cbToxic.setEnabled(enabled);
                cbFlamable.setOnCheckedChangeListener(enabled ? this : null);
                cbFlamable.setEnabled(enabled);

                pmArea = new PopupMenu(tilGenerationPlace.getContext(), tilGenerationPlace);
                pmWaste = new PopupMenu(tilGeneratedWaste.getContext(), tilGeneratedWaste);
                pmUnit = new PopupMenu(tilGeneratedUnit.getContext(), tilGeneratedUnit);
                pmTemporaryStorage = new PopupMenu(tilTemporaryStorage.getContext(), tilTemporaryStorage);

                pmArea.getMenuInflater().inflate(R.menu.area_overflow, pmArea.getMenu());
                pmWaste.getMenuInflater().inflate(R.menu.waste_overflow, pmWaste.getMenu());
                pmUnit.getMenuInflater().inflate(R.menu.unit_waste_overflow, pmUnit.getMenu());
                pmTemporaryStorage.getMenuInflater().inflate(R.menu.temporaty_storage_overflow, pmTemporaryStorage.getMenu());

                pmArea.setOnMenuItemClickListener(enabled ? this : null);
                pmWaste.setOnMenuItemClickListener(enabled ? this : null);
                pmUnit.setOnMenuItemClickListener(enabled ? this : null);
                pmTemporaryStorage.setOnMenuItemClickListener(enabled ? this : null);
            }

        }

        /**
         * A non-zero string resource shows that error and records the field as the first error if
         * none was recorded yet; zero turns the error off and clears its text.
         */
        private void setError(TextInputLayout tilTarget, @StringRes int error) {
            tilTarget.setErrorEnabled(error != 0);
            if (error != 0) {
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(error));
            } else {
                tilTarget.setError("");
            }
        }

        /**
         * Reads the checkboxes rather than the record; onCheckedChanged keeps the two in step on
         * editable rows.
         */
        private boolean isAnyProtectiveEquipmentSelected() {
            return cbCottonClothes.isChecked() ||
                    cbGoggles.isChecked() ||
                    cbIndustrialShoes.isChecked() ||
                    cbProtectiveGoggles.isChecked() ||
                    cbGloves.isChecked() ||
                    cbKneepads.isChecked() ||
                    cbFaceMask.isChecked() ||
                    cbHelmet.isChecked();
        }


        /**
         * Reachable only on the editable row, since enableView removes this listener elsewhere;
         * the view id picks the action.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.OperationReport_tieActivityType:
                    pmActivityType.show();
                    break;
                case R.id.OperationReport_tieMantenanceType:
                    pmMantenanceType.show();
                    break;
                case R.id.OperationReport_tieWorkerType:
                    pmWorkerType.show();
                    break;
                case R.id.OperationReport_tieStartDate:
                    // Must be set before the dialog opens, because tlStart reads it when the time
                    // is chosen.
                    tilDateClicked = tilStartDate;

                    // An unset time (-1) passes null so the picker gets a default time from
                    // CommonUtils; a stored 905 passes "0905".
                    Calendar c = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getStartTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getStartTime()) : null);
                    // The final false asks TimePickerDialog for a 12-hour clock with AM/PM.
                    mTimePicker = new TimePickerDialog(tilStartDate.getContext(), tlStart, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;
                case R.id.OperationReport_tieEndDate:
                    tilDateClicked = tilEndDate;
                    c = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getEndTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getEndTime()) : null);
                    mTimePicker = new TimePickerDialog(tilEndDate.getContext(), tlStart, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.end);
                    mTimePicker.show();
                    break;
                case R.id.GDangerousResiduesReport_tieGeneratedUnit:
                    pmUnit.show();
                    break;
                case R.id.OperationReport_rlPhoto:
                    if (listener == null) return;
                    // Hides the missing-evidence message as soon as the user goes to add evidence.
                    if (tvTakeEvidenceError.getVisibility() == View.VISIBLE)
                        tvTakeEvidenceError.setVisibility(View.INVISIBLE);
                    // Always sends row 0's files, because only row 0 can reach this case.
                    listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
                    break;
                case R.id.GDangerousResiduesReport_tieTemporaryStorage:
                    pmTemporaryStorage.show();
                    break;
                case R.id.GDangerousResiduesReport_tieGeneratedWaste:
                    pmWaste.show();
                    break;
                case R.id.GDangerousResiduesReport_tieGenerationPlace:
                    pmArea.show();
                    break;
                case R.id.OperationReport_btnAddPersonnel:
                    // Empty input is ignored. Otherwise the name goes into both the record and the
                    // visible list, the input is cleared, and the missing-names message is hidden.
                    if (!TextUtils.isEmpty(tilPersonnelNames.getEditText().getText().toString())) {
                        if (tvPersonnelNamesError.getVisibility() == View.VISIBLE)
                            tvPersonnelNamesError.setVisibility(View.INVISIBLE);
                        taskRecord.get(getAdapterPosition()).addPersonnelName(tilPersonnelNames.getEditText().getText().toString());
                        personnelAdapter.addString(tilPersonnelNames.getEditText().getText().toString());
                        tilPersonnelNames.getEditText().setText("");
                    }
                    break;
                case R.id.OperationReport_btnAddDocumentation:
                    if (listener != null) {
                        // Sends the record's current id list so the host can return a full new
                        // selection through setProcedureListToActiveReport.
                        listener.onPressAddProcedures(taskRecord.get(getAdapterPosition()).getProcedures());
                    }
                    break;
            }
        }

        /**
         * One handler serves all seven popup menus; the item id shows which menu fired. The item
         * title becomes both the field text and the stored value, and returning true marks the
         * click as handled.
         */
        @Override
        public boolean onMenuItemClick(MenuItem itemId) {
            switch (itemId.getItemId()) {
                case R.id.preventive:
                case R.id.corrective:
                    tilMantenanceType.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).setMaintenanceType(itemId.getTitle().toString());
                    break;
                case R.id.station_maintenance:
                case R.id.mecanic:
                case R.id.hidrosanitary:
                case R.id.electric:
                case R.id.audit:
                case R.id.moniroting:
                case R.id.cleaning:
                case R.id.authority_visit:
                case R.id.trades:
                case R.id.efficiency_test:
                case R.id.other:
                    tilActivityType.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).setActivityType(itemId.getTitle().toString());
                    break;
                case R.id.internal:
                case R.id.external:
                    tilWorkerType.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).setPersonnelType(itemId.getTitle().toString());
                    break;
                // The waste cases rely on bindView having created the waste report; these items
                // come only from the menus built when hwg is set.
                case R.id.tanks:
                case R.id.machine_room:
                case R.id.fuel_trap:
                case R.id.discharge:
                    tilGenerationPlace.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setArea(itemId.getTitle().toString());
                    break;
                case R.id.residues:
                case R.id.grease:
                case R.id.filters:
                case R.id.container:
                    tilGeneratedWaste.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setWaste(itemId.getTitle().toString());
                    break;
                case R.id.kg:
                case R.id.gr:
                case R.id.lt:
                case R.id.pzas:
                    tilGeneratedUnit.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setUnity(itemId.getTitle().toString());
                    break;
                case R.id.plastic_bags:
                case R.id.metallic_conteiner:
                    tilTemporaryStorage.getEditText().setText(itemId.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setTemporaryStorage(itemId.getTitle().toString());
                    break;
            }
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking any box hides the equipment and waste-feature messages. Unchecking never
            // shows them again; only validateItem decides when they appear.
            if (isChecked) {
                if (tvProtectiveEquipmentError.getVisibility() == View.VISIBLE)
                    tvProtectiveEquipmentError.setVisibility(View.INVISIBLE);
                // tvWasteFeature exists only when the waste section was inflated.
                if (hwg && tvWasteFeature.getVisibility() == View.VISIBLE)
                    tvWasteFeature.setVisibility(View.INVISIBLE);
            }

            switch (buttonView.getId()) {
                case R.id.OperationReport_cbCottonClothes:
                    taskRecord.get(getAdapterPosition()).setCottonClothes(isChecked);
                    break;
                case R.id.OperationReport_cbGoggles:
                    taskRecord.get(getAdapterPosition()).setGoggles(isChecked);
                    break;
                case R.id.OperationReport_cbIndustrialShoes:
                    taskRecord.get(getAdapterPosition()).setIndustrialShoes(isChecked);
                    break;
                case R.id.OperationReport_cbProtectiveGoggles:
                    taskRecord.get(getAdapterPosition()).setProtectiveGoggles(isChecked);
                    break;
                case R.id.OperationReport_cbGloves:
                    taskRecord.get(getAdapterPosition()).setGloves(isChecked);
                    break;
                case R.id.OperationReport_cbKneepads:
                    taskRecord.get(getAdapterPosition()).setKneepads(isChecked);
                    break;
                case R.id.OperationReport_cbFaceMask:
                    taskRecord.get(getAdapterPosition()).setFaceMask(isChecked);
                    break;
                case R.id.OperationReport_cbHelmet:
                    taskRecord.get(getAdapterPosition()).setHelmet(isChecked);
                    break;
                case R.id.GDangerousResiduesReport_cbCorrosive:
                    taskRecord.get(getAdapterPosition()).getHwgReport().setCorrosive(isChecked);
                    break;
                case R.id.GDangerousResiduesReport_cbReactive:
                    taskRecord.get(getAdapterPosition()).getHwgReport().setReactive(isChecked);
                    break;
                case R.id.GDangerousResiduesReport_cbExplosive:
                    taskRecord.get(getAdapterPosition()).getHwgReport().setExplosive(isChecked);
                    break;
                case R.id.GDangerousResiduesReport_cbToxic:
                    taskRecord.get(getAdapterPosition()).getHwgReport().setToxic(isChecked);
                    break;
                case R.id.GDangerousResiduesReport_cbFlamable:
                    taskRecord.get(getAdapterPosition()).getHwgReport().setFlammable(isChecked);
                    break;
            }
        }

        /**
         * Returns true only when every required field is filled. It also copies the typed text
         * fields, any pending personnel name and a typed quantity into the record, marks each
         * failing field, and focuses the first failure.
         */
        public boolean validateItem() {
            boolean error = false;
            // Cleared so the focus target comes from this run, not an earlier one.
            inputError = null;
            if (taskRecord.get(getAdapterPosition()).getStartTime() == -1) {
                setError(tilStartDate, R.string.LoginText5);
                error = true;
            } else {
                setError(tilStartDate, 0);
            }

            if (taskRecord.get(getAdapterPosition()).getEndTime() == -1) {
                setError(tilEndDate, R.string.LoginText5);
                error = true;
            } else {
                setError(tilEndDate, 0);
            }

            // Maintenance type is copied from the field but never required.
            taskRecord.get(getAdapterPosition()).setMaintenanceType(tilMantenanceType.getEditText().getText().toString());

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getActivityType())) {
                setError(tilActivityType, R.string.LoginText5);
                error = true;
            } else {
                setError(tilActivityType, 0);
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getPersonnelType())) {
                setError(tilWorkerType, R.string.LoginText5);
                error = true;
            } else {
                setError(tilWorkerType, 0);
            }


            // A name that is typed but not yet added still counts: trimmed and non-empty, it is
            // added to the record before the list is checked.
            if (!TextUtils.isEmpty(tilPersonnelNames.getEditText().getText().toString() != null ? tilPersonnelNames.getEditText().getText().toString().trim() : "")) {
                taskRecord.get(getAdapterPosition()).addPersonnelName(tilPersonnelNames.getEditText().getText().toString());
                tilPersonnelNames.getEditText().setText("");
            }

            if (taskRecord.get(getAdapterPosition()).getPersonnelNames() == null
                    || taskRecord.get(getAdapterPosition()).getPersonnelNames().isEmpty()) {
                tvPersonnelNamesError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvPersonnelNamesError : inputError;
                error = true;
            } else {
                tvPersonnelNamesError.setVisibility(View.INVISIBLE);
            }

            // Needs at least one of the eight equipment boxes checked.
            if (!isAnyProtectiveEquipmentSelected()) {
                tvProtectiveEquipmentError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvProtectiveEquipmentError : inputError;
                error = true;
            } else {
                tvProtectiveEquipmentError.setVisibility(View.INVISIBLE);
            }

            // Tools, description and observations are copied from their fields without any check;
            // an empty text is accepted.
            taskRecord.get(getAdapterPosition()).setToolsAndMaterials(tilToolsAndMaterials.getEditText().getText().toString());

            taskRecord.get(getAdapterPosition()).setDescription(tilDescription.getEditText().getText().toString());

            taskRecord.get(getAdapterPosition()).setObservations(tilObservations.getEditText().getText().toString());


            // At least one evidence file is required when the template asks for evidence.
            if (needEvidence && (taskRecord.get(getAdapterPosition()).getExtraFileCS() == null || taskRecord.get(getAdapterPosition()).getExtraFileCS().size() <= 0)) {
                tvTakeEvidenceError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvTakeEvidenceError : inputError;
                error = true;
            } else {
                tvTakeEvidenceError.setVisibility(View.INVISIBLE);
            }

            if (hwg) {
                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getArea())) {
                    setError(tilGenerationPlace, R.string.LoginText5);
                    error = true;
                } else {
                    setError(tilGenerationPlace, 0);
                }
                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste())) {
                    setError(tilGeneratedWaste, R.string.LoginText5);
                    error = true;
                } else {
                    setError(tilGeneratedWaste, 0);
                }

                // Needs at least one of the five waste features checked; the message is shown
                // directly, because there is no TextInputLayout to mark.
                if (!isAnyWasteFeatureSelected()) {
                    inputError = inputError == null ? tvWasteFeature : inputError;
                    tvWasteFeature.setVisibility(View.VISIBLE);
                    error = true;
                } else {
                    tvWasteFeature.setVisibility(View.INVISIBLE);
                }
                // Parses only non-empty text: "12" stores 12, while "1.5" or "abc" throws and
                // stores 0. Empty text leaves the stored quantity as it was, and the quantity
                // itself is never required.
                if(!TextUtils.isEmpty(tilGeneratedQuantity.getEditText().getText().toString())){
                    try {
                        taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(Integer.valueOf(tilGeneratedQuantity.getEditText().getText().toString()));
                    } catch (NumberFormatException e) {
                        // A non-numeric quantity counts as zero
                        taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(0);
                    }
                }
                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity())) {
                    setError(tilGeneratedUnit, R.string.LoginText5);
                    error = true;
                } else {
                    setError(tilGeneratedUnit, 0);
                }

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage())) {
                    setError(tilTemporaryStorage, R.string.LoginText5);
                    error = true;
                } else {
                    setError(tilTemporaryStorage, 0);
                }
            }

            // Only the first failure is focused, in the order the checks ran.
            if (inputError != null) inputError.requestFocus();

            // Every check runs even after one fails, so all errors show at once.
            if (error) {
                return false;
            }

            return true;
        }

        /**
         * Only valid when the waste section was inflated; it is called only under hwg.
         */
        private boolean isAnyWasteFeatureSelected() {
            return cbCorrosive.isChecked() ||
                    cbReactive.isChecked() ||
                    cbExplosive.isChecked() ||
                    cbToxic.isChecked() ||
                    cbFlamable.isChecked();
        }

        @Override
        public void onRemoveProcedureItem(int position) {
            // Removes the same index from the procedure objects and their ids, which keeps the two
            // lists aligned.
            taskRecord.get(getAdapterPosition()).getProcedureList().remove(position);
            taskRecord.get(getAdapterPosition()).getProcedures().remove(position);
        }

        @Override
        public void onRemoveStringItem(int position) {
            // The index is the one in the personnel adapter, which matches the record's list order
            // because names are added to both in the same order.
            taskRecord.get(getAdapterPosition()).getPersonnelNames().remove(position);
        }

        /**
         * Flushes typed input into the record without validation: a pending personnel name that is
         * not blank once trimmed, and the maintenance type text.
         */
        public void fillObject() {

            if (!TextUtils.isEmpty(tilPersonnelNames.getEditText().getText().toString()) && tilPersonnelNames.getEditText().getText().toString().trim().length() > 0) {
                taskRecord.get(getAdapterPosition()).addPersonnelName(tilPersonnelNames.getEditText().getText().toString());
                tilPersonnelNames.getEditText().setText("");
            }
            taskRecord.get(getAdapterPosition()).setMaintenanceType(tilMantenanceType.getEditText().getText().toString());
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {

                case R.id.OperationReport_tiePersonnelNames:
                    // Any editor action on the names field runs the add button's click path, so
                    // the keyboard action adds the name; returning true consumes the action for
                    // every field.
                    btnAddPersonnelName.callOnClick();

            }
            return true;
        }

        @Override
        public void onClickItem() {
            // Tapping an image opens evidence capture on the editable record at index 0 and only
            // opens the viewer, with this record's images, otherwise.
            if (isEnabled()) {
                listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
            } else {
                listener.onShowImageView(taskRecord.get(getAdapterPosition()).getExtraFileCS());
            }
        }

        /**
         * Dots are added in image order, so dot i matches page i.
         */
        public void addDotIndicators(ImageView dot, LinearLayout.LayoutParams params) {
            llCountDots.addView(dot, params);
        }

        public void removeDot() {
            // Also run when a record has no images, so a rebound holder drops the dots of the
            // previous record.
            llCountDots.removeAllViews();
        }

        public void setVpItemPosition(int i) {
            vpImgConstrain.setCurrentItem(i);
        }

        /**
         * Does nothing without images. Otherwise it resets every dot to unselected and highlights
         * the one at the given page: with three images and page 2, dots 0 and 1 are plain and dot
         * 2 is marked.
         */
        public void onPageChange(int position) {

            if (imageAdapter.getItemCount() == 0)
                return;

            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i].setImageDrawable(unselectedDot);
            }
            dots[position].setImageDrawable(selectedDot);
        }

        /**
         * Rebuilds the dots from imageAdapter's current count, so it must run after
         * imageAdapter.addAll.
         */
        private void updateDotView(int position) {
            removeDot();

            dots = null;

            dots = new ImageView[imageAdapter.getItemCount()];

            Context context = llCountDots.getContext();

            // The drawables are loaded again on each rebuild and shared by every dot in this row.
            unselectedDot = context.getResources().getDrawable(R.drawable.nonselecteditem_dot);
            selectedDot = context.getResources().getDrawable(R.drawable.selecteditem_dot);

            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(unselectedDot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // LinearLayout margins are in pixels, so the spacing here is 4 px on each side,
                // not density-scaled.
                params.setMargins(4, 0, 4, 0);

                addDotIndicators(dots[i], params);
            }
            // Moves the pager first, then marks the dot directly, so the highlight is correct even
            // when no page-selected callback follows.
            setVpItemPosition(position);
            onPageChange(position);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * One watcher serves several fields, so the source field is found by comparing Editable
         * instances. The matching record value is then updated on each keystroke, and any error on
         * that field is cleared.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;
            if (s == tilToolsAndMaterials.getEditText().getEditableText()) {
                if (tilToolsAndMaterials.isErrorEnabled()) setError(tilToolsAndMaterials, 0);
                taskRecord.get(getAdapterPosition()).setToolsAndMaterials(s.toString());
            } else if (s == tilDescription.getEditText().getEditableText()) {
                if (tilDescription.isErrorEnabled()) setError(tilDescription, 0);
                taskRecord.get(getAdapterPosition()).setDescription(s.toString());
            } else if (s == tilObservations.getEditText().getEditableText()) {
                if (tilObservations.isErrorEnabled()) setError(tilObservations, 0);
                taskRecord.get(getAdapterPosition()).setObservations(s.toString());
            } else if (hwg && s == tilGeneratedQuantity.getEditText().getEditableText()) {
                if(tilGeneratedQuantity.isErrorEnabled()) setError(tilGeneratedQuantity, 0);
                // Each keystroke stores a parsed quantity: "25" stores 25, while an empty field or
                // text such as "2a" stores 0.
                int val = 0;
                try {
                    val = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // An empty or non-numeric quantity counts as zero
                    val = 0;
                } finally {
                    taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(val);
                }
            }
        }
    }


}
