/*
 * Shows compressor inspection reports in a RecyclerView, with the active report at index 0 and any
 * older records after it. The adapter takes its list and task settings from a TaskAdapterListener
 * in addAll. Each view holder binds one CompressorReport into form fields, an optional
 * hazardous-waste section, a signature image and an evidence image pager with dot indicators. Only
 * the record at position 0 with no online or offline id can be edited. For that record, click,
 * check, popup-menu, time-picker and text-watcher handlers write input straight back into the
 * shared taskRecord list. validateItem and fillObject copy the remaining typed text into the
 * record, and validateItem also marks missing values.
 */
package com.zalvomex.inspector.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.report.HWGReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the records and the task settings that all view holders share; the holders are inner
 * classes, so they read taskRecord, hwg, needEvidence and personInCharge directly.
 */
public class CompressorTaskRecordAdapter extends RecyclerView.Adapter<CompressorTaskRecordAdapter.CompressorTaskRecordViewHolder> {

    /**
     * Index 0 is the active record: addNewRecord inserts there, and getLast,
     * setEvidenceToActiveReport and the evidence requests all read index 0. getItems returns this
     * same list, so callers see and can change it.
     */
    ArrayList<CompressorReport> taskRecord = new ArrayList<>();

    private TaskAdapterListener<TaskTemplate> listener;

    /**
     * Task status copied from the listener on the first addAll into an empty list.
     */
    private int status;

    /**
     * hwg turns on the hazardous-waste section and its checks, needEvidence makes validateItem
     * require evidence, and addedCorrection limits addNewRecord to one insertion, since nothing in
     * the adapter resets it.
     */
    private boolean hwg,
            needEvidence,
            addedCorrection;

    /**
     * Its name and signature are copied into unsaved records in bindView, and its thumbnail is
     * compared with stored signatures, so it must be set before any record is bound.
     */
    private Person personInCharge;

    /**
     * The listener is used without a null check in addAll and onClickItem; only the photo click
     * checks it before use.
     */
    public CompressorTaskRecordAdapter(TaskAdapterListener<TaskTemplate> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CompressorTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; there is a single view type.
        return new CompressorTaskRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_compressor_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompressorTaskRecordViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * Rebinds only row 0, the active record, so new evidence appears without rebinding the older
     * records.
     */
    private void updateActiveReport() {
        notifyItemChanged(0);
    }

    /**
     * A null list is ignored and keeps the current evidence; an empty list replaces it, and after
     * the rebind the pager is hidden.
     */
    public void setEvidenceToActiveReport(ArrayList<FileCS> fileCS) {
        if (fileCS == null) return;
        taskRecord.get(0).setExtraFileCS(fileCS);
        updateActiveReport();
    }

    /**
     * Task settings are read from the listener only while the list is still empty, so later calls
     * keep the settings of the first. A null or empty input adds one blank CompressorReport; for
     * example, addAll(null) on a fresh adapter gives a single blank, editable record.
     */
    public void addAll(List<CompressorReport> taskList) {
        if (taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            hwg = listener.getTaskTemplateObject().isHwg();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
            personInCharge = listener.getPersonInCharge();
        }
        if (taskList == null || taskList.size() == 0)
            taskRecord.add(new CompressorReport());
        else
            taskRecord.addAll(taskList);
        // When the list was empty before, holders are created after this point, so they see the
        // hwg value just set when they decide whether to inflate the waste stub.
        notifyDataSetChanged();
    }

    /**
     * Returns the record at index 0, which after addNewRecord is the newest correction, not the
     * last element of the list; on an empty list ArrayList.get throws.
     */
    public CompressorReport getLast() {
        return taskRecord.get(0);
    }

    public ArrayList<CompressorReport> getItems() {
        return taskRecord;
    }

    /**
     * Builds a correction from the current top record and puts it in front, so the old top record
     * moves to position 1 and becomes read-only, since isEnabled requires position 0. The list
     * must hold at least one record, as it does after addAll, and a second call does nothing.
     */
    public void addNewRecord() {
        if (addedCorrection) return;
        addedCorrection = true;
        CompressorReport record = CompressorReport.getNewCorrection(taskRecord.get(0));
        taskRecord.add(0, record);
        notifyDataSetChanged();
    }

    /**
     * One holder acts as the listener for its own clicks, checkboxes, popup menus, image taps and
     * text changes, and tells the sources apart by view id or by Editable identity.
     */
    public class CompressorTaskRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener, ImageAdapter.ImageAdapterListener, TextWatcher {

        /**
         * inputError remembers the first view that failed in the current validateItem run, so that
         * view can take focus at the end.
         */
        private View llCorrection, rlPhoto, inputError;

        private TextView tvCorrection, tvDate, tvFolio, tvTitleEvidence, tvTakeEvidenceError;

        private ViewPager2 vpImgConstrain;

        /**
         * One indicator per image of the bound record, sized in updateDotView; onPageChange
         * indexes into this array.
         */
        private ImageView[] dots;

        /**
         * Rebuilt on every bind by enableView, so each menu points at the listener state chosen
         * for the current record.
         */
        private PopupMenu pmNanometric, pmPurge, pmManualShot, pmArea, pmWaste, pmUnit, pmTemporaryStorage;

        private LinearLayout llCountDots;

        /**
         * The field whose popup menu is open; purge and manual shot share one menu, so
         * onMenuItemClick uses this field to know which value to set.
         */
        private TextInputEditText tieClicked;

        private Drawable unselectedDot, selectedDot;

        private TimePickerDialog mTimePicker;

        /**
         * tilDateClicked is the time field that opened the picker; the shared tlStart listener
         * writes the chosen time to it.
         */
        private TextInputLayout tilDateClicked, tilStartDate, tilEndDate, tilBrand, tilModel, tilControlNumber, tilNanometricPressure, tilPurge, tilManualShot, tilCorrectiveActions, tilObservations
                , tilGenerationPlace, tilGeneratedWaste, tilGeneratedQuantity, tilGeneratedUnit, tilTemporaryStorage;

        private ViewStub vsHwg;

        private CheckBox cbCorrosive, cbReactive, cbExplosive, cbToxic, cbFlamable;

        private ImageAdapter imageAdapter;

        private TextView tvManagerName, tvWasteFeature;

        private ImageView ivSignature;

        /**
         * The waste views are looked up only when hwg was true at creation; otherwise they stay
         * null, and every later use of them is guarded by hwg.
         */
        public CompressorTaskRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            llCorrection = itemView.findViewById(R.id.CompressorReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.CompressorReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.CompressorReport_tvDate);
            tvFolio = itemView.findViewById(R.id.CompressorReport_tvFolio);
            tilStartDate = itemView.findViewById(R.id.CompressorReport_tilStartDate);
            tilEndDate = itemView.findViewById(R.id.CompressorReport_tilEndDate);
            tilBrand = itemView.findViewById(R.id.CompressorReport_tilBrand);
            tilModel = itemView.findViewById(R.id.CompressorReport_tilModel);
            tilControlNumber = itemView.findViewById(R.id.CompressorReport_tilControlNumber);
            tilNanometricPressure = itemView.findViewById(R.id.CompressorReport_tilNanometricPressure);
            tilPurge = itemView.findViewById(R.id.CompressorReport_tilPurge);
            tilManualShot = itemView.findViewById(R.id.CompressorReport_tilManualShot);
            tilCorrectiveActions = itemView.findViewById(R.id.CompressorReport_tilCorrectiveActions);
            tilObservations = itemView.findViewById(R.id.CompressorReport_tilObservations);
            tvTitleEvidence = itemView.findViewById(R.id.CompressorReport_tvTitleEvidence);
            tvTakeEvidenceError = itemView.findViewById(R.id.CompressorReport_tvTakeEvidenceError);
            rlPhoto = itemView.findViewById(R.id.CompressorReport_rlPhoto);
            vpImgConstrain = itemView.findViewById(R.id.CompressorReport_vpImgConstrain);
            llCountDots = itemView.findViewById(R.id.CompressorReport_llCountDots);
            vsHwg = itemView.findViewById(R.id.CompressorReport_vsResidousGenerationReport);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);

            // A ViewStub can be inflated only once, so this happens here, once per holder, rather
            // than on each bind.
            if (hwg) {
                View hwgView = vsHwg.inflate();
                tilGenerationPlace = hwgView.findViewById(R.id.GDangerousResiduesReport_tilGenerationPlace);
                tilGeneratedWaste = hwgView.findViewById(R.id.GDangerousResiduesReport_tilGeneratedWaste);
                tilGeneratedQuantity = hwgView.findViewById(R.id.GDangerousResiduesReport_tilGeneratedQuantity);
                tilGeneratedUnit = hwgView.findViewById(R.id.GDangerousResiduesReport_tilGeneratedUnit);
                tilTemporaryStorage = hwgView.findViewById(R.id.GDangerousResiduesReport_tilTemporaryStorage);
                tvWasteFeature = hwgView.findViewById(R.id.GDangerousResiduesReport_tvFeatureWaste);
                cbCorrosive = hwgView.findViewById(R.id.GDangerousResiduesReport_cbCorrosive);
                cbReactive = hwgView.findViewById(R.id.GDangerousResiduesReport_cbReactive);
                cbExplosive = hwgView.findViewById(R.id.GDangerousResiduesReport_cbExplosive);
                cbToxic = hwgView.findViewById(R.id.GDangerousResiduesReport_cbToxic);
                cbFlamable = hwgView.findViewById(R.id.GDangerousResiduesReport_cbFlamable);
            }

            // Each holder has its own image adapter, refilled on every bind; taps on its images
            // come back through onClickItem.
            imageAdapter = new ImageAdapter(this);
            vpImgConstrain.setAdapter(imageAdapter);

            // Keeps the dot indicators in step with swipes between evidence images.
            vpImgConstrain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onPageChange(position);
                }
            });

           vpImgConstrain.setCurrentItem(1, true);


        }

        public void bindView(CompressorReport compressorReport) {
            // The correction header shows only for a saved record, that is one with a positive id
            // or a non-zero offline id, and only when the list holds more than one record.
            llCorrection.setVisibility(((compressorReport.getId() != null && compressorReport.getId() > 0) || (compressorReport.getReportOfflineId() != null && compressorReport.getReportOfflineId() != 0)) && getItemCount() > 1 ? View.VISIBLE : View.GONE);

            // With 3 records, position 0 shows the last-correction text, position 1 shows
            // "correction 2" and position 2 shows "correction 1"; the number is the item count
            // minus the position.
            if (getAdapterPosition() == 0) {

                if (taskRecord.size() > 1)

                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));


            } else

                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));

            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(compressorReport.getDate())));

            // Folios are zero-padded to six digits, so 42 becomes "000042"; a folio of 0 or less
            // hides the line.
            tvFolio.setText(compressorReport.getFolio() > 0 ? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), compressorReport.getFolio()) : "");
            tvFolio.setVisibility(compressorReport.getFolio() > 0 ? View.VISIBLE : View.GONE);

            // Times are stored as an int of hours and minutes, with -1 meaning unset; 905 is
            // padded to "0905" before formatting, so a single-digit hour keeps its leading zero.
            tilStartDate.getEditText().setText(compressorReport.getStartTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", compressorReport.getStartTime())) : "");
            tilEndDate.getEditText().setText(compressorReport.getEndTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", compressorReport.getEndTime())) : "");
            tilBrand.getEditText().setText(compressorReport.getBrand());
            tilModel.getEditText().setText(compressorReport.getModel());
            tilControlNumber.getEditText().setText(compressorReport.getControlNumber());
            // A pressure of 0 means no value was chosen and shows as empty; validateItem treats it
            // as missing.
            tilNanometricPressure.getEditText().setText(compressorReport.getPressure() == 0 ? "" : String.valueOf(compressorReport.getPressure()));
            tilPurge.getEditText().setText(compressorReport.getPurge());
            tilManualShot.getEditText().setText(compressorReport.getSecurityValve());
            tilCorrectiveActions.getEditText().setText(compressorReport.getModifications());
            tilObservations.getEditText().setText(compressorReport.getObservations());

            if (hwg) {

                // Creating the HWGReport here lets the check, menu, watcher and validation
                // handlers call getHwgReport without a null check, once the row has been bound.
                if (taskRecord.get(getAdapterPosition()).getHwgReport() == null)
                    taskRecord.get(getAdapterPosition()).setHwgReport(new HWGReport());

                tilGenerationPlace.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getArea());
                tilGeneratedWaste.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste());
                cbCorrosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isCorrosive());
                cbReactive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isReactive());
                cbExplosive.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isExplosive());
                cbToxic.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isToxic());
                cbFlamable.setChecked(taskRecord.get(getAdapterPosition()).getHwgReport().isFlammable());
                // A quantity of 0 shows as an empty field.
                tilGeneratedQuantity.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity() > 0 ? String.format("%d", taskRecord.get(getAdapterPosition()).getHwgReport().getQuantity()) : "");
                tilGeneratedUnit.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity());
                tilTemporaryStorage.getEditText().setText(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage());

            }

            // A record saved neither online nor offline takes the name and signature of the
            // person in charge on every bind. personInCharge is dereferenced without a check, so
            // addAll must have received it from the listener.
            if ((compressorReport.getId() == null || compressorReport.getId() == 0)
                    && (compressorReport.getReportOfflineId() == null || compressorReport.getReportOfflineId() == 0)) {
                compressorReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                // Only the thumbnail is copied into a new FileCS; a person without a signature
                // gives a signature whose thumbnail is null.
                FileCS signature = new FileCS();
                signature.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                compressorReport.setSignature(signature);
            }

            tvManagerName.setText(compressorReport.getName());
            String signature = null;

            // When the stored thumbnail matches the person in charge's,
            // personInCharge.getAvailableSignature() is shown instead; any other thumbnail is
            // shown as stored, and with no thumbnail the variable stays null.
            if (compressorReport.getSignature() != null && compressorReport.getSignature().getThumbnail() != null)
                signature = compressorReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null) ? personInCharge.getAvailableSignature() : compressorReport.getSignature().getThumbnail();

            // Clearing matters for recycled rows, which would otherwise keep the previous record's
            // signature image.
            if (!TextUtils.isEmpty(signature))
                Glide.with(ivSignature.getContext()).load(signature).into(ivSignature);
            else
                Glide.with(ivSignature.getContext()).clear(ivSignature);


            // Dots are rebuilt only when there is evidence. With no evidence the pager is hidden
            // and the old dots are removed.
            imageAdapter.addAll(compressorReport.getExtraFileCS());
            if (compressorReport.getExtraFileCS() != null && compressorReport.getExtraFileCS().size() > 0) {
                // updateDotView(0) also moves the pager back to the first image.
                updateDotView(0);
               vpImgConstrain.setVisibility(View.VISIBLE);
            } else {
               removeDot();
               vpImgConstrain.setVisibility(View.GONE);
            }

            // Handlers and watchers are attached only after the fields have been filled in this
            // bind.
            enableView(isEnabled());


        }

        // Only the newest record that has not been saved yet can be edited.
        private boolean isEnabled() {
            // Editable means at position 0 with neither an online id nor an offline id (each null
            // or 0), so a saved record at position 0 is read-only.
            return ((taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0) && getAdapterPosition() == 0) && ((taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0));
        }

        /**
         * Every listener is set either to this holder or to null, so a read-only row drops the
         * handlers a recycled holder kept from an earlier bind.
         */
        private void enableView(boolean isEnabled) {
            tilStartDate.getEditText().setOnClickListener(isEnabled ? this : null);
            tilEndDate.getEditText().setOnClickListener(isEnabled ? this : null);
            tilNanometricPressure.getEditText().setOnClickListener(isEnabled ? this : null);
            tilPurge.getEditText().setOnClickListener(isEnabled ? this : null);
            tilManualShot.getEditText().setOnClickListener(isEnabled ? this : null);
            // New menus are built on every bind; the purge and manual shot menus are inflated from
            // the same menu resource.
            pmNanometric = new PopupMenu(tilNanometricPressure.getContext(), tilNanometricPressure);
            pmPurge = new PopupMenu(tilPurge.getContext(), tilPurge);
            pmManualShot = new PopupMenu(tilManualShot.getContext(), tilManualShot);
            pmNanometric.getMenuInflater().inflate(R.menu.nanometric_pressure_overflow, pmNanometric.getMenu());
            pmPurge.getMenuInflater().inflate(R.menu.manual_shot_overflow, pmPurge.getMenu());
            pmManualShot.getMenuInflater().inflate(R.menu.manual_shot_overflow, pmManualShot.getMenu());
            pmNanometric.setOnMenuItemClickListener(isEnabled ? this : null);
            pmPurge.setOnMenuItemClickListener(isEnabled ? this : null);
            pmManualShot.setOnMenuItemClickListener(isEnabled ? this : null);
            rlPhoto.setOnClickListener(isEnabled ? this : null);

            tilStartDate.setEnabled(isEnabled);
            tilEndDate.setEnabled(isEnabled);
            tilBrand.setEnabled(isEnabled);
            tilModel.setEnabled(isEnabled);
            tilControlNumber.setEnabled(isEnabled);
            tilNanometricPressure.setEnabled(isEnabled);
            tilPurge.setEnabled(isEnabled);
            tilManualShot.setEnabled(isEnabled);
            tilCorrectiveActions.setEnabled(isEnabled);
            tilObservations.setEnabled(isEnabled);
            // Removing before adding keeps one watcher per field across rebinds, and a read-only
            // row ends with none. Only these fields are typed; the others are filled through
            // pickers and menus.
            for (TextInputLayout til : new TextInputLayout[]{tilBrand, tilModel, tilControlNumber, tilCorrectiveActions, tilObservations}) {
                til.getEditText().removeTextChangedListener(this);
                if (isEnabled) til.getEditText().addTextChangedListener(this);
            }
            // The evidence title asks the user to take a photo when the row is editable and simply
            // reads as evidence otherwise.
            tvTitleEvidence.setText(isEnabled ? R.string.take_photo : R.string.evidence);

            // Quantity is typed, so it gets the text watcher; the other waste fields open popup
            // menus when clicked.
            if (hwg) {
                tilGeneratedQuantity.getEditText().removeTextChangedListener(this);
                if (isEnabled) tilGeneratedQuantity.getEditText().addTextChangedListener(this);
                tilGenerationPlace.getEditText().setOnClickListener(isEnabled ? this : null);
                tilGeneratedWaste.getEditText().setOnClickListener(isEnabled ? this : null);
                tilGeneratedQuantity.getEditText().setOnClickListener(isEnabled ? this : null);
                tilGeneratedUnit.getEditText().setOnClickListener(isEnabled ? this : null);
                tilTemporaryStorage.getEditText().setOnClickListener(isEnabled ? this : null);
                cbCorrosive.setOnCheckedChangeListener(isEnabled ? this : null);
                cbReactive.setOnCheckedChangeListener(isEnabled ? this : null);
                cbExplosive.setOnCheckedChangeListener(isEnabled ? this : null);
                cbToxic.setOnCheckedChangeListener(isEnabled ? this : null);
                cbFlamable.setOnCheckedChangeListener(isEnabled ? this : null);
                pmArea = new PopupMenu(tilGenerationPlace.getContext(), tilGenerationPlace);
                pmWaste = new PopupMenu(tilGeneratedWaste.getContext(), tilGeneratedWaste);
                pmUnit = new PopupMenu(tilGeneratedUnit.getContext(), tilGeneratedUnit);
                pmTemporaryStorage = new PopupMenu(tilTemporaryStorage.getContext(), tilTemporaryStorage);
                pmArea.getMenuInflater().inflate(R.menu.area_overflow, pmArea.getMenu());
                pmWaste.getMenuInflater().inflate(R.menu.waste_overflow, pmWaste.getMenu());
                pmUnit.getMenuInflater().inflate(R.menu.unit_waste_overflow, pmUnit.getMenu());
                pmTemporaryStorage.getMenuInflater().inflate(R.menu.temporaty_storage_overflow, pmTemporaryStorage.getMenu());
                pmArea.setOnMenuItemClickListener(isEnabled ? this : null);
                pmWaste.setOnMenuItemClickListener(isEnabled ? this : null);
                pmUnit.setOnMenuItemClickListener(isEnabled ? this : null);
                pmTemporaryStorage.setOnMenuItemClickListener(isEnabled ? this : null);

                tilGenerationPlace.setEnabled(isEnabled);
                tilGeneratedWaste.setEnabled(isEnabled);
                cbCorrosive.setEnabled(isEnabled);
                cbReactive.setEnabled(isEnabled);
                cbExplosive.setEnabled(isEnabled);
                cbToxic.setEnabled(isEnabled);
                cbFlamable.setEnabled(isEnabled);
                tilGeneratedQuantity.setEnabled(isEnabled);
                tilGeneratedUnit.setEnabled(isEnabled);
                tilTemporaryStorage.setEnabled(isEnabled);
            }
        }

        @Override
        public void onClick(View v) {
            Calendar calendar;
            switch (v.getId()) {
                // The photo area always adds evidence to record 0; it has a listener only when
                // this row is editable, which implies position 0.
                case R.id.CompressorReport_rlPhoto:
                    if (listener == null) return;

                    // Starting to add evidence hides an earlier missing-evidence error; INVISIBLE
                    // keeps the space it takes in the layout.
                    if (tvTakeEvidenceError.getVisibility() == View.VISIBLE)
                        tvTakeEvidenceError.setVisibility(View.INVISIBLE);

                    listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
                    break;
                case R.id.CompressorReport_tieStartDate:

                    tilDateClicked = tilStartDate;
                    // An unset start time (-1) passes null to CommonUtils; a stored 905 is passed
                    // as "0905", and its hour and minute seed the picker.
                    calendar = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getStartTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getStartTime()) : null);
                    // The last argument false requests a 12-hour picker; tlStart serves both time
                    // fields and reads tilDateClicked to choose the target.
                    mTimePicker = new TimePickerDialog(tilStartDate.getContext(), tlStart, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);

                    mTimePicker.show();
                    break;
                case R.id.CompressorReport_tieEndDate:

                    tilDateClicked = tilEndDate;

                    calendar = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getEndTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getEndTime()) : null);

                    mTimePicker = new TimePickerDialog(tilEndDate.getContext(), tlStart, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.end);
                    mTimePicker.show();
                    break;
                // The pressure menu items are told apart by their own ids, so tieClicked is not
                // needed here.
                case R.id.CompressorReport_tieNanometricPressure:
                    pmNanometric.show();
                    break;
                case R.id.CompressorReport_tiePurge:
                    tieClicked = (TextInputEditText) v;
                    pmPurge.show();
                    break;
                case R.id.CompressorReport_tieManualShot:
                    tieClicked = (TextInputEditText) v;
                    pmManualShot.show();
                    break;
                // These cases are reached only when hwg is true, because only then do the waste
                // fields get this click listener and only then are pmArea and the other waste
                // menus built.
                case R.id.GDangerousResiduesReport_tieGenerationPlace:
                    pmArea.show();
                    break;
                case R.id.GDangerousResiduesReport_tieGeneratedWaste:
                    pmWaste.show();
                    break;
                case R.id.GDangerousResiduesReport_tieGeneratedUnit:
                    pmUnit.show();
                    break;
                case R.id.GDangerousResiduesReport_tieTemporaryStorage:
                    pmTemporaryStorage.show();
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Checking any box clears the waste-feature error, and unchecking does not bring it
            // back; only validateItem does. The hwg check keeps tvWasteFeature, which is null
            // without the waste section, from being touched.
            if (isChecked && hwg && tvWasteFeature.getVisibility() == View.VISIBLE)
                tvWasteFeature.setVisibility(View.INVISIBLE);

            switch (buttonView.getId()) {
                case R.id.GDangerousResiduesReport_cbCorrosive:
                    // The HWGReport exists because bindView creates it before enableView attaches
                    // this listener.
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

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // The item id picks the target field, and the item's title text is the value stored.
            switch (item.getItemId()) {
                case R.id.np_opt1:
                case R.id.np_opt2:
                case R.id.np_opt3:
                    tilNanometricPressure.getEditText().setText(item.getTitle());
                    // The pressure is the item title parsed as an int, so these menu titles must
                    // be plain integers or parseInt throws.
                    taskRecord.get(getAdapterPosition()).setPressure(Integer.parseInt(item.getTitle().toString()));
                    break;
                case R.id.correct_function:
                case R.id.incorrect_function:

                    // onClick set tieClicked for purge or manual shot; both menus offer the same
                    // correct and incorrect items, so the field id decides which value is written.
                    tieClicked.setText(item.getTitle());

                    switch (tieClicked.getId()) {
                        case R.id.CompressorReport_tiePurge:
                            taskRecord.get(getAdapterPosition()).setPurge(item.getTitle().toString());
                            break;
                        case R.id.CompressorReport_tieManualShot:
                            taskRecord.get(getAdapterPosition()).setSecurityValve(item.getTitle().toString());
                            break;
                    }


                    break;
                case R.id.machine_room:
                case R.id.discharge:
                case R.id.fuel_trap:
                case R.id.tanks:
                    tilGenerationPlace.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setArea(item.getTitle().toString());
                    break;
                case R.id.residues:
                case R.id.filters:
                case R.id.grease:
                case R.id.container:
                    tilGeneratedWaste.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setWaste(item.getTitle().toString());
                    break;
                case R.id.kg:
                case R.id.lt:
                case R.id.gr:
                case R.id.pzas:
                    tilGeneratedUnit.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setUnity(item.getTitle().toString());
                    break;
                case R.id.plastic_bags:
                case R.id.metallic_conteiner:
                    tilTemporaryStorage.getEditText().setText(item.getTitle());
                    taskRecord.get(getAdapterPosition()).getHwgReport().setTemporaryStorage(item.getTitle().toString());
                    break;
            }
            // Always returns true, so every click counts as handled, including ids not listed
            // above.
            return true;
        }

        /**
         * Shared by the start and end pickers; it writes to whichever field tilDateClicked names.
         */
        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Hour and minute are packed as HHmm, so 9:05 gives "0905", which is stored as
                // 905, the form that bindView pads back with %04d.
                String time = String.format("%02d%02d", hourOfDay, minute);
                tilDateClicked.getEditText().setText(CommonUtils.getFormattedTime(time));

                // Picking a time clears a missing-time error that validateItem left on the field.
                if (tilDateClicked.isErrorEnabled()) {
                    tilDateClicked.setErrorEnabled(false);
                    tilDateClicked.setError("");
                }

                switch (tilDateClicked.getEditText().getId()) {
                    case R.id.CompressorReport_tieStartDate:
                        taskRecord.get(getAdapterPosition()).setStartTime(Integer.parseInt(time));
                        break;
                    case R.id.CompressorReport_tieEndDate:
                        taskRecord.get(getAdapterPosition()).setEndTime(Integer.parseInt(time));
                        break;
                }
            }
        };

        /**
         * Checks every field instead of stopping at the first failure, so all errors show at once,
         * and returns true only when none failed. It also copies the free-text fields and the
         * quantity into the record. Checks run in field order, and the first failure in that order
         * gets focus.
         */
        public boolean validateItem() {

            boolean noError = true;
            // Reset so that focus goes to the first failure of this run, not of an earlier one.
            inputError = null;

            if (taskRecord.get(getAdapterPosition()).getStartTime() == -1) {
                setError(tilStartDate, R.string.LoginText5);
                noError = false;
            } else
                setError(tilStartDate, 0);

            if (taskRecord.get(getAdapterPosition()).getEndTime() == -1) {
                setError(tilEndDate, R.string.LoginText5);
                noError = false;
            } else
                setError(tilEndDate, 0);

            // Free text is copied into the record but never required.
            taskRecord.get(getAdapterPosition()).setBrand(tilBrand.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setModel(tilModel.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setControlNumber(tilControlNumber.getEditText().getText().toString());

            if (taskRecord.get(getAdapterPosition()).getPressure() == 0) {
                setError(tilNanometricPressure, R.string.LoginText5);
                noError = false;
            } else
                setError(tilNanometricPressure, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getPurge())) {
                setError(tilPurge, R.string.LoginText5);
                noError = false;
            } else
                setError(tilPurge, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getSecurityValve())) {
                setError(tilManualShot, R.string.LoginText5);
                noError = false;
            } else
                setError(tilManualShot, 0);

            taskRecord.get(getAdapterPosition()).setModifications(tilCorrectiveActions.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setObservations(tilObservations.getEditText().getText().toString());

            // At least one evidence file is required when the template asks for evidence. Its error
            // is a TextView rather than a field error.
            if (needEvidence && (taskRecord.get(getAdapterPosition()).getExtraFileCS() == null || taskRecord.get(getAdapterPosition()).getExtraFileCS().size() <= 0)) {
                tvTakeEvidenceError.setVisibility(View.VISIBLE);
                // The evidence error becomes the focus target only when no earlier field has
                // failed.
                inputError = inputError == null ? tvTakeEvidenceError : inputError;
                noError = false;
            } else
                tvTakeEvidenceError.setVisibility(View.INVISIBLE);

            if (hwg) {

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getArea())) {
                    setError(tilGenerationPlace, R.string.LoginText5);
                    noError = false;
                } else
                    setError(tilGenerationPlace, 0);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getWaste())) {
                    setError(tilGeneratedWaste, R.string.LoginText5);
                    noError = false;
                } else
                    setError(tilGeneratedWaste, 0);

                // Reads the checkboxes, not the HWGReport; after a bind both agree, because
                // onCheckedChanged writes every change to the report.
                if (!isAnyWasteFeatureSelected()) {
                    inputError = inputError == null ? tvWasteFeature : inputError;
                    tvWasteFeature.setVisibility(View.VISIBLE);
                    noError = false;
                } else
                    tvWasteFeature.setVisibility(View.INVISIBLE);

                // Quantity is stored but not required; empty or unparsable text gives 0.
                taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(!TextUtils.isEmpty(tilGeneratedQuantity.getEditText().getText().toString()) ? parseQuantity(tilGeneratedQuantity.getEditText().getText().toString()) : 0);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getUnity())) {
                    setError(tilGeneratedUnit, R.string.LoginText5);
                    noError = false;
                } else
                    setError(tilGeneratedUnit, 0);

                if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getHwgReport().getTemporaryStorage())) {
                    setError(tilTemporaryStorage, R.string.LoginText5);
                    noError = false;
                } else
                    setError(tilTemporaryStorage, 0);
            }

            // Focus goes to the first failing view in check order.
            if (inputError != null)
                inputError.requestFocus();

            return noError;
        }

        /**
         * A tap on an image opens the picker to add evidence for an editable record, or the viewer
         * otherwise with the evidence of this record.
         */
        @Override
        public void onClickItem() {

            // An editable row is always at position 0, so record 0 and this row's record are the
            // same one here.
            if (isEnabled())
                listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
            else
                listener.onShowImageView(taskRecord.get(getAdapterPosition()).getExtraFileCS());
        }

        /**
         * The params carry the 4-pixel side margins built in updateDotView.
         */
        public void addDotIndicators(ImageView dot, LinearLayout.LayoutParams params) {
            llCountDots.addView(dot, params);
        }

        public void removeDot() {
            llCountDots.removeAllViews();
        }

        public void setVpItemPosition(int i) {
            vpImgConstrain.setCurrentItem(i);
        }

        /**
         * Resets every dot and then marks the one at position; with 3 images and position 2, only
         * the third dot is selected. The dots array must have been sized by updateDotView for the
         * current images.
         */
        public void onPageChange(int position) {

            // With no images there are no dots to update.
            if (imageAdapter.getItemCount() == 0) return;

            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i].setImageDrawable(unselectedDot);
            }

            dots[position].setImageDrawable(selectedDot);
        }

        /**
         * Throws away the old dots, builds one per image in imageAdapter, then selects the given
         * position both in the pager and in the dots.
         */
        private void updateDotView(int position) {
            removeDot();
            dots = null;
            dots = new ImageView[imageAdapter.getItemCount()];
            Context context = llCountDots.getContext();
            // The two drawables are shared by every dot of this holder.
            unselectedDot = context.getResources().getDrawable(R.drawable.nonselecteditem_dot);
            selectedDot = context.getResources().getDrawable(R.drawable.selecteditem_dot);

            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(unselectedDot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp.
                params.setMargins(4, 0, 4, 0);
                addDotIndicators(dots[i], params);
            }
            setVpItemPosition(position);
            onPageChange(position);
        }

        private boolean isAnyWasteFeatureSelected() {
            return cbCorrosive.isChecked() || cbReactive.isChecked() || cbExplosive.isChecked() || cbToxic.isChecked() || cbFlamable.isChecked();
        }

        /**
         * A resource id of 0 clears the error; any other id shows that message and makes til the
         * focus target if none is set yet.
         */
        private void setError(TextInputLayout til, int resourceString) {
            til.setErrorEnabled(resourceString != 0);

            if (resourceString != 0) {
                inputError = inputError == null ? til : inputError;
                til.setError(til.getContext().getString(resourceString));
            } else
                til.setError("");
        }

        /**
         * Only afterTextChanged does any work; the other two TextWatcher callbacks are left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves the free-text fields and the quantity, so the source is found by
            // comparing this Editable instance with each field's own. An empty quantity counts as 0.
            if (s == tilBrand.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).setBrand(s.toString());
            else if (s == tilModel.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).setModel(s.toString());
            else if (s == tilControlNumber.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).setControlNumber(s.toString());
            else if (s == tilCorrectiveActions.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).setModifications(s.toString());
            else if (s == tilObservations.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).setObservations(s.toString());
            else if (hwg && s == tilGeneratedQuantity.getEditText().getEditableText())
                taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(TextUtils.isEmpty(s) ? 0 : parseQuantity(s.toString()));
        }

        /**
         * Copies the typed fields into the record without validating or changing error states;
         * values set through menus and pickers are already in the record. hwg guards the quantity
         * because that field exists only then.
         */
        public void fillObject() {
            taskRecord.get(getAdapterPosition()).setBrand(tilBrand.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setModel(tilModel.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setControlNumber(tilControlNumber.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setModifications(tilCorrectiveActions.getEditText().getText().toString());
            taskRecord.get(getAdapterPosition()).setObservations(tilObservations.getEditText().getText().toString());

            if (hwg)
                taskRecord.get(getAdapterPosition()).getHwgReport().setQuantity(!TextUtils.isEmpty(tilGeneratedQuantity.getEditText().getText().toString()) ? parseQuantity(tilGeneratedQuantity.getEditText().getText().toString()) : 0);

        }

        /**
         * A non-numeric or too large quantity counts as 0.
         */
        private int parseQuantity(String quantity) {
            try {
                // Integer.valueOf accepts a sign, so "-3" returns -3, while "1.5" or a value
                // beyond Integer.MAX_VALUE throws and gives 0.
                return Integer.valueOf(quantity);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
