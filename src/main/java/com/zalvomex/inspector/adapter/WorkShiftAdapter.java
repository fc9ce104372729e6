/*
 * Lists work shifts, each with a start and end time chosen in a time picker, and keeps them in the
 * adapter's own list. Each holder writes picked times into the WorkShift at its adapter position
 * and shows them formatted. The delete button does not change the list itself; it reports the
 * row's position to the ItemListener, and removeItem then takes the row out and renumbers the rows
 * after it. The enabled flag, when changed, rebinds every row so its click listeners are attached
 * or detached.
 */
package com.zalvomex.inspector.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.WorkShift;
import com.zalvomex.inspector.ui.customview.ItemListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WorkShiftAdapter extends RecyclerView.Adapter<WorkShiftAdapter.WorkShiftHolder> {

    /**
     * Starts with one blank shift from the constructor, so the first row is on screen before any
     * data arrives.
     */
    ArrayList<WorkShift> workShifts = new ArrayList<>();
    private ItemListener listener;
    private Context context;
    /**
     * Shared by all holders; each field tap replaces it with a new dialog.
     */
    private TimePickerDialog mTimePicker;
    private boolean enabled = true;

    public WorkShiftAdapter(Context context, ItemListener listener) {
        this.listener = listener;
        this.context = context;
        workShifts.add(new WorkShift());
    }

    @Override
    public WorkShiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkShiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_work_shift, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkShiftHolder holder, int position) {
        holder.bindView(workShifts.get(position));
    }

    @Override
    public int getItemCount() {
        return workShifts.size();
    }

    public void clear() {
        workShifts.clear();
        notifyDataSetChanged();
    }

    /**
     * Always appends and never replaces. A null or empty argument adds one blank shift; otherwise
     * the new rows are announced as a range, for example three shifts added to one existing row
     * give notifyItemRangeInserted(1, 3).
     */
    public void addItemns(List<WorkShift> workShifts) {
        if (workShifts == null || workShifts.size() == 0) {
            this.workShifts.add(new WorkShift());
            notifyDataSetChanged();
        } else {
            int position = this.workShifts.size();
            this.workShifts.addAll(workShifts);
            notifyItemRangeInserted(position, workShifts.size());
        }
    }

    public void addItem(WorkShift workShift) {
        if (workShift == null) return;
        workShifts.add(workShift);
        notifyItemInserted(workShifts.size() - 1);
    }

    /**
     * An index out of range changes nothing and returns null. After a removal the rows from that
     * position on are rebound, so their numbers move down by one.
     */
    public WorkShift removeItem(int position) {
        WorkShift w = null;
        if (position >= 0 && position < workShifts.size()) {
            w = workShifts.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, workShifts.size());
        }
        return w;
    }

    public ArrayList<WorkShift> getWorkShifts() {
        return workShifts;
    }

    /**
     * Unlike a plain field setter, this rebinds every row at once, because listeners and the
     * delete button's state are set only in bindView.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public class WorkShiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvCount;
        private TextInputLayout tilStart;
        private TextInputLayout tilEnd;
        private View btnDelete;


        /**
         * Each holder has its own calendars, which only set where the time picker starts; bindView
         * replaces them from the bound shift's stored strings.
         */
        private Calendar endTime = Calendar.getInstance();
        private Calendar startTime = Calendar.getInstance();

        private TimePickerDialog.OnTimeSetListener tlStart = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startTime.set(Calendar.MINUTE, minute);
                // Stores the time as four digits, hours then minutes, so 9:05 becomes "0905";
                // Locale.US keeps the digits ASCII whatever the device language.
                String timeString = String.format(Locale.US, "%02d%02d", hourOfDay, minute);
                workShifts.get(getAdapterPosition()).setStart(timeString);
                tilStart.getEditText().setText(CommonUtils.getFormattedTime(timeString));
            }
        };
        private TimePickerDialog.OnTimeSetListener tlEnd = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endTime.set(Calendar.MINUTE, minute);
                String timeString = String.format(Locale.US, "%02d%02d", hourOfDay, minute);
                workShifts.get(getAdapterPosition()).setEnd(timeString);
                tilEnd.getEditText().setText(CommonUtils.getFormattedTime(timeString));
            }
        };

        public WorkShiftHolder(View itemView) {
            super(itemView);
            tvCount = (TextView) itemView.findViewById(R.id.WorkShift_tvCountShift);
            tilStart = (TextInputLayout) itemView.findViewById(R.id.WorkShift_tilStartShift);
            tilEnd = (TextInputLayout) itemView.findViewById(R.id.WorkShift_tilEndShift);
            btnDelete = itemView.findViewById(R.id.WorkShift_btnRemoveShift);
        }

        private void showStartError(boolean enableError, @StringRes int message) {
            tilStart.setErrorEnabled(enableError);
            if (enableError) {
                tilStart.setError(tilStart.getContext().getString(message));
            } else {
                tilStart.setError(null);
            }
        }

        private void showEndError(boolean enableError, @StringRes int message) {
            tilEnd.setErrorEnabled(enableError);
            if (enableError) {
                tilEnd.setError(tilEnd.getContext().getString(message));
            } else {
                tilEnd.setError(null);
            }
        }

        /**
         * Reads the text on screen, not the model. A shift with both fields blank passes, while
         * one with only one time filled marks the blank field. This method only sets errors; an
         * error is cleared when the user taps that field again.
         */
        public boolean validateItem() {
            // An entirely empty shift is accepted; a half-filled one is not
            if (TextUtils.isEmpty(tilStart.getEditText().getText().toString()) && TextUtils.isEmpty(tilEnd.getEditText().getText().toString())) {
                return true;
            }
            boolean valid = true;
            if (TextUtils.isEmpty(tilStart.getEditText().getText().toString())) {
                showStartError(true, R.string.LoginText5);
                valid = false;
            }
            if (TextUtils.isEmpty(tilEnd.getEditText().getText().toString())) {
                showEndError(true, R.string.LoginText5);
                valid = false;
            }
            return valid;
        }

        public void bindView(WorkShift workShift) {
            // Numbers rows from 1, so position 2 shows "3.-".
            tvCount.setText(String.format("%d.-", getAdapterPosition() + 1));
            startTime = CommonUtils.getDateFromTimeString(workShift.getStart());
            endTime = CommonUtils.getDateFromTimeString(workShift.getEnd());

            tilStart.getEditText().setText(CommonUtils.getFormattedTime(workShift.getStart()));
            tilEnd.getEditText().setText(CommonUtils.getFormattedTime(workShift.getEnd()));

            btnDelete.setEnabled(enabled);
            tilStart.getEditText().setOnClickListener(enabled ? WorkShiftHolder.this : null);
            tilEnd.getEditText().setOnClickListener(enabled ? WorkShiftHolder.this : null);
            btnDelete.setOnClickListener(enabled ? WorkShiftHolder.this : null);

            // INVISIBLE rather than GONE keeps the button's space, so the first row lines up with
            // the others while it cannot be deleted.
            if (getAdapterPosition() == 0) {
                btnDelete.setVisibility(View.INVISIBLE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.WorkShift_etStartShift:
                    showStartError(false, 0);
                    // Opens at the holder's current start time; the last argument false asks for a
                    // 12-hour picker.
                    mTimePicker = new TimePickerDialog(context, tlStart, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.start);
                    mTimePicker.show();
                    break;
                case R.id.WorkShift_etEndShift:
                    showEndError(false, 0);
                    mTimePicker = new TimePickerDialog(context, tlEnd, endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), false);
                    mTimePicker.setTitle(R.string.end);
                    mTimePicker.show();
                    break;
                case R.id.WorkShift_btnRemoveShift:
                    // Only reports the position; the listener decides whether the row is removed,
                    // for example by calling removeItem.
                    listener.onDeleteItem(getAdapterPosition());
                    break;
            }
        }
    }
}
