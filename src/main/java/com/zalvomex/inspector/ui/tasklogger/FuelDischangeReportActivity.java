/*
 * Screen for a fuel discharge report. It builds its views, creates and attaches a
 * FuelDischargeReportPresenter, and observes the session user, the task and the template, passing
 * each value back to the presenter. The task and template observers start only when the presenter
 * calls requestTask or requestTaskTemplate. Records go into an FRTaskRecordView, and the upload
 * button submits the record that view validates. Task status decides whether the upload button and
 * the correction and export menu items are visible.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.customview.FRTaskRecordView;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.List;

public class FuelDischangeReportActivity extends BaseActivity implements FuelDischargeReportMvpView, View.OnClickListener {

    private TextView tvTaskName, tvLogName;
    private Button btnUpload;
    private FRTaskRecordView ftrv;
    /**
     * Remembers the wanted menu visibility, because the task can arrive before onCreateOptionsMenu
     * has created the items.
     */
    private boolean correctionVisible;
    private FuelDischargeReportMvpPresenter<FuelDischargeReportMvpView> presenter;
    private MenuItem miCorrection, miExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_dischange_report);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The presenter is created before setUpView, which hands it to ftrv.setListener.
        presenter = new FuelDischargeReportPresenter<>();
        setUpView();
        // Attached after setUpView so that any view method the presenter calls finds its widgets
        // already set.
        presenter.onAttach(this, savedInstanceState);
        // Each emitted session user, null included, goes to holdPerson.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                presenter.holdPerson(person);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_report, menu);
        miCorrection = menu.findItem(R.id.action_correction);
        miExport = menu.findItem(R.id.action_export);
        // Applies a visibility that was recorded before the menu existed.
        showCorrectionMenu(correctionVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_correction:
                // A correction starts a new record and shows the upload button whatever the task
                // status.
                ftrv.newRecord();
                btnUpload.setVisibility(View.VISIBLE);
                break;
            case R.id.action_export:
                // Export needs the server, so offline mode shows an alert instead.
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
        // Stores the view's records as JSON under "ReportListKey".
        outState.putString("ReportListKey", CommonUtils.toJson(ftrv.getReportList()));
    }

    private void setUpView() {
        tvTaskName = findViewById(R.id.FRTaskReport_tvName);
        tvLogName = findViewById(R.id.FRTaskReport_tvLogName);
        ftrv = findViewById(R.id.FRTaskReport_etrv);
        btnUpload = findViewById(R.id.FRTaskReport_btnUpload);
        NestedScrollView nsv = findViewById(R.id.FRTaskReport_nsvRoot);
        // Any scroll hides the keyboard and clears focus from the focused view.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = getCurrentFocus();
                if (view != null){
                    hideKeyboard();
                    view.clearFocus();
                }
            }
        });
        btnUpload.setOnClickListener(this);
        ftrv.setListener(presenter);
    }

    @Override
    public void requestTask() {
        presenter.getTask().observe(this, new Observer<UTask>() {
            @Override
            public void onChanged(UTask task) {
                presenter.holdTask(task);
                if (task != null){
                    // Status 4 enables correction and export; upload is shown only for status 1 or
                    // 2.
                    correctionVisible = task.getStatus() == 4;
                    btnUpload.setVisibility((task.getStatus() == 1 || task.getStatus() == 2) ? View.VISIBLE : View.GONE);
                    showCorrectionMenu(correctionVisible);
                }
            }
        });
    }

    private void showCorrectionMenu(boolean show){
        correctionVisible = show;
        if (miCorrection != null) miCorrection.setVisible(correctionVisible);
        // Export always shares the correction item's visibility.
        if (miExport != null) miExport.setVisible(correctionVisible);
    }

    @Override
    public void requestTaskTemplate() {
        presenter.getTaskTemplate().observe(this, new Observer<UTaskTemplate>() {
            @Override
            public void onChanged(UTaskTemplate taskTemplate) {
                if (taskTemplate != null){
                    tvTaskName.setText(taskTemplate.getName());
                    // The template's numeric report type is turned into a label through
                    // TypeReportEnum.fromOrdinal.
                    TypeReportEnum tre = TypeReportEnum.fromOrdinal(taskTemplate.getTypeReport());
                    tvLogName.setText(tre.getString(FuelDischangeReportActivity.this));
                }

                // Called even for a null template, so the presenter can still react to it.
                presenter.holdTaskTemplate(taskTemplate);
            }
        });
    }

    @Override
    public void setRecords(List<FRReport> reportList) {
        ftrv.addRecords(reportList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FRTaskReport_btnUpload){
            // Whatever validateActiveItem returns is passed on, null included.
            presenter.prepareReport(ftrv.validateActiveItem());
        }
    }

    private void showOfflineModeAlert(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.TaskText4)
                .setMessage(R.string.TaskText5)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    public void backToLastActivity(int resultCode) {
        // Every exit reports the resultCode that is passed.
        setResult(resultCode);
        finish();
    }
}
