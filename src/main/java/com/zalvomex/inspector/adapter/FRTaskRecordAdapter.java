/*
 * Shows a list of report records, one form per row, each with start and end times, remission and
 * tank numbers, four litre amounts, one fuel type, a receiver name, a date and a signature. addAll
 * fills the list, or adds one blank record when given none, and reads the person in charge from
 * the listener. addNewRecord can push one correction, built from the first record, to the top.
 * Each view holder binds an FRReport into its views and writes user edits straight back into that
 * same object through one shared text watcher, the picker callbacks and the check listener.
 * validateItem flags values left at -1, empty or 0 and focuses the first flagged view.
 */
package com.zalvomex.inspector.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Records are kept newest-first. Index 0 is what getLast returns and where addNewRecord inserts,
 * and it is the only position isEnabled can open for editing.
 */
public class FRTaskRecordAdapter extends RecyclerView.Adapter<FRTaskRecordAdapter.FRTaskRecordViewHolder>{

    /**
     * The view holders read and write records in this list by adapter position, and getItems hands
     * out this same list.
     */
    ArrayList<FRReport> taskRecord = new ArrayList<>();
    /**
     * Filled on the first addAll. bindView dereferences it for any record without ids, so it must
     * be set before such a row is bound.
     */
    private Person personInCharge;
    private TaskAdapterListener<UTaskTemplate> listener;
    /**
     * Set by the first addNewRecord call, so at most one correction is ever inserted for the
     * adapter's lifetime.
     */
    private boolean addedCorrection;
    /**
     * status and needEvidence are read from the listener together with personInCharge when the
     * list is first filled.
     */
    private int status;
    private boolean needEvidence;

    public FRTaskRecordAdapter(TaskAdapterListener<UTaskTemplate> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FRTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every row inflates the same layout; the view type i is not consulted.
        return new FRTaskRecordViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.layout_fuel_discharge_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FRTaskRecordViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * The listener is queried only while the list is still empty. Later calls append to the
     * existing records without refreshing these values.
     */
    public void addAll(List<FRReport> taskList) {
        if (taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
            personInCharge = listener.getPersonInCharge();
        }
        // A null or empty list still yields one blank record, so there is always a row at position
        // 0 to edit. Its litres start as -1, not entered, which validation asks for.
        if (taskList == null || taskList.size() == 0) {
            FRReport blank = new FRReport();
            blank.setRemission(-1);
            blank.setVolumetric(-1);
            blank.setFinalVol(-1);
            blank.setWaste(-1);
            taskRecord.add(blank);
        }else
            taskRecord.addAll(taskList);
        // Rebinds every row, which also reapplies isEnabled to each one.
        notifyDataSetChanged();
    }

    /**
     * Returns index 0, the newest record, not the tail of the list. It throws if the list is
     * empty.
     */
    public FRReport getLast() {
        return taskRecord.get(0);
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the rows show.
     */
    public ArrayList<FRReport> getItems() {
        return taskRecord;
    }

    /**
     * Needs at least one record, which any earlier addAll guarantees. The correction goes to index
     * 0, so after the rebind it is the row isEnabled allows, and the record it was built from
     * moves to position 1, which is never editable.
     */
    public void addNewRecord() {
        if (addedCorrection)
            return;
        addedCorrection = true;
        FRReport correction = FRReport.getNewCorrection(taskRecord.get(0));
        taskRecord.add(0, correction);
        notifyDataSetChanged();
    }


    /**
     * One holder instance listens for clicks and fuel checks on its own views. Each callback looks
     * up its record by getAdapterPosition when it fires, so it follows the row if the row moves.
     */
    public class FRTaskRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


        /**
         * The correction header row, shown by bindView only for stored records when the list has
         * more than one.
         */
        private View llCorrection;

        private TimePickerDialog mTimePicker;
        /**
         * Remembers which time field opened the dialog, because the start and end pickers share
         * the tlStart listener.
         */
        private TextInputLayout tilTimeClicked;

        private TextView tvFolio;
        private TextView tvDate;
        private TextInputEditText tieDate;
        private TextInputLayout tilDate;
        private TextInputLayout tilStartTime;
        private TextInputLayout tilEndTime;
        private TextInputLayout tilNumRemission;
        private TextInputLayout tilNumTank;
        private TextInputLayout tilInvoiceLts;
        private TextInputLayout tilInitialVolumeLts;
        private TextInputLayout tilFinalVolumeLts;
        private TextInputLayout tilShrinkageLts;
        private RadioButton cbMagna;
        private RadioButton cbPremium;
        private RadioButton cbDiesel;
        private TextInputLayout tilPersonnelReceiver;
        private ImageView ivSignature;
        private TextView tvPersonInCharge;
        private TextView tvCorrection;
        private View tvFuelTypeError;

        /**
         * The first view that failed during the current validateItem run; it is reset at the start
         * of each run.
         */
        private View inputError;
        /**
         * One watcher is attached to seven fields, and afterTextChanged tells them apart by
         * comparing Editable identity.
         */
        private TextInputLayoutWatcher tilWatcher = new TextInputLayoutWatcher();


        /**
         * onClick and tlStart match the time edit texts by the ids FRReport_tieStartTime and
         * FRReport_tieEndTime, so the layout's edit texts must carry those ids.
         */
        public FRTaskRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            llCorrection = itemView.findViewById(R.id.FRReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.FRReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.FRReport_tvDate);
            tilDate = itemView.findViewById(R.id.FRReport_tilDate);
            tieDate = itemView.findViewById(R.id.FRReport_tieDate);
            tvFolio = itemView.findViewById(R.id.FRReport_tvFolio);
            tilStartTime = itemView.findViewById(R.id.FRReport_tilStartTime);
            tilEndTime = itemView.findViewById(R.id.FRReport_tilEndTime);
            tilNumRemission = itemView.findViewById(R.id.FRReport_tilNumRemission);
            tilNumTank = itemView.findViewById(R.id.FRReport_tilNumTank);
            tilInvoiceLts = itemView.findViewById(R.id.FRReport_tilInvoiceLts);
            tilInitialVolumeLts = itemView.findViewById(R.id.FRReport_tilInitialVolumeLts);
            tilFinalVolumeLts = itemView.findViewById(R.id.FRReport_tilFinalVolumeLts);
            tilShrinkageLts = itemView.findViewById(R.id.FRReport_tilShrinkageLts);
            tvFuelTypeError = itemView.findViewById(R.id.FRReport_tvFuelTypeError);
            cbMagna = itemView.findViewById(R.id.FRReport_cbMagna);
            cbPremium = itemView.findViewById(R.id.FRReport_cbPremium);
            cbDiesel = itemView.findViewById(R.id.FRReport_cbDiesel);
            tilPersonnelReceiver = itemView.findViewById(R.id.FRReport_tilPersonnelReceiver);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);
            tvPersonInCharge = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
        }

        public void bindView(FRReport frReport) {
            // The watcher is detached before the setText calls below so that binding does not
            // write back into the record. A stored litre value of 0 is shown as empty text, and
            // the watcher would turn that empty text into -1. enableView reattaches the watcher
            // only on the editable row.
            this.tilNumRemission.getEditText().removeTextChangedListener(tilWatcher);
            this.tilNumTank.getEditText().removeTextChangedListener(tilWatcher);
            this.tilInvoiceLts.getEditText().removeTextChangedListener(tilWatcher);
            this.tilInitialVolumeLts.getEditText().removeTextChangedListener(tilWatcher);
            this.tilFinalVolumeLts.getEditText().removeTextChangedListener(tilWatcher);
            this.tilShrinkageLts.getEditText().removeTextChangedListener(tilWatcher);
            this.tilPersonnelReceiver.getEditText().removeTextChangedListener(tilWatcher);
            // Shown when the record is stored (id above 0 or a non-zero offline id) and the list
            // holds two or more records.
            llCorrection.setVisibility((frReport.getId() != null && frReport.getId() > 0
                    || frReport.getReportOfflineId() != null && frReport.getReportOfflineId() != 0) && getItemCount() > 1 ? View.VISIBLE : View.GONE);
            // Rows count down from the top. With three records, position 0 shows the
            // last-correction label, position 1 shows "correction 2" (3 - 1) and position 2 shows
            // "correction 1".
            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1)
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
            }else
                tvCorrection.setText(String.format("%s %d",tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));

                this.tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(frReport.getDate())));

                // The folio is padded to six digits, so 42 shows as "000042". A folio of 0 or less
                // hides the label.
                this.tvFolio.setText(frReport.getFolio() > 0 ?
                        String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), frReport.getFolio()) : "");

                this.tvFolio.setVisibility(frReport.getFolio() > 0 ? View.VISIBLE : View.GONE);

                // Times are stored as HHmm integers, so 9:05 is 905 and is padded back to "0905"
                // before formatting. -1 means not set and shows an empty field.
                this.tilStartTime.getEditText().setText(frReport.getStartTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", frReport.getStartTime())) : "");

                this.tilEndTime.getEditText().setText(frReport.getEndTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", frReport.getEndTime())) : "");

                // A null remission or tank number shows as empty text.
                this.tilNumRemission.getEditText().setText(frReport.getRemissionNumber() == null ? "" : frReport.getRemissionNumber());

                this.tilNumTank.getEditText().setText(frReport.getTankNumber() == null ? "" : frReport.getTankNumber());

                // A stored value of 0, or -1 for not entered, is shown as an empty field rather than "0".
                this.tilInvoiceLts.getEditText().setText(frReport.getRemission() <= 0 ? "" : "" + frReport.getRemission());

                this.tilInitialVolumeLts.getEditText().setText(frReport.getVolumetric() <= 0 ? "" : "" + frReport.getVolumetric());

                this.tilFinalVolumeLts.getEditText().setText(frReport.getFinalVol() <= 0 ? "" : "" + frReport.getFinalVol());

                this.tilShrinkageLts.getEditText().setText(frReport.getWaste() <= 0 ? "" : "" + frReport.getWaste());

                // These flags come from the model. onCheckedChanged keeps at most one of them true
                // when the user picks a fuel type.
                this.cbMagna.setChecked(frReport.isMagna());

                this.cbPremium.setChecked(frReport.isPremium());

                this.cbDiesel.setChecked(frReport.isDiesel());

                this.tilPersonnelReceiver.getEditText().setText(frReport.getReceiveName());

                // A record with neither id is new. The current person in charge's name and
                // signature thumbnail are written onto the record itself, while stored records
                // keep the ones they were saved with.
                if ((frReport.getId() == null || frReport.getId() == 0)
                        && (frReport.getReportOfflineId() == null || frReport.getReportOfflineId() == 0)) {
                    frReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                    FileCS fileCS = new FileCS();
                    fileCS.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                    frReport.setSignature(fileCS);
                }
                tvPersonInCharge.setText(frReport.getName());
                // If the record's thumbnail equals the person in charge's, that person's
                // getAvailableSignature is loaded instead; any other thumbnail is loaded as
                // stored.
                String availableSignature = null;
                if (frReport.getSignature() != null && frReport.getSignature().getThumbnail() != null) {
                    availableSignature = frReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ?
                            personInCharge.getSignature().getThumbnail() : null) ? personInCharge.getAvailableSignature() : frReport.getSignature().getThumbnail();
                }
                if (!TextUtils.isEmpty(availableSignature)) {
                    Glide.with(ivSignature.getContext())
                            .load(availableSignature)
                            .into(ivSignature);
                } else {
                    // Clearing matters because holders are recycled: without it a row with no
                    // signature would keep the previous record's image.
                    Glide.with(ivSignature.getContext()).clear(ivSignature);
                }

                // The date input is filled only on the editable row and only when a date is set; 0
                // means none.
                if (isEnabled() && frReport.getDate() > 0)
                    tieDate.setText(CommonUtils.getFormatDateFromDate(frReport.getDate()));

            // Runs after all setText calls, so the watcher it attaches sees only user edits.
            enableView(isEnabled());
        }

        /**
         * True only for position 0 when the record has neither a positive id nor a non-zero
         * offline id, meaning it has never been stored.
         */
        private boolean isEnabled() {
            return (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0) && getAdapterPosition() == 0 &&
                    (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        /**
         * Runs on every bind, so click and check listeners left over from the previous record are
         * replaced. The radio buttons get the check listener even when disabled, but a disabled
         * button cannot be toggled by the user.
         */
        private void enableView(boolean enabled) {
            this.tilStartTime.getEditText().setOnClickListener(enabled ? this : null);
            this.tilStartTime.setEnabled(enabled);

            this.tilEndTime.getEditText().setOnClickListener(enabled ? this : null);
            this.tilEndTime.setEnabled(enabled);

            this.tilNumRemission.setEnabled(enabled);
            this.tilNumRemission.getEditText().setOnClickListener(enabled ? this : null);

            this.tilNumTank.setEnabled(enabled);
            this.tilNumTank.getEditText().setOnClickListener(enabled ? this : null);

            this.tilInvoiceLts.setEnabled(enabled);
            this.tilInvoiceLts.getEditText().setOnClickListener(enabled ? this : null);

            this.tilInitialVolumeLts.setEnabled(enabled);
            this.tilInitialVolumeLts.getEditText().setOnClickListener(enabled ? this : null);

            this.tilFinalVolumeLts.setEnabled(enabled);
            this.tilFinalVolumeLts.getEditText().setOnClickListener(enabled ? this : null);

            this.tilShrinkageLts.setEnabled(enabled);
            this.tilShrinkageLts.getEditText().setOnClickListener(enabled ? this : null);

            this.cbMagna.setEnabled(enabled);
            this.cbMagna.setOnCheckedChangeListener(this);

            this.cbPremium.setEnabled(enabled);
            this.cbPremium.setOnCheckedChangeListener(this);

            this.cbDiesel.setEnabled(enabled);
            this.cbDiesel.setOnCheckedChangeListener(this);

            this.tilPersonnelReceiver.setEnabled(enabled);

            // The editable row shows the date input, and locked rows show the plain date label
            // instead.
            tilDate.setVisibility(enabled ? View.VISIBLE : View.GONE);
            tvDate.setVisibility(enabled ? View.GONE : View.VISIBLE);
            tilDate.setOnClickListener(this);
            tieDate.setOnClickListener(this);

            // Only the editable row gets the watcher, so locked rows never write text back into
            // their records.
            if (enabled) {
                this.tilNumRemission.getEditText().addTextChangedListener(tilWatcher);
                this.tilNumTank.getEditText().addTextChangedListener(tilWatcher);
                this.tilInvoiceLts.getEditText().addTextChangedListener(tilWatcher);
                this.tilInitialVolumeLts.getEditText().addTextChangedListener(tilWatcher);
                this.tilFinalVolumeLts.getEditText().addTextChangedListener(tilWatcher);
                this.tilShrinkageLts.getEditText().addTextChangedListener(tilWatcher);
                this.tilPersonnelReceiver.getEditText().addTextChangedListener(tilWatcher);
            }
        }

        @Override
        public void onClick(View v) {
            // The date views open the date picker on the editable row only, because enableView
            // hides the date input elsewhere. The time fields open a 12-hour time picker seeded
            // from the stored time.
            switch (v.getId()) {
                case R.id.FRReport_tieDate:
                case R.id.FRReport_tilDate:
                    showDatePickerDialog(taskRecord.get(getAdapterPosition()).getDate());
                    break;
                case R.id.FRReport_tieStartTime:
                    tilTimeClicked = tilStartTime;
                    // A stored -1 means no time yet, so null is passed instead of a padded string,
                    // and the dialog opens on whatever Calendar CommonUtils returns.
                    Calendar calStart = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getStartTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getStartTime()) : null);
                    mTimePicker = new TimePickerDialog(tilStartTime.getContext(), tlStart, calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;
                case R.id.FRReport_tieEndTime:
                    tilTimeClicked = tilEndTime;
                    Calendar calEnd = CommonUtils.getDateFromTimeString(taskRecord.get(getAdapterPosition()).getEndTime() != -1 ? String.format("%04d", taskRecord.get(getAdapterPosition()).getEndTime()) : null);
                    // The end picker also uses tlStart, which relies on tilTimeClicked set just
                    // above to know which field to update.
                    mTimePicker = new TimePickerDialog(tilEndTime.getContext(), tlStart, calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.end);
                    mTimePicker.show();
                    break;
            }
        }

        /**
         * date is the record's yyyyMMdd value. It is decoded only when the date field shows text;
         * otherwise the picker opens on today.
         */
        public void showDatePickerDialog(final int date) {
            Calendar selectedDateObgTO;
            int day;
            int month;
            int year;
            if (TextUtils.isEmpty(tieDate.getText().toString())) {
                selectedDateObgTO = Calendar.getInstance();
                year = selectedDateObgTO.get(Calendar.YEAR);
                month = selectedDateObgTO.get(Calendar.MONTH);
                day = selectedDateObgTO.get(Calendar.DAY_OF_MONTH);
            } else {
                // date is encoded as yyyyMMdd
                day = date % 100;
                // For a value ending in 1107, day is 7, and 1107 - 7 leaves 1100, which gives
                // month 11. The decrement then makes it 10 because DatePickerDialog counts months
                // from zero.
                int monthMDay = (date % 10000) - day;
                month = (monthMDay) / 100;
                month--;
                // month + 1 restores the one-based month. Subtracting 1100 and 7 leaves the year
                // followed by four zeros, and dividing by 10000 extracts the year.
                year = (date - ((month + 1) * 100) - day) / 10000;
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(tieDate.getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // Builds the yyyyMMdd integer that showDatePickerDialog decodes.
                            // monthOfYear is zero-based, so it is raised by one, and month and day
                            // are padded to two digits so the concatenation always has eight
                            // digits before parsing.
                            final int mDate = Integer.parseInt(year + "" + (monthOfYear + 1 <= 9 ? "0" + (monthOfYear + 1) : monthOfYear + 1) +
                                    "" + (dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth));
                            tieDate.setText(CommonUtils.getFormatDateFromDate(mDate));
                            // Stored on the record at the holder's current position, which is
                            // where validateItem later checks that the date is not 0.
                            taskRecord.get(getAdapterPosition()).setDate(mDate);
                            if (tilDate.isErrorEnabled()) {
                                tilDate.setErrorEnabled(false);
                                tilDate.setError(null);
                            }
                        }
                    }, year, month, day);
            // Dates after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.show();
        }

        /**
         * Formats the chosen time as HHmm with padding, so 9:05 becomes "0905", is shown formatted
         * and is stored as the integer 905. bindView and onClick pad it back to four digits.
         */
        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String formatTime = String.format("%02d%02d", hourOfDay, minute);

                tilTimeClicked.getEditText().setText(CommonUtils.getFormattedTime(formatTime));

                if (tilTimeClicked.isErrorEnabled()) {
                    tilTimeClicked.setErrorEnabled(false);
                    tilTimeClicked.setError("");
                }

                // The field that opened the dialog decides whether the start or end time of the
                // record is updated.
                switch (tilTimeClicked.getEditText().getId()) {
                    case R.id.FRReport_tieStartTime:
                        taskRecord.get(getAdapterPosition()).setStartTime(Integer.parseInt(formatTime));
                        break;
                    case R.id.FRReport_tieEndTime:
                        taskRecord.get(getAdapterPosition()).setEndTime(Integer.parseInt(formatTime));
                        break;
                }

            }
        };


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Picking any fuel type hides the fuel error that validateItem may have shown.
            if (isChecked && tvFuelTypeError.getVisibility() == View.VISIBLE)
                tvFuelTypeError.setVisibility(View.INVISIBLE);
            // Fuel types are exclusive in the model: checking one clears the other two. The uncheck
            // that the RadioGroup then sends for the previous one must not clear them all again.
            if (!isChecked)
                return;
            // Each case sets the picked flag and clears the other two, so the record ends up with
            // exactly one fuel type.
            switch (buttonView.getId()) {
                case R.id.FRReport_cbMagna:
                    taskRecord.get(getAdapterPosition()).setMagna(isChecked);
                    taskRecord.get(getAdapterPosition()).setPremium(false);
                    taskRecord.get(getAdapterPosition()).setDiesel(false);
                    break;
                case R.id.FRReport_cbPremium:
                    taskRecord.get(getAdapterPosition()).setPremium(isChecked);
                    taskRecord.get(getAdapterPosition()).setMagna(false);
                    taskRecord.get(getAdapterPosition()).setDiesel(false);
                    break;
                case R.id.FRReport_cbDiesel:
                    taskRecord.get(getAdapterPosition()).setDiesel(isChecked);
                    taskRecord.get(getAdapterPosition()).setMagna(false);
                    taskRecord.get(getAdapterPosition()).setPremium(false);
                    break;
            }

        }

        /**
         * Checks the record's stored values rather than the field text, except for fuel type,
         * which reads the radio buttons. The order of checks decides which view gets focus: start
         * time first, the date last. Returns true only when no check failed.
         */
        public boolean validateItem() {
            inputError = null;

            // A time or litre value of -1 is unset. A litre value of 0 passes here even though
            // bindView shows it empty.
            if (taskRecord.get(getAdapterPosition()).getStartTime() == -1) {
                setError(this.tilStartTime, R.string.LoginText5);
            }else
                setError(this.tilStartTime, 0);

            if (taskRecord.get(getAdapterPosition()).getEndTime() == -1) {
                setError(this.tilEndTime, R.string.LoginText5);
            } else
                setError(this.tilEndTime, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getRemissionNumber())) {
                setError(this.tilNumRemission, R.string.LoginText5);
            } else
                setError(this.tilNumRemission, 0);

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getTankNumber())) {
                setError(this.tilNumTank, R.string.LoginText5);
            } else
                setError(this.tilNumTank, 0);

            if (taskRecord.get(getAdapterPosition()).getRemission() == -1) {
                setError(this.tilInvoiceLts, R.string.LoginText5);
            } else
                setError(this.tilInvoiceLts, 0);

            if (taskRecord.get(getAdapterPosition()).getVolumetric() == -1) {
                setError(this.tilInitialVolumeLts, R.string.LoginText5);
            }else
                setError(this.tilInitialVolumeLts, 0);

            if (taskRecord.get(getAdapterPosition()).getFinalVol() == -1) {
                setError(this.tilFinalVolumeLts, R.string.LoginText5);
            } else
                setError(this.tilFinalVolumeLts, 0);

            if (taskRecord.get(getAdapterPosition()).getWaste() == -1) {
                setError(this.tilShrinkageLts, R.string.LoginText5);
            } else
                setError(this.tilShrinkageLts, 0);

            if (!isAnyFuelTypeSelected()) {
                this.tvFuelTypeError.setVisibility(View.VISIBLE);
                // The fuel error view counts as the first error only if no earlier field failed.
                inputError = inputError == null ? this.tvFuelTypeError : inputError;
            } else {
                // INVISIBLE rather than GONE keeps the error's space reserved, so the layout does
                // not shift when it toggles.
                this.tvFuelTypeError.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(taskRecord.get(getAdapterPosition()).getReceiveName())) {
                setError(this.tilPersonnelReceiver, R.string.LoginText5);
            } else {
                setError(this.tilPersonnelReceiver, 0);
            }

            // The date is 0 until the picker sets it.
            if (taskRecord.get(getAdapterPosition()).getDate() == 0) {
                setError(this.tilDate, R.string.LoginText5);
            } else {
                setError(this.tilDate, 0);
            }

            if (this.inputError != null) {
                // Moves focus to the first failing view so the user is taken to the earliest
                // problem.
                this.inputError.requestFocus();
            }

            return this.inputError == null;
        }

        /**
         * A stringResource of 0 clears the field's error. Any other value shows that string and
         * records the field as inputError if it is the first failure.
         */
        private void setError(TextInputLayout tilTarget, int stringResource) {
            tilTarget.setErrorEnabled(stringResource != 0);
            if (stringResource != 0) {
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(stringResource));
                return;
            }
            tilTarget.setError("");
        }

        /**
         * Reads the radio buttons, not the record's flags.
         */
        private boolean isAnyFuelTypeSelected() {
            return this.cbMagna.isChecked() || this.cbPremium.isChecked() || this.cbDiesel.isChecked();
        }

        private class TextInputLayoutWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Converts litre text to an integer, with -1 meaning not entered: "250" gives 250,
             * while "" or text that parseInt rejects, such as a number too large for an int, gives
             * -1.
             */
            private int litres(Editable s) {
                try {
                    return TextUtils.isEmpty(s) ? -1 : Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each branch clears that field's error once the user types and stores the new
                // value on the record at the holder's current position.
                if (s == tilNumRemission.getEditText().getEditableText()) {
                    if (tilNumRemission.isErrorEnabled()) {
                        tilNumRemission.setErrorEnabled(false);
                        tilNumRemission.setError(null);
                    }
                    // Text is stored as typed, including empty text, which validateItem then
                    // reports as missing.
                    taskRecord.get(getAdapterPosition()).setRemissionNumber(s.toString());
                } else if (s == tilNumTank.getEditText().getEditableText()) {
                    if (tilNumTank.isErrorEnabled()) {
                        tilNumTank.setErrorEnabled(false);
                        tilNumTank.setError(null);
                    }
                    taskRecord.get(getAdapterPosition()).setTankNumber(s.toString());
                } else if (s == tilInvoiceLts.getEditText().getEditableText()) {
                    if (tilInvoiceLts.isErrorEnabled()) {
                        tilInvoiceLts.setErrorEnabled(false);
                        tilInvoiceLts.setError(null);
                    }
                    // Empty text, or text too long for an integer, stores -1 (not entered).
                    // Other text is parsed as an integer.
                    taskRecord.get(getAdapterPosition()).setRemission(litres(s));
                } else if (s == tilInitialVolumeLts.getEditText().getEditableText()) {
                    if (tilInitialVolumeLts.isErrorEnabled()) {
                        tilInitialVolumeLts.setErrorEnabled(false);
                        tilInitialVolumeLts.setError(null);
                    }
                    taskRecord.get(getAdapterPosition()).setVolumetric(litres(s));
                } else if (s == tilFinalVolumeLts.getEditText().getEditableText()) {
                    if (tilFinalVolumeLts.isErrorEnabled()) {
                        tilFinalVolumeLts.setErrorEnabled(false);
                        tilFinalVolumeLts.setError(null);
                    }
                    taskRecord.get(getAdapterPosition()).setFinalVol(litres(s));
                } else if (s == tilShrinkageLts.getEditText().getEditableText()) {
                    if (tilShrinkageLts.isErrorEnabled()) {
                        tilShrinkageLts.setErrorEnabled(false);
                        tilShrinkageLts.setError(null);
                    }
                    taskRecord.get(getAdapterPosition()).setWaste(litres(s));
                } else if (s == tilPersonnelReceiver.getEditText().getEditableText()) {
                    if (tilPersonnelReceiver.isErrorEnabled()) {
                        tilPersonnelReceiver.setErrorEnabled(false);
                        tilPersonnelReceiver.setError(null);
                    }
                    // The receiver name is written back on each change, so validateItem sees the
                    // latest text.
                    taskRecord.get(getAdapterPosition()).setReceiveName(s.toString());
                }

            }
        }
    }

}
