/*
 * Runs the screen for creating a new person or viewing and editing an existing profile, acting as
 * the view side of a presenter that owns the form state. Text fields push each edit to the
 * presenter through one shared watcher, and the presenter pushes stored values back through the
 * setter methods. Pickers for country, signature, cropped photo and scanned PDF run as child
 * activities, and their results come back through onActivityResult, which routes them by request
 * code to presenter update calls. LiveData streams from the presenter are observed here and handed
 * straight back to the presenter's hold methods. Leaving the screen first asks the presenter
 * whether there are unsaved changes.
 */
package com.zalvomex.inspector.ui.adduser;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.countrylist.CountryListActivity;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.signature.SignatureActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides AddUserMvpView, this class is passed as the click, refresh, popup-menu and spinner
 * listener in setUpView, so it must be each of those listener types through its supertypes.
 */
public class AddUserActivity extends BaseActivity implements AddUserMvpView {

    private SwipeRefreshLayout srl;
    private ImageView ivHeaderImage;
    private ImageView ivProfileImage;
    private TextView tvTitleInfo;
    private TextInputLayout tilName;
    private TextInputLayout tilLastName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilCountry;
    private TextInputLayout tilCountryCode;
    private TextInputLayout tilCellPhone;
    private TextInputLayout tilRole;
    private TextInputLayout tilJobTitle;
    private TextInputLayout tilPassword;
    private TextInputLayout tilWebsite;
    private ImageView ivSignature;

    private View cvAditionalInfo;
    private TextInputLayout tilSSN;
    private TextInputLayout tilBloodType;
    private ImageView ivUploadBenzene;
    private TextInputLayout tilContactName;
    private TextInputLayout tilContactPhone;
    private TextInputLayout tilContactKinship;

    private Spinner spProtocol;
    private View llBusinessCard;
    private ImageView ivBusinessCard;
    private View ivShareCard;
    private Button btnAddUser;

    private PopupMenu pmBloodType;
    private PopupMenu pmRole;

    /**
     * One watcher instance is shared by every text field that reports edits, and it tells the
     * fields apart by comparing the Editable it receives against each field's own Editable.
     */
    private TextInputLayoutWatcher tilWatcher;
    /**
     * Glide target used only for the stock business-card drawable; if that load fails it sets the
     * same stock resource directly.
     */
    private ImageViewTarget businessCardTarget;

    /**
     * Maps country code to country name; it is filled once in setUpView from two parallel string
     * arrays.
     */
    private HashMap<String, String> codeAndCountry;

    private AddUserMvpPresenter<AddUserMvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_user);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The map must exist before setUpView runs, because setUpView fills it.
        this.codeAndCountry = new HashMap<>();
        // Views are bound before the presenter is attached, so any view callback the presenter
        // makes during onAttach finds its fields already set.
        this.setUpView();

        this.presenter = new AddUserPresenter<>();
        // The same saved bundle that saveInstance writes into is handed back here, which lets the
        // presenter restore its state after recreation.
        this.presenter.onAttach(this, savedInstanceState);

        // Each observer is tied to this activity's lifecycle, so LiveData delivers values only
        // while the screen is active and drops the observer when it is destroyed.
        this.presenter.getConsultancy().observe(this, new Observer<Consultancy>() {
            @Override
            public void onChanged(Consultancy consultancy) {
                presenter.holdConsultancy(consultancy);
            }
        });
        this.presenter.getStation().observe(this, new Observer<Station>() {
            @Override
            public void onChanged(Station station) {
                presenter.holdStation(station);
            }
        });
    }

    @Override
    public Intent getmIntent() {
        return this.getIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so that the unsaved-changes check also
        // applies there; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.presenter.saveInstance(outState);
    }

    @Override
    public void setSignature(String path) {
        // A signature is loaded only when the path is non-empty and is either a valid URL or an
        // existing local file; otherwise the current image is left as it is.
        if (!TextUtils.isEmpty(path) && (URLUtil.isValidUrl(path) || new File(path).exists())) {
            Glide.with(this)
                .load(path)
                .into(this.ivSignature);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child activity started from this screen uses its own request code, and a result
        // that is not RESULT_OK is ignored in every case.
        switch(requestCode) {
            //Crop Profile Image
            case AppConstants.RC_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns a Uri in the extras under the URIFile key; it is
                    // turned into a File so the presenter receives an absolute path.
                    Uri uriFile = data.getExtras().getParcelable(AppConstants.URIFile);
                    if (uriFile != null) {
                        File file = CommonUtils.getFileFromUri(this.getApplicationContext(),
                                uriFile);
                        this.presenter.updateProfileImage(file.getAbsolutePath());
                    }
                }
                break;
            //Signature
            case AppConstants.RC_SIGNATURE:
                if (resultCode == RESULT_OK) {
                    // The signature screen returns its Uri as the intent data rather than as an
                    // extra.
                    Uri uriFile = data.getData();
                    if (uriFile != null) {
                        File file = CommonUtils.getFileFromUri(this.getApplicationContext(), uriFile);
                        this.presenter.updateSignature(file.getAbsolutePath());
                        if (data.getExtras() != null) {
                            // When the signature screen sets the AddSignature flag, saving starts
                            // straight away, the same as pressing the confirm button.
                            if (data.getExtras().getBoolean("AddSignature"))
                                this.presenter.uploadInformation();
                        }
                    }
                }
                break;
            //Country
            case AppConstants.RC_SELECTED_COUNTRY:
                if (resultCode == RESULT_OK) {
                    // Returning instead of breaking has the same effect here, because nothing runs
                    // after the switch.
                    if (data.getExtras() == null) return;
                    String countryCode = data.getExtras().getString("CountryCode");
                    String countryISO = data.getExtras().getString("CountryISO");
                    // The presenter takes the ISO code first and the dialling code second, which
                    // is the reverse of the order the extras are read in.
                    this.presenter.updateCountryCode(countryISO, countryCode);
                }
                break;
            //Benzene
            case AppConstants.RC_SCAN_PDF:
                if (resultCode == RESULT_OK) {
                    // Unlike the crop result, the PDF scanner returns a plain path string under
                    // the same URIFile key, so no Uri conversion is needed.
                    String benzenePath = data.getExtras().getString(AppConstants.URIFile);
                    if (benzenePath != null) {
                        this.presenter.updateBenzene(benzenePath);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With pending changes the user must confirm before leaving; otherwise the screen closes
        // without setting a result.
        if (this.presenter.hasPendingChanges()) this.showExitWithNoSaveDialog();
        else this.finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the shared watcher from these fields so that text changes made while views are
        // torn down are not forwarded to the presenter.
        super.onDestroy();
        this.tilName.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilLastName.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilEmail.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilCellPhone.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilJobTitle.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilPassword.getEditText().removeTextChangedListener(this.tilWatcher);
        this.tilWebsite.getEditText().removeTextChangedListener(this.tilWatcher);
    }

    /**
     * Binds every view, builds the popup menus and the business-card target, registers listeners,
     * and loads the country table; onCreate calls it once before the presenter is attached.
     */
    private void setUpView() {
        this.srl = findViewById(R.id.AddUser_srl);
        this.ivHeaderImage = findViewById(R.id.AddUser_ivHeaderImage);
        this.ivProfileImage = findViewById(R.id.AddUser_ivProfileImage);
        this.tvTitleInfo = findViewById(R.id.AddUser_tvTitleInfo);
        this.tilName  = findViewById(R.id.AddUser_tilName);
        this.tilLastName = findViewById(R.id.AddUser_tilLastName);
        this.tilEmail = findViewById(R.id.AddUser_tilEmail);
        this.tilCountry = findViewById(R.id.AddUser_tilCountry);
        this.tilCountryCode = findViewById(R.id.AddUser_tilCountryCode);
        this.tilCellPhone = findViewById(R.id.AddUser_tilCellPhone);
        this.tilRole = findViewById(R.id.AddUser_tilRole);
        this.tilJobTitle = findViewById(R.id.AddUser_tilJobTitle);
        this.tilPassword = findViewById(R.id.AddUser_tilPassword);
        this.tilWebsite = findViewById(R.id.AddUser_tilWebsite);
        this.spProtocol = findViewById(R.id.AddUser_spProtocol);
        this.ivSignature = findViewById(R.id.AddUser_ivSignature);
        this.cvAditionalInfo = findViewById(R.id.AddUser_cvAdditionalInfo);
        this.tilSSN = findViewById(R.id.AddUser_tilSSN);
        this.tilBloodType = findViewById(R.id.AddUser_tilBloodType);
        this.ivUploadBenzene = findViewById(R.id.AddUser_ivUploadBenzene);
        this.tilContactName = findViewById(R.id.AddUser_tilEmergencyContactName);
        this.tilContactPhone = findViewById(R.id.AddUser_tilContactPhone);
        this.tilContactKinship = findViewById(R.id.AddUser_tilContactKinship);
        this.llBusinessCard = findViewById(R.id.AddUser_llBusinessCard);
        this.ivBusinessCard = findViewById(R.id.AddUser_ivBussinesCard);
        this.ivShareCard = findViewById(R.id.AddUser_ivShareCard);
        this.btnAddUser = findViewById(R.id.AddUser_btnAddUser);
        // The blood-type menu is inflated here once, while the role menu stays empty until
        // setRoleOptions chooses which role set to inflate.
        this.pmBloodType = new PopupMenu(this, this.tilBloodType);
        this.pmBloodType.inflate(R.menu.blood_type);
        this.pmRole = new PopupMenu(this, this.tilRole);
        // Only the placeholder path in setBussinessCard uses this target; a real card URL is
        // loaded directly into the image view.
        this.businessCardTarget = new ImageViewTarget<Drawable>(this.ivBusinessCard) {
            @Override
            protected void setResource(Drawable resource) {
                ivBusinessCard.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ivBusinessCard.setImageResource(R.drawable.business_card_stock);
            }
        };

        // Pull-to-refresh, both popup menus and the spinner all report to this activity, so
        // onRefresh, onMenuItemClick and onItemSelected are shared entry points.
        this.srl.setOnRefreshListener(this);
        this.pmRole.setOnMenuItemClickListener(this);
        this.pmBloodType.setOnMenuItemClickListener(this);
        // The header and the empty profile placeholder are set before any presenter data arrives;
        // setProfileImage later replaces the placeholder.
        Glide.with(this)
                .load(R.drawable.gas_station2)
                .into(this.ivHeaderImage);
        Glide.with(this)
                .load(R.drawable.add_image)
                .into(this.ivProfileImage);
        this.ivProfileImage.setOnClickListener(this);
        this.ivSignature.setOnClickListener(this);
        this.btnAddUser.setOnClickListener(this);
        this.tilCountry.getEditText().setOnClickListener(this);
        this.tilCountryCode.getEditText().setOnClickListener(this);
        this.tilRole.getEditText().setOnClickListener(this);
        this.tilBloodType.getEditText().setOnClickListener(this);
        this.tilPassword.getEditText().setOnClickListener(this);
        this.ivShareCard.setOnClickListener(this);
        // The watcher has to be created before the addTextChangedListener calls below, or they
        // would register a null listener.
        this.tilWatcher = new TextInputLayoutWatcher();
        this.tilCountry.getEditText().setOnClickListener(this);
        // Once attached, every setText made by the presenter-driven setters also fires the
        // watcher, so filled-in values flow back into the matching presenter update method.
        this.tilName.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilLastName.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilEmail.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilCellPhone.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilJobTitle.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilPassword.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilWebsite.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilSSN.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilBloodType.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilContactName.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilContactPhone.getEditText().addTextChangedListener(this.tilWatcher);
        this.tilContactKinship.getEditText().addTextChangedListener(this.tilWatcher);

        this.spProtocol.setOnItemSelectedListener(this);

        // The two arrays are paired by index, so entry i of CountryCode becomes the key for entry
        // i of CountryName; CountryCode must have at least as many entries as CountryName, or the
        // loop throws ArrayIndexOutOfBoundsException.
        String[] countryName = this.getResources().getStringArray(R.array.CountryName);
        String[] countryCode = this.getResources().getStringArray(R.array.CountryCode);

        for (int i = 0; i<countryName.length; i++)
            this.codeAndCountry.put(countryCode[i], countryName[i]);
    }

    @Override
    public void setRoleOptions(boolean isConsultancy, boolean selectionable) {
        this.cvAditionalInfo.setVisibility(isConsultancy ? View.GONE : View.VISIBLE);
        // PopupMenu.inflate adds items to whatever the menu already holds, so a second call would
        // list the roles twice.
        this.pmRole.inflate(isConsultancy ? R.menu.consultancy_role_overflow : R.menu.gasman_role_overflow);
        this.tilRole.setEnabled(selectionable);
        // When the role is not selectable, the field's click listener is removed as well as the
        // layout being disabled, so tapping the text cannot open the role menu.
        this.tilRole.getEditText().setOnClickListener(selectionable ? this : null);
    }

    @Override
    public void requestUser() {
        this.presenter.getPerson().observe(this,
                new Observer<Person>() {
                    @Override
                    public void onChanged(Person person) {
                        presenter.holdPerson(person);
                    }
                });
    }

    @Override
    public void setTitleInfo(int res) {
        this.tvTitleInfo.setText(res);
    }

    @Override
    public void setActivityTitle(int res) {this.setTitle(res);}

    @Override
    public void setConfirmButtonText(int res) {
        this.btnAddUser.setText(res);
    }

    @Override
    public void requestPersonInformation() {
        this.presenter.getPersonInformation().observe(this, new Observer<PersonInformation>() {
            @Override
            public void onChanged(PersonInformation personInformation) {
                presenter.holdPersonInformation(personInformation);
            }
        });
    }

    @Override
    public void setName(String name) {
        this.tilName.getEditText().setText(name);
    }

    @Override
    public void setLastName(String lastName) {
        this.tilLastName.getEditText().setText(lastName);
    }

    @Override
    public void setEmail(String email) {
        this.tilEmail.getEditText().setText(email);
    }

    @Override
    public void setCountry(String country) {
        this.tilCountry.getEditText().setText(country);
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.tilCountryCode.getEditText().setText(countryCode);
    }

    @Override
    public void setCellPhone(String cellPhone) {
        this.tilCellPhone.getEditText().setText(cellPhone);
    }

    @Override
    public void setJobTitle(String jobTitle) {
        this.tilJobTitle.getEditText().setText(jobTitle);
    }

    @Override
    public void setProtocol(int itemSelected) {
        this.spProtocol.setSelection(itemSelected);
    }

    @Override
    public void setWebsite(String website) {
        this.tilWebsite.getEditText().setText(website);
    }

    @Override
    public void setSSN(String ssn) {
        this.tilSSN.getEditText().setText(ssn);
    }

    @Override
    public void setBloodType(String bloodType) {
        this.tilBloodType.getEditText().setText(bloodType);
    }

    @Override
    public void updateBtnUploadBenzene(boolean benzeneExist) {
        this.ivUploadBenzene.setImageDrawable(
                ContextCompat.getDrawable(this, benzeneExist ? R.drawable.ic_loop_grey_24dp :
                            R.drawable.ic_file_upload_grey_24dp));
    }

    @Override
    public void setContactName(String contactName) {
        this.tilContactName.getEditText().setText(contactName);
    }

    @Override
    public void setContactCellPhone(String contactCellphone) {
        this.tilContactPhone.getEditText().setText(contactCellphone);
    }

    @Override
    public void setKinship(String kinship) {
        this.tilContactKinship.getEditText().setText(kinship);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.AddUser_ivProfileImage:
                // The list position the user taps (0, 1 or 2) is passed unchanged to the
                // presenter, which decides what each option does.
                final String[] images = {
                        getString(R.string.PerfilText48),
                        getString(R.string.PerfilText49),
                        getString(R.string.PerfilText50)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.PerfilText47))
                        .setItems(images, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.onClickImageOption(which);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.AddUser_ivSignature:
                this.startActivityForResult(new Intent(this, SignatureActivity.class), AppConstants.RC_SIGNATURE);
                break;
            case R.id.AddUser_btnAddUser:
                this.presenter.uploadInformation();
                break;
            // Both the country and the dialling-code fields open the same country list, and its
            // single result fills both values.
            case R.id.AddUser_etCountry:
            case R.id.AddUser_etCountryCode:
                this.startActivityForResult(new Intent(this, CountryListActivity.class), AppConstants.RC_SELECTED_COUNTRY);
                break;
            case R.id.AddUser_etRole:
                this.pmRole.show();
                break;
            case R.id.AddUser_etBloodType:
                this.pmBloodType.show();
                break;
            case R.id.AddUser_btnUploadBenzene:
                this.startActivityForResult(new Intent(this, PdfCreatorActivity.class), AppConstants.RC_SCAN_PDF);
                break;
            case R.id.AddUser_cvBenzene:
                this.presenter.showBenzeneDoc();
                break;
            case R.id.AddUser_ivShareCard:
                this.presenter.shareBCard();
                break;
            // The password field opens a dialog instead of allowing direct typing into the field.
            case R.id.AddUser_etPassword:
                this.showUpdatePasswordDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void setErrorName(boolean errorEnabled, @StringRes int errorText) {
        this.tilName.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilName.setError(getString(errorText));
            // requestFocus happens only when the error is shown; clearing an error leaves focus
            // where it is.
            this.tilName.getEditText().requestFocus();
        } else this.tilName.setError(null);
    }

    @Override
    public void setErrorLastName(boolean errorEnabled, @StringRes int errorText) {
        this.tilLastName.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilLastName.setError(getString(errorText));
            this.tilLastName.getEditText().requestFocus();
        } else this.tilLastName.setError(null);
    }

    @Override
    public void setErrorEmail(boolean errorEnabled, @StringRes int errorText) {
        this.tilEmail.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilEmail.setError(getString(errorText));
            this.tilEmail.getEditText().requestFocus();
        } else this.tilEmail.setError(null);
    }

    @Override
    public void setErrorCountryCode(boolean errorEnabled, @StringRes int errorText) {
        this.tilCountryCode.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilCountryCode.setError(getString(errorText));
            this.tilCountryCode.getEditText().requestFocus();
        } else this.tilCountryCode.setError(null);
    }

    @Override
    public void setErrorCellPhone(boolean errorEnabled, @StringRes int errorText) {
        this.tilCellPhone.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilCellPhone.setError(getString(errorText));
            this.tilCellPhone.getEditText().requestFocus();
        } else this.tilCellPhone.setError(null);
    }

    @Override
    public void setErrorRole(boolean errorEnabled, @StringRes int errorText) {
        this.tilRole.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilRole.setError(getString(errorText));
            this.tilRole.getEditText().requestFocus();
        } else this.tilRole.setError(null);
    }

    @Override
    public void setErrorJobTitle(boolean errorEnabled, @StringRes int errorText) {
        this.tilJobTitle.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilJobTitle.setError(getString(errorText));
            this.tilJobTitle.getEditText().requestFocus();
        } else this.tilJobTitle.setError(null);
    }

    @Override
    public void setErrorWebsite(boolean errorEnabled, @StringRes int errorText) {
        this.tilWebsite.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilWebsite.setError(getString(errorText));
            this.tilWebsite.getEditText().requestFocus();
        } else  this.tilWebsite.setError(null);
    }

    @Override
    public void setErrorContactCellPhone(boolean errorEnabled, @StringRes int errorText) {
        this.tilContactPhone.setErrorEnabled(errorEnabled);
        if (errorEnabled) {
            this.tilContactPhone.setError(getString(errorText));
            this.tilContactPhone.getEditText().requestFocus();
        } else this.tilContactPhone.setError(null);
    }

    @Override
    public void showSuccessCreatePersonDialog(String email, final Intent interResult) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.ReguText20)
                .setMessage(String.format(this.getString(R.string.ReguText21), email))
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToLastActivity(RESULT_OK, interResult);
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void backToLastActivity(int resultCode, Intent intentResult) {
        // A null intent still sets the result code, just with no data attached.
        if (intentResult != null) this.setResult(resultCode, intentResult);
        else this.setResult(resultCode);
        this.finish();
    }

    @Override
    public void showEmailPersonExistDialog() {
        // Informs the user only; Accept just closes the dialog and the form stays open for another
        // email.
        android.app.AlertDialog adError = new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.LoginText13)
                .setMessage(R.string.ReguText22)
                .setPositiveButton(R.string.accept, null)
                .create();
        adError.show();
    }

    private void showUpdatePasswordDialog() {
        // The password dialog's layout is inflated with no parent, because the dialog supplies its
        // own container.
        @SuppressLint("InflateParams") View modifyPasswordLayout = this.getLayoutInflater().inflate(R.layout.layout_dialog_update_password, null);
        final TextInputLayout tilPassword = modifyPasswordLayout.findViewById(R.id.UpdatePassword_tilPassword);
        final TextInputLayout tilRepeatPassword = modifyPasswordLayout.findViewById(R.id.UpdatePassword_tilRepeatPassword);
        final TextInputLayout currentPassword = modifyPasswordLayout.findViewById(R.id.UpdatePassword_currentPassword);
        currentPassword.setHint(getString(R.string.PerfilText38));
        tilPassword.setHint(getString(R.string.PerfilText39));
        tilRepeatPassword.setHint(getString(R.string.PerfilText40));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.PerfilText37)
                .setView(modifyPasswordLayout)
                .setPositiveButton(R.string.accept, null)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false);
        final AlertDialog dialog = builder.create();
        // The positive button's default listener would close the dialog on every press, so a new
        // listener is set in onShow, the point where AlertDialog buttons exist. The dialog then
        // closes only after all checks pass.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button mPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                mPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Checa que contraseña actual coincida con la que se registro
                        if (presenter.isActualPassword(CommonUtils.md5(currentPassword.getEditText().getText().toString()))) {
                            currentPassword.setError(null);

                            // Both new-password fields must be non-empty; if either is blank, both
                            // are flagged with the same message.
                            if (!tilPassword.getEditText().getText().toString().isEmpty() && !tilRepeatPassword.getEditText().getText().toString().isEmpty()) {
                                if (tilPassword.getEditText().getText().toString().equals(tilRepeatPassword.getEditText().getText().toString())) {
                                    // The dialog closes before the update is sent, and the
                                    // presenter receives only the MD5 digest of the new password,
                                    // never the plain text.
                                    dialog.dismiss();
                                    presenter.updateUserPassword(CommonUtils.md5(tilPassword.getEditText().getText().toString()));
                                } else {
                                    // On a mismatch, earlier errors are cleared first and then
                                    // only the repeat field is flagged.
                                    tilPassword.setError(null);
                                    tilRepeatPassword.setError(null);
                                    tilRepeatPassword.setError(getResources().getString(R.string.PerfilText41));
                                }
                            } else {
                                tilPassword.setError(getResources().getString(R.string.LoginText5));
                                tilRepeatPassword.setError(getResources().getString(R.string.LoginText5));
                            }
                        } else {
                            // A wrong current password sets only this error, so errors left on the
                            // new-password fields from an earlier attempt stay visible.
                            currentPassword.setError(getResources().getString(R.string.PerfilText42));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void setProfileImage(String profileImage) {
        // Chooses the image source: a non-empty string that is a valid URL or an existing file is
        // loaded, and anything else, including an empty string, falls back to the add-image
        // drawable. Both branches then get a circular crop.
        RequestBuilder profileImageGlide;
            profileImageGlide = !TextUtils.isEmpty(profileImage) &&
                    (URLUtil.isValidUrl(profileImage) || new File(profileImage).exists()) ?
                    Glide.with(this).load(profileImage).centerInside() : Glide.with(this)
                    .load(R.drawable.add_image);
        ((RequestBuilder) profileImageGlide
                .transforms(new CircleCrop()))
                .into(this.ivProfileImage);
    }

    @Override
    public void setBussinessCard(String businessCard) {
        // A non-empty card value is loaded straight into the view using Glide's default failure
        // handling; an empty value loads the stock card through businessCardTarget.
        if (!TextUtils.isEmpty(businessCard)) {
            Glide.with(this)
                .load(businessCard)
                .centerInside()
                .into(this.ivBusinessCard);
        } else {
            Glide.with(this)
                .load(R.drawable.business_card_stock)
                .centerInside()
                .into(this.businessCardTarget);
        }
        // The business-card section becomes visible on every call, whichever image is loaded.
        this.llBusinessCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPasswordField(boolean show) {
        // GONE removes the password field from the layout entirely instead of only hiding it.
        this.tilPassword.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNewUser(boolean newUser) {
        // For a new user, pull-to-refresh is disabled and the title and button text are set; a
        // later call to setActivityTitle or setConfirmButtonText replaces them.
        this.srl.setEnabled(!newUser);
        this.setTitle(newUser ? R.string.ReguText1 : R.string.profile);
        this.btnAddUser.setText(newUser ? R.string.ADD : R.string.PerfilText19 );
    }

    @Override
    public void launchCropImage(HashMap<String, Integer> imageOptions) {
        // Each option is copied as an Integer extra under its own key, so the crop screen reads
        // the exact keys the presenter put in the map.
        Intent intent = new Intent(this, CropImageActivity.class);
        for (Map.Entry<String, Integer> data : imageOptions.entrySet())
            intent.putExtra(data.getKey(), data.getValue());
        this.startActivityForResult(intent, AppConstants.RC_CROP_IMAGE);
    }

    @Override
    public void setRole(int role) {
        String roleString = "";
        switch (role) {
            case 4:
                roleString = getString(R.string.Role4);
                break;
            case 5:
                roleString = getString(R.string.Role5);
                break;
            case 6:
                roleString = getString(R.string.Role6);
                break;
        }
        this.tilRole.getEditText().setText(roleString);
    }

    private void showExitWithNoSaveDialog() {
        // Accept finishes the screen without saving or setting a result; Cancel leaves the user on
        // the form with the edits still in place.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setMessage(R.string.ReguText17)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.AddUser_spProtocol:
                if (!TextUtils.isEmpty(this.tilWebsite.getEditText().getText().toString())) {
                    String website = this.spProtocol.getSelectedItem().toString() +
                            this.tilWebsite.getEditText().getText().toString();
                    this.presenter.updateWebsite(website);
                } else this.presenter.updateWebsite("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Text watcher shared by many fields, identified by the Editable instance it receives; fields
     * without a branch are ignored.
     */
    private class TextInputLayoutWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Each branch first clears an error shown on that field, so editing a flagged field
            // removes its message, and then forwards the full new text.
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
            } else if (s == tilEmail.getEditText().getEditableText()) {
                if (tilEmail.isErrorEnabled()) {
                    tilEmail.setErrorEnabled(false);
                    tilEmail.setError(null);
                }
                presenter.updateEmail(s.toString());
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
            } else if (s == tilWebsite.getEditText().getEditableText()) {
                if (tilWebsite.isErrorEnabled()) {
                    tilWebsite.setErrorEnabled(false);
                    tilWebsite.setError(null);
                }
                // Built the same way as in onItemSelected, so typing and changing the protocol
                // give the presenter the same format.
                if (!TextUtils.isEmpty(s.toString())) {
                    String website = spProtocol.getSelectedItem().toString() +
                            s.toString();
                    presenter.updateWebsite(website);
                } else presenter.updateWebsite("");
            } else if (s == tilSSN.getEditText().getEditableText()) {
                if (tilSSN.isErrorEnabled()) {
                    tilSSN.setErrorEnabled(false);
                    tilSSN.setError(null);
                }
                presenter.updateSSN(s.toString());
            } else if (s == tilBloodType.getEditText().getEditableText()) {
                if (tilBloodType.isErrorEnabled()) {
                    tilBloodType.setErrorEnabled(false);
                    tilBloodType.setError(null);
                }
                presenter.updateBloodType(s.toString());
            } else if (s == tilContactName.getEditText().getEditableText()) {
                if (tilContactName.isErrorEnabled()) {
                    tilContactName.setErrorEnabled(false);
                    tilContactName.setError(null);
                }
                presenter.updateContactName(s.toString());
            } else if (s == tilContactPhone.getEditText().getEditableText()) {
                if (tilContactPhone.isErrorEnabled()) {
                    tilContactPhone.setErrorEnabled(false);
                    tilContactPhone.setError(null);
                }
                presenter.updateContactPhone(s.toString());
            } else if (s == tilContactKinship.getEditText().getEditableText()) {
                if (tilContactKinship.isErrorEnabled()) {
                    tilContactKinship.setErrorEnabled(false);
                    tilContactKinship.setError(null);
                }
                presenter.updateContactKinship(s.toString());
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.role5:
                this.tilRole.getEditText().setText(item.getTitle());
                this.presenter.updateRole(5);
                break;
            case R.id.role6:
                this.tilRole.getEditText().setText(item.getTitle());
                this.presenter.updateRole(6);
                break;
            case R.id.role2:
                this.tilRole.getEditText().setText(item.getTitle());
                this.presenter.updateRole(2);
                break;
            case R.id.role3:
                this.tilRole.getEditText().setText(item.getTitle());
                this.presenter.updateRole(3);
                break;
            case R.id.action_abpos:
            case R.id.action_aneg:
            case R.id.action_apos:
            case R.id.action_bneg:
            case R.id.action_bpos:
            case R.id.action_oneg:
            case R.id.action_opos:
            case R.id.action_abneg:
                // Setting the text also fires the shared watcher, so the presenter receives the
                // blood type both from the watcher and from the direct call below.
                this.tilBloodType.getEditText().setText(item.getTitle());
                this.presenter.updateBloodType((String) item.getTitle());
                break;
            default:
                break;
        }
        // Returning true marks every click as handled, including ids that match no case.
        return true;
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped at once, not when the reload finishes, and then the
        // presenter is asked to fetch the user again.
        this.srl.setRefreshing(false);
        this.presenter.requestUserInfo();
    }
}
