/*
 * Screen for building a SASISOPA document from its annexes: a presenter holds the data and rules,
 * and this activity shows what the presenter reports through two LiveData streams and
 * setAnnexError. Each annex entry opens a child activity for result, and any return makes the
 * presenter revalidate. Taps are blocked while the last communication result was an error. A
 * broadcast receiver registered between onStart and onStop handles the "JoinDocs" result: it opens
 * the produced file or shows a cancel toast, then hides the loading indicator.
 */
package com.zalvomex.inspector.ui.sasisopa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.sasisopa.annex1.Annex1Activity;
import com.zalvomex.inspector.ui.sasisopa.annex2.Annex2Activity;
import com.zalvomex.inspector.ui.sasisopa.annex3.Annex3Activity;
import com.zalvomex.inspector.ui.sasisopa.annex4.Annex4Activity;
import com.zalvomex.inspector.ui.sasisopa.annex5.Annex5Activity;
import com.zalvomex.inspector.ui.sasisopa.annex6.Annex6Activity;
import com.zalvomex.inspector.ui.sasisopa.annex7.Annex7Activity;
import com.zalvomex.inspector.ui.sasisopa.annex8.Annex8Activity;
import com.zalvomex.inspector.ui.sasisopa.annex9.Annex9Activity;
import com.zalvomex.inspector.ui.sasisopa.signatures.SignaturesActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class SasisopaActivity extends BaseActivity implements SasisopaMvpView {
    /**
     * Created in onCreate. Every button action, the saved state and the error data go through it.
     */
    private SasisopaMvpPresenter<SasisopaMvpView> presenter;

    private Button btnGenerate;
    private Button btnView;

    private TextView tvAvailabilityDate;
    private TextView tvAnnex1Error;
    private TextView tvAnnex2Error;
    private TextView tvAnnex3Error;
    private TextView tvAnnex4Error;
    private TextView tvAnnex5Error;
    private TextView tvAnnex6Error;
    private TextView tvAnnex7Error;
    private TextView tvAnnex9Error;

    /**
     * Mirrors the latest value of the presenter's communication-error LiveData. While it is true,
     * onClick ignores every tap.
     */
    private boolean invalidClick;
    /**
     * A new receiver is made in each onStart and unregistered in onStop, so broadcasts are only
     * received while the screen is started.
     */
    private SasisopaBroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sasisopa);

        presenter = new SasisopaPresenter<>();

        setUpView();
        // Views are looked up first so the TextView fields already exist if the presenter reports
        // annex errors while attaching.
        presenter.onAttach(this, savedInstanceState);

        presenter.getErrorCommunication().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                // Tracks each change, so taps work again once the presenter posts false.
                invalidClick = isError ;
                if (isError) {
                    showCommunicationError();
                }
            }
        });

        presenter.getFullSasisopaLiveData().observe(this, new Observer<FullSasisopa>() {
            @Override
            public void onChanged(FullSasisopa fullSasisopa) {
                // A null value or a date of zero or less means there is no document yet, so the
                // open button and notice are left as they are.
                if (fullSasisopa != null && fullSasisopa.getDate() > 0) {
                    Date dateWeek = CommonUtils.getDateFromWrappedDate(fullSasisopa.getDate());
                    Date dateJustNow = CommonUtils.resetTime(new Date());
                    btnView.setVisibility(View.VISIBLE);
                    // Compares by day, because today is reset by CommonUtils.resetTime. If today
                    // is still before the availability date, the notice shows that date and the
                    // button stays visible but keeps its enabled state. Otherwise the notice is
                    // hidden and the button is enabled.
                    if(dateJustNow.before(dateWeek)) {
                        tvAvailabilityDate.setVisibility(View.VISIBLE);
                        tvAvailabilityDate.setText(String.format(getString(R.string.SasisopaText1), CommonUtils.getFormatDateFromWrappedDate(fullSasisopa.getDate())));
                    } else {
                        tvAvailabilityDate.setVisibility(View.GONE);
                        btnView.setEnabled(true);
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, including a cancelled child screen. As a result,
        // every annex screen that returns triggers revalidation.
        presenter.refreshValidateSasisopaRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // Must match the action the sender uses and the case in SasisopaBroadcastReceiver's
        // switch.
        filter.addAction("JoinDocs");
        mReceiver = new SasisopaBroadcastReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    private void setUpView() {
        btnGenerate = findViewById(R.id.Sasisopa_btnGenerate);
        btnView = findViewById(R.id.Sasisopa_btnOpen);

        tvAvailabilityDate = findViewById(R.id.Sasisopa_tvAvailabilityDate);
        tvAnnex1Error = findViewById(R.id.Sasisopa_vAnnex1Error);
        tvAnnex2Error = findViewById(R.id.Sasisopa_vAnnex2Error);
        tvAnnex3Error = findViewById(R.id.Sasisopa_vAnnex3Error);
        tvAnnex4Error = findViewById(R.id.Sasisopa_vAnnex4Error);
        tvAnnex5Error = findViewById(R.id.Sasisopa_vAnnex5Error);
        tvAnnex6Error = findViewById(R.id.Sasisopa_vAnnex6Error);
        tvAnnex7Error = findViewById(R.id.Sasisopa_vAnnex7Error);
        tvAnnex9Error = findViewById(R.id.Sasisopa_vAnnex9Error);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter store its own state. That state comes back through the bundle passed
        // to onAttach.
        presenter.saveInstanceState(outState);
    }

    /**
     * Dispatches by view id, after the invalidClick guard. Ids not listed do nothing.
     */
    public void onClick(View v){
        if (invalidClick) {
            return;
        }

        Intent intent = null;
        switch (v.getId()){
            // Opening passes code 2 and the template entry passes code 1. The presenter alone
            // decides what each code opens.
            case R.id.Sasisopa_btnOpen: presenter.onClickOpenDocument(2);
                break;
            case R.id.Sasisopa_btnGenerate: presenter.onClickGenerateDoc();
                break;
            case R.id.Sasisopa_vSeeTemplate: presenter.onClickOpenDocument(1);
                break;
            case R.id.Sasisopa_vAnnexSignatures:
                intent = new Intent(this, SignaturesActivity.class);
                // Every annex screen uses the same RC_ANNEX code, and onActivityResult does not
                // tell them apart.
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex1:
                intent = new Intent(this, Annex1Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex2:
                intent = new Intent(this, Annex2Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex3:
                intent = new Intent(this, Annex3Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex4:
                intent = new Intent(this, Annex4Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex5:
                // Annex 5 is the only entry gated by the presenter. When canSelectDate is false,
                // an alert is shown instead of opening the screen.
                if(presenter.canSelectDate()){
                    intent = new Intent(this, Annex5Activity.class);
                    startActivityForResult(intent, AppConstants.RC_ANNEX);
                } else {
                    showCannotSelectDateAlert();
                }
                break;
            case R.id.Sasisopa_vAnnex6:
                intent = new Intent(this, Annex6Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex7:
                intent = new Intent(this, Annex7Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex8:
                intent = new Intent(this, Annex8Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
            case R.id.Sasisopa_vAnnex9:
                intent = new Intent(this, Annex9Activity.class);
                startActivityForResult(intent, AppConstants.RC_ANNEX);
                break;
        }
    }

    /**
     * A message with a single OK button that only dismisses.
     */
    private void showCannotSelectDateAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.SasisopaText6)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Annexes 1, 2, 3 and 5 replace their text when isError is true and error is not -1. With -1,
     * the current text is kept. Annexes 4, 6, 7 and 9 only toggle visibility. For example, (5,
     * true, -1) shows the annex 5 label with its existing text, and (8, true, x) finds no view and
     * does nothing.
     */
    @Override
    public void setAnnexError(int annex, boolean isError, int error) {
        TextView textView = null;
        switch (annex){
            case 1: textView = tvAnnex1Error;
                if(isError && error != -1){
                    textView.setText(error);
                }
                break;
            case 2: textView = tvAnnex2Error;
                if(isError && error != -1){
                    textView.setText(error);
                }
                break;
            case 3: textView = tvAnnex3Error;
                if(isError && error != -1){
                    textView.setText(error);
                }
                break;
            case 4: textView = tvAnnex4Error;
                break;
            case 5: textView = tvAnnex5Error;
                if(isError && error != -1){
                    textView.setText(error);
                }
                break;
            case 6: textView = tvAnnex6Error;
                break;
            case 7: textView = tvAnnex7Error;
                break;
            case 9: textView = tvAnnex9Error;
                break;
        }

        if (textView != null) {
            // GONE, rather than INVISIBLE, frees the label's space when there is no error.
            textView.setVisibility(isError? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showGenerationDocWarning(APICallback<Boolean> answer) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.SasisopaText5)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.onSuccess(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * The retry action re-fetches through the presenter. Taps stay blocked until the error
     * LiveData posts false.
     */
    public void showCommunicationError() {
        onErrorConnection(R.string.error_communication_failed, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.fetchSasisopa();
            }
        });
    }

    /**
     * An inner class, so it can show toasts and call hideLoading on the enclosing activity.
     */
    private class SasisopaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent result) {
            if (result != null && !TextUtils.isEmpty(result.getAction())) {
                switch (result.getAction()) {
                    case "JoinDocs":
                        // The default of 0 equals Activity.RESULT_CANCELED, so a broadcast without
                        // this extra is handled as a cancellation. RESULT_OK is -1.
                        int resultCode = result.getIntExtra("ResultCode",0);
                        switch (resultCode){
                            case Activity.RESULT_OK:
                                Toast.makeText(SasisopaActivity.this, R.string.SasisopaText10, Toast.LENGTH_LONG).show();
                                // The file location comes from the AppConstants.URIFile extra and
                                // is handed as-is to CommonUtils.openDocument.
                                String URIFile = result.getStringExtra(AppConstants.URIFile);
                                CommonUtils.openDocument(SasisopaActivity.this, URIFile);
                                break;
                            case Activity.RESULT_CANCELED:
                                Toast.makeText(SasisopaActivity.this, R.string.SasisopaText11, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                }
            }
            // Runs for every broadcast, even one with a null or unknown action or result code, so
            // the loading indicator is cleared however the job ends.
            hideLoading();
        }
    }
}
