/*
 * Shows two document slots. Their add actions launch PdfCreatorActivity, and their view actions
 * and the save button hand off to an Annex7Presenter. The slot being scanned is kept in docType
 * through the scanner round trip and through recreation, so the returned path is attached to the
 * right slot. The presenter reports back through updateDocumentIconScanned. Back navigation asks
 * for confirmation while the presenter reports unsaved scans.
 */
package com.zalvomex.inspector.ui.sasisopa.annex7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.utils.AppConstants;

public class Annex7Activity extends BaseActivity implements Annex7MvpView {
    private Annex7MvpPresenter<Annex7MvpView> presenter;
    private ImageView ivAddDocument1,ivAddDocument2;

    /**
     * Slot 1 or 2 chosen by the last add click and read in onActivityResult to route the scanned
     * path, so it must survive recreation while the scanner is open.
     */
    private int docType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annex7);

        // The slot number is restored before the presenter attaches, so a scan result delivered
        // after recreation still lands in the chosen slot.
        if (savedInstanceState != null){
            docType = savedInstanceState.getInt("DocumentType");
        }

        presenter = new Annex7Presenter<>();
        // Views are bound before onAttach because the presenter's restore path calls updateView
        // synchronously, and that sets the icons on these views.
        setUpView();

        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 114: request code used when launching the document scanner
        if (requestCode == AppConstants.RC_SCAN_PDF && resultCode == Activity.RESULT_OK) {
            // The scanner returns the file path under AppConstants.URIFile; a null path is ignored
            // and no slot changes.
            String uri = data.getExtras().getString(AppConstants.URIFile);
            if (uri != null)
                presenter.addDocument(docType, uri);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returning true marks every menu item as consumed, including ones not handled here.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("DocumentType", docType);
        // The presenter writes its own fields into the same bundle, and onAttach reads them back
        // on recreation.
        presenter.saveInstanceState(outState);
    }

    private void setUpView() {
        ivAddDocument1 = findViewById(R.id.Annex9_ivAddDocument1);
        ivAddDocument2 = findViewById(R.id.Annex9_ivAddDocument2);
    }

    @Override
    public void updateDocumentIconScanned(int doc, boolean exist) {
        // Numbers 1 and 2 map to the two image views and any other number changes nothing; exist
        // true shows the loop icon, false the upload icon.
        switch (doc){
            case 1: {
                ivAddDocument1.setImageDrawable(ContextCompat.getDrawable(this, !exist ? R.drawable.ic_file_upload_grey_24dp : R.drawable.ic_loop_grey_24dp));
                break;
            }
            case 2: {
                ivAddDocument2.setImageDrawable(ContextCompat.getDrawable(this, !exist ? R.drawable.ic_file_upload_grey_24dp : R.drawable.ic_loop_grey_24dp));
                break;
            }
        }
    }

    /**
     * Each add case records the slot before launching the scanner so that onActivityResult knows
     * where the result belongs.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Annex9_vAddDocument1:
                docType = 1;
                startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex9_vViewDocument1:
                presenter.onOpenClickDocument(1);
                break;
            case R.id.Annex9_vAddDocument2:
                docType = 2;
                startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex9_vViewDocument2:
                presenter.onOpenClickDocument(2);
                break;
            case R.id.Annex9_btnSave:
                presenter.saveChanges();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pending changes are local scans not yet uploaded; Yes finishes and drops them, while No
        // only closes the dialog and stays on the screen.
        if (presenter.hasPendingChanges()){
            new AlertDialog.Builder(this)
                    .setMessage(R.string.PerfilText44)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        } else
            super.onBackPressed();
    }
}
