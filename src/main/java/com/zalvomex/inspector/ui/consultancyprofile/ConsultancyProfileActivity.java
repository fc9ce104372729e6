/*
 * Lets the signed-in user view and edit their personal profile and their consultancy's company
 * data, with a presenter holding the state and this activity only rendering it. onCreate finds the
 * views, creates the presenter and feeds it the session person and consultancy from two observed
 * streams; the presenter pushes values back through the set methods. Edits return to the presenter
 * through one shared text watcher that is attached in onResume and detached in onPause. Results
 * from the signature, crop, address and country screens are stored in onActivityResult and applied
 * in the next onResume, after the watcher is attached again.
 */
package com.zalvomex.inspector.ui.consultancyprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.ui.addresslocator.AddressLocatorActivity;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.countrylist.CountryListActivity;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.signature.SignatureActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is registered as the click and spinner-selection listener in setUpView, so onClick
 * and onItemSelected below receive events from the image views, the update button, the protocol
 * spinner and the password, country, country-code and address fields.
 */
public class ConsultancyProfileActivity extends BaseActivity implements
        ConsultancyProfileMvpView,
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl;
    private TextInputLayout tilName, tilLastName, tilEmail, tilCellPhone, tilJobTitle, tilPassword;
    private TextInputLayout tilCompanyName, tilRFC, tilAddress, tilBusinessPhone, tilWebsite, tilCountry, tilCountryCode, tilRole;
    private ImageView ivSignature, ivHeaderImage, ivProfileImage;
    private Button btnUpdate;
    private View cvConsultancyInfo;
    /**
     * Holds the first layout handed to any setError method since resetInputError; hasInputError
     * focuses it and reports whether one is set.
     */
    private View inputError;
    private Spinner spProtocol;
    /**
     * A single watcher instance is shared by every watched field; it tells them apart by comparing
     * the changed Editable against each field's own Editable.
     */
    private TextInputLayoutWatcher tilWatcher;
    /**
     * Maps a country code to its name, filled in setUpView by pairing the CountryCode and
     * CountryName arrays index by index.
     */
    private HashMap<String,String> codeAndCountry = new HashMap<>();
    private ConsultancyProfileMvpPresenter<ConsultancyProfileMvpView> presenter;
    /**
     * Pending child-activity result, carrying its request and result codes as extras; set by
     * onActivityResult and consumed once by onResume.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultancy_profile);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setUpView();
        presenter = new ConsultancyProfilePresenter<>();
        // On recreation this is the same bundle the presenter filled in saveInstanceState, so it
        // can pick its state back up.
        presenter.onAttach(this,savedInstanceState);
        // With this activity as lifecycle owner, each emitted person is handed to the presenter
        // only while the observer is active, and the observer is removed when the activity is
        // destroyed.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person auth) {
                presenter.holdPerson(auth);
            }
        });
        // Same lifecycle-bound pattern for the consultancy stream; person and consultancy arrive
        // independently and in no fixed order.
        presenter.getConsultancyInfo().observe(this, new Observer<Consultancy>() {
            @Override
            public void onChanged(Consultancy consultancy) {
                presenter.holdConsultancy(consultancy);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result delivered with no intent at all is dropped here, so none of the cases in
        // onResume run for it.
        if (data == null) return;
        // The result is processed in onResume
        Bundle bundle = new Bundle();
        // The request and result codes travel as extras so the single resultIntent field carries
        // all three values until onResume.
        bundle.putInt("RequestCode",requestCode);
        bundle.putInt("ResultCode",resultCode);
        data.putExtras(bundle);
        resultIntent = data;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so unsaved changes still trigger the
        // confirmation dialog.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached before the pending result is applied, so any text set below, for
        // example by setAddress, passes through the watcher.
        addPersonListener();
        addConsultancyListener();
        if (resultIntent != null) {
            Intent resultIntent = this.resultIntent;
            // Cleared before processing so the same result cannot be applied again on a later
            // resume.
            this.resultIntent = null;
            Bundle bundle = resultIntent.getExtras();
            int requestCode = bundle.getInt("RequestCode",0);
            // The defaults apply only if the keys are missing; -2 equals neither RESULT_OK (-1)
            // nor RESULT_CANCELED (0), so a missing result code never takes an OK branch.
            int resultCode = bundle.getInt("ResultCode",-2);

            switch (requestCode) {
                case AppConstants.RC_SIGNATURE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The signature screen returns its image as the intent data URI, which is
                        // resolved to a file whose absolute path the presenter stores.
                        Uri imageUri = resultIntent.getData();
                        if (imageUri != null) {
                            File file = CommonUtils.getFileFromUri(getApplicationContext(), imageUri);
                            presenter.updateSignature(file.getAbsolutePath());
                            // The extras hold at least RequestCode here, so the check turns on the
                            // flag; only a true AddSignature, the key goSignatureMandatory sends,
                            // makes the profile save run right after the signature is stored.
                            if (resultIntent.getExtras() != null && resultIntent.getExtras().getBoolean("AddSignature")) {
                                presenter.updateProfileInfo();
                            }
                        }
                    }
                    break;
                case AppConstants.RC_CROP_IMAGE:
                    if (resultCode == Activity.RESULT_OK) {
                        // Unlike the signature case, the cropped image URI is read from the extras
                        // under AppConstants.URIFile rather than from getData.
                        Uri imageUri = resultIntent.getExtras().getParcelable(AppConstants.URIFile);
                        if (imageUri != null) {
                            File file = CommonUtils.getFileFromUri(getApplicationContext(), imageUri);
                            presenter.updateProfileImage(file.getAbsolutePath());
                        }
                    }
                    break;
                case AppConstants.RC_ADDRESS_LOCATOR:
                    if (resultCode == Activity.RESULT_OK) {
                        if (resultIntent != null && resultIntent.getExtras() != null) {
                            String address = resultIntent.getExtras().getString("Address");
                            LatLng location = resultIntent.getExtras().getParcelable("Location");
                            // The presenter gets the address and coordinates directly; setAddress
                            // then only fills the field, and the watcher's address branch just
                            // clears any address error.
                            presenter.updateAddress(address,location);
                            setAddress(address);
                        } else return;
                    }
                    break;
                case AppConstants.RC_SELECTED_COUNTRY:
                    if (resultCode == Activity.RESULT_OK) {
                        // A missing extras bundle ends onResume early; nothing follows the switch,
                        // so the effect is only to skip the update.
                        if (resultIntent.getExtras() == null) return;
                        String countryCode = resultIntent.getExtras().getString("CountryCode");
                        // Only the code goes to the presenter; this branch writes neither country
                        // field itself.
                        presenter.updateCountryCode(countryCode);
                    }
                    break;
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching mirrors the attach calls in onResume; addTextChangedListener does not skip
        // duplicates, so without this each resume would add the watcher again and every edit would
        // reach the presenter once per resume.
        tilCompanyName.getEditText().removeTextChangedListener(tilWatcher);
        tilRFC.getEditText().removeTextChangedListener(tilWatcher);
        tilAddress.getEditText().removeTextChangedListener(tilWatcher);
        tilBusinessPhone.getEditText().removeTextChangedListener(tilWatcher);
        tilWebsite.getEditText().removeTextChangedListener(tilWatcher);
        tilName.getEditText().removeTextChangedListener(tilWatcher);
        tilLastName.getEditText().removeTextChangedListener(tilWatcher);
        tilEmail.getEditText().removeTextChangedListener(tilWatcher);
        tilCellPhone.getEditText().removeTextChangedListener(tilWatcher);
        tilJobTitle.getEditText().removeTextChangedListener(tilWatcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the bundle that later comes back through
        // onAttach in onCreate.
        presenter.saveInstanceState(outState);
    }

    /**
     * Binds every view, loads the fixed header image, registers this activity as listener and
     * builds codeAndCountry; the watcher is only created here, and onResume attaches it.
     */
    private void setUpView () {
        srl = findViewById(R.id.ConsultancyProfile_srl);
        tilName = findViewById(R.id.ConsultancyProfile_tilName);
        tilLastName = findViewById(R.id.ConsultancyProfile_tilLastName);
        tilEmail = findViewById(R.id.ConsultancyProfile_tilEmail);
        tilCountry = findViewById(R.id.ConsultancyProfile_tilCountry);
        tilCountryCode = findViewById(R.id.ConsultancyProfile_tilCountryCode);
        tilCellPhone = findViewById(R.id.ConsultancyProfile_tilCellPhone);
        tilRole = findViewById(R.id.ConsultancyProfile_tilRole);
        tilJobTitle = findViewById(R.id.ConsultancyProfile_tilJobTitle);
        tilPassword = findViewById(R.id.ConsultancyProfile_tilPassword);
        tilWebsite = findViewById(R.id.ConsultancyProfile_tilWebsite);
        cvConsultancyInfo = findViewById(R.id.ConsultancyProfile_cvConsultancyInfo);
        tilCompanyName = findViewById(R.id.ConsultancyProfile_tilCompanyName);
        tilRFC = findViewById(R.id.ConsultancyProfile_tilRFC);
        tilAddress = findViewById(R.id.ConsultancyProfile_tilAddress);
        tilBusinessPhone = findViewById(R.id.ConsultancyProfile_tilBusinessPhone);
        ivSignature = findViewById(R.id.ConsultancyProfile_ivSignature);
        ivHeaderImage = findViewById(R.id.ConsultancyProfile_ivHeaderImage);
        ivProfileImage = findViewById(R.id.ConsultancyProfile_ivProfileImage);
        btnUpdate = findViewById(R.id.ConsultancyProfile_btnUpdate);
        spProtocol = findViewById(R.id.ConsultancyProfile_spProtocol);
        Glide.with(ConsultancyProfileActivity.this).load(R.drawable.gas_station2).into(ivHeaderImage);
        srl.setOnRefreshListener(this);
        // Besides these three views, the password, country, country-code and address EditTexts
        // also route to onClick, where they are matched by their own ids.
        ivSignature.setOnClickListener(this);
        ivProfileImage.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        tilWatcher = new TextInputLayoutWatcher();
        tilAddress.getEditText().setOnClickListener(this);
        tilPassword.getEditText().setOnClickListener(this);
        tilCountry.getEditText().setOnClickListener(this);
        tilCountryCode.getEditText().setOnClickListener(this);
        // Entries come from the Protocol array; the selected entry's text is placed in front of
        // the typed website whenever the website value is sent to the presenter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Protocol, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProtocol.setAdapter(adapter);
        spProtocol.setOnItemSelectedListener(this);
        String[] countryName = getResources().getStringArray(R.array.CountryName);
        String[] countryCode = getResources().getStringArray(R.array.CountryCode);
        // Pairs names and codes by index, so both arrays must share length and order; a shorter
        // CountryCode array throws, and a repeated code keeps the last name.
        for (int i = 0; i < countryName.length; i++) {
            codeAndCountry.put(countryCode[i], countryName[i]);
        }
    }

    @Override
    public void setProfileImage(String path) {
        // Loads path, centred inside the view, only when it is a valid URL or an existing local
        // file; otherwise the add_image placeholder is loaded, and the circle crop applies to
        // both. An empty path, or a file path whose file no longer exists, shows the placeholder;
        // transforms returns a raw type, hence the cast before into.
        RequestBuilder builder = !TextUtils.isEmpty(path) &&
                ( URLUtil.isValidUrl(path) || new File(path).exists() ) ?
                Glide.with(ConsultancyProfileActivity.this).load(path).centerInside() :
                Glide.with(ConsultancyProfileActivity.this).load(R.drawable.add_image);
        ((RequestBuilder) builder.transforms(new CircleCrop())).into(ivProfileImage);
    }

    @Override
    public void setName(String value) {
        tilName.getEditText().setText(value);
    }

    @Override
    public void setLastName(String value) {
        tilLastName.getEditText().setText(value);
    }

    @Override
    public void setEmail(String value) {
        tilEmail.getEditText().setText(value);
    }

    @Override
    public void setCountry(String value) {
        tilCountry.getEditText().setText(value);
    }

    @Override
    public void setCountryCode(String value) {
        tilCountryCode.getEditText().setText(value);
    }

    @Override
    public void setCellPhone(String value) {
        tilCellPhone.getEditText().setText(value);
    }

    /**
     * Takes a string resource id rather than text; the role name is resolved from resources.
     */
    @Override
    public void setRole(int value) {
        tilRole.getEditText().setText(getString(value));
    }

    @Override
    public void setJobTitle(String value) {
        tilJobTitle.getEditText().setText(value);
    }

    /**
     * An empty or null path leaves whatever ivSignature already shows.
     */
    @Override
    public void setSignature(String path) {
        if (!TextUtils.isEmpty(path))
            Glide.with(ConsultancyProfileActivity.this).load(path).into(ivSignature);
    }

    @Override
    public void hideConsultancyInfo() {
        cvConsultancyInfo.setVisibility(View.GONE);
    }

    @Override
    public void setCompanyName(String value) {
        tilCompanyName.getEditText().setText(value);
    }

    @Override
    public void setRFC(String value) {
        tilRFC.getEditText().setText(value);
    }

    /**
     * Disables the whole RFC layout, whereas disableConsultancyInfo disables only the EditTexts.
     */
    @Override
    public void setRFCEnabled(boolean enabled) {
        tilRFC.setEnabled(enabled);
    }

    @Override
    public void setAddress(String value) {
        tilAddress.getEditText().setText(value);
    }

    @Override
    public void setBusinessPhone(String value) {
        tilBusinessPhone.getEditText().setText(value);
    }

    /**
     * item is a zero-based index into the Protocol array; a selection change can fire
     * onItemSelected, which sends the website to the presenter again.
     */
    @Override
    public void setProtocol(int item) {
        spProtocol.setSelection(item);
    }

    @Override
    public void setWebsite(String value) {
        tilWebsite.getEditText().setText(value);
    }

    /**
     * Starts a validation pass: after this, the first setError call below claims inputError.
     */
    @Override
    public void resetInputError() {
        inputError = null;
    }

    /**
     * Each setError method records its layout in inputError only if none is recorded yet, then
     * shows or clears the message; res is a string resource id, read only when error is true. The
     * same pattern repeats for every field below.
     */
    @Override
    public void setErrorName(boolean error, int res) {
        if (inputError == null) {
            inputError = tilName;
        }
        tilName.setErrorEnabled(error);
        if (error) {
            tilName.setError(getString(res));
        } else {
            tilName.setError(null);
        }
    }

    @Override
    public void setErrorLastName(boolean error, int res) {
        if (inputError == null) {
            inputError = tilLastName;
        }
        tilLastName.setErrorEnabled(error);
        if (error) {
            tilLastName.setError(getString(res));
        } else {
            tilLastName.setError(null);
        }
    }

    @Override
    public void setErrorCellPhone(boolean error,int res) {
        if (inputError == null) {
            inputError = tilCellPhone;
        }
        tilCellPhone.setErrorEnabled(error);
        if (error) {
            tilCellPhone.setError(getString(res));
        } else {
            tilCellPhone.setError(null);
        }
    }

    @Override
    public void setErrorJobTitle(boolean error, int res) {
        if (inputError == null) {
            inputError = tilJobTitle;
        }
        tilJobTitle.setErrorEnabled(error);
        if (error) {
            tilJobTitle.setError(getString(res));
        } else {
            tilJobTitle.setError(null);
        }
    }

    @Override
    public void setErrorWebsite(boolean error, int res) {
        if (inputError == null) {
            inputError = tilWebsite;
        }
        tilWebsite.setErrorEnabled(error);
        if (error) {
            tilWebsite.setError(getString(res));
        } else {
            tilWebsite.setError(null);
        }
    }

    @Override
    public void setErrorCountryCode(boolean error, int res) {
        if (inputError == null) {
            inputError = tilCountryCode;
        }
        tilCountryCode.setErrorEnabled(error);
        if (error) {
            tilCountryCode.setError(getString(res));
        } else {
            tilCountryCode.setError(null);
        }
    }

    @Override
    public void setErrorCompanyName(boolean error, int res) {
        if (inputError == null) {
            inputError = tilCompanyName;
        }
        tilCompanyName.setErrorEnabled(error);
        if (error) {
            tilCompanyName.setError(getString(res));
        } else {
            tilCompanyName.setError(null);
        }
    }

    @Override
    public void setErrorRFC(boolean error, int res) {
        if (inputError == null) {
            inputError = tilRFC;
        }
        tilRFC.setErrorEnabled(error);
        if (error) {
            tilRFC.setError(getString(res));
        } else {
            tilRFC.setError(null);
        }
    }

    @Override
    public void setErrorAddress(boolean error, int res) {
        if (inputError == null) {
            inputError = tilAddress;
        }
        tilAddress.setErrorEnabled(error);
        if (error) {
            tilAddress.setError(getString(res));
        } else {
            tilAddress.setError(null);
        }
    }

    @Override
    public void setErrorBusinessPhone(boolean error, int res) {
        if (inputError == null) {
            inputError = tilBusinessPhone;
        }
        tilBusinessPhone.setErrorEnabled(error);
        if (error) {
            tilBusinessPhone.setError(getString(res));
        } else {
            tilBusinessPhone.setError(null);
        }
    }

    /**
     * Focuses the recorded layout, if any, and returns whether one was recorded since the last
     * resetInputError.
     */
    @Override
    public boolean hasInputError() {
        if (inputError != null) {
            inputError.requestFocus();
        }
        return inputError != null;
    }

    /**
     * Each isError check has a side effect: it focuses the field's EditText when that field's
     * error is enabled, so checking several in a row leaves focus on the last one in error.
     */
    @Override
    public boolean isErrorName() {
        if (tilName.isErrorEnabled())
            tilName.getEditText().requestFocus();
        return tilName.isErrorEnabled();
    }

    @Override
    public boolean isErrorLastName() {
        if (tilLastName.isErrorEnabled())
            tilLastName.getEditText().requestFocus();
        return tilLastName.isErrorEnabled();
    }

    @Override
    public boolean isErrorEmail() {
        if (tilEmail.isErrorEnabled())
            tilEmail.getEditText().requestFocus();
        return tilEmail.isErrorEnabled();
    }

    @Override
    public boolean isErrorCellPhone() {
        if (tilCellPhone.isErrorEnabled())
            tilCellPhone.getEditText().requestFocus();
        return tilCellPhone.isErrorEnabled();
    }

    @Override
    public boolean isErrorJobTitle() {
        if (tilJobTitle.isErrorEnabled())
            tilJobTitle.getEditText().requestFocus();
        return tilJobTitle.isErrorEnabled();
    }

    @Override
    public boolean isErrorPassword() {
        if (tilPassword.isErrorEnabled())
            tilPassword.getEditText().requestFocus();
        return tilPassword.isErrorEnabled();
    }

    @Override
    public boolean isErrorWebsite() {
        if (tilWebsite.isErrorEnabled())
            tilWebsite.getEditText().requestFocus();
        return tilWebsite.isErrorEnabled();
    }

    @Override
    public boolean isErrorCountryCode() {
        if (tilCountryCode.isErrorEnabled())
            tilCountryCode.getEditText().requestFocus();
        return tilCountryCode.isErrorEnabled();
    }

    @Override
    public boolean isErrorCompanyName() {
        if (tilCompanyName.isErrorEnabled())
            tilCompanyName.getEditText().requestFocus();
        return tilCompanyName.isErrorEnabled();
    }

    @Override
    public boolean isErrorRFC() {
        if (tilRFC.isErrorEnabled())
            tilRFC.getEditText().requestFocus();
        return tilRFC.isErrorEnabled();
    }

    @Override
    public boolean isErrorAddress() {
        if (tilAddress.isErrorEnabled())
            tilAddress.getEditText().requestFocus();
        return tilAddress.isErrorEnabled();
    }

    @Override
    public boolean isErrorBusinessPhone() {
        if (tilBusinessPhone.isErrorEnabled())
            tilBusinessPhone.getEditText().requestFocus();
        return tilBusinessPhone.isErrorEnabled();
    }

    /**
     * finish closes the screen without the pending-change prompt that onBackPressed shows.
     */
    @Override
    public void backToHome() {
        finish();
    }

    /**
     * Only the EditTexts are disabled; their layouts keep their enabled state.
     */
    @Override
    public void disableConsultancyInfo() {
        tilCompanyName.getEditText().setEnabled(false);
        tilRFC.getEditText().setEnabled(false);
        tilAddress.getEditText().setEnabled(false);
        tilBusinessPhone.getEditText().setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        tilName = null;
        tilLastName = null;
        tilEmail = null;
        tilCellPhone = null;
        tilJobTitle = null;
        tilPassword = null;
        tilCompanyName = null;
        tilRFC = null;
        tilAddress = null;
        tilBusinessPhone = null;
        tilWebsite = null;
        tilCountry = null;
        tilCountryCode = null;
        tilRole = null;
        ivSignature = null;
        ivHeaderImage = null;
        ivProfileImage = null;
        btnUpdate = null;
        cvConsultancyInfo = null;
        inputError = null;
        spProtocol = null;
        tilWatcher = null;
        codeAndCountry = null;
        resultIntent = null;
        // The presenter is detached while the field still holds it, then the reference is dropped
        // before super.onDestroy.
        presenter.onDetach();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the signature screen with AddSignature false; onResume starts a save only when
            // the returned intent carries that flag as true.
            case R.id.ConsultancyProfile_ivSignature:
                goSignatureMandatory(false);
                break;
            case R.id.ConsultancyProfile_btnUpdate:
                presenter.updateProfileInfo();
                break;
            case R.id.ConsultancyProfile_ivProfileImage:
                // The three option texts map to indices 0 to 2, which the presenter receives as
                // which in onClickImageOption; cancel has no listener, so it only closes the
                // dialog.
                String[] arrImage = {
                        getString(R.string.PerfilText48),
                        getString(R.string.PerfilText49),
                        getString(R.string.PerfilText50)
                };
                new AlertDialog.Builder(ConsultancyProfileActivity.this)
                        .setTitle(getResources().getString(R.string.PerfilText47))
                        .setItems(arrImage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.onClickImageOption(which);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .create()
                        .show();
                break;
            case R.id.ConsultancyProfile_etPassword:
                showUpdatePasswordDialog();
                break;
            case R.id.ConsultancyProfile_etCountry:
            case R.id.ConsultancyProfile_etCountryCode:
                // Both fields open the same country list, so both error states are cleared before
                // it opens.
                if (tilCountry.isErrorEnabled()) {
                    tilCountry.setErrorEnabled(false);
                    tilCountry.setError(null);
                }
                if (tilCountryCode.isErrorEnabled()) {
                    tilCountryCode.setErrorEnabled(false);
                    tilCountryCode.setError(null);
                }
                startActivityForResult(new Intent(ConsultancyProfileActivity.this,CountryListActivity.class),AppConstants.RC_SELECTED_COUNTRY);
                break;
            case R.id.ConsultancyProfile_etAddress:
                if (tilAddress.isErrorEnabled()) {
                    tilAddress.setErrorEnabled(false);
                    tilAddress.setError(null);
                }
                Intent intent = new Intent(ConsultancyProfileActivity.this,AddressLocatorActivity.class);
                // A known consultancy location is handed to the locator as its Location extra;
                // with none, the extra is left out.
                if (presenter.getConsultancyLocation() != null) {
                    intent.putExtra("Location",presenter.getConsultancyLocation());
                }
                startActivityForResult(intent,AppConstants.RC_ADDRESS_LOCATOR);
                break;
        }
    }

    /**
     * Copies every configuration entry into the intent as an int extra under the same key, so the
     * crop screen receives exactly the settings the presenter built.
     */
    @Override
    public void launchCropImage(HashMap<String, Integer> configIV) {
        Intent intent = new Intent(ConsultancyProfileActivity.this, CropImageActivity.class);
        for (Map.Entry<String,Integer> entrySet : configIV.entrySet()) {
            intent.putExtra(entrySet.getKey(),entrySet.getValue());
        }
        startActivityForResult(intent,AppConstants.RC_CROP_IMAGE);
    }

    @Override
    public Intent getmIntent() {
        return  this.getIntent();
    }

    /**
     * value travels as the AddSignature extra; onResume reads the same key on the returned intent
     * to decide whether to save the profile as well.
     */
    @Override
    public void goSignatureMandatory(boolean value) {
        Intent intent = new Intent(ConsultancyProfileActivity.this, SignatureActivity.class);
        intent.putExtra("AddSignature",value);
        startActivityForResult(intent,AppConstants.RC_SIGNATURE);
    }

    /**
     * Attaches the shared watcher to the four company fields; a second call without onPause in
     * between would add it twice.
     */
    @Override
    public void addConsultancyListener() {
        Log.d("DEBUG","addConsultancyListener");
        tilCompanyName.getEditText().addTextChangedListener(tilWatcher);
        tilRFC.getEditText().addTextChangedListener(tilWatcher);
        tilAddress.getEditText().addTextChangedListener(tilWatcher);
        tilBusinessPhone.getEditText().addTextChangedListener(tilWatcher);
    }

    /**
     * Attaches the shared watcher to the personal fields and the website; onPause removes it from
     * the same fields.
     */
    @Override
    public void addPersonListener() {
        Log.d("DEBUG","addPersonListener");
        tilName.getEditText().addTextChangedListener(tilWatcher);
        tilLastName.getEditText().addTextChangedListener(tilWatcher);
        tilEmail.getEditText().addTextChangedListener(tilWatcher);
        tilCellPhone.getEditText().addTextChangedListener(tilWatcher);
        tilJobTitle.getEditText().addTextChangedListener(tilWatcher);
        tilWebsite.getEditText().addTextChangedListener(tilWatcher);
    }

    /**
     * Asks for the current password, a new one and its repeat; the presenter only ever receives
     * CommonUtils.md5 hashes, never the typed text.
     */
    private void showUpdatePasswordDialog() {
        final View viewInflated = getLayoutInflater().inflate(R.layout.layout_dialog_update_password, null);
        final TextInputLayout password = viewInflated.findViewById(R.id.UpdatePassword_tilPassword);
        final TextInputLayout repeatPassword = viewInflated.findViewById(R.id.UpdatePassword_tilRepeatPassword);
        final TextInputLayout currentPassword = viewInflated.findViewById(R.id.UpdatePassword_currentPassword);
        currentPassword.setHint(getString(R.string.PerfilText38));
        password.setHint(getString(R.string.PerfilText39));
        repeatPassword.setHint(getString(R.string.PerfilText40));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        final AlertDialog d = alertBuilder.setTitle(R.string.PerfilText37)
                .setView(viewInflated)
                .setPositiveButton(R.string.accept, null)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();

        // The positive button's listener is replaced once the dialog is shown, because the
        // builder's button dismisses automatically; this handler dismisses only after every check
        // passes.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button buttonOk = d.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: current password hash, both new fields non-empty,
                        // then equality. Example: a correct current password with new abc and
                        // repeat abd clears both new-field errors and shows the mismatch message
                        // under repeat only.
                        if (presenter.isActualPassword(CommonUtils.md5(currentPassword.getEditText().getText().toString()))) {
                            currentPassword.setError(null);
                            if (password.getEditText().getText().toString().isEmpty() || repeatPassword.getEditText().getText().toString().isEmpty()) {
                                password.setError(getResources().getString(R.string.LoginText5));
                                repeatPassword.setError(getResources().getString(R.string.LoginText5));
                            } else {
                                if (password.getEditText().getText().toString().equals(repeatPassword.getEditText().getText().toString())) {
                                    d.dismiss();
                                    presenter.updateUserPassword(CommonUtils.md5(password.getEditText().getText().toString()));
                                } else {
                                    password.setError(null);
                                    repeatPassword.setError(null);
                                    repeatPassword.setError(getResources().getString(R.string.PerfilText41));
                                }
                            }
                        } else {
                            // A wrong current password sets only its own error; errors already on
                            // the new-password fields stay as they were.
                            currentPassword.setError(getResources().getString(R.string.PerfilText42));
                        }
                    }
                });
            }
        });
        d.show();

    }

    /**
     * Sends the website again whenever the protocol changes: the selected entry's text is put in
     * front of the typed text, and an empty field sends an empty string rather than a bare
     * protocol. For typed text site and selected entry P, the presenter gets Psite.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!TextUtils.isEmpty(tilWebsite.getEditText().getText().toString())) {
            String website = spProtocol.getSelectedItem().toString() + tilWebsite.getEditText().getText().toString();
            presenter.updateWebsite(website);
        } else presenter.updateWebsite("");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The refresh indicator is stopped at once rather than when data arrives; the presenter then
     * reloads the user info.
     */
    @Override
    public void onRefresh() {
        srl.setRefreshing(false);
        presenter.requestUserInfo();
    }

    @Override
    public void onBackPressed() {
        // With no pending changes the screen closes straight away; otherwise accept finishes and
        // discards them, and cancel keeps the screen open.
        if (!presenter.hasPendingChanges()) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(ConsultancyProfileActivity.this)
                    .setMessage(R.string.PerfilText44)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel,null)
                    .create()
                    .show();
        }
    }

    /**
     * Routes each finished edit to the matching presenter update after clearing that field's
     * error, so a shown error disappears as soon as the user types.
     */
    private class TextInputLayoutWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The comparison is by reference, not content, so two fields holding equal text are
            // still told apart; the first matching branch wins.
            if (s == tilName.getEditText().getEditableText()) {
                if (tilName.isErrorEnabled()) {
                    tilName.setErrorEnabled(false);
                    tilName.setError(null);
                }
                presenter.updateName(s.toString());
            } else if (s == tilLastName.getEditText().getEditableText()) {
                if (tilLastName.isErrorEnabled()) {
                    tilLastName.setErrorEnabled(false);
                    tilLastName.setError(null);
                }
                presenter.updateLastName(s.toString());
            } else if (s == tilCellPhone.getEditText().getEditableText()) {
                if (tilCellPhone.isErrorEnabled()) {
                    tilCellPhone.setErrorEnabled(false);
                    tilCellPhone.setError(null);
                }
                presenter.updateCellPhone(s.toString());
            } else if (s == tilJobTitle.getEditText().getEditableText()) {
                if (tilJobTitle.isErrorEnabled()) {
                    tilJobTitle.setErrorEnabled(false);
                    tilJobTitle.setError(null);
                }
                presenter.updateJobTitle(s.toString());
            } else if (s == tilCompanyName.getEditText().getEditableText()) {
                if (tilCompanyName.isErrorEnabled()) {
                    tilCompanyName.setErrorEnabled(false);
                    tilCompanyName.setError(null);
                }
                presenter.updateCompanyName(s.toString());
            } else if (s == tilRFC.getEditText().getEditableText()) {
                if (tilRFC.isErrorEnabled()) {
                    tilRFC.setErrorEnabled(false);
                    tilRFC.setError(null);
                }
                presenter.updateRFC(s.toString());
            } else if (s == tilAddress.getEditText().getEditableText()) {
                // The address branch only clears the error; the address itself reaches the
                // presenter through updateAddress in onResume.
                if (tilAddress.isErrorEnabled()) {
                    tilAddress.setErrorEnabled(false);
                    tilAddress.setError(null);
                }
            } else if (s == tilBusinessPhone.getEditText().getEditableText()) {
                if (tilBusinessPhone.isErrorEnabled()) {
                    tilBusinessPhone.setErrorEnabled(false);
                    tilBusinessPhone.setError(null);
                }
                presenter.updateBusinessPhone(s.toString());
            } else if (s == tilWebsite.getEditText().getEditableText()) {
                if (tilWebsite.isErrorEnabled()) {
                    tilWebsite.setErrorEnabled(false);
                    tilWebsite.setError(null);
                }
                // Same composition as onItemSelected: protocol text plus typed text, or an empty
                // string when nothing is typed.
                if (!TextUtils.isEmpty(s.toString())) {
                    String website = spProtocol.getSelectedItem().toString() + s.toString();
                    presenter.updateWebsite(website);
                } else {
                    presenter.updateWebsite("");
                }
            }
        }
    }

}
