/*
 * Shows the records of one task's operation report and passes user actions to a presenter.
 * onCreate creates the presenter, wires the views, and only then attaches, so any view call the
 * presenter makes finds its widgets ready. The presenter fills the screen through the view methods
 * and asks it to open procedure selection, the camera, the gallery or the image viewer. Results
 * come back through onActivityResult, are decoded from JSON extras and are handed back to the
 * presenter.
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

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.newimpl.ui.gallery.image_view.ImageViewerActivity;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.customview.OperationTaskRecordView;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OperationReportActivity extends BaseActivity implements
        OperationReportMvpView, View.OnClickListener{

    private OperationReportMvpPresenter<OperationReportMvpView> presenter;
    private OperationTaskRecordView otrv;
    private TextView tvTaskName, tvLogName;
    private Button btnUpload;
    /**
     * Holds the last visibility the presenter asked for, because updateMenuCorrection can run
     * before the menu is inflated; onCreateOptionsMenu applies it afterwards.
     */
    private boolean correctionVisible;
    /**
     * Stay null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    private MenuItem miCorrection, miExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_report);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        hideKeyboard();

        // Must exist before setUpView, which registers this presenter as the record view's
        // listener.
        presenter = new OperationReportPresenter<>();

        setUpView();

        // Attaching last lets the presenter call setTaskName, setRecords and the other view
        // methods safely, since every widget is already bound.
        presenter.onAttach(this, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 104 is used by both openCamera and openGallery, so new evidence from either
        // source arrives in the same branch.
        switch (requestCode){
            // new evidence from camera or gallery
            case 104:
                switch (resultCode) {
                    case RESULT_OK:
                        ArrayList<FileCS> fileList = new ArrayList<>();
                        FileCS[] temp;

                        // The "FilePathKey" extra holds a JSON array of FileCS; if it decodes to
                        // null, an empty list is still passed to the presenter.
                        temp = CommonUtils.toObject(data.getStringExtra("FilePathKey"), FileCS[].class);
                        if (temp!=null)
                            Collections.addAll(fileList,temp);

                        presenter.catchNewEvidence(fileList);
                        break;
                    // Any other result code, such as a cancel, is ignored.
                    case AppConstants.RC_INVALID_RESOURCE:
                        onError(R.string.invalid_resource);
                        break;
                }
                break;
            // procedures selected
            case AppConstants.RC_PROCEDURES:
                // Backing out of ProceduresActivity without a result keeps the current selection
                // unchanged.
                if (data == null)
                    return;

                String sList = data.getStringExtra("FileList");

                if (sList == null)
                    return;

                // Decodes the JSON array of procedure ids that was sent out under the same
                // "FileList" key in openProcedureList.
                presenter.setProcedureList(Arrays.asList(CommonUtils.toObject(sList, Long[].class)));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_report, menu);
        miCorrection = menu.findItem(R.id.action_correction);
        miExport = menu.findItem(R.id.action_export);
        // Reapplies the cached flag, because the presenter may have set it before this menu
        // existed.
        updateMenuCorrection(correctionVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_correction:
                // Correction starts a new record in the record view and reveals the upload button
                // for it.
                otrv.newRecord();
                btnUpload.setVisibility(View.VISIBLE);
                break;
            case R.id.action_export:
                // In offline mode, export shows an alert instead of requesting the report.
                if (presenter.isOfflineMode()) {
                    showOfflineModeAlert();
                    break;
                }
                presenter.requestReportFromTask();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the record list as JSON under "ReportListKey" next to the presenter's own saved
        // state.
        outState.putString("ReportListKey", CommonUtils.toJson(otrv.getReportList().toArray()));
        presenter.saveInstanceState(outState);
    }

    @Override
    public void updateMenuCorrection(boolean visible) {
        // The correction item and the export item share this one flag, so they always appear and
        // disappear together.
        correctionVisible = visible;
        if (miCorrection!=null)
            miCorrection.setVisible(visible);
        if (miExport != null)
            miExport.setVisible(visible);
    }

    private void setUpView(){
        tvTaskName = findViewById(R.id.OperationTask_tvName);
        tvLogName = findViewById(R.id.OperationTask_tvLogName);
        otrv = findViewById(R.id.OperationTask_otrv);
        btnUpload = findViewById(R.id.OperationTask_btnUpload);
        NestedScrollView nsvRoot = findViewById(R.id.OperationTask_nsvRoot);

        // On any scroll, a focused field loses focus and the keyboard is hidden; nothing happens
        // when no view has focus.
        nsvRoot.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = getCurrentFocus();
                if (view != null) {
                    hideKeyboard();
                    view.clearFocus();
                }
            }
        });

        btnUpload.setOnClickListener(this);
        // Record view events go directly to the presenter, not through this activity.
        otrv.setListener(presenter);
    }

    @Override
    public void setTaskName(String taskName) {
        tvTaskName.setText(taskName);
    }

    @Override
    public void setTaskLog(TypeReportEnum type) {
        tvLogName.setText(type.getString(this));
    }

    @Override
    public void setRecords(List<OMReport> reportList) {
        otrv.addRecords(reportList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.OperationTask_btnUpload:
                // The presenter receives whatever validateActiveItem returns for the active record
                // and decides what to do with it.
                presenter.prepareReport(otrv.validateActiveItem());
                break;
        }
    }

    @Override
    public void openProcedureList(List<Long> procedureList) {
        Intent intent = new Intent(this, ProceduresActivity.class);
        // SelectMode opens the procedure list for picking; the existing ids are sent as JSON so
        // they can be preselected, and the chosen ones come back under the same key.
        intent.putExtra("SelectMode", true);
        if (procedureList!=null)
            intent.putExtra("FileList", CommonUtils.toJson(procedureList));
        startActivityForResult(intent,AppConstants.RC_PROCEDURES);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra(AppConstants.OriginImage, 2);
        // Results are handled by the request code 104 branch of onActivityResult.
        startActivityForResult(intent, 104);
    }

    @Override
    public void updateProcedureList(List<Long> procedureList, List<Procedure> names) {
        otrv.updateProcedureList(procedureList, names);
    }

    @Override
    public void openGallery(Bundle args) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 104);
    }

    @Override
    public void showImageView(Bundle args) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtras(args);
        // Started without a request code, so the viewer returns nothing to this screen.
        startActivity(intent);
    }

    @Override
    public void updateActiveEvidence(ArrayList<FileCS> files) {
        otrv.updateEvidence(files);
    }

    @Override
    public void showUploadButton(boolean visible) {
        // GONE also removes the button's space from the layout.
        btnUpload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showOfflineModeAlert() {
        // The single accept button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.TaskText4)
                .setMessage(R.string.TaskText5)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    public void backToLastActivity(int resultCode) {
        // Passes the presenter's result code to the calling activity before closing.
        setResult(resultCode);
        finish();
    }
}
