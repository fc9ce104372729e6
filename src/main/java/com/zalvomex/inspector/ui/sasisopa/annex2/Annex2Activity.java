/*
 * Screen for annex 2, where two scanned PDF documents can be attached or opened next to a list
 * whose adapter the presenter supplies, with an explicit save. Tapping an add area records which
 * slot, 1 or 2, is being filled and launches the PDF scanner; the returned file URI is passed to
 * the presenter for that slot. The chosen slot and the presenter's state survive recreation
 * through the saved instance Bundle, and leaving with pending changes asks for confirmation first.
 */
package com.zalvomex.inspector.ui.sasisopa.annex2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.utils.AppConstants;

public class Annex2Activity extends BaseActivity implements Annex2MvpView {

    private Annex2MvpPresenter<Annex2MvpView> presenter;
    /**
     * Slot, 1 or 2, of the document being scanned. It is kept in the saved state so that a result
     * arriving after the activity is recreated still goes to the right slot.
     */
    private int docType;

    /* Layout views */
    private RecyclerView rvList;
    private View tvNoTanks;
    private View vTanksHeader;
    private ImageView ivAddDocument1;
    private ImageView ivAddDocument2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_annex2);

        presenter = new Annex2Presenter<>();
        setUpView();
        // setUpView runs first so the views exist if the presenter updates them while attaching;
        // the Bundle lets it restore its own state.
        presenter.onAttach(this, savedInstanceState);

        if(savedInstanceState != null)
            docType = savedInstanceState.getInt("DocumentType");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so the pending-changes prompt also applies to the
        // toolbar arrow; every item is reported as handled.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan result is used, and a null URI extra adds nothing.
        if(requestCode == AppConstants.RC_SCAN_PDF && RESULT_OK == resultCode){
            String uri = data.getExtras().getString(AppConstants.URIFile);
            if(uri != null)
                presenter.addDocument(docType, uri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DocumentType", docType);
        presenter.saveInstanceState(outState);
    }

    /* === Init Layout Views === */

    private void setUpView(){
        rvList = (RecyclerView) findViewById(R.id.Annex2_rvList);
        tvNoTanks = findViewById(R.id.Annex2_tvNoTanks);
        vTanksHeader = findViewById(R.id.Annex2_vTanksHeader);
        ivAddDocument1 = (ImageView) findViewById(R.id.Annex2_ivAddDocument1);
        ivAddDocument2 = (ImageView) findViewById(R.id.Annex2_ivAddDocument2);
    }

    /* === Annex2MvpView Implementation === */

    @Override
    public void updateDocumentIconScanned(int doc, boolean exist) {
        // Only slots 1 and 2 have icons, and other values do nothing. With no document the upload
        // icon is shown, and with one the loop icon; for example, doc 2 with exist true sets
        // ivAddDocument2 to the loop icon.
        switch (doc){
            case 1:
                ivAddDocument1.setImageDrawable(
                        ContextCompat.getDrawable(this, !exist ?
                                R.drawable.ic_file_upload_grey_24dp : R.drawable.ic_loop_grey_24dp));
                break;
            case 2:
                ivAddDocument2.setImageDrawable(
                        ContextCompat.getDrawable(this, !exist ?
                                R.drawable.ic_file_upload_grey_24dp : R.drawable.ic_loop_grey_24dp));
                break;
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        rvList.setAdapter(adapter);
    }

    @Override
    public void showNoItemsMessage(boolean show) {
        // The message and the list header are never visible together: show true displays the
        // message and hides the header, and false does the reverse.
        tvNoTanks.setVisibility(show ? View.VISIBLE : View.GONE);
        vTanksHeader.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /* === Click Handling === */

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Annex2_vAddDocument1:
                // Recorded before launching so that onActivityResult knows which slot the scan
                // belongs to.
                docType = 1;
                startActivityForResult(new Intent(this, PdfCreatorActivity.class),
                        AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex2_vViewDocument1:
                presenter.onOpenClickDocument(1);
                break;
            case R.id.Annex2_vAddDocument2:
                docType = 2;
                startActivityForResult(new Intent(this, PdfCreatorActivity.class),
                        AppConstants.RC_SCAN_PDF);
                break;
            case R.id.Annex2_vViewDocument2:
                presenter.onOpenClickDocument(2);
                break;
            case R.id.Annex2_btnSave:
                presenter.saveChanges();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(presenter.hasPendingChanges()) {
            // Confirming closes the screen without saving, and answering no just dismisses the
            // dialog and stays.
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
                    .create().show();
        }
        else super.onBackPressed();
    }
}
