/*
 * Hosts a screen with three document slots. Tapping a slot's add control stores the slot number in
 * docType and opens PdfCreatorActivity. The file path that comes back in onActivityResult is
 * passed to the presenter for that slot. The presenter is created and attached in onCreate after
 * the views are bound, and from then on it drives the icons through updateDocumentIconScanned.
 * docType is kept in the saved bundle, so a scan result that arrives after the activity is
 * recreated still reaches the slot that was chosen. Leaving the screen asks for confirmation while
 * the presenter reports scans that are not yet uploaded.
 */
package com.zalvomex.inspector.ui.sasisopa.annex8;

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

public class Annex8Activity extends BaseActivity implements Annex8MvpView {

    /**
     * Every view event and every state save is forwarded to this presenter.
     */
    private Annex8MvpPresenter<Annex8MvpView> presenter;

    private ImageView ivAddDocument1;
    private ImageView ivAddDocument2;
    private ImageView ivAddDocument3;
    /**
     * Holds the slot (1, 2 or 3) whose add control was tapped last. It is read when the scan
     * result arrives, so it must be set before startActivityForResult.
     */
    private int docType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annex8);
        if(savedInstanceState != null) {
            // This is restored before the presenter attaches, so a result delivered after
            // recreation is still filed under the right slot.
            docType = savedInstanceState.getInt("DocumentType");
        }
        presenter = new Annex8Presenter<>();
        // The views must be bound before onAttach, because restoring with a known station makes
        // the presenter call updateDocumentIconScanned straight away.
        setUpView();
        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is used; a cancelled scan leaves every slot unchanged.
        if((requestCode == AppConstants.RC_SCAN_PDF && resultCode == RESULT_OK)) {
            String uri = data.getExtras().getString(AppConstants.URIFile);
            // A null path is ignored. Otherwise the path becomes the pending document of the slot
            // chosen in onClick.
            if(uri != null) presenter.addDocument(docType, uri);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // Returns true for every item, so none of them falls through to default handling.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DocumentType", docType);
        // The presenter adds its own keys to the same bundle, alongside DocumentType.
        presenter.saveInstanceState(outState);
    }

    private void setUpView() {
        ivAddDocument1 = (ImageView) findViewById(R.id.Annex10_ivAddDocument1);
        ivAddDocument2 = (ImageView) findViewById(R.id.Annex10_ivAddDocument2);
        ivAddDocument3 = (ImageView) findViewById(R.id.Annex10_ivAddDocument3);
    }

    @Override
    public void updateDocumentIconScanned(int doc, boolean exist) {
        // A filled slot shows the loop icon and an empty one shows the upload icon. Numbers
        // outside 1 to 3 change nothing.
        switch (doc) {
            case 1:
                ivAddDocument1.setImageDrawable(ContextCompat.getDrawable(this, exist ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
                break;
            case 2:
                ivAddDocument2.setImageDrawable(ContextCompat.getDrawable(this, exist ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
                break;
            case 3:
                ivAddDocument3.setImageDrawable(ContextCompat.getDrawable(this, exist ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
                break;
        }
    }

    /**
     * Save starts the presenter's upload chain, each add control records its slot and opens the
     * scanner, and each view control asks the presenter to open that slot's document.
     */
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.Annex10_btnSave:
                presenter.saveChanges();
                break;
            case R.id.Annex10_vAddDocument1:
                docType = 1;
                startActivityForResult(new Intent(Annex8Activity.this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex10_vViewDocument1:
                presenter.onOpenClickDocument(1);
                break;
            case R.id.Annex10_vAddDocument2:
                docType = 2;
                startActivityForResult(new Intent(Annex8Activity.this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex10_vViewDocument2:
                presenter.onOpenClickDocument(2);
                break;
            case R.id.Annex10_vAddDocument3:
                docType = 3;
                startActivityForResult(new Intent(Annex8Activity.this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex10_vViewDocument3:
                presenter.onOpenClickDocument(3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pending means at least one slot holds a scan that has not been uploaded, so the user
        // must confirm before leaving discards it.
        if(presenter.hasPendingChanges()) {
            new AlertDialog
                    .Builder(this)
                    .setMessage(R.string.PerfilText44)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finish() is called directly, because calling onBackPressed() here
                            // would run the pending check and show the dialog again.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create().show();

        } else {
            super.onBackPressed();
        }
    }
}
