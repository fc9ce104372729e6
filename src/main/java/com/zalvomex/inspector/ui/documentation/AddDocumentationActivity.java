/*
 * Runs a screen that shows one of five document checklists. It lets the user scan a new document
 * or open an existing one for any entry, and marks entries that already have a scan. onCreate
 * inflates the layout, binds every section and status icon in setUp, attaches the presenter and
 * forwards each document list it publishes back to it through holdDocuments. A set tap, or a
 * presenter call to openScanDocument, stores the chosen type in documentType and starts
 * PdfCreatorActivity. onActivityResult then tags the returned Intent with that type, hands it to
 * presenter.updateDocument and resets the field. The view-interface methods are never called in
 * this class; through them the visible section is chosen and scanned entries are marked.
 */
package com.zalvomex.inspector.ui.documentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.DocumentTypeEnum;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.utils.AppConstants;

import java.util.List;

/**
 * Serves as the view side of the screen's presenter contract and as the pull-to-refresh listener
 * for the SwipeRefreshLayout, which is registered in onCreate with setOnRefreshListener(this).
 */
public class AddDocumentationActivity extends BaseActivity implements AddDocumentationMvpView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created and attached in onCreate, so it is non-null in every callback that runs after
     * onCreate: the click handlers, onActivityResult, onRefresh and the observer. All document
     * loading, opening and saving goes through it.
     */
    private AddDocumentationMvpPresenter<AddDocumentationMvpView> presenter;

    /**
     * Pull-to-refresh container. onRefresh uses it to hide the spinner, so it must be bound before
     * the first refresh can fire; onCreate binds it before anything else touches it.
     */
    private SwipeRefreshLayout srl;
    /**
     * The five section containers. Each setUp*View method makes exactly one of them VISIBLE and
     * sets the other four to GONE, so only one checklist is on screen at a time and the hidden
     * ones take no layout space.
     */
    private View llAsea;
    private View llCre;
    private View llProfeco;
    private View llPc;
    private View llStps;

    /**
     * Status icons for the first section's entries, one per enum constant with the same suffix.
     * They start with whatever the layout draws, and setScanned replaces the image of the matching
     * icon once that type has a scan.
     */
    private ImageView ivSetA;
    private ImageView ivSetA1;
    private ImageView ivSetA2;
    private ImageView ivSetA3;

    private ImageView ivSetB;
    private ImageView ivSetB1;
    private ImageView ivSetB2;
    private ImageView ivSetB3;

    private ImageView ivSetC;
    private ImageView ivSetC1;
    private ImageView ivSetC2;
    private ImageView ivSetC3;
    private ImageView ivSetC4;

    /**
     * Further status icons in the same section. Fields ivSetO10 to ivSetO19 are bound in setUp to
     * ids without the O (Asea_ivSet10 and so on), so searching the layout for the field name will
     * not find them.
     */
    private ImageView ivSetO3;
    private ImageView ivSetO4;
    private ImageView ivSetO6;
    private ImageView ivSetO7;
    private ImageView ivSetO8;
    private ImageView ivSetO9;
    private ImageView ivSetO10;
    private ImageView ivSetO11;
    private ImageView ivSetO12;
    private ImageView ivSetO13;
    private ImageView ivSetO14;
    private ImageView ivSetO15;
    private ImageView ivSetO16;
    private ImageView ivSetO17;
    private ImageView ivSetO18;
    private ImageView ivSetO19;

    /**
     * Status icons for the Cre section, one per CRE enum constant and updated only through
     * setScanned.
     */
    private ImageView ivSetCre1;
    private ImageView ivSetCre2;
    private ImageView ivSetCre3;
    private ImageView ivSetCre4;
    private ImageView ivSetCre5;
    private ImageView ivSetCre6;
    private ImageView ivSetCre7;
    private ImageView ivSetCre8;
    private ImageView ivSetCre9;
    private ImageView ivSetCre10;
    private ImageView ivSetCre11;
    private ImageView ivSetCre12;
    private ImageView ivSetCre13;
    private ImageView ivSetCre14;
    private ImageView ivSetCre15;
    private ImageView ivSetCre16;
    private ImageView ivSetCre17;
    private ImageView ivSetCre18;
    private ImageView ivSetCre19;
    private ImageView ivSetCre20;
    private ImageView ivSetCre21;
    private ImageView ivSetCre22;
    private ImageView ivSetCre23;

    /**
     * Status icons for the Pc section, one per PC1 to PC12 constant, updated through setScanned.
     */
    private ImageView ivSetPC1;
    private ImageView ivSetPC2;
    private ImageView ivSetPC3;
    private ImageView ivSetPC4;
    private ImageView ivSetPC5;
    private ImageView ivSetPC6;
    private ImageView ivSetPC7;
    private ImageView ivSetPC8;
    private ImageView ivSetPC9;
    private ImageView ivSetPC10;
    private ImageView ivSetPC11;
    private ImageView ivSetPC12;

    /**
     * Status icons for the Stps section. They map to enum constants spelled STPs1 to STPs16, which
     * differ in case from the field and id names.
     */
    private ImageView ivSetSTPS1;
    private ImageView ivSetSTPS2;
    private ImageView ivSetSTPS3;
    private ImageView ivSetSTPS4;
    private ImageView ivSetSTPS5;
    private ImageView ivSetSTPS6;
    private ImageView ivSetSTPS7;
    private ImageView ivSetSTPS8;
    private ImageView ivSetSTPS9;
    private ImageView ivSetSTPS10;
    private ImageView ivSetSTPS11;
    private ImageView ivSetSTPS12;
    private ImageView ivSetSTPS13;
    private ImageView ivSetSTPS14;
    private ImageView ivSetSTPS15;
    private ImageView ivSetSTPS16;

    /**
     * Status icons for the Profeco section, PROF1 to PROF21, updated through setScanned.
     */
    private ImageView ivSetPROF1;
    private ImageView ivSetPROF2;
    private ImageView ivSetPROF3;
    private ImageView ivSetPROF4;
    private ImageView ivSetPROF5;
    private ImageView ivSetPROF6;
    private ImageView ivSetPROF7;
    private ImageView ivSetPROF8;
    private ImageView ivSetPROF9;
    private ImageView ivSetPROF10;
    private ImageView ivSetPROF11;
    private ImageView ivSetPROF12;
    private ImageView ivSetPROF13;
    private ImageView ivSetPROF14;
    private ImageView ivSetPROF15;
    private ImageView ivSetPROF16;
    private ImageView ivSetPROF17;
    private ImageView ivSetPROF18;
    private ImageView ivSetPROF19;
    private ImageView ivSetPROF20;
    private ImageView ivSetPROF21;

    /**
     * The type waiting for a scan result. A click handler or openScanDocument sets it just before
     * PdfCreatorActivity starts. onActivityResult reads it when the result comes back and resets
     * it to NONE after a successful result. It also survives activity recreation through
     * onSaveInstanceState and onCreate. If it held the wrong value at result time, the scan would
     * be saved under the wrong type.
     */
    private DocumentTypeEnum documentType = DocumentTypeEnum.NONE;

    /**
     * Wires the screen in a fixed order: layout, up button, restored pending type, refresh
     * control, view lookups, presenter, then the document observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call in this class, or every lookup would return null.
        setContentView(R.layout.activity_add_documentation);
        // The action bar can be absent, depending on the theme, so the up arrow is enabled only
        // when there is one. onOptionsItemSelected handles the resulting home click.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation, for example if the system destroyed this activity while the scanner
        // was in front, the saved ordinal is turned back into the pending type. Without this,
        // documentType would fall back to NONE and the incoming scan would lose its type. On a
        // fresh start there is no bundle and the field keeps NONE.
        if (savedInstanceState != null) {
            documentType = DocumentTypeEnum.fromOrdinal(savedInstanceState.getInt("DocumentType"));
        }
        // Binds the refresh control and makes this activity its listener, so a pull gesture calls
        // onRefresh.
        srl = findViewById(R.id.AddDocumentation_swl);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        // Looks up all section and icon views before the presenter is attached. Any view callback
        // made during onAttach, such as setScanned or a setUp*View call, therefore finds its
        // fields already assigned instead of null.
        setUp();

        presenter = new AddDocumentationPresenter<>();
        // Passes savedInstanceState on, so the presenter gets the same bundle this activity
        // restored documentType from.
        presenter.onAttach(this, savedInstanceState);

        // Observing with this activity as lifecycle owner means LiveData delivers updates only
        // while the activity is at least started and drops the observer when it is destroyed. The
        // latest value is delivered again when the activity becomes active.
        presenter.getDocuments().observe(this, new Observer<List<Document>>() {
            @Override
            public void onChanged(List<Document> documents) {
                // Every emitted list is passed straight back to the presenter unchanged; this
                // class keeps no copy of the documents.
                presenter.holdDocuments(documents);
            }
        });
    }

    /**
     * Completes the scan flow that onClickSetDoc and openScanDocument start. Only a RESULT_OK
     * answer to the RC_SCAN_PDF request is acted on. Any other result code or request code leaves
     * documentType as it was, so a cancelled scan keeps the previous choice until the next tap
     * overwrites it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 114: result of the PDF creator started for the selected document type
        if (requestCode == AppConstants.RC_SCAN_PDF && resultCode == Activity.RESULT_OK) {
            //noinspection ConstantConditions
            data.putExtra("DocumentType", DocumentTypeEnum.getType(documentType));
            presenter.updateDocument(data);
            // Clears the pending type after the result has been handed off, so a later result
            // cannot pick up this type again. This runs only on the success path.
            documentType = DocumentTypeEnum.NONE;
        }
    }

    /**
     * The home (up) arrow behaves like the back key. The method still returns the superclass
     * result for every item, including home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the pending type as its enum ordinal under the same "DocumentType" key that onCreate
     * reads. Because an ordinal is stored, the enum's declaration order must match between saving
     * and restoring.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DocumentType", documentType.ordinal());
    }

    /**
     * Binds every field declared above to its layout view. It must run after setContentView and
     * before any setUp*View or setScanned call, since those methods dereference these fields
     * without null checks. The only exception is the CRE9 case in setScanned. It is public, but it
     * is only called here from onCreate.
     */
    public void setUp() {
        llAsea = findViewById(R.id.AddDocumentation_vsAsea);
        llCre = findViewById(R.id.AddDocumentation_vsCree);
        llProfeco = findViewById(R.id.AddDocumentation_vsProfeco);
        llPc = findViewById(R.id.AddDocumentation_vsPC);
        llStps = findViewById(R.id.AddDocumentation_vsSTPS);
        ivSetA = findViewById(R.id.Asea_ivSetA);
        ivSetA1 = findViewById(R.id.Asea_ivSetA1);
        ivSetA2 = findViewById(R.id.Asea_ivSetA2);
        ivSetA3 = findViewById(R.id.Asea_ivSetA3);
        ivSetB = findViewById(R.id.Asea_ivSetB);
        ivSetB1 = findViewById(R.id.Asea_ivSetB1);
        ivSetB2 = findViewById(R.id.Asea_ivSetB2);
        ivSetB3 = findViewById(R.id.Asea_ivSetB3);
        ivSetC = findViewById(R.id.Asea_ivSetC);
        ivSetC1 = findViewById(R.id.Asea_ivSetC1);
        ivSetC2 = findViewById(R.id.Asea_ivSetC2);
        ivSetC3 = findViewById(R.id.Asea_ivSetC3);
        ivSetC4 = findViewById(R.id.Asea_ivSetC4);

        ivSetO3 = findViewById(R.id.Asea_ivSetO3);
        ivSetO4 = findViewById(R.id.Asea_ivSetO4);
        ivSetO6 = findViewById(R.id.Asea_ivSetO6);
        ivSetO7 = findViewById(R.id.Asea_ivSetO7);
        ivSetO8 = findViewById(R.id.Asea_ivSetO8);
        ivSetO9 = findViewById(R.id.Asea_ivSetO9);
        // These fields carry an O in their names, but their ids do not (Asea_ivSet10 to
        // Asea_ivSet19). This matches the click ids Asea_llSet10 and Asea_vSee10 used in the
        // handlers below.
        ivSetO10 = findViewById(R.id.Asea_ivSet10);
        ivSetO11 = findViewById(R.id.Asea_ivSet11);
        ivSetO12 = findViewById(R.id.Asea_ivSet12);
        ivSetO13 = findViewById(R.id.Asea_ivSet13);
        ivSetO14 = findViewById(R.id.Asea_ivSet14);
        ivSetO15 = findViewById(R.id.Asea_ivSet15);
        ivSetO16 = findViewById(R.id.Asea_ivSet16);
        ivSetO17 = findViewById(R.id.Asea_ivSet17);
        ivSetO18 = findViewById(R.id.Asea_ivSet18);
        ivSetO19 = findViewById(R.id.Asea_ivSet19);

        ivSetCre1 = findViewById(R.id.Cre_ivSetCRE1);
        ivSetCre2 = findViewById(R.id.Cre_ivSetCRE2);
        ivSetCre3 = findViewById(R.id.Cre_ivSetCRE3);
        ivSetCre4 = findViewById(R.id.Cre_ivSetCRE4);
        ivSetCre5 = findViewById(R.id.Cre_ivSetCRE5);
        ivSetCre6 = findViewById(R.id.Cre_ivSetCRE6);
        ivSetCre7 = findViewById(R.id.Cre_ivSetCRE7);
        ivSetCre8 = findViewById(R.id.Cre_ivSetCRE8);
        ivSetCre10 = findViewById(R.id.Cre_ivSetCRE10);
        ivSetCre11 = findViewById(R.id.Cre_ivSetCRE11);
        ivSetCre12 = findViewById(R.id.Cre_ivSetCRE12);
        ivSetCre13 = findViewById(R.id.Cre_ivSetCRE13);
        ivSetCre14 = findViewById(R.id.Cre_ivSetCRE14);
        ivSetCre15 = findViewById(R.id.Cre_ivSetCRE15);
        ivSetCre16 = findViewById(R.id.Cre_ivSetCRE16);
        ivSetCre17 = findViewById(R.id.Cre_ivSetCRE17);
        ivSetCre18 = findViewById(R.id.Cre_ivSetCRE18);
        ivSetCre19 = findViewById(R.id.Cre_ivSetCRE19);
        ivSetCre20 = findViewById(R.id.Cre_ivSetCRE20);
        ivSetCre21 = findViewById(R.id.Cre_ivSetCRE21);
        ivSetCre22 = findViewById(R.id.Cre_ivSetCRE22);
        ivSetCre23 = findViewById(R.id.Cre_ivSetCRE23);

        ivSetPC1 = findViewById(R.id.Pc_ivSetPC1);
        ivSetPC2 = findViewById(R.id.Pc_ivSetPC2);
        ivSetPC3 = findViewById(R.id.Pc_ivSetPC3);
        ivSetPC4 = findViewById(R.id.Pc_ivSetPC4);
        ivSetPC5 = findViewById(R.id.Pc_ivSetPC5);
        ivSetPC6 = findViewById(R.id.Pc_ivSetPC6);
        ivSetPC7 = findViewById(R.id.Pc_ivSetPC7);
        ivSetPC8 = findViewById(R.id.Pc_ivSetPC8);
        ivSetPC9 = findViewById(R.id.Pc_ivSetPC9);
        ivSetPC10 = findViewById(R.id.Pc_ivSetPC10);
        ivSetPC11 = findViewById(R.id.Pc_ivSetPC11);
        ivSetPC12 = findViewById(R.id.Pc_ivSetPC12);

        ivSetSTPS1 = findViewById(R.id.Stps_ivSetSTPS1);
        ivSetSTPS2 = findViewById(R.id.Stps_ivSetSTPS2);
        ivSetSTPS3 = findViewById(R.id.Stps_ivSetSTPS3);
        ivSetSTPS4 = findViewById(R.id.Stps_ivSetSTPS4);
        ivSetSTPS5 = findViewById(R.id.Stps_ivSetSTPS5);
        ivSetSTPS6 = findViewById(R.id.Stps_ivSetSTPS6);
        ivSetSTPS7 = findViewById(R.id.Stps_ivSetSTPS7);
        ivSetSTPS8 = findViewById(R.id.Stps_ivSetSTPS8);
        ivSetSTPS9 = findViewById(R.id.Stps_ivSetSTPS9);
        ivSetSTPS10 = findViewById(R.id.Stps_ivSetSTPS10);
        ivSetSTPS11 = findViewById(R.id.Stps_ivSetSTPS11);
        ivSetSTPS12 = findViewById(R.id.Stps_ivSetSTPS12);
        ivSetSTPS13 = findViewById(R.id.Stps_ivSetSTPS13);
        ivSetSTPS14 = findViewById(R.id.Stps_ivSetSTPS14);
        ivSetSTPS15 = findViewById(R.id.Stps_ivSetSTPS15);
        ivSetSTPS16 = findViewById(R.id.Stps_ivSetSTPS16);

        ivSetPROF1 = findViewById(R.id.Profeco_ivSetPROF1);
        ivSetPROF2 = findViewById(R.id.Profeco_ivSetPROF2);
        ivSetPROF3 = findViewById(R.id.Profeco_ivSetPROF3);
        ivSetPROF4 = findViewById(R.id.Profeco_ivSetPROF4);
        ivSetPROF5 = findViewById(R.id.Profeco_ivSetPROF5);
        ivSetPROF6 = findViewById(R.id.Profeco_ivSetPROF6);
        ivSetPROF7 = findViewById(R.id.Profeco_ivSetPROF7);
        ivSetPROF8 = findViewById(R.id.Profeco_ivSetPROF8);
        ivSetPROF9 = findViewById(R.id.Profeco_ivSetPROF9);
        ivSetPROF10 = findViewById(R.id.Profeco_ivSetPROF10);
        ivSetPROF11 = findViewById(R.id.Profeco_ivSetPROF11);
        ivSetPROF12 = findViewById(R.id.Profeco_ivSetPROF12);
        ivSetPROF13 = findViewById(R.id.Profeco_ivSetPROF13);
        ivSetPROF14 = findViewById(R.id.Profeco_ivSetPROF14);
        ivSetPROF15 = findViewById(R.id.Profeco_ivSetPROF15);
        ivSetPROF16 = findViewById(R.id.Profeco_ivSetPROF16);
        ivSetPROF17 = findViewById(R.id.Profeco_ivSetPROF17);
        ivSetPROF18 = findViewById(R.id.Profeco_ivSetPROF18);
        ivSetPROF19 = findViewById(R.id.Profeco_ivSetPROF19);
        ivSetPROF20 = findViewById(R.id.Profeco_ivSetPROF20);
        ivSetPROF21 = findViewById(R.id.Profeco_ivSetPROF21);
    }

    /**
     * Shows only the Profeco checklist and titles the screen with the profeco string. Together
     * with the four methods below it, each one switches to a single section by setting the title
     * and hiding the other four containers.
     */
    @Override
    public void setUpProfecoView() {
        setTitle(R.string.profeco);
        llProfeco.setVisibility(View.VISIBLE);
        llCre.setVisibility(View.GONE);
        llAsea.setVisibility(View.GONE);
        llPc.setVisibility(View.GONE);
        llStps.setVisibility(View.GONE);
    }

    /**
     * Same switch as above for the Cre section: title from the cre string, only llCre visible.
     */
    @Override
    public void setUpCreView() {
        setTitle(R.string.cre);
        llAsea.setVisibility(View.GONE);
        llCre.setVisibility(View.VISIBLE);
        llProfeco.setVisibility(View.GONE);
        llPc.setVisibility(View.GONE);
        llStps.setVisibility(View.GONE);
    }

    /**
     * Same switch for the Asea section: title from the asea string, only llAsea visible.
     */
    @Override
    public void setUpAseaView() {
        setTitle(R.string.asea);
        llAsea.setVisibility(View.VISIBLE);
        llCre.setVisibility(View.GONE);
        llProfeco.setVisibility(View.GONE);
        llPc.setVisibility(View.GONE);
        llStps.setVisibility(View.GONE);
    }

    /**
     * Same switch for the Pc section: title from the PC_2 string, only llPc visible.
     */
    @Override
    public void setUpPcView() {
        setTitle(R.string.PC_2);
        llPc.setVisibility(View.VISIBLE);
        llCre.setVisibility(View.GONE);
        llProfeco.setVisibility(View.GONE);
        llAsea.setVisibility(View.GONE);
        llStps.setVisibility(View.GONE);
    }

    /**
     * Same switch for the Stps section: title from the STPS string, only llStps visible.
     */
    @Override
    public void setUpStpsView() {
        setTitle(R.string.STPS);
        llStps.setVisibility(View.VISIBLE);
        llCre.setVisibility(View.GONE);
        llProfeco.setVisibility(View.GONE);
        llAsea.setVisibility(View.GONE);
        llPc.setVisibility(View.GONE);
    }

    /**
     * Handles a tap on any set row by mapping the clicked view's id to one DocumentTypeEnum
     * constant, then starting the scanner for a result. It is not called in this class; its public
     * void (View) shape is the form that an android:onClick layout handler needs. For example, a
     * tap on Asea_llSetB2 sets documentType to B2. The later RESULT_OK in onActivityResult then
     * sends the scan to updateDocument tagged with B2.
     */
    public void onClickSetDoc(View v) {
        // Each case only assigns the type. Nothing else happens until the switch ends, so adding a
        // new entry means adding an id here and a matching enum constant.
        switch (v.getId()) {
            case R.id.Asea_llSetA:
                documentType = DocumentTypeEnum.A;
                break;
            case R.id.Asea_llSetA1:
                documentType = DocumentTypeEnum.A1;
                break;
            case R.id.Asea_llSetA2:
                documentType = DocumentTypeEnum.A2;
                break;
            case R.id.Asea_llSetA3:
                documentType = DocumentTypeEnum.A3;
                break;
            case R.id.Asea_llSetB:
                documentType = DocumentTypeEnum.B;
                break;
            case R.id.Asea_llSetB1:
                documentType = DocumentTypeEnum.B1;
                break;
            case R.id.Asea_llSetB2:
                documentType = DocumentTypeEnum.B2;
                break;
            case R.id.Asea_llSetB3:
                documentType = DocumentTypeEnum.B3;
                break;
            case R.id.Asea_llSetC:
                documentType = DocumentTypeEnum.C;
                break;
            case R.id.Asea_llSetC1:
                documentType = DocumentTypeEnum.C1;
                break;
            case R.id.Asea_llSetC2:
                documentType = DocumentTypeEnum.C2;
                break;
            case R.id.Asea_llSetC3:
                documentType = DocumentTypeEnum.C3;
                break;
            case R.id.Asea_llSetC4:
                documentType = DocumentTypeEnum.C4;
                break;
            case R.id.Asea_llSetO3:
                documentType = DocumentTypeEnum.O3;
                break;
            case R.id.Asea_llSetO4:
                documentType = DocumentTypeEnum.O4;
                break;
            case R.id.Asea_llSetO6:
                documentType = DocumentTypeEnum.O6;
                break;
            case R.id.Asea_llSetO7:
                documentType = DocumentTypeEnum.O7;
                break;
            case R.id.Asea_llSetO8:
                documentType = DocumentTypeEnum.O8;
                break;
            case R.id.Asea_llSetO9:
                documentType = DocumentTypeEnum.O9;
                break;
            case R.id.Asea_llSet10:
                documentType = DocumentTypeEnum.O10;
                break;
            case R.id.Asea_llSet11:
                documentType = DocumentTypeEnum.O11;
                break;
            case R.id.Asea_llSet12:
                documentType = DocumentTypeEnum.O12;
                break;
            case R.id.Asea_llSet13:
                documentType = DocumentTypeEnum.O13;
                break;
            case R.id.Asea_llSet14:
                documentType = DocumentTypeEnum.O14;
                break;
            case R.id.Asea_llSet15:
                documentType = DocumentTypeEnum.O15;
                break;
            case R.id.Asea_llSet16:
                documentType = DocumentTypeEnum.O16;
                break;
            case R.id.Asea_llSet17:
                documentType = DocumentTypeEnum.O17;
                break;
            case R.id.Asea_llSet18:
                documentType = DocumentTypeEnum.O18;
                break;
            case R.id.Asea_llSet19:
                documentType = DocumentTypeEnum.O19;
                break;

            // Cre rows map CRE1 to CRE8 and CRE10 to CRE23 one to one by number.
            case R.id.Cre_llSetCRE1:
                documentType = DocumentTypeEnum.CRE1;
                break;
            case R.id.Cre_llSetCRE2:
                documentType = DocumentTypeEnum.CRE2;
                break;
            case R.id.Cre_llSetCRE3:
                documentType = DocumentTypeEnum.CRE3;
                break;
            case R.id.Cre_llSetCRE4:
                documentType = DocumentTypeEnum.CRE4;
                break;
            case R.id.Cre_llSetCRE5:
                documentType = DocumentTypeEnum.CRE5;
                break;
            case R.id.Cre_llSetCRE6:
                documentType = DocumentTypeEnum.CRE6;
                break;
            case R.id.Cre_llSetCRE7:
                documentType = DocumentTypeEnum.CRE7;
                break;
            case R.id.Cre_llSetCRE8:
                documentType = DocumentTypeEnum.CRE8;
                break;
            case R.id.Cre_llSetCRE10:
                documentType = DocumentTypeEnum.CRE10;
                break;
            case R.id.Cre_llSetCRE11:
                documentType = DocumentTypeEnum.CRE11;
                break;
            case R.id.Cre_llSetCRE12:
                documentType = DocumentTypeEnum.CRE12;
                break;
            case R.id.Cre_llSetCRE13:
                documentType = DocumentTypeEnum.CRE13;
                break;
            case R.id.Cre_llSetCRE14:
                documentType = DocumentTypeEnum.CRE14;
                break;
            case R.id.Cre_llSetCRE15:
                documentType = DocumentTypeEnum.CRE15;
                break;
            case R.id.Cre_llSetCRE16:
                documentType = DocumentTypeEnum.CRE16;
                break;
            case R.id.Cre_llSetCRE17:
                documentType = DocumentTypeEnum.CRE17;
                break;
            case R.id.Cre_llSetCRE18:
                documentType = DocumentTypeEnum.CRE18;
                break;
            case R.id.Cre_llSetCRE19:
                documentType = DocumentTypeEnum.CRE19;
                break;
            case R.id.Cre_llSetCRE20:
                documentType = DocumentTypeEnum.CRE20;
                break;
            case R.id.Cre_llSetCRE21:
                documentType = DocumentTypeEnum.CRE21;
                break;
            case R.id.Cre_llSetCRE22:
                documentType = DocumentTypeEnum.CRE22;
                break;
            case R.id.Cre_llSetCRE23:
                documentType = DocumentTypeEnum.CRE23;
                break;

            case R.id.Pc_llSetPC1:
                documentType = DocumentTypeEnum.PC1;
                break;
            case R.id.Pc_llSetPC2:
                documentType = DocumentTypeEnum.PC2;
                break;
            case R.id.Pc_llSetPC3:
                documentType = DocumentTypeEnum.PC3;
                break;
            case R.id.Pc_llSetPC4:
                documentType = DocumentTypeEnum.PC4;
                break;
            case R.id.Pc_llSetPC5:
                documentType = DocumentTypeEnum.PC5;
                break;
            case R.id.Pc_llSetPC6:
                documentType = DocumentTypeEnum.PC6;
                break;
            case R.id.Pc_llSetPC7:
                documentType = DocumentTypeEnum.PC7;
                break;
            case R.id.Pc_llSetPC8:
                documentType = DocumentTypeEnum.PC8;
                break;
            case R.id.Pc_llSetPC9:
                documentType = DocumentTypeEnum.PC9;
                break;
            case R.id.Pc_llSetPC10:
                documentType = DocumentTypeEnum.PC10;
                break;
            case R.id.Pc_llSetPC11:
                documentType = DocumentTypeEnum.PC11;
                break;
            case R.id.Pc_llSetPC12:
                documentType = DocumentTypeEnum.PC12;
                break;

            // The Stps row ids use STPS in upper case, but the enum constants are spelled STPs, so
            // a new entry must follow the enum's spelling.
            case R.id.Stps_llSetSTPS1:
                documentType = DocumentTypeEnum.STPs1;
                break;
            case R.id.Stps_llSetSTPS2:
                documentType = DocumentTypeEnum.STPs2;
                break;
            case R.id.Stps_llSetSTPS3:
                documentType = DocumentTypeEnum.STPs3;
                break;
            case R.id.Stps_llSetSTPS4:
                documentType = DocumentTypeEnum.STPs4;
                break;
            case R.id.Stps_llSetSTPS5:
                documentType = DocumentTypeEnum.STPs5;
                break;
            case R.id.Stps_llSetSTPS6:
                documentType = DocumentTypeEnum.STPs6;
                break;
            case R.id.Stps_llSetSTPS7:
                documentType = DocumentTypeEnum.STPs7;
                break;
            case R.id.Stps_llSetSTPS8:
                documentType = DocumentTypeEnum.STPs8;
                break;
            case R.id.Stps_llSetSTPS9:
                documentType = DocumentTypeEnum.STPs9;
                break;
            case R.id.Stps_llSetSTPS10:
                documentType = DocumentTypeEnum.STPs10;
                break;
            case R.id.Stps_llSetSTPS11:
                documentType = DocumentTypeEnum.STPs11;
                break;
            case R.id.Stps_llSetSTPS12:
                documentType = DocumentTypeEnum.STPs12;
                break;
            case R.id.Stps_llSetSTPS13:
                documentType = DocumentTypeEnum.STPs13;
                break;
            case R.id.Stps_llSetSTPS14:
                documentType = DocumentTypeEnum.STPs14;
                break;
            case R.id.Stps_llSetSTPS15:
                documentType = DocumentTypeEnum.STPs15;
                break;
            case R.id.Stps_llSetSTPS16:
                documentType = DocumentTypeEnum.STPs16;
                break;

            // Profeco set rows use ids named llSeeDoc1 to llSeeDoc21, unlike the llSet naming of
            // the other sections. They still land here, in the scan handler, and map to PROF1 to
            // PROF21.
            case R.id.Profeco_llSeeDoc1:
                documentType = DocumentTypeEnum.PROF1;
                break;
            case R.id.Profeco_llSeeDoc2:
                documentType = DocumentTypeEnum.PROF2;
                break;
            case R.id.Profeco_llSeeDoc3:
                documentType = DocumentTypeEnum.PROF3;
                break;
            case R.id.Profeco_llSeeDoc4:
                documentType = DocumentTypeEnum.PROF4;
                break;
            case R.id.Profeco_llSeeDoc5:
                documentType = DocumentTypeEnum.PROF5;
                break;
            case R.id.Profeco_llSeeDoc6:
                documentType = DocumentTypeEnum.PROF6;
                break;
            case R.id.Profeco_llSeeDoc7:
                documentType = DocumentTypeEnum.PROF7;
                break;
            case R.id.Profeco_llSeeDoc8:
                documentType = DocumentTypeEnum.PROF8;
                break;
            case R.id.Profeco_llSeeDoc9:
                documentType = DocumentTypeEnum.PROF9;
                break;
            case R.id.Profeco_llSeeDoc10:
                documentType = DocumentTypeEnum.PROF10;
                break;
            case R.id.Profeco_llSeeDoc11:
                documentType = DocumentTypeEnum.PROF11;
                break;
            case R.id.Profeco_llSeeDoc12:
                documentType = DocumentTypeEnum.PROF12;
                break;
            case R.id.Profeco_llSeeDoc13:
                documentType = DocumentTypeEnum.PROF13;
                break;
            case R.id.Profeco_llSeeDoc14:
                documentType = DocumentTypeEnum.PROF14;
                break;
            case R.id.Profeco_llSeeDoc15:
                documentType = DocumentTypeEnum.PROF15;
                break;
            case R.id.Profeco_llSeeDoc16:
                documentType = DocumentTypeEnum.PROF16;
                break;
            case R.id.Profeco_llSeeDoc17:
                documentType = DocumentTypeEnum.PROF17;
                break;
            case R.id.Profeco_llSeeDoc18:
                documentType = DocumentTypeEnum.PROF18;
                break;
            case R.id.Profeco_llSeeDoc19:
                documentType = DocumentTypeEnum.PROF19;
                break;
            case R.id.Profeco_llSeeDoc20:
                documentType = DocumentTypeEnum.PROF20;
                break;
            case R.id.Profeco_llSeeDoc21:
                documentType = DocumentTypeEnum.PROF21;
                break;
            // An id with no case leaves documentType unchanged. Unlike onClickSeeDoc, this handler
            // does not return early, so the start call below runs for every click that reaches it.
            default:
                break;
        }
        // The request code is what onActivityResult checks, so it must stay
        // AppConstants.RC_SCAN_PDF for the result to be saved. No extras are sent; the chosen type
        // stays in documentType until the result arrives.
        startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
    }

    /**
     * Starts the same scan flow as onClickSetDoc, but the type comes from two integers supplied by
     * the caller instead of a clicked view. DocumentTypeEnum.getType(int, int) turns the pair into
     * the constant that is stored as pending.
     */
    @Override
    public void openScanDocument(int documentToScan, int type) {
        documentType = DocumentTypeEnum.getType(documentToScan, type);
        // Uses the same request code as onClickSetDoc, so both entry points finish in the same
        // branch of onActivityResult.
        startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
    }

    /**
     * Handles a tap on a row's see control. It maps the view id to a DocumentTypeEnum constant, in
     * the same way as onClickSetDoc, and asks the presenter to open that type instead of starting
     * a new scan. It has the same (View) handler shape as onClickSetDoc. For example, Pc_vSeePC7
     * leads to openDocument(PC7).
     */
    public void onClickSeeDoc(View view) {
        // The id-to-type table mirrors onClickSetDoc entry for entry, using the vSee ids. Adding a
        // type means updating both switches, plus setScanned and setUp.
        switch (view.getId()) {
            case R.id.Asea_vSeeA:
                documentType = DocumentTypeEnum.A;
                break;
            case R.id.Asea_vSeeA1:
                documentType = DocumentTypeEnum.A1;
                break;
            case R.id.Asea_vSeeA2:
                documentType = DocumentTypeEnum.A2;
                break;
            case R.id.Asea_vSeeA3:
                documentType = DocumentTypeEnum.A3;
                break;
            case R.id.Asea_vSeeB:
                documentType = DocumentTypeEnum.B;
                break;
            case R.id.Asea_vSeeB1:
                documentType = DocumentTypeEnum.B1;
                break;
            case R.id.Asea_vSeeB2:
                documentType = DocumentTypeEnum.B2;
                break;
            case R.id.Asea_vSeeB3:
                documentType = DocumentTypeEnum.B3;
                break;
            case R.id.Asea_vSeeC:
                documentType = DocumentTypeEnum.C;
                break;
            case R.id.Asea_vSeeC1:
                documentType = DocumentTypeEnum.C1;
                break;
            case R.id.Asea_vSeeC2:
                documentType = DocumentTypeEnum.C2;
                break;
            case R.id.Asea_vSeeC3:
                documentType = DocumentTypeEnum.C3;
                break;
            case R.id.Asea_vSeeC4:
                documentType = DocumentTypeEnum.C4;
                break;

            case R.id.Asea_vSeeO3:
                documentType = DocumentTypeEnum.O3;
                break;
            case R.id.Asea_vSeeO4:
                documentType = DocumentTypeEnum.O4;
                break;
            case R.id.Asea_vSeeO6:
                documentType = DocumentTypeEnum.O6;
                break;
            case R.id.Asea_vSeeO7:
                documentType = DocumentTypeEnum.O7;
                break;
            case R.id.Asea_vSeeO8:
                documentType = DocumentTypeEnum.O8;
                break;
            case R.id.Asea_vSeeO9:
                documentType = DocumentTypeEnum.O9;
                break;
            case R.id.Asea_vSee10:
                documentType = DocumentTypeEnum.O10;
                break;
            case R.id.Asea_vSee11:
                documentType = DocumentTypeEnum.O11;
                break;
            case R.id.Asea_vSee12:
                documentType = DocumentTypeEnum.O12;
                break;
            case R.id.Asea_vSee13:
                documentType = DocumentTypeEnum.O13;
                break;
            case R.id.Asea_vSee14:
                documentType = DocumentTypeEnum.O14;
                break;
            case R.id.Asea_vSee15:
                documentType = DocumentTypeEnum.O15;
                break;
            case R.id.Asea_vSee16:
                documentType = DocumentTypeEnum.O16;
                break;
            case R.id.Asea_vSee17:
                documentType = DocumentTypeEnum.O17;
                break;
            case R.id.Asea_vSee18:
                documentType = DocumentTypeEnum.O18;
                break;
            case R.id.Asea_vSee19:
                documentType = DocumentTypeEnum.O19;
                break;

            case R.id.Cre_vSeeCRE1:
                documentType = DocumentTypeEnum.CRE1;
                break;
            case R.id.Cre_vSeeCRE2:
                documentType = DocumentTypeEnum.CRE2;
                break;
            case R.id.Cre_vSeeCRE3:
                documentType = DocumentTypeEnum.CRE3;
                break;
            case R.id.Cre_vSeeCRE4:
                documentType = DocumentTypeEnum.CRE4;
                break;
            case R.id.Cre_vSeeCRE5:
                documentType = DocumentTypeEnum.CRE5;
                break;
            case R.id.Cre_vSeeCRE6:
                documentType = DocumentTypeEnum.CRE6;
                break;
            case R.id.Cre_vSeeCRE7:
                documentType = DocumentTypeEnum.CRE7;
                break;
            case R.id.Cre_vSeeCRE8:
                documentType = DocumentTypeEnum.CRE8;
                break;
            case R.id.Cre_vSeeCRE10:
                documentType = DocumentTypeEnum.CRE10;
                break;
            case R.id.Cre_vSeeCRE11:
                documentType = DocumentTypeEnum.CRE11;
                break;
            case R.id.Cre_vSeeCRE12:
                documentType = DocumentTypeEnum.CRE12;
                break;
            case R.id.Cre_vSeeCRE13:
                documentType = DocumentTypeEnum.CRE13;
                break;
            case R.id.Cre_vSeeCRE14:
                documentType = DocumentTypeEnum.CRE14;
                break;
            case R.id.Cre_vSeeCRE15:
                documentType = DocumentTypeEnum.CRE15;
                break;
            case R.id.Cre_vSeeCRE16:
                documentType = DocumentTypeEnum.CRE16;
                break;
            case R.id.Cre_vSeeCRE17:
                documentType = DocumentTypeEnum.CRE17;
                break;
            case R.id.Cre_vSeeCRE18:
                documentType = DocumentTypeEnum.CRE18;
                break;
            case R.id.Cre_vSeeCRE19:
                documentType = DocumentTypeEnum.CRE19;
                break;
            case R.id.Cre_vSeeCRE20:
                documentType = DocumentTypeEnum.CRE20;
                break;
            case R.id.Cre_vSeeCRE21:
                documentType = DocumentTypeEnum.CRE21;
                break;
            case R.id.Cre_vSeeCRE22:
                documentType = DocumentTypeEnum.CRE22;
                break;
            case R.id.Cre_vSeeCRE23:
                documentType = DocumentTypeEnum.CRE23;
                break;

            case R.id.Pc_vSeePC1:
                documentType = DocumentTypeEnum.PC1;
                break;
            case R.id.Pc_vSeePC2:
                documentType = DocumentTypeEnum.PC2;
                break;
            case R.id.Pc_vSeePC3:
                documentType = DocumentTypeEnum.PC3;
                break;
            case R.id.Pc_vSeePC4:
                documentType = DocumentTypeEnum.PC4;
                break;
            case R.id.Pc_vSeePC5:
                documentType = DocumentTypeEnum.PC5;
                break;
            case R.id.Pc_vSeePC6:
                documentType = DocumentTypeEnum.PC6;
                break;
            case R.id.Pc_vSeePC7:
                documentType = DocumentTypeEnum.PC7;
                break;
            case R.id.Pc_vSeePC8:
                documentType = DocumentTypeEnum.PC8;
                break;
            case R.id.Pc_vSeePC9:
                documentType = DocumentTypeEnum.PC9;
                break;
            case R.id.Pc_vSeePC10:
                documentType = DocumentTypeEnum.PC10;
                break;
            case R.id.Pc_vSeePC11:
                documentType = DocumentTypeEnum.PC11;
                break;
            case R.id.Pc_vSeePC12:
                documentType = DocumentTypeEnum.PC12;
                break;

            case R.id.Stps_vSeeSTPS1:
                documentType = DocumentTypeEnum.STPs1;
                break;
            case R.id.Stps_vSeeSTPS2:
                documentType = DocumentTypeEnum.STPs2;
                break;
            case R.id.Stps_vSeeSTPS3:
                documentType = DocumentTypeEnum.STPs3;
                break;
            case R.id.Stps_vSeeSTPS4:
                documentType = DocumentTypeEnum.STPs4;
                break;
            case R.id.Stps_vSeeSTPS5:
                documentType = DocumentTypeEnum.STPs5;
                break;
            case R.id.Stps_vSeeSTPS6:
                documentType = DocumentTypeEnum.STPs6;
                break;
            case R.id.Stps_vSeeSTPS7:
                documentType = DocumentTypeEnum.STPs7;
                break;
            case R.id.Stps_vSeeSTPS8:
                documentType = DocumentTypeEnum.STPs8;
                break;
            case R.id.Stps_vSeeSTPS9:
                documentType = DocumentTypeEnum.STPs9;
                break;
            case R.id.Stps_vSeeSTPS10:
                documentType = DocumentTypeEnum.STPs10;
                break;
            case R.id.Stps_vSeeSTPS11:
                documentType = DocumentTypeEnum.STPs11;
                break;
            case R.id.Stps_vSeeSTPS12:
                documentType = DocumentTypeEnum.STPs12;
                break;
            case R.id.Stps_vSeeSTPS13:
                documentType = DocumentTypeEnum.STPs13;
                break;
            case R.id.Stps_vSeeSTPS14:
                documentType = DocumentTypeEnum.STPs14;
                break;
            case R.id.Stps_vSeeSTPS15:
                documentType = DocumentTypeEnum.STPs15;
                break;
            case R.id.Stps_vSeeSTPS16:
                documentType = DocumentTypeEnum.STPs16;
                break;

            case R.id.Profeco_vSee1:
                documentType = DocumentTypeEnum.PROF1;
                break;
            case R.id.Profeco_vSee2:
                documentType = DocumentTypeEnum.PROF2;
                break;
            case R.id.Profeco_vSee3:
                documentType = DocumentTypeEnum.PROF3;
                break;
            case R.id.Profeco_vSee4:
                documentType = DocumentTypeEnum.PROF4;
                break;
            case R.id.Profeco_vSee5:
                documentType = DocumentTypeEnum.PROF5;
                break;
            case R.id.Profeco_vSee6:
                documentType = DocumentTypeEnum.PROF6;
                break;
            case R.id.Profeco_vSee7:
                documentType = DocumentTypeEnum.PROF7;
                break;
            case R.id.Profeco_vSee8:
                documentType = DocumentTypeEnum.PROF8;
                break;
            case R.id.Profeco_vSee9:
                documentType = DocumentTypeEnum.PROF9;
                break;
            case R.id.Profeco_vSee10:
                documentType = DocumentTypeEnum.PROF10;
                break;
            case R.id.Profeco_vSee11:
                documentType = DocumentTypeEnum.PROF11;
                break;
            case R.id.Profeco_vSee12:
                documentType = DocumentTypeEnum.PROF12;
                break;
            case R.id.Profeco_vSee13:
                documentType = DocumentTypeEnum.PROF13;
                break;
            case R.id.Profeco_vSee14:
                documentType = DocumentTypeEnum.PROF14;
                break;
            case R.id.Profeco_vSee15:
                documentType = DocumentTypeEnum.PROF15;
                break;
            case R.id.Profeco_vSee16:
                documentType = DocumentTypeEnum.PROF16;
                break;
            case R.id.Profeco_vSee17:
                documentType = DocumentTypeEnum.PROF17;
                break;
            case R.id.Profeco_vSee18:
                documentType = DocumentTypeEnum.PROF18;
                break;
            case R.id.Profeco_vSee19:
                documentType = DocumentTypeEnum.PROF19;
                break;
            case R.id.Profeco_vSee20:
                documentType = DocumentTypeEnum.PROF20;
                break;
            case R.id.Profeco_vSee21:
                documentType = DocumentTypeEnum.PROF21;
                break;
            default:
                // An unknown id returns before openDocument, so the presenter is only asked about
                // a type that this switch just set.
                return;
        }
        // Passes the field rather than a local. The chosen type therefore stays in documentType
        // after the call and remains there until another tap or a successful scan result changes
        // it.
        presenter.openDocument(documentType);
    }


    /**
     * Marks one entry's status icon as scanned by giving it the grey loop drawable. The parameter
     * shadows the field of the same name, so this method reads only the argument and never changes
     * the pending type. It is an interface method and is not called in this class.
     */
    @Override
    public void setScanned(DocumentTypeEnum documentType) {
        // The drawable is loaded once per call and set on at most one ImageView.
        // AppCompatResources is used so that a vector drawable also loads on older API levels.
        Drawable d = AppCompatResources.getDrawable(this, R.drawable.ic_loop_grey_24dp);
        // Switching on the enum argument: a null argument would throw a NullPointerException at
        // the switch itself. The case order does not matter (C2 appears before B3), because each
        // constant appears once and every case ends in break.
        switch (documentType) {
            case A:
                ivSetA.setImageDrawable(d);
                break;
            case A1:
                ivSetA1.setImageDrawable(d);
                break;
            case A2:
                ivSetA2.setImageDrawable(d);
                break;
            case A3:
                ivSetA3.setImageDrawable(d);
                break;
            case B:
                ivSetB.setImageDrawable(d);
                break;
            case B1:
                ivSetB1.setImageDrawable(d);
                break;
            case B2:
                ivSetB2.setImageDrawable(d);
                break;
            case C2:
                ivSetC2.setImageDrawable(d);
                break;
            case B3:
                ivSetB3.setImageDrawable(d);
                break;
            case C3:
                ivSetC3.setImageDrawable(d);
                break;
            case C:
                ivSetC.setImageDrawable(d);
                break;
            case C1:
                ivSetC1.setImageDrawable(d);
                break;
            case C4:
                ivSetC4.setImageDrawable(d);
                break;
            case O3:
                ivSetO3.setImageDrawable(d);
                break;
            case O4:
                ivSetO4.setImageDrawable(d);
                break;
            case O6:
                ivSetO6.setImageDrawable(d);
                break;
            case O7:
                ivSetO7.setImageDrawable(d);
                break;
            case O8:
                ivSetO8.setImageDrawable(d);
                break;
            case O9:
                ivSetO9.setImageDrawable(d);
                break;
            case O10:
                ivSetO10.setImageDrawable(d);
                break;
            case O11:
                ivSetO11.setImageDrawable(d);
                break;
            case O12:
                ivSetO12.setImageDrawable(d);
                break;
            case O13:
                ivSetO13.setImageDrawable(d);
                break;
            case O14:
                ivSetO14.setImageDrawable(d);
                break;
            case O15:
                ivSetO15.setImageDrawable(d);
                break;
            case O16:
                ivSetO16.setImageDrawable(d);
                break;
            case O17:
                ivSetO17.setImageDrawable(d);
                break;
            case O18:
                ivSetO18.setImageDrawable(d);
                break;
            case O19:
                ivSetO19.setImageDrawable(d);
                break;

            case CRE1:
                ivSetCre1.setImageDrawable(d);
                break;
            case CRE2:
                ivSetCre2.setImageDrawable(d);
                break;
            case CRE3:
                ivSetCre3.setImageDrawable(d);
                break;
            case CRE4:
                ivSetCre4.setImageDrawable(d);
                break;
            case CRE5:
                ivSetCre5.setImageDrawable(d);
                break;
            case CRE6:
                ivSetCre6.setImageDrawable(d);
                break;
            case CRE7:
                ivSetCre7.setImageDrawable(d);
                break;
            case CRE8:
                ivSetCre8.setImageDrawable(d);
                break;
            case CRE9:
                if (ivSetCre9 != null) ivSetCre9.setImageDrawable(d);
                break;
            case CRE10:
                ivSetCre10.setImageDrawable(d);
                break;
            case CRE11:
                ivSetCre11.setImageDrawable(d);
                break;
            case CRE12:
                ivSetCre12.setImageDrawable(d);
                break;
            case CRE13:
                ivSetCre13.setImageDrawable(d);
                break;
            case CRE14:
                ivSetCre14.setImageDrawable(d);
                break;
            case CRE15:
                ivSetCre15.setImageDrawable(d);
                break;
            case CRE16:
                ivSetCre16.setImageDrawable(d);
                break;
            case CRE17:
                ivSetCre17.setImageDrawable(d);
                break;
            case CRE18:
                ivSetCre18.setImageDrawable(d);
                break;
            case CRE19:
                ivSetCre19.setImageDrawable(d);
                break;
            case CRE20:
                ivSetCre20.setImageDrawable(d);
                break;
            case CRE21:
                ivSetCre21.setImageDrawable(d);
                break;
            case CRE22:
                ivSetCre22.setImageDrawable(d);
                break;
            case CRE23:
                ivSetCre23.setImageDrawable(d);
                break;

            case PC1:
                ivSetPC1.setImageDrawable(d);
                break;
            case PC2:
                ivSetPC2.setImageDrawable(d);
                break;
            case PC3:
                ivSetPC3.setImageDrawable(d);
                break;
            case PC4:
                ivSetPC4.setImageDrawable(d);
                break;
            case PC5:
                ivSetPC5.setImageDrawable(d);
                break;
            case PC6:
                ivSetPC6.setImageDrawable(d);
                break;
            case PC7:
                ivSetPC7.setImageDrawable(d);
                break;
            case PC8:
                ivSetPC8.setImageDrawable(d);
                break;
            case PC9:
                ivSetPC9.setImageDrawable(d);
                break;
            case PC10:
                ivSetPC10.setImageDrawable(d);
                break;
            case PC11:
                ivSetPC11.setImageDrawable(d);
                break;
            case PC12:
                ivSetPC12.setImageDrawable(d);
                break;

            case STPs1:
                ivSetSTPS1.setImageDrawable(d);
                break;
            case STPs2:
                ivSetSTPS2.setImageDrawable(d);
                break;
            case STPs3:
                ivSetSTPS3.setImageDrawable(d);
                break;
            case STPs4:
                ivSetSTPS4.setImageDrawable(d);
                break;
            case STPs5:
                ivSetSTPS5.setImageDrawable(d);
                break;
            case STPs6:
                ivSetSTPS6.setImageDrawable(d);
                break;
            case STPs7:
                ivSetSTPS7.setImageDrawable(d);
                break;
            case STPs8:
                ivSetSTPS8.setImageDrawable(d);
                break;
            case STPs9:
                ivSetSTPS9.setImageDrawable(d);
                break;
            case STPs10:
                ivSetSTPS10.setImageDrawable(d);
                break;
            case STPs11:
                ivSetSTPS11.setImageDrawable(d);
                break;
            case STPs12:
                ivSetSTPS12.setImageDrawable(d);
                break;
            case STPs13:
                ivSetSTPS13.setImageDrawable(d);
                break;
            case STPs14:
                ivSetSTPS14.setImageDrawable(d);
                break;
            case STPs15:
                ivSetSTPS15.setImageDrawable(d);
                break;
            case STPs16:
                ivSetSTPS16.setImageDrawable(d);
                break;


            case PROF1:
                ivSetPROF1.setImageDrawable(d);
                break;
            case PROF2:
                ivSetPROF2.setImageDrawable(d);
                break;
            case PROF3:
                ivSetPROF3.setImageDrawable(d);
                break;
            case PROF4:
                ivSetPROF4.setImageDrawable(d);
                break;
            case PROF5:
                ivSetPROF5.setImageDrawable(d);
                break;
            case PROF6:
                ivSetPROF6.setImageDrawable(d);
                break;
            case PROF7:
                ivSetPROF7.setImageDrawable(d);
                break;
            case PROF8:
                ivSetPROF8.setImageDrawable(d);
                break;
            case PROF9:
                ivSetPROF9.setImageDrawable(d);
                break;
            case PROF10:
                ivSetPROF10.setImageDrawable(d);
                break;
            case PROF11:
                ivSetPROF11.setImageDrawable(d);
                break;
            case PROF12:
                ivSetPROF12.setImageDrawable(d);
                break;
            case PROF13:
                ivSetPROF13.setImageDrawable(d);
                break;
            case PROF14:
                ivSetPROF14.setImageDrawable(d);
                break;
            case PROF15:
                ivSetPROF15.setImageDrawable(d);
                break;
            case PROF16:
                ivSetPROF16.setImageDrawable(d);
                break;
            case PROF17:
                ivSetPROF17.setImageDrawable(d);
                break;
            case PROF18:
                ivSetPROF18.setImageDrawable(d);
                break;
            case PROF19:
                ivSetPROF19.setImageDrawable(d);
                break;
            case PROF20:
                ivSetPROF20.setImageDrawable(d);
                break;
            case PROF21:
                ivSetPROF21.setImageDrawable(d);
                break;
            // NONE and any constant without a case fall through here and change nothing, so
            // calling this for an unknown type is harmless.
            default:
                break;
        }
    }

    /**
     * Called by the SwipeRefreshLayout when the user pulls down. It asks the presenter to reload
     * the documents; any new list reaches the screen through the LiveData observer registered in
     * onCreate, not through this method.
     */
    @Override
    public void onRefresh() {
        presenter.fetchDocuments();
        // The spinner is cleared as soon as fetchDocuments returns, not when new data arrives.
        // Without this call the refresh indicator would stay visible, because nothing else in this
        // class turns it off.
        srl.setRefreshing(false);
    }
}
