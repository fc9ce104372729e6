/*
 * Shows an incidence task's reports in a RecyclerView list, where index 0 is the newest, active
 * report and higher indexes are older corrections. The first addAll caches the evidence
 * requirement and the person in charge from the listener. addNewRecord puts a single correction
 * built from index 0 at the front, and the setter methods write procedures and evidence into index
 * 0 and rebind only that item. Each view holder binds one report, and only item 0 with neither an
 * online nor an offline id is editable; its pickers, area menu and description watcher write
 * straight back into the report at the holder's position. validateItem marks empty required fields
 * and focuses the first one, while nested adapters show the procedures and the evidence images
 * with a row of dot indicators.
 */
package com.zalvomex.inspector.adapter;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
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
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IncidenceTaskRecordAdapter extends RecyclerView.Adapter<IncidenceTaskRecordAdapter.IncidenceTaskRecordViewHolder> {
    /**
     * Reports in display order; index 0 is the active report that the setters and the photo click
     * use, and addNewRecord inserts new corrections at the front.
     */
    ArrayList<IncidenceReport> taskRecord = new ArrayList<>();
    private OperationTaskRecordAdapter.OperationTaskAdapterListener<UTaskTemplate> listener;
    /**
     * Set by the first addNewRecord and never cleared here, so at most one correction is added per
     * adapter instance.
     */
    private boolean addedCorrection;
    private int status;
    /**
     * Cached from the listener's task template on the first addAll; when true, validateItem
     * requires at least one evidence file.
     */
    private boolean needEvidence;
    /**
     * Cached on the first addAll; bindView dereferences it for unsaved reports and for any report
     * with a signature thumbnail, so addAll must run before the first bind.
     */
    private Person personInCharge;


    public IncidenceTaskRecordAdapter(OperationTaskRecordAdapter.OperationTaskAdapterListener<UTaskTemplate> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public IncidenceTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IncidenceTaskRecordViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_incidence_task,
                                parent,
                                false));
    }

    @Override
    public void onBindViewHolder(@NonNull IncidenceTaskRecordViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * Listener values are read only while the list is empty, so later calls keep the first values.
     * A null or empty list still yields one blank report, so index 0 exists after this call and
     * the holders' index 0 lookups don't fail.
     */
    public void addAll(List<IncidenceReport> taskList) {
        if (taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
            personInCharge = listener.getPersonInCharge();
        }
        if (taskList == null || taskList.size() == 0) {
            taskRecord.add(new IncidenceReport());
        } else {
            taskRecord.addAll(taskList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns index 0, which is the newest report because addNewRecord inserts at the front.
     */
    public IncidenceReport getLast() {
        return taskRecord.get(0);
    }

    /**
     * Returns the backing list itself, so changes made by the caller show up here without a notify
     * call.
     */
    public ArrayList<IncidenceReport> getItems() {
        return taskRecord;
    }

    /**
     * The correction comes from the current index 0 through IncidenceReport.getNewCorrection and
     * becomes the new index 0. The old item shifts to index 1, where isEnabled makes it read-only.
     * Needs a prior addAll, else get(0) throws.
     */
    public void addNewRecord() {
        if (addedCorrection)
            return;
        addedCorrection = true;

        IncidenceReport last = IncidenceReport.getNewCorrection(taskRecord.get(0));
        taskRecord.add(0, last);
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the active report unchanged; otherwise its files are replaced and only
     * item 0 is rebound.
     */
    public void setEvidenceToActiveReport(ArrayList<FileCS> fileCS) {
        if (fileCS == null) {
            return;
        }

        taskRecord.get(0).setExtraFileCS(fileCS);
        updateActiveReport();
    }

    /**
     * Both lists are cleared before copying, so no old entry survives a shorter update, and null
     * inputs end up as empty lists. Ids and Procedure objects are kept as two lists that
     * onRemoveProcedureItem expects in the same order.
     */
    public void setProcedureListToActiveReport(List<Integer> procedureIdList, List<Procedure> procedureList) {
        taskRecord.get(0).clearProcedures();
        taskRecord.get(0).clearProcedureList();
        if (procedureIdList == null)
            procedureIdList = new ArrayList<>();
        if (procedureList == null)
            procedureList = new ArrayList<>();

        // New ArrayList copies keep later changes to the caller's lists from reaching the report.
        taskRecord.get(0).setProcedures(new ArrayList<>(procedureIdList));
        taskRecord.get(0).setProcedureList(new ArrayList<>(procedureList));
        updateActiveReport();
    }

    private void updateActiveReport() {
        notifyItemChanged(0);
    }

    /**
     * Binds one report and listens for clicks, area menu picks, procedure removals and image
     * clicks on its own views; each callback finds its report through getAdapterPosition.
     */
    public class IncidenceTaskRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ProcedureUsedAdapter.ProcedureUsedListener, ImageAdapter.ImageAdapterListener {

        private View llCorrection;
        private TextView tvDate;
        private TextView tvFolio;
        private TextView tvCorrection;
        private TextInputLayout tilDate; private final TextInputEditText tieDate;
        private TextInputLayout tilStartTime;
        private TextInputLayout tilArea;
        private TextInputLayout tilDescription;
        private RecyclerView rvDocumentationList;
        private View rlPhoto;
        private View inputError;
        private TextView tvTakeEvidenceError;
        private ImageView ivSignature;
        private TextView tvManagerName;
        private TimePickerDialog mTimePicker;
        private ProcedureUsedAdapter documentsAdapter;
        private ImageView dots[];
        private Drawable selectedDot;
        private Drawable unselectedDot;
        private ViewPager2 vpImgConstrain;
        private ImageAdapter imageAdapter;
        private LinearLayout llCountDots;
        /**
         * One watcher per holder; enableView removes it before adding it again, so rebinds never
         * stack duplicate watchers.
         */
        private TextInputLayoutWatcher tilWatcher = new TextInputLayoutWatcher();
        private PopupMenu pmArea;
        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Time is kept as an HHmm integer: 9:05 becomes "0905" and is stored as 905, while
                // -1 elsewhere means no time set.
                String time = String.format("%02d%02d", hour, minute);
                tilStartTime.getEditText().setText(CommonUtils.getFormattedTime(time));
                if (tilStartTime.isErrorEnabled()) {
                    tilStartTime.setErrorEnabled(false);
                    tilStartTime.setError("");
                }
                taskRecord.get(getAdapterPosition()).setTime(Integer.parseInt(time));
            }
        };
        private View btnAddDocumentation;

        public IncidenceTaskRecordViewHolder(View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.IncidenceReport_llCorrection);

            btnAddDocumentation = itemView.findViewById(R.id.IncidenceReport_btnAddDocumentation);
            tvDate = itemView.findViewById(R.id.IncidenceTask_tvDate);
            tilDate = itemView.findViewById(R.id.IncidenceTask_tilDate);
            tieDate = itemView.findViewById(R.id.IncidenceTask_tieDate);
            tvFolio = itemView.findViewById(R.id.IncidenceTask_tvFolio);
            tvCorrection = itemView.findViewById(R.id.IncidenceReport_tvCorrection);
            tilStartTime = itemView.findViewById(R.id.IncidenceTask_tilStartTime);
            tilArea = itemView.findViewById(R.id.IncidenceTask_tilArea);
            tilDescription = itemView.findViewById(R.id.IncidenceTask_tilDescription);
            rvDocumentationList = itemView.findViewById(R.id.IncidenceReport_rvDocumentationList);
            tvTakeEvidenceError = itemView.findViewById(R.id.IncidenceReport_tvTakeEvidenceError);
            rlPhoto = itemView.findViewById(R.id.IncidenceReport_rlPhoto);
            vpImgConstrain = itemView.findViewById(R.id.IncidenceReport_vpImgConstrain);
            llCountDots = itemView.findViewById(R.id.IncidenceReport_llCountDots);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
            documentsAdapter = new ProcedureUsedAdapter(this);
            imageAdapter = new ImageAdapter(this);
            rvDocumentationList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvDocumentationList.setAdapter(documentsAdapter);
            vpImgConstrain.setAdapter(imageAdapter);
            // Page changes only recolor the dots, using the dots array built by updateDotView.
            vpImgConstrain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onPageChange(position);
                }
            });
            vpImgConstrain.setCurrentItem(1, true);

            // Date clicks are wired once here and never removed; enableView hides the date input
            // on read-only items instead.
            tilDate.setOnClickListener(this);
            tieDate.setOnClickListener(this);
        }

        public void bindView(IncidenceReport incidenceReport) {
            // The correction header shows only for a report already saved online (id above 0) or
            // offline (non-zero offline id), and only when the list holds more than one report.
            llCorrection.setVisibility(((incidenceReport.getId() != null &&
                    incidenceReport.getId() > 0) || (incidenceReport.getReportOfflineId() != null && incidenceReport.getReportOfflineId() != 0)) &&
                    getItemCount() > 1
                    ? View.VISIBLE : View.GONE);

            // Item 0 is labelled as the latest correction; any other item gets a number counted
            // from the end, so with 3 reports position 1 is correction 2 and position 2 is
            // correction 1.
            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1)
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
            } else {
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            }

            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(incidenceReport.getDate())));
            // Folio is zero-padded to six digits, so 42 shows as 000042; zero or less hides the
            // view.
            tvFolio.setText(incidenceReport.getFolio() > 0? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), incidenceReport.getFolio()) : "");
            tvFolio.setVisibility(incidenceReport.getFolio() > 0 ? View.VISIBLE : View.GONE);
            // The stored HHmm integer is padded back to four digits before formatting, so 905
            // becomes "0905"; -1 shows an empty field.
            tilStartTime.getEditText().setText(incidenceReport.getTime() > -1? CommonUtils.getFormattedTime(String.format("%04d", incidenceReport.getTime())) : "");
            tilArea.getEditText().setText(incidenceReport.getArea());
            tilDescription.getEditText().setText(incidenceReport.getDescription());
            // The procedure list gets the same editable flag as the rest of this item.
            documentsAdapter.addProcedures(incidenceReport.getProcedureList(), isEnabled());
            String signatureDecode = null;

            // A report saved neither online nor offline takes its name and signature thumbnail
            // from the person in charge. This needs personInCharge, which is set by the first
            // addAll.
            if ((incidenceReport.getId() == null || incidenceReport.getId() == 0)
                    && (incidenceReport.getReportOfflineId() == null || incidenceReport.getReportOfflineId() == 0)) {
                incidenceReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS fileCS = new FileCS();
                fileCS.setThumbnail(personInCharge.getSignature() != null? personInCharge.getSignature().getThumbnail() : null);
                incidenceReport.setSignature(fileCS);

            }

            tvManagerName.setText(incidenceReport.getName());
            if (incidenceReport.getSignature() != null && incidenceReport.getSignature().getThumbnail() != null) {
                String thumbnail = incidenceReport.getSignature().getThumbnail();
                // When the thumbnail matches the person in charge's own thumbnail, the image comes
                // from getAvailableSignature; any other thumbnail is loaded as it is.
                signatureDecode = thumbnail.equals(personInCharge.getSignature() != null? personInCharge.getSignature().getThumbnail() : null)? personInCharge.getAvailableSignature() : incidenceReport.getSignature().getThumbnail();
            }

            // Glide is cleared when there is no signature, so a recycled holder doesn't keep
            // showing the previous report's image.
            if (!TextUtils.isEmpty(signatureDecode))
                Glide.with(ivSignature.getContext())
                        .load(signatureDecode)
                        .into(ivSignature);
            else
                Glide.with(ivSignature.getContext()).clear(ivSignature);

            // The image adapter is filled before the dots are rebuilt, since updateDotView sizes
            // the dots from its item count.
            imageAdapter.addAll(incidenceReport.getExtraFileCS());
            // Dots are rebuilt only when there are images. Otherwise the pager is hidden and the
            // old dots views are removed.
            if (incidenceReport.getExtraFileCS() != null &&
                    incidenceReport.getExtraFileCS().size() > 0) {
                updateDotView(0);
                vpImgConstrain.setVisibility(View.VISIBLE);
            } else {
                removeDot();
                vpImgConstrain.setVisibility(View.GONE);
            }

            // Runs last so listeners, the area menu and the description watcher match this item's
            // editable state after all text has been set.
            enableView(isEnabled());
        }

        /**
         * True only for position 0 with neither an online id nor an offline id, that is the newest
         * report before it has been saved.
         */
        private boolean isEnabled() {
            return (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0) && getAdapterPosition() == 0 &&
                    (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        private void enableView(boolean enabled) {
            tilStartTime.setEnabled(enabled);
            tilStartTime.getEditText().setOnClickListener(enabled ? this : null);
            tilArea.setEnabled(enabled);
            tilArea.getEditText().setOnClickListener(enabled ? this : null);
            tilDescription.setEnabled(enabled);
            btnAddDocumentation.setVisibility(enabled ? View.VISIBLE : View.GONE);
            btnAddDocumentation.setOnClickListener(enabled ? this : null);
            rlPhoto.setOnClickListener(enabled ? this : null);
            // A new PopupMenu is built on each bind; it gets a click listener only when enabled,
            // and the area field opens it only when enabled.
            pmArea = new PopupMenu(tilArea.getContext(), tilArea);
            pmArea.getMenuInflater().inflate(R.menu.area_overflow, pmArea.getMenu());
            pmArea.setOnMenuItemClickListener(enabled ? this : null);

            tilDescription.getEditText().removeTextChangedListener(tilWatcher);
            if (enabled)
                tilDescription.getEditText().addTextChangedListener(tilWatcher);
            // Editable items show the date input; read-only items show the date text set in
            // bindView.
            tilDate.setVisibility(enabled ? View.VISIBLE : View.GONE);
            tvDate.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The start-time, area, documentation and photo listeners are registered only on
            // editable items, so those cases run only for the active report.
            switch (view.getId()) {
                case R.id.IncidenceReport_btnAddDocumentation:
                    if (listener == null)
                        return;

                    // Hands the listener the current procedure ids of this report.
                    listener.onPressAddProcedures(taskRecord.get(getAdapterPosition()).getProcedures());
                    break;
                case R.id.IncidenceReport_rlPhoto:
                    if (listener == null)
                        return;

                    // Opening evidence capture hides the missing-evidence error that validateItem
                    // may have shown.
                    if (tvTakeEvidenceError.getVisibility() == View.VISIBLE)
                        tvTakeEvidenceError.setVisibility(View.INVISIBLE);

                    // Uses index 0, the only item whose photo area gets a listener.
                    listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
                    break;
                case R.id.IncidenceTask_tieStartTime:
                    // With no time set (-1) the helper gets null; otherwise the HHmm integer is
                    // padded to four digits, so 905 is passed as "0905".
                    Calendar c = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getTime() == -1 ? null : String.format("%04d", taskRecord.get(getAdapterPosition()).getTime()));
                    // The final false asks for a 12-hour picker; the chosen time arrives in
                    // tlStart.
                    mTimePicker = new TimePickerDialog(tilStartTime.getContext(), tlStart, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;

                case R.id.IncidenceTask_tilDate:
                case R.id.IncidenceTask_tieDate:
                    showDatePickerDialog(taskRecord.get(getAdapterPosition()).getDate());
                    break;

                case R.id.IncidenceTask_tieArea:
                    // Shows the area menu built by the last enableView; its item clicks reach
                    // onMenuItemClick.
                    pmArea.show();
            }
        }

        /**
         * Checks time, area, description and, when needEvidence is set, evidence, in that order.
         * inputError is reset first and keeps the first failing view, which gets focus; returns
         * true only when no check failed. Passing fields have their error cleared, so a later call
         * reflects corrected input.
         */
        public boolean validateItem() {
            View viewInputError = null;
            inputError = viewInputError;

            if (taskRecord.get(getAdapterPosition()).getTime() == -1) {
                setError(tilStartTime, R.string.LoginText5);
            } else
                setError(tilStartTime, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getArea())) {
                setError(tilArea, R.string.LoginText5);
            } else
                setError(tilArea, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getDescription())) {
                setError(tilDescription, R.string.LoginText5);
            } else
                setError(tilDescription, 0);

            if (needEvidence && (taskRecord.get(getAdapterPosition()).getExtraFileCS() == null || taskRecord.get(getAdapterPosition()).getExtraFileCS().size() <= 0)) {
                tvTakeEvidenceError.setVisibility(View.VISIBLE);
                // Evidence is checked last, so it gets focus only when every text field passed.
                inputError = this.inputError == null ? tvTakeEvidenceError : this.inputError;
            } else {
                tvTakeEvidenceError.setVisibility(View.INVISIBLE);
            }

            if (inputError != null)
                inputError.requestFocus();
            return inputError == null;
        }

        /**
         * A textId of 0 clears the field's error; any other value shows that string and records
         * the field as inputError if none was recorded yet in this pass.
         */
        private void setError(TextInputLayout tilTarget, int textId) {
            tilTarget.setErrorEnabled(textId != 0);
            if (textId != 0) {
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(textId));
            } else {
                tilTarget.setError("");
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only the four area entries change the field; the method returns true for every item,
            // so the click always counts as handled.
            switch (menuItem.getItemId()) {
                case R.id.machine_room:
                case R.id.discharge:
                case R.id.tanks:
                case R.id.fuel_trap:
                    if (tilArea.isErrorEnabled()) {
                        tilArea.setErrorEnabled(false);
                        tilArea.setError(null);
                    }
                    tilArea.getEditText().setText(menuItem.getTitle());
                    taskRecord.get(getAdapterPosition()).setArea(menuItem.getTitle().toString());
                    break;
            }

            return true;
        }

        @Override
        public void onRemoveProcedureItem(int position) {
            // Removes the same index from the Procedure list and from the id list, so both must be
            // in the same order for the pairs to stay matched.
            taskRecord.get(getAdapterPosition()).getProcedureList().remove(position);
            taskRecord.get(getAdapterPosition()).getProcedures().remove(position);
        }

        /**
         * An editable item opens evidence capture with index 0's files. A read-only item opens the
         * image viewer with its own files.
         */
        @Override
        public void onClickItem() {
            if (isEnabled()) {
                listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
            } else {
                listener.onShowImageView(taskRecord.get(getAdapterPosition()).getExtraFileCS());
            }
        }

        /* Dots */
        public void addDotIndicators(ImageView dot, LinearLayout.LayoutParams params) {
            llCountDots.addView(dot, params);
        }

        /* Dots */
        public void removeDot() {
            llCountDots.removeAllViews();
        }

        /* ViewPager2 */
        public void setVpItemPosition(int i) {
            vpImgConstrain.setCurrentItem(i);
        }

        /* ViewPager2 */
        public void onPageChange(int position) {
            // Nothing to highlight without images; with images, dots must have an entry for each
            // one, which updateDotView builds.
            if (imageAdapter.getItemCount() == 0)
                return;

            // Clears every dot first, so only the dot at position ends up selected.
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i].setImageDrawable(unselectedDot);
            }

            dots[position].setImageDrawable(selectedDot);

        }

        /**
         * Rebuilds one dot per image from scratch, so the count matches the current image list,
         * then moves the pager and highlights position.
         */
        private void updateDotView(int position) {
            removeDot();
            dots = null;
            dots = new ImageView[imageAdapter.getItemCount()];
            Context context = llCountDots.getContext();

            unselectedDot = context.getResources().getDrawable(R.drawable.nonselecteditem_dot);
            selectedDot = context.getResources().getDrawable(R.drawable.selecteditem_dot);

            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(unselectedDot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 4 on the left and right, none on top and bottom.
                params.setMargins(4, 0, 4, 0);

                addDotIndicators(dots[i], params);
            }

            setVpItemPosition(position);
            // onPageChange is called directly, so the highlight does not depend on the pager
            // firing onPageSelected.
            onPageChange(position);
        }

        /**
         * Starts at today when the date field is empty; otherwise the given date is read as a
         * yyyyMMdd integer.
         */
        public void showDatePickerDialog(int date) {
            int year;
            int month;
            int day;
            if (TextUtils.isEmpty(tieDate.getText().toString())) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DATE);
            } else {
                // Splits yyyyMMdd by arithmetic: dd is the last two digits, MM the next two minus
                // one for Calendar's zero-based month, and the rest is the year; last four digits
                // 0315 give day 15 and month index 2.
                day = date % 100;//dd
                month = ((date%10000) - day) / 100 - 1;//mm
                year = ( date - ((month + 1)*100 + day)) / 10000; //yyyy
            }

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(tieDate.getContext(),
                    new DatePickerDialog.OnDateSetListener() {

                        // Builds a yyyyMMdd integer from the choice: monthOfYear is shifted to
                        // 1-12, and month and day are zero-padded, so month index 2 and day 5
                        // append 0305 to the year.
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Display selected date in tieDate
                            int date = Integer.parseInt(year + "" + ((monthOfYear + 1) <= 9 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "" + (dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth));
                            tieDate.setText(CommonUtils.getFormatDateFromDate(date));
                            taskRecord.get(getAdapterPosition()).setDate(date);
                            if (tilDate.isErrorEnabled()) {
                                tilDate.setErrorEnabled(false);
                                tilDate.setError(null);
                            }
                        }

                    }, year, month, day);
            // Dates after the current moment can't be picked.
            dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dpd.show();
        }

        /**
         * Writes description edits into the report at the holder's position and clears the field's
         * error; edits to any other Editable are ignored.
         */
        private class TextInputLayoutWatcher implements TextWatcher {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override public void afterTextChanged(Editable editable) {
                if (editable == tilDescription.getEditText().getEditableText()) {
                    if (tilDescription.isErrorEnabled()) {
                        tilDescription.setErrorEnabled(false);
                        tilDescription.setError(null);
                    }

                    taskRecord.get(getAdapterPosition()).setDescription(editable.toString());

                }
            }
        }
    }
}
