/*
 * Drives a form that creates a new person or edits an existing one, together with that person's
 * personal information record. Data loaded for the form is kept as two baselines (person,
 * personInformation), and every edit goes into clones (personCopy, personInformationCopy);
 * comparing the pairs decides what is pending and what gets sent. Saving runs a chain of
 * asynchronous steps, each calling the next from its callback: profile image, signature upload and
 * local download, PDF upload, business card, person, personal information, then a final message.
 * onAttach must run first, because it reads the launching intent and then restores saved state,
 * asks the view to load the user, or sets defaults for a new one.
 */
package com.zalvomex.inspector.ui.adduser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds the form state between the view and the data manager; the bound view is reached through
 * getMvpView() from the base presenter.
 */
public class AddUserPresenter<V extends AddUserMvpView> extends BasePresenter<V> implements AddUserMvpPresenter<V> {

    /**
     * Bundle keys for the three local file paths that have been picked but not yet uploaded.
     */
    private static final String NewProfile = "NewProfile";
    private static final String NewSignature = "NewSignature";
    private static final String NewPdf = "NewPdf";

    /**
     * Baseline as loaded; personCopy receives the edits, and uploadPerson skips the server call
     * when the two are equal.
     */
    private Person person;
    private Person personCopy;

    /**
     * Same baseline and copy pairing as the person fields, compared in hasPendingChanges and
     * uploadPersonInformation.
     */
    private PersonInformation personInformation;
    private PersonInformation personInformationCopy;
    /**
     * Taken from the "UserRole" intent extra; 0 when absent, and with userId 0 that makes the role
     * selectable in the form.
     */
    private int role;
    /**
     * 0 means a person is being created (no extra given); a positive id means an existing user is
     * being edited.
     */
    private long userId;
    /**
     * Local paths waiting for upload; null means nothing pending, and each one is reset to null
     * once its upload succeeds.
     */
    private String newProfile;
    private String newSignature;
    private String newPDF;
    private boolean isConsultancy;
    /**
     * Set when a personal-information API response arrives, so later null deliveries to
     * holdPersonInformation do not request again.
     */
    private boolean requestFromApi;
    /**
     * Consultancy and station supply the remote folder, file name prefix and business name used
     * while saving.
     */
    private Consultancy consultancy;
    private Station station;

    /**
     * Starts with empty objects so the setters and equals comparisons work before any data has
     * arrived.
     */
    public AddUserPresenter(){
        super();
        person = new Person();
        personCopy = new Person();
        personInformation = new PersonInformation();
        personInformationCopy = new PersonInformation();
        newProfile = null;
        newSignature = null;
        newPDF = null;
    }

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Restoring has to come after the base attach, because it reads the intent and updates
        // fields through the view.
        restoreInstance(savedInstanceState);
    }

    /**
     * Opens the benzene PDF: a picked but not yet uploaded local file wins; otherwise the stored
     * file is used, downloaded first when its thumbnail is a URL.
     */
    @Override
    public void showBenzeneDoc() {
        if (!TextUtils.isEmpty(newPDF)) {
            CommonUtils.openDocument(getMvpView().getmContext(), newPDF);
            return;
        }
        // Nothing to open when there is no record, no stored file or an empty blob name.
        if (personInformationCopy == null ||
                personInformationCopy.getBenzene() == null ||
                TextUtils.isEmpty(personInformationCopy.getBenzene().getBlobName()))
            return;
        // A thumbnail that is not a valid URL is taken as a path on the device and opened directly
        // in the else branch.
        if (URLUtil.isValidUrl(personInformationCopy.getBenzene().getThumbnail())) {
            getMvpView().showLoading();
            // The target file is created before the request so the callback only has to write into
            // it.
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "Benzene", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    // A failed write, for example when the response carries no body, is reported
                    // as a communication error.
                    if (NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        // The downloaded copy is opened from its local path. The stored thumbnail
                        // keeps its URL.
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    } else
                        getMvpView().onError(R.string.error_communication_failed);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(personInformationCopy.getBenzene().getThumbnail(), callback);
        } else
            CommonUtils.openDocument(getMvpView().getmContext(), personInformationCopy.getBenzene().getThumbnail());
    }

    @Override
    public LiveData<Consultancy> getConsultancy() {
        return dataManager.getConsultancy();
    }

    @Override
    public LiveData<Station> getStation() { return dataManager.getLDStation(); }

    @Override
    public void saveInstance(Bundle outState) {
        // Only the copies and the pending paths are saved; after a restore the baselines are the
        // empty objects made in the constructor.
        outState.putString(Person.class.getSimpleName(), CommonUtils.toJson(personCopy));
        outState.putString(PersonInformation.class.getSimpleName(), CommonUtils.toJson(personInformationCopy));
        outState.putString(NewProfile, newProfile);
        outState.putString(NewSignature, newSignature);
        outState.putString(NewPdf, newPDF);
    }

    /**
     * Chooses one of three starts: restore from the bundle, ask the view to load an existing user,
     * or prepare a blank new user.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        // Obtener datos de la vista que los pudo haber pasado
        if (getMvpView().getmIntent() != null) {
            if (getMvpView().getmIntent().getExtras() != null)
                role = getMvpView().getmIntent().getExtras().getInt("UserRole");
            this.isConsultancy = getMvpView().getmIntent().getBooleanExtra("isConsultancy", false);
            // A missing "UserId" extra gives 0, which selects the new user path below.
            this.userId = getMvpView().getmIntent().getLongExtra("UserId", 0);
        }

        // Saved state takes priority, so a recreated screen keeps unsaved edits instead of
        // reloading the user.
        if (savedInstanceState != null) { // Obtener los datos guardados
            newProfile = savedInstanceState.getString(NewProfile);
            newSignature = savedInstanceState.getString(NewSignature);
            newPDF = savedInstanceState.getString(NewPdf);
            if (savedInstanceState.getString(Person.class.getSimpleName()) != null)
                personCopy = CommonUtils.toObject(savedInstanceState.getString(Person.class.getSimpleName()), Person.class);
            if (savedInstanceState.getString(PersonInformation.class.getSimpleName()) != null)
                personInformationCopy = CommonUtils.toObject(
                        savedInstanceState.getString(PersonInformation.class.getSimpleName()), PersonInformation.class);
            restorePersonView();
            restorePersonalInfoView();
        } else if (this.userId > 0)
            getMvpView().requestUser(); // obtener información del servidor
        else {
            // For a new user the password field stays hidden and the reference id and role are
            // filled before anything is typed.
            getMvpView().showPasswordField(false); // nuevo usuario no requiere password
            getMvpView().setRoleOptions(isConsultancy, isRoleSeleccionable());
            if (isConsultancy || role == 4) // Consultoria, mvpView se usa en Usuarios de la consultoria
                personCopy.setRefId(dataManager.getConsultancyId());
            else // Stations, vista se usa para Manager, Admin, Operator de Stations
                personCopy.setRefId(dataManager.getStationId());
            personCopy.setRole(role);
            getMvpView().setRole(role);
            // Defaults the country to ISO "MX" with calling code "52" in both the view and the
            // copy.
            updateCountryCode("MX", "52");
        }
        // The new user layout is shown only when no user id came in.
        getMvpView().showNewUser(this.userId == 0);
    }

    private boolean isUserInSession(long userId) {
        // True when the given id equals the id of the user held in session by the data manager.
        return dataManager.getUserInSessionId() == userId;
    }

    /**
     * Fills the person fields from the copy; a null id means the person is not saved yet, so the
     * add titles and button text are used.
     */
    private void restorePersonView() {
        if (personCopy == null)
            return;
        getMvpView().setTitleInfo(personCopy.getId() == null
                ? R.string.ReguText2
                : isUserInSession(personCopy.getId()) ? R.string.PerfilText1 : R.string.ReguText31);
        getMvpView().setActivityTitle(personCopy.getId() == null ? R.string.ReguText1 : R.string.profile);
        getMvpView().setConfirmButtonText(personCopy.getId() == null ? R.string.ADD : R.string.PerfilText19);
        // A pending local image path beats the stored thumbnail, and an empty string is passed
        // when neither exists.
        getMvpView().setProfileImage(newProfile != null ? newProfile : personCopy.getProfileImage() != null ? personCopy.getProfileImage().getThumbnail() : "");
        getMvpView().setName(personCopy.getName());
        getMvpView().setLastName(personCopy.getLastName());
        getMvpView().setEmail(personCopy.getEmail());
        getMvpView().setCountry(CommonUtils.getCountryNameByIso(getMvpView().getmContext(), personCopy.getCountry()));
        getMvpView().setCountryCode(personCopy.getCountryCode());
        // The password field is shown only for a saved person with a positive id.
        getMvpView().showPasswordField(personCopy.getId() != null && personCopy.getId() > 0);
        getMvpView().setCellPhone(personCopy.getPhoneNumber());
        getMvpView().setRoleOptions(isConsultancy, isRoleSeleccionable());
        getMvpView().setRole(personCopy.getRole());
        getMvpView().setJobTitle(personCopy.getJobTitle());
        // Splits the stored website into a protocol choice and host: a value starting with https
        // gives protocol 1 and only the host, so any path is not shown; a null or unparsable value
        // falls into the catch and clears both.
        try {
            URL url = new URL(personCopy.getWebsite());
            getMvpView().setProtocol(url.getProtocol().contains("https") ? 1 : 0);
            getMvpView().setWebsite(url.getHost());
        } catch (Exception ex){
            getMvpView().setProtocol(0);
            getMvpView().setWebsite("");
        }
        getMvpView().setSignature(newSignature != null ? newSignature : personCopy.getSignature() != null ? personCopy.getSignature().getThumbnail() : "");
        // The business card is shown only when editing and the role is above 4.
        if(userId > 0 && personCopy.getRole() > 4)
            getMvpView().setBussinessCard(personCopy.getAvailableBCard());
    }

    /**
     * Fills the personal information fields; the upload button state reflects whether a stored
     * file with a blob name exists.
     */
    public void restorePersonalInfoView() {
        if (personInformationCopy == null)
            return;
        getMvpView().setSSN(personInformationCopy.getSsn());
        getMvpView().setBloodType(personInformationCopy.getBloodType());
        getMvpView().updateBtnUploadBenzene(personInformationCopy.getBenzene() != null && !TextUtils.isEmpty(personInformationCopy.getBenzene().getBlobName()));
        getMvpView().setContactName(personInformationCopy.getContactName());
        getMvpView().setContactCellPhone(personInformationCopy.getContactPhone());
        getMvpView().setKinship(personInformationCopy.getContactKinship());
    }

    @Override
    public LiveData<Person> getPerson() {
        // Looks up the user by the id from the intent; userId is 0 when creating.
        return dataManager.getUserById(this.userId);
    }

    @Override
    public LiveData<PersonInformation> getPersonInformation() {
        return dataManager.getPersonInformationByIdUser(this.userId);
    }

    /**
     * Receives a loaded person: the original becomes the baseline and a clone becomes the editable
     * copy.
     */
    @Override
    public void holdPerson(Person pers){
        if(pers != null) {
            this.person = pers;
            // Cloning keeps edits off the baseline; hasPendingChanges and uploadPerson depend on
            // the two staying separate.
            this.personCopy = pers.clone();
            restorePersonView();
            // Personal information is requested only for roles above 3; a null person instead
            // triggers a fetch from the API.
            if(personCopy.getRole() > 3)
                getMvpView().requestPersonInformation();
        } else
            requestUserInfo();
    }

    /**
     * Same baseline and clone pattern for the personal information; a null value asks the API
     * once, guarded by requestFromApi.
     */
    @Override
    public void holdPersonInformation(PersonInformation person) {
        if(person!=null) {
            this.personInformation = person;
            this.personInformationCopy = person.clone();
            restorePersonalInfoView();
        } else if (!requestFromApi)
            requestPersonInfoFromApi();
    }

    @Override
    public boolean hasPendingChanges() {
        // True when either copy differs from its baseline according to the model equals methods.
        return !person.equals(personCopy) || !personInformation.equals(personInformationCopy);
    }

    /**
     * Fetches the personal information from the API and only stores it through the data manager;
     * nothing here passes it to the form.
     */
    private void requestPersonInfoFromApi() {
        getMvpView().showLoading();
        Callback<EntityResponse<PersonInformation>> callback = new Callback<EntityResponse<PersonInformation>>() {
            @Override
            public void onResponse(Call<EntityResponse<PersonInformation>> call, retrofit2.Response<EntityResponse<PersonInformation>> response) {
                getMvpView().hideLoading();
                // The flag is set for every response, even one without a body or with a non-200
                // code, but not on failure.
                requestFromApi = true;
                if(response.body() == null)
                    return;
                if(response.body().getCode() == 200)
                    dataManager.savePersonInformation(response.body().getItem());
            }

            @Override
            public void onFailure(Call<EntityResponse<PersonInformation>> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        dataManager.getPersonInformationFromApi(userId, callback);
    }

    private boolean isRoleSeleccionable(){
        // The role can be picked only when no role came in and a new user is being created.
        return this.role == 0 && this.userId == 0;
    }

    @Override
    public void holdConsultancy(Consultancy cons) {
        this.consultancy = cons;
    }


    @Override
    public void updateName(String name) {
        personCopy.setName(name);
    }

    @Override
    public void updateLastName(String lastName) {
        personCopy.setLastName(lastName);
    }

    @Override
    public void updateEmail(String email) {
        // An empty email passes and is stored; a non-empty invalid one shows an error and leaves
        // the copy's previous value in place.
        if(!TextUtils.isEmpty(email) && !CommonUtils.isEmailValid(email.trim())) {
            getMvpView().setErrorEmail(true, R.string.LoginText7);
            return;
        }
        getMvpView().setErrorEmail(false, 0);
        personCopy.setEmail(email.trim());
    }

    @Override
    public void updateCellPhone(String cellPhone) {
        // Accepts an empty number or a length from 8 to 20 inclusive: 7 characters fail, 8 and 20
        // pass, 21 fails.
        if(!TextUtils.isEmpty(cellPhone) && (cellPhone.length() > 20 || cellPhone.length() < 8)) {
            getMvpView().setErrorCellPhone(true, R.string.ConsultancyProfile_txt19);
            return;
        }
        getMvpView().setErrorCellPhone(false, 0);
        personCopy.setPhoneNumber(cellPhone);
    }

    @Override
    public void updateRole(int role) {
        personCopy.setRole(role);
    }

    @Override
    public void updateJobTitle(String jobTitle) {
        personCopy.setJobTitle(jobTitle);
    }

    @Override
    public void updateWebsite(String website) {
        // Stored trimmed; surrounding spaces never reach validWebsite or the server.
        personCopy.setWebsite(website.trim());
    }

    @Override
    public void updateSSN(String ssn) {
        personInformationCopy.setSsn(ssn);
    }

    @Override
    public void updateBloodType(String bloodType) {
        personInformationCopy.setBloodType(bloodType);
    }

    @Override
    public void updateContactName(String name) {
        personInformationCopy.setContactName(name);
    }

    @Override
    public void updateContactPhone(String cellPhone) {
        // Same length rule as updateCellPhone, applied to the emergency contact number.
        if(!TextUtils.isEmpty(cellPhone) && (cellPhone.length() > 20 || cellPhone.length() < 8)) {
            getMvpView().setErrorContactCellPhone(true, R.string.ConsultancyProfile_txt19);
            return;
        }
        getMvpView().setErrorContactCellPhone(false, 0);
        personInformationCopy.setContactPhone(cellPhone);
    }

    @Override
    public void updateContactKinship(String kinship) {
        personInformationCopy.setContactKinship(kinship);
    }

    @Override
    public void updateSignature(String signaturePath) {
        // Only the local path is kept here; the upload happens during the save chain.
        newSignature = signaturePath;
        // actualizar vista
        getMvpView().setSignature(signaturePath);
    }

    @Override
    public void updateBenzene(String benzenePath) {
        // Marks a new PDF as pending; uploadBenzene sends it during the save chain.
        newPDF = benzenePath;
        getMvpView().updateBtnUploadBenzene(true);
    }

    /**
     * Writes the country to both the view and the copy, so the two stay in step.
     */
    @Override
    public void updateCountryCode(String iso, String countryCode) {
        getMvpView().setCountry(CommonUtils.getCountryNameByIso(getMvpView().getmContext(), iso));
        getMvpView().setCountryCode(countryCode);
        personCopy.setCountryCode(countryCode);
        personCopy.setCountry(iso);
    }

    //region Validate
    private boolean validName(String name){
        // Each validator shows its own field error and returns false; none of them clears an error
        // on success.
        if(TextUtils.isEmpty(name)) {
            getMvpView().setErrorName(true, R.string.LoginText5);
            return false;
        }
        return true;
    }

    private boolean validLastName(String lastName){
        if(TextUtils.isEmpty(lastName)){
            getMvpView().setErrorLastName(true, R.string.LoginText5);
            return false;
        }
        return true;
    }

    private boolean validEmail(String email){
        if(TextUtils.isEmpty(email)){
            getMvpView().setErrorEmail(true, R.string.LoginText5);
            return false;
        } else if(!CommonUtils.isEmailValid(email.trim())) {
            getMvpView().setErrorEmail(true, R.string.LoginText7);
            return false;
        }
        return true;
    }

    /**
     * Unlike updateCellPhone, an empty number is an error here; otherwise the same 8 to 20 length
     * rule applies.
     */
    public boolean validCellPhone(String phone) {
        if(TextUtils.isEmpty(phone)) {
            getMvpView().setErrorCellPhone(true, R.string.LoginText5);
            return false;
        } else if (phone.length() > 20 || phone.length() < 8) {
            getMvpView().setErrorCellPhone(true, R.string.ConsultancyProfile_txt19);
            return false;
        }
        return true;
    }

    private boolean validRole(int role) {
        // 0 means no role has been picked.
        if(role == 0) {
            getMvpView().setErrorRole(true, R.string.ReguText30);
            return false;
        }
        return true;
    }

    private boolean validJobTitle(String jobTitle) {
        if(TextUtils.isEmpty(jobTitle)) {
            getMvpView().setErrorJobTitle(true, R.string.LoginText5);
            return false;
        }
        return true;
    }

    private boolean validWebsite(String website) {
        // The website is optional: only a non-empty value is checked.
        if(!TextUtils.isEmpty(website) && !CommonUtils.isWebsiteValid(website)){
            getMvpView().setErrorWebsite(true, R.string.PerfilText46);
            return false;
        }
        return true;
    }

    private boolean validCountryCode(String countryCode) {
        // Only emptiness is checked; uploadInformation may fill the code before this runs.
        if(TextUtils.isEmpty(countryCode)) {
            getMvpView().setErrorCountryCode(true, R.string.LoginText5);
            return false;
        }
        return true;
    }
    //endregion

    @Override
    public void onClickImageOption(int which) {
        // Square 1 by 1 crop for every image source; option 0 sets origin 2, option 1 sets origin
        // 1, option 2 removes the current image.
        HashMap<String, Integer> imgParams = new HashMap<>();
        imgParams.put(AppConstants.RatioX, 1);
        imgParams.put(AppConstants.RatioY, 1);
        switch (which) {
            case 0:
                imgParams.put(AppConstants.OriginImage, 2);
                break;
            case 1:
                imgParams.put(AppConstants.OriginImage, 1);
                break;
            case 2:
                getMvpView().setProfileImage("");
                this.personCopy.setProfileImage(null);
                break;
        }
        // The crop screen opens only when an origin was set, so removal and any other option value
        // do nothing more.
        if (imgParams.containsKey(AppConstants.OriginImage))
            getMvpView().launchCropImage(imgParams);
    }

    @Override
    public void updateProfileImage(String profilePath) {
        // Only the local path is kept; it is uploaded as the first step of the save chain.
        newProfile = profilePath;
        // actualizar vista
        getMvpView().setProfileImage(profilePath);
    }

    @Override
    public void uploadInformation() {
        this.getMvpView().hideKeyboard();

        // An existing user with no country code gets "52", and the country ISO is derived from
        // that code.
        if(this.userId != 0 && TextUtils.isEmpty(personCopy.getCountryCode())) {
            personCopy.setCountryCode("52");
            personCopy.setCountry(CommonUtils.getCountryIsoFromCountryCode(getMvpView().getmContext(), personCopy.getCountryCode()));
        }

        // The non short-circuit & runs every validator, so all failing fields show their errors at
        // once instead of only the first.
        if (validWebsite(personCopy.getWebsite()) & true
                & validJobTitle(personCopy.getJobTitle()) & validRole(personCopy.getRole())
                & validCountryCode(personCopy.getCountryCode())
                & validCellPhone(personCopy.getPhoneNumber()) & validEmail(personCopy.getEmail())
                & validLastName(personCopy.getLastName()) & validName(personCopy.getName()))
            uploadProfileImage();
    }

    /**
     * First step of the save chain; the loading indicator shown here stays up until a later step
     * hides it on success or error.
     */
    private void uploadProfileImage() {
        getMvpView().showLoading();
        if (newProfile == null) {
            uploadSignature();
            return;
        }

        File pathFile = new File(newProfile);
        // Sent as multipart form field "file" with the local file name and an image/png type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), pathFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", pathFile.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, retrofit2.Response<EntityResponse<FileCS>> response) {
                // A missing body or a code other than 200 ends the chain; newProfile stays set, so
                // another save uploads the image again.
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                setNewProfileImage(response.body().getItem());
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // Remote name is the id prefix, a dash and the current time in milliseconds: prefix 15 and
        // time 1234 give "15-1234.png", placed under the role folder plus "profile".
        dataManager.uploadFile(body, String.format("%s-%d.png", getUserId(), new Date().getTime()), getPath() + "profile", true, callback);
    }

    /**
     * Stores the uploaded file on the copy and clears the pending path before moving on to the
     * signature.
     */
    public void setNewProfileImage(FileCS photo) {
        this.personCopy.setProfileImage(photo);
        this.newProfile = null;
        this.uploadSignature();
    }

    /**
     * Skipped when no signature is pending; the chain then goes straight to the PDF upload.
     */
    private void uploadSignature() {
        if (newSignature == null) {
            uploadBenzene();
            return;
        }

        File pathFile = new File(newSignature);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), pathFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", pathFile.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, retrofit2.Response<EntityResponse<FileCS>> response) {
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                setNewSignature(response.body().getItem());
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // Same naming rule as the profile image, stored under the role folder with its own suffix.
        dataManager.uploadFile(body, String.format("%s-%d.png", getUserId(), new Date().getTime()), getPath() + "signatur", true, callback);
    }

    /**
     * After a successful upload the signature is also fetched back so a local copy exists.
     */
    private void setNewSignature(FileCS signature) {
        this.personCopy.setSignature(signature);
        this.newSignature = null;
        this.downloadSignature();
    }

    /**
     * Saves the uploaded signature under files/user; a non-200 code or a failure does not stop the
     * chain, which still goes on to uploadBenzene.
     */
    private void downloadSignature() {
        if (this.personCopy.getSignature() == null) {
            uploadBenzene();
            return;
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.code() != 200) {
                    uploadBenzene();
                    return;
                }
                File userDir = new File(getMvpView().getmContext().getFilesDir(), "user");
                // A new directory is created; an existing one is passed to clearDirectory with
                // "signature" before the new file is written.
                if (!userDir.exists())
                    userDir.mkdirs();
                else CommonUtils.clearDirectory(userDir, "signature");
                File signatureFile = CommonUtils.createPrivateFile(
                        String.format("signature-%d", person.getId()),
                        "png", userDir);

                CommonUtils.writeResponseBodyToDisk(response.body(), signatureFile);
                // The local path travels on the copy and is handed to the session person in
                // uploadPerson.
                personCopy.setLocalSignature(signatureFile.getAbsolutePath());
                uploadBenzene();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uploadBenzene();
            }
        };
        dataManager.downloadFileFromUrl(this.personCopy.getSignature().getThumbnail(), callback);
    }

    /**
     * Skipped when no PDF is pending; the chain then goes on to the business card.
     */
    private void uploadBenzene() {
        if (newPDF == null) {
            createBusinessCard();
            return;
        }

        File pathFile = new File(newPDF);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), pathFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", pathFile.getName(), requestFile);
        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, retrofit2.Response<EntityResponse<FileCS>> response) {
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                setNewBenzene(response.body().getItem());
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // Same name pattern with a .pdf extension under the role folder plus "benzene".
        dataManager.uploadFile(body, String.format("%s-%d.pdf", getUserId(), new Date().getTime()), getPath() + "benzene", false, callback);
    }

    /**
     * Name prefix for uploads: a saved person uses its own id; a new person uses the consultancy
     * RFC for roles below 5, and the station id otherwise, falling back to the RFC when no station
     * is held.
     */
    private String getUserId() {
        if(person.getId() == null){
            if (personCopy.getRole() < 5) //Roles de consultoria
                return consultancy.getRfc();
            else return station == null ? consultancy.getRfc() : String.valueOf(station.getId());
        }
        return String.valueOf(person.getId());
    }

    /**
     * Remote folder by role: 1 to 4 give "<rfc>/Consultancy/", 5 and 6 give
     * "<rfc>/Stations/<stationId>/persons/", anything else "Unknown/". With RFC ABC, station 7 and
     * role 5 the profile folder becomes "ABC/Stations/7/persons/profile".
     */
    private String getPath(){
        switch (personCopy.getRole()){
            case 1:
            case 2:
            case 3:
            case 4:
                return consultancy.getRfc() + "/Consultancy/";
            case 5:
            case 6:
                return consultancy.getRfc() + "/Stations/"+ (station == null ? consultancy.getRfc() : station.getId()) + "/persons/";
            default:
                return "Unknown/";
        }
    }

    private void setNewBenzene(FileCS benzene) {
        this.personInformationCopy.setBenzene(benzene);
        // Only a file inside the app's own directory is marked for deletion on exit; a file picked
        // from elsewhere is left alone.
        if (CommonUtils.isPathFromApplicationDir(getMvpView().getmContext(), newPDF)) {
            File fileToDel = new File(newPDF);
            fileToDel.deleteOnExit();
        }
        this.newPDF = null;
        createBusinessCard();
    }

    /**
     * Requests a business card only when card-related data differs from the baseline; errors are
     * logged and the chain continues to uploadPerson.
     */
    private void createBusinessCard() {
        if(!personCopy.hasBCardDataChanges(person)) {
            uploadPerson();
            return;
        }
        Callback<EntityResponse<BCard>> callback = new Callback<EntityResponse<BCard>>() {
            @Override
            public void onResponse(Call<EntityResponse<BCard>> call, retrofit2.Response<EntityResponse<BCard>> response) {
                if (response.body() == null) {
                    Logger.w(AddUserPresenter.class.getSimpleName(), "createBusinnesCard Error: %s", response.toString());
                    uploadPerson();
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.w(AddUserPresenter.class.getSimpleName(), "createBusinnesCard Error: %s", response.body().getDescription());
                    uploadPerson();
                    return;
                }
                updateBCard(response.body().getItem());
            }

            @Override
            public void onFailure(Call<EntityResponse<BCard>> call, Throwable t) {
                Logger.w(AddUserPresenter.class.getSimpleName(), "createBusinnesCard Error: %s", t.getLocalizedMessage());
                uploadPerson();
            }
        };
        String businessName = "";
        // Business name comes from the consultancy for roles 1 to 3 and from the station for 5 to
        // 7; role 4 and other roles send an empty name.
        switch (personCopy.getRole()) {
            case 1:
            case 2:
            case 3:
                businessName = consultancy != null ? consultancy.getBusinessName() : "";
                break;
            case 5:
            case 6:
            case 7:
                businessName = station != null ? station.getBusinessName() : "";
                break;
        }
        CommonUtils.getCountryCodeFromName(getMvpView().getmContext(), personCopy.getCountry());
        dataManager.getBusinessCard(personCopy, businessName, callback);
    }

    /**
     * Keeps the returned card on the copy, then fetches its image.
     */
    private void updateBCard(BCard card) {
        personCopy.setBCard(card);
        downloadBC();
    }

    /**
     * Skipped when there is no card or no thumbnail; download errors also continue to uploadPerson
     * rather than stopping.
     */
    private void downloadBC() {
        if(personCopy.getBCard() == null || TextUtils.isEmpty(personCopy.getBCard().getCardThumbnail())) {
            uploadPerson();
            return;
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.code() != 200) {
                    uploadPerson();
                    return;
                }
                File userDir = new File(getMvpView().getmContext().getFilesDir(), "user");
                // As with the signature, a new directory is created or an existing one is passed
                // to clearDirectory with "bcard" before writing.
                if (!userDir.exists())
                    userDir.mkdirs();
                else CommonUtils.clearDirectory(userDir, "bcard");
                File bcardFile = CommonUtils.createPrivateFile(
                        String.format("bcard-%d", person.getId()),
                        "png", userDir);
                bcardFile.deleteOnExit();

                CommonUtils.writeResponseBodyToDisk(response.body(), bcardFile);
                personCopy.setLocalBCard(bcardFile.getAbsolutePath());
                uploadPerson();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uploadPerson();
            }
        };
        String cardUrl = personCopy.getBCard().getCardThumbnail();
        // Appends "=s1200" once; a URL that already ends with it is left as is.
        if(!cardUrl.endsWith("=s1200"))
            cardUrl += "=s1200";
        dataManager.downloadFileFromUrl(cardUrl, callback);
    }

    /**
     * An unchanged person skips the server call and goes on with the copy; otherwise userId 0
     * creates the person and a positive id updates it.
     */
    private void uploadPerson(){
        if(person.equals(personCopy)){
            uploadPersonInformation(personCopy);
            return;
        }

        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, retrofit2.Response<EntityResponse<Person>> response) {
                // Loading is hidden as soon as any response arrives, including the 200 case that
                // still continues to the personal information.
                getMvpView().hideLoading();

                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                switch (response.body().getCode()) {
                    case 200:
                        // Only when editing, the returned person gets the local signature and card
                        // paths and replaces the user in session.
                        if(userId > 0) {
                            Person pers = response.body().getItem();
                            pers.setLocalSignature(personCopy.getLocalSignature());
                            pers.setLocalBCard(personCopy.getLocalBCard());
                            dataManager.savePersonInSession(pers);
                            Logger.customizeLoggerInfo(response.body().getItem());
                        }
                        uploadPersonInformation(response.body().getItem());
                        break;
                    // Code 470 shows the email-exists dialog and ends the chain.
                    case 470:
                        getMvpView().showEmailPersonExistDialog();
                        break;
                    default:
                        getMvpView().hideLoading();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };

        if(this.userId == 0)
            dataManager.createReferencedPerson(personCopy, callback);
        else dataManager.updatePerson(personCopy, callback);
    }

    /**
     * Replaces the copy with the person from the server so a newly created id is available, then
     * links the personal information to that id.
     */
    private void uploadPersonInformation(Person pers) {
        this.personCopy = pers;
        // Unchanged personal information skips the call and finishes directly.
        if(personInformation.equals(personInformationCopy)){
            uploaFinished();
            return;
        }
        personInformationCopy.setId(personCopy.getId());

        Callback<EntityResponse<PersonInformation>> callback = new Callback<EntityResponse<PersonInformation>>() {
            @Override
            public void onResponse(Call<EntityResponse<PersonInformation>> call, retrofit2.Response<EntityResponse<PersonInformation>> response) {
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    return;
                }
                // The result is stored locally only when editing an existing user.
                if(userId > 0)
                    dataManager.savePersonInformation(response.body().getItem());
                uploaFinished();
            }

            @Override
            public void onFailure(Call<EntityResponse<PersonInformation>> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        dataManager.savePersonInformationFromApi(personInformationCopy, callback);
    }

    /**
     * For a new user the dialog receives an intent with the new id and "Name LastName"; for an
     * existing user a saved message is shown.
     */
    private void uploaFinished(){
        getMvpView().hideLoading();
        if(userId == 0){
            Intent data = new Intent();
            data.putExtra("UserId", this.personCopy.getId());
            data.putExtra("UserName", String.format("%s %s", this.personCopy.getName(), this.personCopy.getLastName()));
            getMvpView().showSuccessCreatePersonDialog(this.personCopy.getEmail(), data);
        } else {
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    @Override
    public boolean isActualPassword(String password) {
        // Compares with the copy, so after updateUserPassword it matches the newly entered value.
        return password.equals(this.personCopy.getPassword());
    }

    @Override
    public void updateUserPassword(String newPass) {
        this.personCopy.setPassword(newPass);
    }

    @Override
    public void holdStation(Station station) {
        // A null station is ignored, keeping any station held earlier.
        if (station != null)
            this.station = station;
    }

    @Override
    public void shareBCard() {
        // Uses the baseline person's card; nothing is shared when the card or its link is missing.
        if(person.getBCard() == null || TextUtils.isEmpty(person.getBCard().getDynamicLink()))
            return;
        CommonUtils.shareText(getMvpView().getmContext(), person.getBCard().getDynamicLink());
    }

    /**
     * Loads the user from the API and stores it in session, then chains to
     * requestPersonInfoFromApi, whose callback hides the loading indicator shown here.
     */
    @Override
    public void requestUserInfo() {
        getMvpView().showLoading();

        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, retrofit2.Response<EntityResponse<Person>> response) {
                if(response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(AddUserPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                if(response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(AddUserPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getItem() != null){
                    dataManager.savePersonInSession(response.body().getItem());
                    requestPersonInfoFromApi();
                } else {
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(AddUserPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        dataManager.getPerson(this.userId, callback);
    }
}
