/*
 * Hosts the HWC report screen. It creates its presenter, attaches it, and observes the session
 * user, passing each user to the presenter. The view methods requestTask and requestTaskTemplate
 * observe the presenter's task and template LiveData, fill the header, and forward each value to
 * the matching hold method. Records live in an HWCTaskRecordView, which reports to the presenter
 * as its listener. The upload button and the correction and export menu items are shown according
 * to the task status. The screen also starts document scanning, saves the record list across
 * recreation, and can export the task report.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.customview.HWCTaskRecordView;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.List;

public class HWCReportActivity extends BaseActivity implements HWCReportMvpView, View.OnClickListener {
    private HWCReportMvpPresenter<HWCReportMvpView> presenter;

    private TextView tvTaskName;
    private TextView tvLogName;
    private HWCTaskRecordView htrv;
    private Button btnUpload;

    private MenuItem miCorrection;
    private MenuItem miExport;
    /**
     * Cached so that a status seen in requestTask can be applied when the options menu is created
     * later, and the reverse.
     */
    private boolean correctionVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residue_recolection);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The presenter has to exist before setUpView, which registers it as the record view's
        // listener.
        presenter = new HWCReportPresenter<>();

        setUpView();

        presenter.onAttach(this, savedInstanceState);
        // Observing with this activity as owner ties user updates to its lifecycle. Each value
        // goes to holdPerson.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                presenter.holdPerson(person);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the document scan started in scanDocument()
            case AppConstants.RC_SCAN_PDF:
                if (resultCode == RESULT_OK) {
                    // Only a successful scan that returns a URI string is forwarded to the
                    // presenter.
                    String uriFile = data.getExtras().getString(AppConstants.URIFile);
                    if (uriFile != null) {
                        presenter.updateManifest(uriFile);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_report, menu);

        miCorrection = menu.findItem(R.id.action_correction);
        miExport = menu.findItem(R.id.action_export);
        // The menu may be built after the task has arrived, so the cached visibility is applied to
        // the new items here.
        showCorrectionMenu(correctionVisible);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_correction:
                // Starts a new record and shows the upload button so that the correction can be
                // sent.
                htrv.newRecord();
                btnUpload.setVisibility(View.VISIBLE);
                break;
            case R.id.action_export:
                // In offline mode only an alert is shown and the export request is skipped.
                if (presenter.isOfflineMode()) {
                    showOfflineModeAlert();
                    break;
                }

                presenter.requestReportFromTask();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the record view's current list as JSON so that it survives recreation.
        outState.putString("ReportListKey", CommonUtils.toJson(htrv.getReportList()));
    }

    private void setUpView() {
        tvTaskName = findViewById(R.id.HWCTask_tvName);
        tvLogName = findViewById(R.id.HWCTask_tvLogName);
        htrv = findViewById(R.id.HWCTask_htrv);
        btnUpload = findViewById(R.id.HWCTask_btnUpload);

        final NestedScrollView nestedScrollView = findViewById(R.id.HWCTask_nsvRoot);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling hides the keyboard and clears focus from whichever view holds it.
                View view = HWCReportActivity.this.getCurrentFocus();
                if (view != null) {
                    hideKeyboard();
                    view.clearFocus();
                }
            }
        });

        btnUpload.setOnClickListener(this);
        htrv.setListener(presenter);
    }

    @Override
    public void requestTask() {
        presenter.getTask().observe(this, new Observer<UTask>() {
            @Override
            public void onChanged(UTask item) {
                // Forwarded before the null check so the presenter can also handle a missing task.
                presenter.holdTask(item);
                if (item == null) {
                    return;
                }
                // Status 4 shows the correction and export menu items. Status 1 or 2 shows the
                // upload button, and any other status hides it.
                correctionVisible = item.getStatus() == 4;
                btnUpload.setVisibility((item.getStatus() == 1 || item.getStatus() == 2) ? View.VISIBLE : View.GONE);

                showCorrectionMenu(correctionVisible);
            }
        });
    }

    private void showCorrectionMenu(boolean show) {
        correctionVisible = show;
        // The items are null until onCreateOptionsMenu runs, and the stored flag covers that gap.
        // The export item follows the same flag as the correction item.
        if (miCorrection != null) {
            miCorrection.setVisible(show);
        }
        if (miExport != null) {
            miExport.setVisible(correctionVisible);
        }
    }

    @Override
    public void requestTaskTemplate() {
        presenter.getTaskTemplate().observe(this, new Observer<UTaskTemplate>() {
            @Override
            public void onChanged(UTaskTemplate item) {
                if (item != null) {
                    tvTaskName.setText(item.getName());

                    // The template's report type becomes the label shown under the task name. The
                    // header is filled only for a non-null template, but every value still reaches
                    // holdTaskTemplate.
                    TypeReportEnum typeReportEnum = TypeReportEnum.fromOrdinal(item.getTypeReport());
                    tvLogName.setText(typeReportEnum.getString(HWCReportActivity.this));
                }

                presenter.holdTaskTemplate(item);
            }
        });
    }

    @Override
    public void setRecords(List<HWCReport> items) {
        htrv.addRecords(items);
    }

    @Override
    public void scanDocument() {
        startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.HWCTask_btnUpload:
                // Whatever validateActiveItem returns for the active record goes straight to
                // prepareReport.
                HWCReport rc = htrv.validateActiveItem();
                presenter.prepareReport(rc);
                break;
        }
    }

    @Override
    public void updateScannedDocument(String uri) {
        htrv.updateEvidence(uri);
    }

    private void showOfflineModeAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.TaskText4)
                .setMessage(R.string.TaskText5)
                .setPositiveButton(R.string.accept, null)
                .create();

        alertDialog.show();
    }

    @Override
    public void backToLastActivity(int resultCode) {
        // Sets the result for the calling activity before closing.
        setResult(resultCode);
        finish();
    }

}
