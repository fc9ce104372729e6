package com.zalvomex.inspector.ui.scheduletask;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Schedules a station's tasks, started with extra "IdStation" (request 115). Each task template
 * gets a start date; saving creates the station task and returns RESULT_OK.
 */
public class ScheduleTaskActivity extends BaseActivity implements ScheduleTaskMvpView, View.OnClickListener {

    private ScheduleTaskMvpPresenter<ScheduleTaskMvpView> presenter;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_task);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvList = findViewById(R.id.ScheduleTask_rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ScheduleTask_btnSave).setOnClickListener(this);

        presenter = new ScheduleTaskPresenter<>();
        presenter.onAttach(this);
        presenter.getScheduleTask().observe(this, new Observer<List<TaskTemplate>>() {
            @Override
            public void onChanged(List<TaskTemplate> taskTemplates) {
                presenter.holdTaskTemplates(taskTemplates);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ScheduleTask_btnSave)
            presenter.createStationTask();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        rvList.setAdapter(adapter);
    }

    @Override
    public void showDatePicker(Calendar date, final int position) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                presenter.setDate(year, month, dayOfMonth, position);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void backToLastActivity() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
        presenter = null;
    }
}
