/*
 * Drives the SGM form screen as the view half of a presenter pair: it creates the presenter, binds
 * the widgets, and then forwards every checkbox, tank button and click to the presenter as numeric
 * codes. Two LiveData streams come back from the presenter. One sets the checked state of the fuel
 * and tank controls, and the other shows the open button and enables it only from a given date.
 * Check listeners are detached whenever the screen sets controls itself, so those changes are not
 * reported back as user edits. While the screen is started, a receiver for the "JoinDocs" action
 * reports a document result, opens the resulting file and hides the loading indicator.
 */
package com.zalvomex.inspector.ui.sgm;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.sgm.FullSgm;
import com.zalvomex.inspector.data.model.sgm.SgmSelection;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.sgm.annex1.SgmAnnex1Activity;
import com.zalvomex.inspector.ui.sgm.annex2.SgmAnnex2Activity;
import com.zalvomex.inspector.ui.sgm.annex3.SgmAnnex3Activity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

public class SgmActivity extends BaseActivity implements SgmMvpView {

    /**
     * Created in onCreate before setUpView attaches any listener, so the listeners that call it
     * never see it unset.
     */
    private SgmMvpPresenter<SgmMvpView> presenter;
    private Button btnView;
    private TextView tvAnnex1Error;
    private TextView tvAnnex2Error;
    private TextView tv622;
    private TextView tv623;
    private TextView tv631;
    private CheckBox cbMagna;
    private CheckBox cbPremium;
    private CheckBox cbDiesel;
    private TextView tvFuelSelectionError;
    private RadioButton rbTank1;
    private RadioButton rbTank2;
    private RadioButton rbTank3;
    private RadioButton rbTank4;
    private RadioButton rbTank5;
    private RadioButton rbTank6;
    private RadioButton rbTank7;
    private RadioButton rbTank8;
    private RadioButton rbTank9;
    private RadioButton rbTank10;
    private TextView tvSoftwareSelectionError;
    private TextView tvAvailabilityDate;
    /**
     * A fresh instance is built in each onStart and that same instance is unregistered in onStop,
     * so registrations pair up one to one.
     */
    private SgmBroadcastReceiver mReceiver;

    /**
     * Maps a fuel checkbox to its presenter code (Magna 1, Premium 2, Diesel 3) and passes the new
     * state, so ticking Premium calls setFuel(2, true) and unticking it calls setFuel(2, false);
     * any other id is ignored.
     */
    private CompoundButton.OnCheckedChangeListener fuelCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.Sgm_cbMagna:
                    presenter.setFuel(1, isChecked);
                    break;
                case R.id.Sgm_cbPremium:
                    presenter.setFuel(2, isChecked);
                    break;
                case R.id.Sgm_cbDiesel:
                    presenter.setFuel(3, isChecked);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgm);

        // The presenter must exist before setUpView attaches listeners that call it.
        presenter = new SgmPresenter<>();

        setUpView();

        // Attached after setUpView so every widget field is assigned before the presenter holds
        // the view; savedInstanceState is null on first launch and otherwise carries what
        // saveInstanceState wrote.
        presenter.onAttach(this, savedInstanceState);

        // A null record, or one whose date is zero or below, is ignored, so the open button's
        // visibility is only changed once a dated record arrives.
        presenter.getFullSgmLiveData().observe(this, new Observer<FullSgm>() {
            @Override
            public void onChanged(FullSgm fullSgm) {
                if (fullSgm != null && fullSgm.getDate() > 0) {
                    Date sgmDate = CommonUtils.getDateFromWrappedDate(fullSgm.getDate());
                    // Today's date goes through resetTime before the comparison. If it is still
                    // before the record's date, the button stays visible but disabled and the
                    // availability message shows the formatted date; from that date on, the
                    // message is hidden and the button is enabled.
                    Date now = CommonUtils.resetTime(new Date());
                    btnView.setVisibility(View.VISIBLE);
                    if (now.before(sgmDate)) {
                        tvAvailabilityDate.setVisibility(View.VISIBLE);
                        tvAvailabilityDate.setText(String.format(getString(R.string.SasisopaText1), CommonUtils.getFormatDateFromWrappedDate(fullSgm.getDate())));
                        btnView.setEnabled(false);
                    } else {
                        tvAvailabilityDate.setVisibility(View.GONE);
                        btnView.setEnabled(true);
                    }
                }
            }
        });

        // Pushes the stored selection into the controls, with the fuel and tank listeners detached
        // around the setChecked calls so this restore neither calls setFuel or setTankType nor
        // runs the tank-clearing logic in onCheckedChanged.
        presenter.getSgmSelectionLiveData().observe(this, new Observer<SgmSelection>() {
            @Override
            public void onChanged(SgmSelection sgmSelection) {
                if (sgmSelection != null) {
                    setCheckedChangeFuellistener(false);
                    cbMagna.setChecked(sgmSelection.isMagna());
                    cbPremium.setChecked(sgmSelection.isPremium());
                    cbDiesel.setChecked(sgmSelection.isDiesel());
                    setCheckedChangeFuellistener(true);

                    setCheckedChangeSoftwareListener(false);
                    // Software values 1 to 10 check the tank button of the same number, so 4
                    // checks rbTank4; any other value checks none.
                    switch (sgmSelection.getSoftware()) {
                        case 1:
                            rbTank1.setChecked(true);
                            break;
                        case 2:
                            rbTank2.setChecked(true);
                            break;
                        case 3:
                            rbTank3.setChecked(true);
                            break;
                        case 4:
                            rbTank4.setChecked(true);
                            break;
                        case 5:
                            rbTank5.setChecked(true);
                            break;
                        case 6:
                            rbTank6.setChecked(true);
                            break;
                        case 7:
                            rbTank7.setChecked(true);
                            break;
                        case 8:
                            rbTank8.setChecked(true);
                            break;
                        case 9:
                            rbTank9.setChecked(true);
                            break;
                        case 10:
                            rbTank10.setChecked(true);
                            break;
                    }
                    setCheckedChangeSoftwareListener(true);
                }
            }
        });
    }

    /**
     * Lets the presenter write its state into the bundle that onCreate later passes to onAttach
     * when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered as not exported, so broadcasts from other apps are not delivered; because
        // registration lasts only from onStart to onStop, a result sent while the screen is
        // stopped is not received here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("JoinDocs");
        mReceiver = new SgmBroadcastReceiver();
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the instance created in onStart, which always runs before onStop, so
        // mReceiver is set by this point.
        unregisterReceiver(mReceiver);
    }

    /**
     * Looks up every widget first and attaches the check listeners last, because both listener
     * helpers dereference the checkbox and tank fields.
     */
    private void setUpView() {
        btnView = findViewById(R.id.Sgm_btnOpen);
        tvAvailabilityDate = findViewById(R.id.Sgm_tvAvailabilityDate);
        tvAnnex1Error = findViewById(R.id.Sgm_vAnnex1Error);
        tvAnnex2Error = findViewById(R.id.Sgm_vAnnex2Error);
        tv622 = findViewById(R.id.Sgm_tv622);
        tv623 = findViewById(R.id.Sgm_tv623);
        tv631 = findViewById(R.id.Sgm_tv631);
        tvFuelSelectionError = findViewById(R.id.Sgm_tvFuelSelectionError);
        tvSoftwareSelectionError = findViewById(R.id.Sgm_tvSoftwareSelectionError);
        cbMagna = findViewById(R.id.Sgm_cbMagna);
        cbPremium = findViewById(R.id.Sgm_cbPremium);
        cbDiesel = findViewById(R.id.Sgm_cbDiesel);
        rbTank1 = findViewById(R.id.Sgm_rbTank1);
        rbTank2 = findViewById(R.id.Sgm_rbTank2);
        rbTank3 = findViewById(R.id.Sgm_rbTank3);
        rbTank4 = findViewById(R.id.Sgm_rbTank4);
        rbTank5 = findViewById(R.id.Sgm_rbTank5);
        rbTank6 = findViewById(R.id.Sgm_rbTank6);
        rbTank7 = findViewById(R.id.Sgm_rbTank7);
        rbTank8 = findViewById(R.id.Sgm_rbTank8);
        rbTank9 = findViewById(R.id.Sgm_rbTank9);
        rbTank10 = findViewById(R.id.Sgm_rbTank10);

        setCheckedChangeFuellistener(true);
        setCheckedChangeSoftwareListener(true);
    }

    /**
     * True makes the activity itself the listener of all ten tank buttons, through the
     * OnCheckedChangeListener that SgmMvpView extends; false detaches it so setChecked calls made
     * in code do not reach onCheckedChanged.
     */
    private void setCheckedChangeSoftwareListener(boolean set) {
        rbTank1.setOnCheckedChangeListener(set ? this : null);
        rbTank2.setOnCheckedChangeListener(set ? this : null);
        rbTank3.setOnCheckedChangeListener(set ? this : null);
        rbTank4.setOnCheckedChangeListener(set ? this : null);
        rbTank5.setOnCheckedChangeListener(set ? this : null);
        rbTank6.setOnCheckedChangeListener(set ? this : null);
        rbTank7.setOnCheckedChangeListener(set ? this : null);
        rbTank8.setOnCheckedChangeListener(set ? this : null);
        rbTank9.setOnCheckedChangeListener(set ? this : null);
        rbTank10.setOnCheckedChangeListener(set ? this : null);
    }

    /**
     * The same on and off switch for the three fuel checkboxes, using the shared fuel listener.
     */
    private void setCheckedChangeFuellistener(boolean set) {
        cbMagna.setOnCheckedChangeListener(set ? fuelCheckedChangeListener : null);
        cbPremium.setOnCheckedChangeListener(set ? fuelCheckedChangeListener : null);
        cbDiesel.setOnCheckedChangeListener(set ? fuelCheckedChangeListener : null);
    }

    @Override
    public void updateView(String stationName) {
        // Each text is a format string with the station name substituted into it.
        tv622.setText(String.format(getString(R.string.SgmText2), stationName));
        tv623.setText(String.format(getString(R.string.SgmText5), stationName));
        tv631.setText(String.format(getString(R.string.SgmText7), stationName));
    }

    @Override
    public void showFuelError(boolean show) {
        // When shown, focus is cleared and then requested on the message; hiding it leaves focus
        // where it is.
        tvFuelSelectionError.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            tvFuelSelectionError.clearFocus();
            tvFuelSelectionError.requestFocus();
        }
    }

    @Override
    public void showSoftwareError(boolean show) {
        // Same pattern as the fuel error, for the tank selection message.
        tvSoftwareSelectionError.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            tvSoftwareSelectionError.clearFocus();
            tvSoftwareSelectionError.requestFocus();
        }
    }

    @Override
    public void showAnex1Error(boolean show) {
        // Only toggles visibility; unlike the fuel and software errors, focus is not moved.
        tvAnnex1Error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAnex2Error(boolean show) {
        tvAnnex2Error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Annex rows open their activity directly, and every other listed control is handed to the
     * presenter. Document rows map to indexes 1 to 15: the template is 1, the three fuels are 2 to
     * 4, tank N is N + 4 (Sgm_vTank2 gives 6, Sgm_vTank10 gives 14), and the open button is 15.
     * Unlisted ids do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Sgm_vAnnex1:
                startActivity(new Intent(this, SgmAnnex1Activity.class));
                break;
            case R.id.Sgm_vAnnex2:
                startActivity(new Intent(this, SgmAnnex2Activity.class));
                break;
            case R.id.Sgm_vAnnex3:
                startActivity(new Intent(this, SgmAnnex3Activity.class));
                break;
            case R.id.Sgm_vSeeTemplate:
                presenter.onClickOpenDocument(1);
                break;
            case R.id.Sgm_vMagna:
                presenter.onClickOpenDocument(2);
                break;
            case R.id.Sgm_vPremium:
                presenter.onClickOpenDocument(3);
                break;
            case R.id.Sgm_vDiesel:
                presenter.onClickOpenDocument(4);
                break;
            case R.id.Sgm_vTankl:
                presenter.onClickOpenDocument(5);
                break;
            case R.id.Sgm_vTank2:
                presenter.onClickOpenDocument(6);
                break;
            case R.id.Sgm_vTank3:
                presenter.onClickOpenDocument(7);
                break;
            case R.id.Sgm_vTank4:
                presenter.onClickOpenDocument(8);
                break;
            case R.id.Sgm_vTank5:
                presenter.onClickOpenDocument(9);
                break;
            case R.id.Sgm_vTank6:
                presenter.onClickOpenDocument(10);
                break;
            case R.id.Sgm_vTank7:
                presenter.onClickOpenDocument(11);
                break;
            case R.id.Sgm_vTank8:
                presenter.onClickOpenDocument(12);
                break;
            case R.id.Sgm_vTank9:
                presenter.onClickOpenDocument(13);
                break;
            case R.id.Sgm_vTank10:
                presenter.onClickOpenDocument(14);
                break;
            case R.id.Sgm_btnOpen:
                presenter.onClickOpenDocument(15);
                break;
            case R.id.Sgm_btnGenerate:
                presenter.onClickGenerateDoc();
                break;
            case R.id.Sgm_btnSave:
                presenter.saveChanges();
                break;
        }
    }

    // The tank buttons act as a single-choice group: checking one unchecks the others.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that became checked is acted on; unchecked events return at once.
        if (!isChecked) {
            return;
        }
        // Each case records the tank number with the presenter first, then detaches the listeners
        // while clearing the other nine buttons so those setChecked(false) calls do not re-enter
        // here, then reattaches them; tapping rbTank3 calls setTankType(3) and clears buttons 1, 2
        // and 4 to 10.
        switch (buttonView.getId()) {
            case R.id.Sgm_rbTank1:
                presenter.setTankType(1);
                setCheckedChangeSoftwareListener(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank2:
                presenter.setTankType(2);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank3:
                presenter.setTankType(3);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank4:
                presenter.setTankType(4);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank5:
                presenter.setTankType(5);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank6:
                presenter.setTankType(6);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank7:
                presenter.setTankType(7);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank8:
                presenter.setTankType(8);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank9.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank9:
                presenter.setTankType(9);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank10.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
            case R.id.Sgm_rbTank10:
                presenter.setTankType(10);
                setCheckedChangeSoftwareListener(false);
                rbTank1.setChecked(false);
                rbTank2.setChecked(false);
                rbTank3.setChecked(false);
                rbTank4.setChecked(false);
                rbTank5.setChecked(false);
                rbTank6.setChecked(false);
                rbTank7.setChecked(false);
                rbTank8.setChecked(false);
                rbTank9.setChecked(false);
                setCheckedChangeSoftwareListener(true);
                break;
        }
    }

    /**
     * Asks for confirmation before generating. Accept calls callback.onSuccess(true); cancel has
     * no listener, so the dialog just closes and the callback is never called.
     */
    @Override
    public void showGenerationDocWarning(final APICallback<Boolean> callback) {
        new AlertDialog.Builder(this).setMessage(R.string.SasisopaText5)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(true);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * An inner class, so it can show toasts and open files with the activity as context and can
     * call the activity's hideLoading.
     */
    private class SgmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or blank action still hides the loading indicator before returning.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                hideLoading();
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "JoinDocs":
                    // A missing ResultCode defaults to 0, which is the value of
                    // Activity.RESULT_CANCELED, so it gets the same message as a cancelled result;
                    // codes other than OK and CANCELED show nothing.
                    int resultCode = intent.getIntExtra("ResultCode", 0);
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            Toast.makeText(SgmActivity.this, R.string.SasisopaText10, Toast.LENGTH_LONG).show();
                            // On success, the file location arrives as a string extra under
                            // AppConstants.URIFile and is handed to CommonUtils.openDocument with
                            // this activity as context.
                            String uri = intent.getStringExtra(AppConstants.URIFile);
                            CommonUtils.openDocument(SgmActivity.this, uri);
                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(SgmActivity.this, R.string.SasisopaText11, Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
            }
            // Runs after the switch for any action, handled or not.
            hideLoading();
        }
    }
}
