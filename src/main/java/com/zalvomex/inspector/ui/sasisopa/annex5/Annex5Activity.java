/*
 * Shows a date, the list of done tasks for that date, and controls to pick the date, open a
 * document and save. The activity finds its views and forwards events. The presenter is attached
 * in onCreate with the saved Bundle, and two LiveData streams then drive the UI: one gives the
 * station task's start date, which bounds the date picker, and the other gives the saved date
 * shown in the header. A picked date goes to the presenter as a packed integer and stays a pending
 * change, which back navigation asks about.
 */
package com.zalvomex.inspector.ui.sasisopa.annex5;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Calendar;

public class Annex5Activity extends BaseActivity implements Annex5MvpView {

    private Annex5MvpPresenter<Annex5MvpView> presenter;

    private TextView tvSelectedDate;
    private TextView tvNoItems;
    private RecyclerView rvList;

    /**
     * Stays null until the start-date LiveData delivers a non-null Calendar, and until then
     * onClick does nothing for the date view.
     */
    private DatePickerDialog datePickerDialog;

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so one is added before packing the date into an
            // integer of year, two-digit month and two-digit day, so month index 0 becomes 01. The
            // same integer goes to the presenter as a pending change and is shown in the header
            // right away, because the selected-date LiveData only changes on load and restore.
            presenter.updateSelectedDate(Integer.valueOf(String.format("%02d%02d%02d", year, (monthOfYear + 1), dayOfMonth)));
            tvSelectedDate.setText(String.format(getString(R.string.Annex5Text4), CommonUtils.getFormatDateFromWrappedDate(Integer.valueOf(String.format("%02d%02d%02d", year, (monthOfYear + 1), dayOfMonth)))));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annex5);

        presenter = new Annex5Presenter<>();

        // setUpView must run before onAttach, because onAttach hands the adapter to rvList and a
        // restore calls showNoItemsMessage; with the views unset, those calls would hit null
        // fields.
        setUpView();
        presenter.onAttach(this, savedInstanceState);
        // Observers are added after onAttach, but LiveData still passes them the latest value once
        // the activity is started, so values set during a restore are not lost.
        presenter.getStartStationTask().observe(this, new Observer<Calendar>() {
            @Override
            public void onChanged(Calendar calendar) {
                if (calendar != null) {
                    // The earliest day that can be picked is the one after the station task's
                    // creation, and the latest is yesterday; a new dialog is built each time this
                    // value arrives.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    datePickerDialog = new DatePickerDialog(Annex5Activity.this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.DAY_OF_MONTH, -1);

                    datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
                    datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
                }
            }
        });
        presenter.getLDSelectedDate().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer date) {
                String formattedDate;
                // Zero means no evidence date has been saved, so a placeholder text is shown
                // instead of a formatted date.
                if (date > 0) {
                    formattedDate = String.format(getString(R.string.Annex5Text4), CommonUtils.getFormatDateFromWrappedDate(date));
                } else {
                    formattedDate = getString(R.string.Annex5Text5);
                }
                tvSelectedDate.setText(formattedDate);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed so it gets the same unsaved-changes
        // prompt, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setUpView() {
        tvSelectedDate = findViewById(R.id.Annex5_tvSelectedDate);
        tvNoItems = findViewById(R.id.Annex5_tvNoItems);
        rvList = findViewById(R.id.Annex5_rvList);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        rvList.setAdapter(adapter);
    }

    @Override
    public void showNoItemsMessage(boolean show) {
        // Exactly one of the empty message and the list is visible at a time.
        tvNoItems.setVisibility(show ? View.VISIBLE : View.GONE);
        rvList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same Bundle that onCreate later passes back
        // to onAttach.
        presenter.saveInstanceState(outState);
    }

    /**
     * Dispatches by view id. For the date view, the picker opens at the saved evidence date, or at
     * today when none is saved.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Annex5_vDoc1:
                Calendar selectedDate = presenter.getSelectedDate();
                if (selectedDate == null) {
                    selectedDate = Calendar.getInstance();
                }
                if (datePickerDialog == null) {
                    break;
                }
                datePickerDialog.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.Annex5_vDoc2:
                presenter.onClickOpenDocument();
                break;
            case R.id.Annex5_btnSave:
                presenter.saveChanges();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        int mensaje = R.string.PerfilText44;
        // With a picked but unsaved date, asks before leaving: yes closes the screen and drops the
        // pending date, and no only dismisses the dialog.
        if (presenter.hasPendingChanges())
            new AlertDialog.Builder(this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        else
            super.onBackPressed();
    }
}
