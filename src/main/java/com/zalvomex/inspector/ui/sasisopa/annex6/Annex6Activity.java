package com.zalvomex.inspector.ui.sasisopa.annex6;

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

/**
 * Screen for the single Annex 6 document: scan and add it, open it, and save it. A scan is kept
 * by the presenter until Save uploads it, so leaving with one pending asks for confirmation.
 */
public class Annex6Activity extends BaseActivity implements Annex6MvpView {

    private Annex6MvpPresenter<Annex6MvpView> presenter;

    /* Layout views */
    private ImageView ivAddDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annex6);

        presenter = new Annex6Presenter<>();
        // The view is bound before attach, because attaching may already update the slot icon.
        setUpView();
        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Home goes through onBackPressed, so the pending-changes prompt also applies to it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 114 is the request code of the scanner, which returns the PDF path as a String.
        if (requestCode == AppConstants.RC_SCAN_PDF && resultCode == RESULT_OK && data != null) {
            String uri = data.getStringExtra(AppConstants.URIFile);
            if (uri != null)
                presenter.addDocument(uri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState);
    }

    private void setUpView() {
        ivAddDocument = findViewById(R.id.Annex6_ivAddDocument);
    }

    /* === Annex6MvpView Implementation === */

    @Override
    public void updateDocumentIconScanned(int type, boolean scanned) {
        // There is one slot only; an existing document shows the loop icon, a missing one the
        // upload icon.
        ivAddDocument.setImageDrawable(ContextCompat.getDrawable(this,
                scanned ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp));
    }

    /* === Click Handling === */

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Annex6_vAddDocument:
                startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex6_vViewDocument:
                presenter.onOpenClickDocument();
                break;
            case R.id.Annex6_btnSave:
                presenter.uploadInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With an unsaved scan, Yes closes and discards it, and No keeps the screen open.
        if (presenter.hasPendingChanges()) {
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
