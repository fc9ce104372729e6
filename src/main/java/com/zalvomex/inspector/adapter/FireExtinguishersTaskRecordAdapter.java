/*
 * Backs a RecyclerView of fire-extinguisher inspection reports for a single task, where each card
 * shows a report's date, folio, start and end times, a nested list of extinguishers and the
 * responsible manager's signature. The list is ordered newest first: addAll loads the history, and
 * addNewRecord puts one correction copy at index 0, which getLast then returns. Each view holder
 * owns a FireExtinguisherAdapter for its report's extinguishers and edits only the card at
 * position 0, and only while that report has no server or offline id. The caller is expected to
 * call validateItem and fillObject on the holder at position 0 before reading the report back
 * through getLast or getItems.
 */
package com.zalvomex.inspector.adapter;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.report.FireExtinguisher;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class FireExtinguishersTaskRecordAdapter extends RecyclerView.Adapter<FireExtinguishersTaskRecordAdapter.FireExtinguishersTaskReportViewHolder> {
    /**
     * Index 0 is always the most recent report, because corrections are inserted at the front.
     */
    private ArrayList<FEReport> taskRecord = new ArrayList<>();
    private TaskAdapterListener<TaskTemplate> listener;
    /**
     * Set once a correction has been inserted, so each adapter instance adds at most one new
     * record.
     */
    private boolean addedCorrection;
    private int status;
    /**
     * Taken from the listener on the first addAll call and used to pre-fill the name and signature
     * of unsaved reports in bindView.
     */
    private Person personInCharge;


    public FireExtinguishersTaskRecordAdapter(TaskAdapterListener<TaskTemplate> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FireExtinguishersTaskReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireExtinguishersTaskReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fire_extinguishers_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FireExtinguishersTaskReportViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * Listener values are read only while the list is still empty, so later calls keep the first
     * status and person in charge. A null or empty input still adds one blank FEReport, so there
     * is always a card to fill in and index 0 is always valid afterwards.
     */
    public void addAll(List<FEReport> taskList) {
        if(taskRecord.isEmpty())   {
            status = listener.getTaskStatus();
            personInCharge = listener.getPersonInCharge();
        }
        if(taskList == null || taskList.size() == 0){
            taskRecord.add(new FEReport());
        }   else {
            taskRecord.addAll(taskList);
        }
        notifyDataSetChanged();
    }

    /**
     * Requires addAll to have run first, since it copies the report at index 0 to build the
     * correction. A second call does nothing because addedCorrection stays true.
     */
    public void addNewRecord() {
        if(addedCorrection)   {
            return;
        }   else{
            addedCorrection = true;
        }
        FEReport newCorrection = FEReport.getNewCorrection(taskRecord.get(0));
        taskRecord.add(0, newCorrection);
        notifyDataSetChanged();
    }

    public FEReport getLast() {
        return taskRecord.get(0);
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it affect what is displayed.
     */
    public ArrayList<FEReport> getItems() {
        return taskRecord;
    }

    /**
     * Each holder keeps a nested adapter for the extinguisher rows and also acts as the click
     * handler for the add button and both time fields.
     */
    public class FireExtinguishersTaskReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View llCorrection;
        private TextView tvCorrection;
        private TextView tvDate;
        private TextView tvFolio;
        private TextInputLayout tilStartTime;
        private TextInputLayout tilEndTime;
        private View btnAdd;
        private TextView tvListError;
        private RecyclerView rvFireExtinguisher;
        private ImageView ivSignature;
        private TextView tvManagerName;

        private FireExtinguisherAdapter adapter;

        private View inputError;

        public FireExtinguishersTaskReportViewHolder(@NonNull View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.FireExtinguisherReport_llCorrection);
            tvCorrection = itemView.findViewById(R.id.FireExtinguisherReport_tvCorrection);
            tvDate = itemView.findViewById(R.id.FireExtinguisherReport_tvDate);
            tvFolio = itemView.findViewById(R.id.FireExtinguisherReport_tvFolio);
            tilStartTime = itemView.findViewById(R.id.FireExtinguisherReport_tilStartDate);
            tilEndTime = itemView.findViewById(R.id.FireExtinguisherReport_tilEndDate);
            btnAdd = itemView.findViewById(R.id.FireExtinguisherReport_btnAdd);
            tvListError = itemView.findViewById(R.id.FireExtinguisherReport_tvListError);
            rvFireExtinguisher = itemView.findViewById(R.id.FireExtinguisherReport_rvList);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);

            adapter = new FireExtinguisherAdapter();
            rvFireExtinguisher.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvFireExtinguisher.setAdapter(adapter);
            btnAdd.setOnClickListener(this);
        }

        /**
         * A record counts as saved when it has a positive id or a non-zero offline id. The
         * correction banner appears only for saved records and only when more than one record is
         * listed.
         */
        public void bindView(FEReport feReport) {
            llCorrection.setVisibility(((feReport.getId() != null && feReport.getId() > 0) ||
                    (feReport.getReportOfflineId() != null && feReport.getReportOfflineId() != 0)) && getItemCount() > 1 ? View.VISIBLE : View.GONE);
            // Position 0 with several records is labelled as the last correction. Older cards are
            // numbered from the bottom as itemCount minus position, so with 3 records position 1
            // shows "correction 2" and position 2 shows "correction 1".
            if(getAdapterPosition() == 0)   {
                if(taskRecord.size() > 1)   {
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
                }
            }   else    {
                tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction), getItemCount() - getAdapterPosition()));
            }
            tvDate.setText(CommonUtils.getFormatDateFromWrappedDate(feReport.getDate()));

            tvFolio.setVisibility(feReport.getId() != null && feReport.getId() != 0 ? View.VISIBLE : View.GONE);
            // Folio is zero-padded to six digits, for example 42 becomes "000042".
            tvFolio.setText(String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), feReport.getFolio()));
            // Times are stored as HHMM integers, with -1 meaning not set. They are padded to four
            // digits before formatting, so 905 becomes "0905".
            tilStartTime.getEditText().setText(feReport.getStartTime() > -1 ?
                    CommonUtils.getFormattedTime(String.format("%04d", feReport.getStartTime())) : "");
            tilEndTime.getEditText().setText(feReport.getEndTime() > -1 ?
                    CommonUtils.getFormattedTime(String.format("%04d", feReport.getEndTime())) : "");

            // A report without an extinguisher list gets one blank entry, written back into the
            // report so the nested adapter and later validation use the same list.
            if(feReport.getFireExtinguishers() == null)    {
                ArrayList<FireExtinguisher> feList = new ArrayList<>();
                feList.add(new FireExtinguisher());
                feReport.setFireExtinguishers(feList);
            }

            adapter.addItems(feReport.getFireExtinguishers());

            // Unsaved reports take the manager name and signature thumbnail from personInCharge.
            // This relies on addAll having stored a non-null person.
            if((feReport.getId() == null || feReport.getId() == 0) &&
                    (feReport.getReportOfflineId() == null || feReport.getReportOfflineId() == 0))   {
                feReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS cs = new FileCS();
                cs.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                feReport.setSignature(cs);
            }

            // When the report's thumbnail matches the person in charge's own thumbnail, the
            // person's available signature is shown instead. Otherwise the report's thumbnail is
            // used, and the result is null when the report has no thumbnail.
            String signature = feReport.getSignature() != null &&
                    feReport.getSignature().getThumbnail() != null ?
                    (feReport.getSignature().getThumbnail().equals(personInCharge.getSignature() != null ?
                    personInCharge.getSignature().getThumbnail() : null) ?
                    personInCharge.getAvailableSignature() :
                    feReport.getSignature().getThumbnail()) : null;

            if(!TextUtils.isEmpty(signature))   {
                Glide.with(ivSignature.getContext())
                        .load(signature)
                        .into(ivSignature);
            }   else    {
                // Clearing the image keeps a recycled holder from still showing a previous
                // report's signature.
                Glide.with(ivSignature.getContext()).clear(ivSignature);
            }

            tvManagerName.setText(feReport.getName());

            enableView(isEnabled());
        }

        // Only the newest record that has not been saved yet can be edited
        private boolean isEnabled() {
            return (taskRecord.get(getAdapterPosition()).getId() == null ||
                    taskRecord.get(getAdapterPosition()).getId() == 0) &&
                    getAdapterPosition() == 0 &&
                    (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null ||
                            taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        /**
         * The click listeners on the edit texts are removed when disabled, so read-only cards
         * cannot open the time picker.
         */
        private void enableView(boolean enabled)    {
            tilStartTime.setEnabled(enabled);
            tilStartTime.getEditText().setOnClickListener(enabled ? this : null);
            tilEndTime.setEnabled(enabled);
            tilEndTime.getEditText().setOnClickListener(enabled ? this : null);
            btnAdd.setVisibility(enabled ? View.VISIBLE : View.GONE);
            adapter.setEnabled(enabled);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())  {
                case R.id.FireExtinguisherReport_tieStartDate:
                case R.id.FireExtinguisherReport_tieEndDate:
                    // Both time fields share one dialog and one listener. tilTimeClicked records
                    // which field opened it, so onTimeSet knows which report field to update.
                    tilTimeClicked = v.getId() == R.id.FireExtinguisherReport_tieStartDate ? tilStartTime : tilEndTime;
                    // The picker starts at the stored time when there is one. With -1, null is
                    // passed, and CommonUtils decides the starting time.
                    Calendar c = CommonUtils.getDateFromTimeString(v.getId() == R.id.FireExtinguisherReport_tieStartDate ?
                            (taskRecord.get(getAdapterPosition()).getStartTime() != -1 ?
                                    String.format("%04d", taskRecord.get(getAdapterPosition()).getStartTime()) : null) :
                            (taskRecord.get(getAdapterPosition()).getEndTime() != -1 ?
                                    String.format("%04d", taskRecord.get(getAdapterPosition()).getEndTime()) : null));
                    // The last argument selects the 12-hour picker layout.
                    mTimePicker = new TimePickerDialog(tilTimeClicked.getContext(), tlStart, c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;
                case R.id.FireExtinguisherReport_btnAdd:
                    if(tvListError.getVisibility() == View.VISIBLE) {
                        tvListError.setVisibility(View.INVISIBLE);
                    }
                    // A blank extinguisher is appended to the report's own list, and that same
                    // object is handed to the nested adapter so the new row edits it.
                    taskRecord.get(getAdapterPosition()).getFireExtinguishers().add(new FireExtinguisher());
                    adapter.addNew(taskRecord.get(getAdapterPosition()).getFireExtinguishers().get(
                            taskRecord.get(getAdapterPosition()).getFireExtinguishers().size() - 1));
                    break;
            }
        }

        private TimePickerDialog mTimePicker;

        private TextInputLayout tilTimeClicked;
        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Builds HHMM from the picker, for example 14:05 becomes "1405", which is stored
                // as the integer 1405. That matches the format bindView pads and displays.
                String _time = String.format("%02d%02d", hourOfDay, minute);

                tilTimeClicked.getEditText().setText(CommonUtils.getFormattedTime(_time));
                // Any earlier "required" error on the field is cleared once a time is chosen.
                if(tilTimeClicked.isErrorEnabled()) {
                    tilTimeClicked.setErrorEnabled(false);
                    tilTimeClicked.setError("");
                }
                switch (tilTimeClicked.getId()) {
                    case R.id.FireExtinguisherReport_tilStartDate:
                        taskRecord.get(getAdapterPosition()).setStartTime(Integer.parseInt(_time));
                        break;
                    case R.id.FireExtinguisherReport_tilEndDate:
                        taskRecord.get(getAdapterPosition()).setEndTime(Integer.parseInt(_time));
                        break;
                }
            }
        };

        /**
         * inputError keeps only the first invalid view, checked in this order: start time, end
         * time, then extinguisher rows, then the empty-list message. That view receives focus.
         */
        public boolean validateItem()    {
            boolean isValid = false;
            inputError = null;

            setError(tilStartTime, taskRecord.get(getAdapterPosition()).getStartTime() == -1 ? R.string.LoginText5 : 0);
            setError(tilEndTime, taskRecord.get(getAdapterPosition()).getEndTime() == -1 ? R.string.LoginText5 : 0);

            // Only rows that currently have a view holder are validated. Rows scrolled out of view
            // return null and are skipped.
            if(adapter.hasAtLeastOne()) {
                tvListError.setVisibility(View.INVISIBLE);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    FireExtinguisherAdapter.FireExtinguisherViewHolder holder = (FireExtinguisherAdapter.FireExtinguisherViewHolder)rvFireExtinguisher.
                            findViewHolderForAdapterPosition(i);
                    if(holder == null) {
                        continue;
                    }
                    View v = holder.validateItem();
                    inputError = inputError != null ? inputError : v;
                }
            }   else    {
                inputError = inputError != null ? inputError : tvListError;
                tvListError.setVisibility(View.VISIBLE);
            }

            if(inputError != null) {
                inputError.requestFocus();
            } else  {
                // Empty extinguisher entries are removed only after everything visible has passed
                // validation.
                deleteInvalidItems();
                isValid = true;
            }
            return isValid;
        }

        /**
         * A message of 0 means the field is valid and clears its error. Any other value is a
         * string resource shown as the error, and the field becomes the focus target if none has
         * been set yet.
         */
        private void setError(TextInputLayout tilTarget, int message) {
            tilTarget.setErrorEnabled(message != 0);
            if(message != 0)    {
                inputError = inputError != null ? inputError : tilTarget;
                tilTarget.setError(tilTarget.getContext().getString(message));
            }   else    {
                tilTarget.setError("");
            }
        }

        /**
         * Blank extinguishers are dropped first, then each visible row writes its inputs into its
         * model. Rows without a current holder are skipped.
         */
        public void fillObject() {
            deleteInvalidItems();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if(rvFireExtinguisher.findViewHolderForAdapterPosition(i) != null) {
                    ((FireExtinguisherAdapter.FireExtinguisherViewHolder)rvFireExtinguisher.
                            findViewHolderForAdapterPosition(i)).fillObject();
                }
            }
        }

        private void deleteInvalidItems() {
            if(taskRecord.get(getAdapterPosition()).getFireExtinguishers().size() == 0)   {
                return;
            }

            // The ListIterator removes entries while iterating, which avoids a
            // ConcurrentModificationException on the list. Entries whose isEmpty returns true are
            // dropped.
            ListIterator<FireExtinguisher> listIterator = taskRecord.get(getAdapterPosition()).getFireExtinguishers().listIterator();
            while (listIterator.hasNext()) {
                if(listIterator.next().isEmpty())   {
                    listIterator.remove();
                }
            }
        }
    }

}
