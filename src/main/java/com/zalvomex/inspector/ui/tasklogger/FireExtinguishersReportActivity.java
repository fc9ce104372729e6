/*
 * Shows a task's fire extinguisher records and lets the user add a correction, upload the active
 * record or export the task report. onCreate creates the presenter, wires the views, attaches the
 * presenter with any saved state and observes the task template. Each template emission updates
 * the title labels and is passed to the presenter. The presenter calls back through the view
 * methods to fill records, toggle the menu and upload button, and close the screen with a result.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.customview.FireExtinguishersTaskRecordView;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.List;

public class FireExtinguishersReportActivity extends BaseActivity implements FireExtinguishersReportMvpView, View.OnClickListener {

    private TextView tvTaskName;
    private TextView tvLogName;
    private FireExtinguishersTaskRecordView frtrv;
    private Button btnUpload;
    private FireExtinguishersReportMvpPresenter<FireExtinguishersReportMvpView> presenter;

    private boolean correctionVisible;
    private MenuItem miCorrection;
    private MenuItem miExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_extinguishers_report);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before setUpView, which hands it to the record view as its listener.
        presenter = new FireExtinguishersReportPresenter<>();

        setUpView();

        presenter.onAttach(this, savedInstanceState);

        // A null template leaves the labels unchanged but still reaches holdTaskTemplate, so the
        // presenter can react to it.
        presenter.getTaskTemplate().observe(this, new Observer<TaskTemplate>() {
            @Override
            public void onChanged(TaskTemplate taskTemplate) {
                if (taskTemplate != null) {
                    tvTaskName.setText(taskTemplate.getName());
                    TypeReportEnum tre = TypeReportEnum.fromOrdinal(taskTemplate.getTypeReport());
                    tvLogName.setText(tre.getString(FireExtinguishersReportActivity.this));
                }
                presenter.holdTaskTemplate(taskTemplate);
            }
        });
    }

    /**
     * The menu may be built after the presenter has already called showCorrectionMenu, so the
     * stored flag is applied to the new items here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_report, menu);
        miCorrection = menu.findItem(R.id.action_correction);
        miExport = menu.findItem(R.id.action_export);
        showCorrectionMenu(correctionVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // A correction starts a new record in the record view and shows the upload button for
            // it.
            case R.id.action_correction:
                frtrv.newRecord();
                btnUpload.setVisibility(View.VISIBLE);
                break;
            // Export needs the network; in offline mode an alert is shown instead of requesting
            // the report.
            case R.id.action_export:
                if (presenter.isOfflineMode())
                    showOfflineModeAlert();
                else
                    presenter.requestReportFromTask();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current records as a JSON array under ReportListKey so a recreated screen can
        // show them, then lets the presenter add its own state.
        outState.putString("ReportListKey", CommonUtils.toJson(frtrv.getReportList().toArray()));
        presenter.saveInstanceState(outState);
    }

    private void setUpView() {
        tvTaskName = findViewById(R.id.FireExtinguishersReport_tvName);
        tvLogName = findViewById(R.id.FireExtinguishersReport_tvLogName);
        frtrv = findViewById(R.id.FireExtinguishersReport_frtrv);
        btnUpload = findViewById(R.id.FireExtinguishersReport_btnUpload);
        btnUpload.setOnClickListener(this);
        frtrv.setListener(presenter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FireExtinguishersReport_btnUpload:
                presenter.prepareReport(frtrv.validateActiveItem());
                break;
        }
    }

    /**
     * The flag is kept for onCreateOptionsMenu, and the export item takes the same visibility as
     * the correction item.
     */
    @Override
    public void showCorrectionMenu(boolean show) {
        correctionVisible = show;
        if (miCorrection != null)
            miCorrection.setVisible(show);
        if (miExport != null)
            miExport.setVisible(correctionVisible);
    }

    @Override
    public void showUploadButton(boolean show) {
        btnUpload.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecords(List<FEReport> items) {
        frtrv.addRecords(items);
    }

    private void showOfflineModeAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.TaskText4)
                .setMessage(R.string.TaskText5)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    /**
     * Sets the result before finishing so the calling screen receives it.
     */
    @Override
    public void backToLastActivity(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
