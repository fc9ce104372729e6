/*
 * A RecyclerView adapter that shows a series of activity reports, one card each: the newest report
 * sits at position 0 and earlier ones are labelled as numbered corrections. Only the card at
 * position 0, and only while its report has neither a server id nor an offline id, is editable.
 * Its holder writes each picked time, date and area, each typed description and each procedure
 * removal straight back into the report object in the inherited list. Evidence images go to a
 * nested ImageAdapter inside a ViewPager2 with dot indicators, and procedures go to a nested
 * ProcedureUsedAdapter. validateReport sets a flag and rebinds item 0; its bind then runs
 * validateItem, which tells the listener when every field passes.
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
import com.zalvomex.inspector.adapter.reports.BaseReportAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.ActivityReport;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Rows are ActivityReport objects held in the inherited list; personInCharge, also inherited,
 * supplies the name and signature for a new report.
 */
public class ActivityTaskRecordAdapter extends BaseReportAdapter<ActivityTaskRecordAdapter.ActivityTaskRecordViewHolder, ActivityReport> {

    /**
     * Receives requests for screens this adapter cannot show itself (evidence capture, procedure
     * picking, image viewing) and the signal that validation passed.
     */
    private final ActivityTaskRecordListener listener;
    /**
     * Set by validateReport and cleared only when validateItem finds no error, so every bind runs
     * validation again until the form is complete.
     */
    private boolean validate;

    public ActivityTaskRecordAdapter(ActivityTaskRecordListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ActivityTaskRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActivityTaskRecordViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_activity_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityTaskRecordViewHolder holder, int position) {
        holder.bindView(list.get(position));
    }

    /**
     * Items are appended to what the list already holds rather than replacing it. A null or empty
     * input still adds one blank ActivityReport, so an editable card is always present.
     */
    @Override
    public void addAll(List<ActivityReport> list) {
        if (list == null || list.size() == 0) {
            this.list.add(new ActivityReport());
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only item 0 is rebound because it is the only row that can be editable; its bindView calls
     * validateItem while validate is true.
     */
    @Override
    public void validateReport() {
        validate = true;
        notifyItemChanged(0);
    }

    public class ActivityTaskRecordViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener, PopupMenu.OnMenuItemClickListener, ProcedureUsedAdapter.ProcedureUsedListener, ImageAdapter.ImageAdapterListener {

        /**
         * Time is kept as an HHmm integer: picking 9:05 gives the string "0905", which is shown
         * formatted and saved as 905. The leading zero is lost, which is why every read pads it
         * back with %04d.
         */
        private final TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String t = String.format("%02d%02d", hourOfDay, minute);
                tilStartTime.getEditText().setText(CommonUtils.getFormattedTime(t));
                // Picking a value clears any error left from an earlier validation.
                if (tilStartTime.isErrorEnabled()) {
                    tilStartTime.setErrorEnabled(false);
                    tilStartTime.setError("");
                }
                (list.get(getAdapterPosition())).setTime(Integer.parseInt(t));
            }
        };

        private final ProcedureUsedAdapter documentsAdapter;
        private final ImageAdapter imageAdapter;
        private final TextView tvDate, tvFolio, tvCorrection, tvTakeEvidenceError, tvManagerName;
        private final TextInputLayout tilStartTime, tilArea, tilDescription, tilDate;
        private final TextInputEditText tieDate;
        private final View llCorrection, btnAddDocumentation, rlPhoto;
        private final RecyclerView rvDocumentationList;
        private final ViewPager2 vpEvidences;
        private final LinearLayout llCountDots;
        private final ImageView ivSignature;
        /**
         * Rebuilt on each enableView call, so it always matches the current bind's enabled state.
         */
        private PopupMenu pmArea;

        /**
         * One dot per evidence image, rebuilt by updateDotView; onPageChange indexes it by pager
         * position, so its length must match imageAdapter's item count.
         */
        private ImageView[] dots;
        private Drawable unselectedDot, selectedDot;

        /**
         * The first view found with an error during validateItem; it receives focus.
         */
        private View inputError;
        private TimePickerDialog mTimePicker;

        public ActivityTaskRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.ActivityReport_llCorrection);
            btnAddDocumentation = itemView.findViewById(R.id.ActivityReport_btnAddDocumentation);
            tvDate = itemView.findViewById(R.id.ActivityTask_tvDate);
            tilDate = itemView.findViewById(R.id.ActivityTask_tilDate);
            tieDate = itemView.findViewById(R.id.ActivityTask_tieDate);
            tvFolio = itemView.findViewById(R.id.ActivityTask_tvFolio);
            tvCorrection = itemView.findViewById(R.id.ActivityReport_tvCorrection);
            tilStartTime = itemView.findViewById(R.id.ActivityTask_tilStartTime);
            tilArea = itemView.findViewById(R.id.ActivityTask_tilArea);
            tilDescription = itemView.findViewById(R.id.ActivityTask_tilDescription);
            rvDocumentationList = itemView.findViewById(R.id.ActivityReport_rvDocumentationList);
            tvTakeEvidenceError = itemView.findViewById(R.id.ActivityReport_tvTakeEvidenceError);
            rlPhoto = itemView.findViewById(R.id.ActivityReport_rlPhoto);
            vpEvidences = itemView.findViewById(R.id.ActivityReport_vpEvidences);
            llCountDots = itemView.findViewById(R.id.ActivityReport_llCountDots);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);

            documentsAdapter = new ProcedureUsedAdapter(this);
            imageAdapter = new ImageAdapter(this);

            rvDocumentationList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvDocumentationList.setAdapter(documentsAdapter);

            // Registered once here. enableView removes it before adding it again, so the watcher
            // is never attached twice.
            tilDescription.getEditText().addTextChangedListener(this);

            vpEvidences.setAdapter(imageAdapter);
            vpEvidences.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    onPageChange(position);
                }
            });
            vpEvidences.setCurrentItem(1, true);

            // Both the layout and its edit text open the date picker, so a tap anywhere on the
            // field works.
            tilDate.setOnClickListener(this);
            tieDate.setOnClickListener(this);

        }

        public void bindView(ActivityReport activityReport) {
            // The correction header appears only for a saved report (server id above 0 or a
            // nonzero offline id) when more than one report is listed.
            llCorrection.setVisibility(((activityReport.getId() != null && activityReport.getId() > 0) ||
                (activityReport.getReportOfflineId() != null && activityReport.getReportOfflineId() != 0)) &&
                getItemCount() > 1 ? View.VISIBLE : View.GONE);
            // Position 0 is labelled as the last correction. Other positions count down: with 3
            // items, position 1 shows correction 2 and position 2 shows correction 1.
            if (getAdapterPosition() == 0) {
                if (list.size() > 1)
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
            } else {
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            }
            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date), CommonUtils.getFormatDateFromWrappedDate(activityReport.getDate())));
            // The folio is zero-padded to six digits, so 42 shows as 000042; a folio of 0 or below
            // hides the view.
            tvFolio.setText(activityReport.getFolio() > 0 ? String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), activityReport.getFolio()) : "");
            tvFolio.setVisibility(activityReport.getFolio() > 0 ? View.VISIBLE : View.GONE);
            // A time of -1 means no time is set and leaves the field empty.
            tilStartTime.getEditText().setText(activityReport.getTime() > -1 ? CommonUtils.getFormattedTime(String.format("%04d", activityReport.getTime())) : "");
            tilArea.getEditText().setText(activityReport.getArea());
            // Setting this text fires afterTextChanged, which writes the same value back into the
            // report.
            tilDescription.getEditText().setText(activityReport.getDescription());
            documentsAdapter.addProcedures(activityReport.getProcedureList(), isEnabled());
            imageAdapter.addAll(activityReport.getExtraFileCS());
            // Dots are built and the pager is moved to page 0 only when images exist; otherwise
            // the dots are removed and the pager is hidden.
            if (activityReport.getExtraFileCS() != null && activityReport.getExtraFileCS().size() > 0) {
                updateDotView(0);
                vpEvidences.setVisibility(View.VISIBLE);
            } else {
                removeDot();
                vpEvidences.setVisibility(View.GONE);
            }
            // A report with neither a server id nor an offline id takes its name and signature
            // thumbnail from the person in charge. This is redone on every bind.
            if ((activityReport.getId() == null || activityReport.getId() == 0)
                    && (activityReport.getReportOfflineId() == null || activityReport.getReportOfflineId() == 0)) {
                activityReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS fileCS = new FileCS();
                fileCS.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                activityReport.setSignature(fileCS);
            }
            tvManagerName.setText(activityReport.getName());
            String imageUrl = null;
            // If the report's thumbnail equals the person in charge's thumbnail, the image loads
            // from personInCharge.getAvailableSignature(). Otherwise it loads from the report's
            // own thumbnail, and with no thumbnail the URL stays null.
            if (activityReport.getSignature() != null && activityReport.getSignature().getThumbnail() != null)
                imageUrl = activityReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null) ?
                        personInCharge.getAvailableSignature() : activityReport.getSignature().getThumbnail();
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(ivSignature.getContext()).load(imageUrl).into(ivSignature);
            } else {
                // Clearing the Glide request before nulling the drawable stops a pending load from
                // a previous bind of this recycled view from filling the image later.
                Glide.with(ivSignature.getContext()).clear(ivSignature);
                ivSignature.setImageDrawable(null);
            }
            enableView(isEnabled());
            if (validate)
                validateItem();
        }

        /**
         * True only at position 0 and only for a report whose server id and offline id are both
         * null or 0; any saved report or older correction is read-only.
         */
        private boolean isEnabled() {
            return (list.get(getAdapterPosition()).getId() == null || list.get(getAdapterPosition()).getId() == 0) &&
                    getAdapterPosition() == 0 &&
                    (list.get(getAdapterPosition()).getReportOfflineId() == null || list.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        /**
         * When disabled, the click listeners are removed as well as the fields disabled, so no
         * picker, menu or add button can act. The date shows as a picker field when editable and
         * as plain text otherwise.
         */
        private void enableView(boolean enable) {
            tilStartTime.setEnabled(enable);
            tilStartTime.getEditText().setOnClickListener(enable ? this : null);
            tilArea.setEnabled(enable);
            tilArea.getEditText().setOnClickListener(enable ? this : null);
            tilDescription.setEnabled(enable);
            btnAddDocumentation.setVisibility(enable ? View.VISIBLE : View.GONE);
            btnAddDocumentation.setOnClickListener(enable ? this : null);
            rlPhoto.setOnClickListener(enable ? this : null);
            pmArea = new PopupMenu(tilArea.getContext(), tilArea);
            pmArea.getMenuInflater().inflate(R.menu.area_overflow, pmArea.getMenu());
            // The menu is always inflated, but its item listener is attached only when editing is
            // allowed.
            pmArea.setOnMenuItemClickListener(enable ? this : null);
            if (enable) {
                tilDescription.getEditText().removeTextChangedListener(this);
                tilDescription.getEditText().addTextChangedListener(this);
            }
            tilDate.setVisibility(enable ? View.VISIBLE : View.GONE);
            tvDate.setVisibility(enable ? View.GONE : View.VISIBLE);
        }

        /**
         * Checks start time, area, description and at least one evidence image, in that order. The
         * first failure gets focus, and the order of the setError calls decides which field that
         * is. It returns true and notifies the listener only if all checks pass.
         */
        public boolean validateItem() {
            inputError = null;
            setError(tilStartTime, list.get(getAdapterPosition()).getTime() == -1 ? R.string.LoginText5 : 0);
            setError(tilArea, TextUtils.isEmpty(list.get(getAdapterPosition()).getArea()) ? R.string.LoginText5 : 0);
            setError(tilDescription, TextUtils.isEmpty(list.get(getAdapterPosition()).getDescription()) ? R.string.LoginText5 : 0);
            if (list.get(getAdapterPosition()).getExtraFileCS() == null || list.get(getAdapterPosition()).getExtraFileCS().size() == 0) {
                tvTakeEvidenceError.setVisibility(View.VISIBLE);
                // An earlier field error keeps priority as the focus target over the evidence
                // message.
                inputError = inputError == null ? tvTakeEvidenceError : inputError;
            } else {
                tvTakeEvidenceError.setVisibility(View.INVISIBLE);
            }
            if (inputError != null)
                inputError.requestFocus();
            if (inputError == null) {
                listener.validatedRecord();
                validate = false;
            }
            return inputError == null;
        }

        /**
         * An error of 0 means valid. A nonzero string resource shows that message and records the
         * layout as inputError unless an earlier field already failed.
         */
        private void setError(TextInputLayout tilTarget, int error) {
            tilTarget.setErrorEnabled(error != 0);
            if (error != 0){
                inputError = inputError == null ? tilTarget : inputError;
                tilTarget.setError(tilTarget.getContext().getString(error));
            } else {
                tilTarget.setError("");
            }
        }

        @Override
        public void onClick(View v) {
            // Start time and area are reached through their edit text ids, matching the listeners
            // that enableView attaches to getEditText().
            switch (v.getId()) {
                case R.id.ActivityTask_tilDate:
                case R.id.ActivityTask_tieDate:
                    showDatePickerDialog(list.get(getAdapterPosition()).getDate());
                    break;
                case R.id.ActivityTask_tieStartTime:
                    // An unset time (-1) passes null instead of a padded HHmm string.
                    Calendar cal = CommonUtils.getDateFromTimeString(list.get(getAdapterPosition()).getTime() == -1 ? null : String.format("%04d", list.get(getAdapterPosition()).getTime()));
                    // The false argument makes the picker use a 12-hour clock.
                    mTimePicker = new TimePickerDialog(tilStartTime.getContext(), tlStart, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;
                case R.id.ActivityTask_tieArea:
                    pmArea.show();
                    break;
                case R.id.ActivityReport_btnAddDocumentation:
                    if (listener != null)
                        listener.onPressAddProcedures(list.get(getAdapterPosition()).getProcedures());
                    break;
                case R.id.ActivityReport_rlPhoto:
                    if (listener != null) {
                        // The missing-evidence message is hidden as soon as the user goes to add
                        // evidence.
                        if (tvTakeEvidenceError.getVisibility() == View.VISIBLE)
                            tvTakeEvidenceError.setVisibility(View.INVISIBLE);
                        listener.onPressAddEvidence(list.get(0).getExtraFileCS());
                    }
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only these four area items are handled. The item title is both shown in the field
            // and stored as the report's area, and the click is reported as consumed in every
            // case.
            switch (item.getItemId()) {
                case R.id.fuel_trap:
                case R.id.discharge:
                case R.id.tanks:
                case R.id.machine_room:
                    if (tilArea.isErrorEnabled()) {
                        tilArea.setErrorEnabled(false);
                        tilArea.setError(null);
                    }
                    tilArea.getEditText().setText(item.getTitle());
                    (list.get(getAdapterPosition())).setArea(item.getTitle().toString());
                    break;
            }
            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The Editable is compared by identity so that only the description field writes back
            // to the report.
            if (s == tilDescription.getEditText().getEditableText()) {
                if (tilDescription.isErrorEnabled()) {
                    tilDescription.setErrorEnabled(false);
                    tilDescription.setError(null);
                }
                (list.get(getAdapterPosition())).setDescription(s.toString());
            }
        }

        /**
         * Removes the same index from the procedure list and from the procedure id list, so the
         * two must stay parallel and the index must be valid in both.
         */
        @Override
        public void onRemoveProcedureItem(int indexToRemove) {
            (list.get(getAdapterPosition())).getProcedureList().remove(indexToRemove);
            (list.get(getAdapterPosition())).getProcedures().remove(indexToRemove);
        }

        /**
         * An editable row opens evidence capture; a read-only row opens the viewer for its own
         * images.
         */
        @Override
        public void onClickItem() {
            if (isEnabled()) {
                listener.onPressAddEvidence(list.get(0).getExtraFileCS());
            } else {
                listener.onShowImageView(list.get(getAdapterPosition()).getExtraFileCS());
            }
        }

        public void addDotIndicators(ImageView imageView, LinearLayout.LayoutParams params) {
            llCountDots.addView(imageView, params);
        }

        public void removeDot() {
            llCountDots.removeAllViews();
        }

        public void setVpItemPosition(int vpItemPosition) {
            vpEvidences.setCurrentItem(vpItemPosition);
        }

        /**
         * Resets every dot to unselected, then highlights the current page. It returns early when
         * there are no images, so with images present dots must already be built by updateDotView.
         */
        public void onPageChange(int position) {
            if (imageAdapter.getItemCount() == 0) {
                return;
            }
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i].setImageDrawable(unselectedDot);
            }
            dots[position].setImageDrawable(selectedDot);
        }

        /**
         * Rebuilds the indicator row from imageAdapter's current count with 4-pixel side margins,
         * then moves the pager and highlights the given page.
         */
        private void updateDotView(int vpItemPosition) {
            removeDot();
            dots = null;
            dots = new ImageView[imageAdapter.getItemCount()];
            Context context = llCountDots.getContext();
            unselectedDot = context.getResources().getDrawable(R.drawable.nonselecteditem_dot);
            selectedDot = context.getResources().getDrawable(R.drawable.selecteditem_dot);
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(unselectedDot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);

                addDotIndicators(dots[i], params);
            }
            setVpItemPosition(vpItemPosition);
            onPageChange(vpItemPosition);
        }

        /**
         * date is a yyyyMMdd integer: date % 100 gives dd, the remainder of date % 10000 minus dd,
         * divided by 100, gives MM, and 1 is subtracted for Calendar's zero-based month. Removing
         * MMdd and dividing by 10000 gives yyyy.
         */
        public void showDatePickerDialog(int date) {
            int year;
            int month;
            int day;

            // Use the current date as the default date in the picker

            if (TextUtils.isEmpty(tieDate.getText().toString())) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                day = date % 100;
                month = ((date % 10000) - day) / 100 - 1;
                year = (date - ((month + 1) * 100 + day)) / 10000;
            }


            // Create a new instance of DatePickerDialog and show it
            DatePickerDialog datePickerDialog = new DatePickerDialog(tieDate.getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int agno, int mes, int dia) {
                    // Rebuilds yyyyMMdd from the picker, converting the zero-based month back to
                    // 1-based and padding month and day to two digits.
                    int date = Integer.parseInt(agno + "" + (mes + 1 > 9 ? "" + (mes + 1) : "0" + (mes + 1)) + (dia > 9 ? "" + dia : "0" + dia));
                    tieDate.setText(CommonUtils.getFormatDateFromDate(date));
                    (list.get(getAdapterPosition())).setDate(date);
                    if (tilDate.isErrorEnabled()) {
                        tilDate.setErrorEnabled(false);
                        tilDate.setError(null);
                    }
                }
            }, year, month, day);
            // Dates later than now cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Implemented by the hosting screen to handle what this adapter delegates.
     */
    public interface ActivityTaskRecordListener {
        void onPressAddEvidence();

        void onPressAddEvidence(ArrayList<FileCS> filesIds);

        /**
         * Receives the report's list of procedure ids as held by getProcedures.
         */
        void onPressAddProcedures(ArrayList<Integer> listOfProcedures);

        void onShowImageView(ArrayList<FileCS> listOfUrls);

        void validatedRecord();
    }
}
