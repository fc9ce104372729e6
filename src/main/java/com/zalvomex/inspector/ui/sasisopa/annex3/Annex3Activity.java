/*
 * Connects the annex 3 screen's views to a presenter and shows what the presenter sends back. A
 * click on either add-document view stores its slot (1 or 2) in docType and opens
 * PdfCreatorActivity for a result. When that activity returns OK with a file URI extra, the URI
 * goes to presenter.addDocument under the stored slot. docType and the presenter's state are saved
 * with the instance state and read back in onCreate, so a slot chosen before a recreation still
 * applies.
 */
package com.zalvomex.inspector.ui.sasisopa.annex3;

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

public class Annex3Activity extends BaseActivity implements Annex3MvpView{
    private Annex3MvpPresenter<Annex3MvpView> presenter;
    private RecyclerView rvList;
    private ImageView ivAddDocument1, ivAddDocument2;
    /**
     * Slot of the document being scanned, set just before the scanner starts and read when its
     * result returns; it stays 0 until an add view is clicked.
     */
    private int docType;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_annex3 );
        if (savedInstanceState != null) {
            docType = savedInstanceState.getInt( "DocumentType");
        }
        presenter = new Annex3Presenter<>();
        // Views are bound before onAttach so the presenter can call setAdapter or getRecyclerView
        // while attaching.
        setUpView();
        presenter.onAttach( this, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, so none reaches the superclass.
        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Cancelled or unrelated results are ignored.
        if( requestCode == AppConstants.RC_SCAN_PDF && resultCode == RESULT_OK){
            String URIFile = data.getExtras().getString( AppConstants.URIFile );
            if(URIFile != null)
                presenter.addDocument(docType, URIFile);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the slot resets to 0 after recreation.
        outState.putInt( "DocumentType" ,docType);
        presenter.saveInstanceState( outState );
    }

    private void setUpView(){
        rvList = findViewById(R.id.Annex3_rvList);
        ivAddDocument1 = findViewById(R.id.Annex3_ivAddDocument1);
        ivAddDocument2 = findViewById(R.id.Annex3_ivAddDocument2);
        rvList.setNestedScrollingEnabled( false );
        // Not fixed size, since adding brigades can change the list's height.
        rvList.setHasFixedSize( false );
    }

    @Override
    public void updateDocumentIconScanned( int doc, boolean scanned ) {
        int res;
        // Any doc other than 1 or 2 changes nothing; for example (2, true) puts the loop icon on
        // the second add view and (2, false) puts back the upload icon.
        switch (doc){
            default:
            break;

            case 1:
                res = scanned ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp;
                ivAddDocument1.setImageDrawable(ContextCompat.getDrawable(this,res));
                break;

            case 2:
                res = scanned ? R.drawable.ic_loop_grey_24dp : R.drawable.ic_file_upload_grey_24dp;
                ivAddDocument2.setImageDrawable(ContextCompat.getDrawable(this,res));
                break;
        }
    }

    @Override
    public void setAdapter( RecyclerView.Adapter adapter ) {
        rvList.setAdapter( adapter );
    }


    /**
     * Routes clicks by view id, and an id with no case does nothing.
     */
    public void onClick( View v ) {
        switch( v.getId() ){
            case R.id.Annex3_btnSave:
                presenter.validateInfo();
                break;

            case R.id.Annex3_vAddBrigade:
                presenter.addBrigade();
                break;

            case R.id.Annex3_vViewDocument1:
                presenter.onOpenClickDocument( 1);
                break;

            case R.id.Annex3_vViewDocument2:
                presenter.onOpenClickDocument( 2);
                break;

            case R.id.Annex3_vAddDocument1:
                // The slot is recorded before launching so onActivityResult knows where the
                // scanned file belongs.
                docType = 1;
                startActivityForResult( new Intent( this, PdfCreatorActivity.class ),AppConstants.RC_SCAN_PDF );
                break;

            case R.id.Annex3_vAddDocument2:
                docType = 2;
                startActivityForResult( new Intent( this, PdfCreatorActivity.class ),AppConstants.RC_SCAN_PDF );
                break;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvList;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes a dialog asks first: Yes finishes the activity directly and No
        // leaves the screen open.
        if( presenter.hasPendingChanges() ){
            new AlertDialog.Builder( this )
                    .setMessage( R.string.PerfilText44 )
                    .setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton( R.string.no, null)
                    .create()
                    .show();
        }else{
            super.onBackPressed();
        }
    }
}
