/*
 * Drives a profile-editing screen. It keeps the loaded person and consultancy as a baseline, gives
 * each an editable clone, and sends every field edit from the view into the clones. On save it
 * validates the clones and runs a strict callback chain: upload a new signature and download it,
 * upload a new profile image, request a business card and download its image, update the person
 * and store it in session, then update the consultancy. Each step either calls the next one or
 * ends the chain with an error and hides loading. All state is written to the Bundle as JSON. Once
 * it has been restored, fresh data passed to holdPerson or holdConsultancy is ignored, so unsaved
 * edits survive recreation.
 */
package com.zalvomex.inspector.ui.consultancyprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.br.PersonBR;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.GeoPt;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.adduser.AddUserPresenter;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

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
import retrofit2.Response;

/**
 * Holds a baseline and a clone for both person and consultancy. Comparing each pair with equals
 * decides what still needs saving and which network steps are skipped.
 */
public class ConsultancyProfilePresenter <V extends ConsultancyProfileMvpView> extends BasePresenter<V> implements ConsultancyProfileMvpPresenter<V> {

    /**
     * Baseline consultancy as received by holdConsultancy or restored. It is compared against the
     * clone for both the update and the business card checks.
     */
    private Consultancy consultancy;
    /**
     * Editable copy of the consultancy. Every consultancy update method writes here, and this
     * object is what gets sent to the server.
     */
    private Consultancy consultancyClone;
    private Person person;
    private Person personClone;

    /**
     * Local path of a signature image picked but not yet uploaded. Null means nothing is pending,
     * and a successful upload resets it to null.
     */
    private String newSignature = null;
    /**
     * Local path of a profile image picked but not yet uploaded. Null means nothing is pending,
     * and a successful upload resets it to null.
     */
    private String newProfile = null;
    /**
     * Blob name of a removed or replaced profile image. It is deleted only after the person is
     * stored in session, and the field is cleared only when the delete returns code 200.
     */
    private String blobNameToDelete = null;

    /**
     * Set only when state comes back from a Bundle. It makes holdPerson and holdConsultancy return
     * early, so later data cannot overwrite the restored edits.
     */
    private boolean isRestored;
    /**
     * Recomputed in updatePersonView as role <= 3. When false, uploadConsultancyInfo finishes the
     * chain without sending the consultancy.
     */
    private boolean isConsultancy;
    /**
     * Comes from the intent extra or the Bundle under "AddSignature". When true, a fully
     * successful save also sends the view back to home.
     */
    private boolean needSignature;


    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        // The view must be attached first, because both restore paths call getMvpView().
        super.onAttach(mvpView);
        restoreInstance(savedInstanceState);
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in restoreInstance; each object makes a JSON round
        // trip through CommonUtils.
        savedInstanceState.putString("Person", CommonUtils.toJson(person));
        savedInstanceState.putString("Consultancy", CommonUtils.toJson(consultancy));
        savedInstanceState.putString("PersonClone", CommonUtils.toJson(personClone));
        savedInstanceState.putString("ConsultancyClone", CommonUtils.toJson(consultancyClone));
        savedInstanceState.putBoolean("AddSignature", needSignature);

        // Pending values are written only when non-null. A missing key reads back as null from
        // Bundle.getString, which restores the same "nothing pending" state.
        if (newSignature != null){
            savedInstanceState.putString("NewSignature", newSignature);
        }

        if (newProfile != null){
            savedInstanceState.putString("NewProfile", newProfile);
        }

        if (blobNameToDelete != null){
            savedInstanceState.putString("BlobToDelete", blobNameToDelete);
        }
    }

    private void restoreInstance(Bundle savedInstanceState) {
        // A null Bundle means a first start, so the intent is read instead of restoring state.
        if (savedInstanceState != null){
            isRestored = true;
            person = CommonUtils.toObject(savedInstanceState.getString("Person"), Person.class);
            consultancy = CommonUtils.toObject(savedInstanceState.getString("Consultancy"), Consultancy.class);
            personClone = CommonUtils.toObject(savedInstanceState.getString("PersonClone"), Person.class);
            consultancyClone = CommonUtils.toObject(savedInstanceState.getString("ConsultancyClone"), Consultancy.class);
            newSignature = savedInstanceState.getString("NewSignature");
            newProfile = savedInstanceState.getString("NewProfile");
            blobNameToDelete = savedInstanceState.getString("BlobToDelete");
            needSignature = savedInstanceState.getBoolean("AddSignature");

            // The view is refilled here directly from the restored clones, because the hold
            // methods will now return early.
            updatePersonView();
            updateConsultancyView();
        }else{
            parseIntent(getMvpView().getmIntent());
        }
    }

    private void parseIntent(Intent intent){
        if (intent != null && intent.getExtras() != null){
            // This is an assignment inside the condition, so the flag is stored and tested in one
            // step. getBoolean gives false when the extra is absent.
            if (needSignature = intent.getExtras().getBoolean("AddSignature")){
                getMvpView().goSignatureMandatory(true);
            }
        }
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public LiveData<Consultancy> getConsultancyInfo() {
        return dataManager.getConsultancy();
    }

    @Override
    public boolean hasPendingChanges() {
        // Needs person, personClone, consultancy and consultancyClone to be set first. The last
        // clause counts a clone with no business card thumbnail as a pending change, so such a
        // profile can always be saved.
        return  newSignature != null ||
                newProfile != null ||
                !person.equals(personClone) ||
                !consultancy.equals(consultancyClone) ||
                !TextUtils.isEmpty(blobNameToDelete) ||
                (personClone.getBCard() == null || personClone.getBCard().getCardThumbnail() == null);
    }

    @Override
    public void holdPerson(Person mPerson) {
        // Restored edits take priority over newly delivered data.
        if (isRestored)
            return;

        if (mPerson == null)
            return;

        person = mPerson;
        // Edits go only to the clone, so person keeps the last saved values for comparison.
        personClone = person.clone();

        updatePersonView();
    }

    public void updatePersonView() {

        // Roles 1, 2 and 3 count as consultancy roles. Role 4, for example, gives false, which
        // hides the consultancy section below.
        isConsultancy = (personClone.getRole() <= 3);

        getMvpView().setName(personClone.getName());
        getMvpView().setLastName(personClone.getLastName());
        getMvpView().setEmail(personClone.getEmail());
        getMvpView().setCountry(CommonUtils.getCountryNameByCountryCode(getMvpView().getmContext(), personClone.getCountryCode()));
        getMvpView().setCountryCode(personClone.getCountryCode());
        getMvpView().setCellPhone(personClone.getPhoneNumber());
        // Roles 1 to 5 each map to their own string. Any other value, such as 0 or 7, falls
        // through to Role6.
        getMvpView().setRole(
                personClone.getRole() == 1 ? R.string.Role1 :
                personClone.getRole() == 2 ? R.string.Role2 :
                personClone.getRole() == 3 ? R.string.Role3 :
                personClone.getRole() == 4 ? R.string.Role4 :
                personClone.getRole() == 5 ? R.string.Role5 : R.string.Role6);
        getMvpView().setJobTitle(personClone.getJobTitle());
        getMvpView().setProfileImage(personClone.getProfileImage() == null ? "" : personClone.getProfileImage().getThumbnail());
        getMvpView().setSignature(personClone.getSignature() == null ? "" : personClone.getSignature().getThumbnail());

        // Only the protocol and host of the stored website are shown. A protocol containing
        // "https" gives 1, and anything else gives 0. A null value or one without a scheme makes
        // new URL throw, so the catch shows protocol 0 and an empty website.
        try {
            URL url = new URL(personClone.getWebsite());
            getMvpView().setProtocol(url.getProtocol().contains("https") ? 1 : 0);

            if (url.getHost() != null)
                getMvpView().setWebsite(url.getHost());

        } catch (Exception e) {
            getMvpView().setProtocol(0);
            getMvpView().setWebsite("");
        }

        // Hiding and disabling are separate decisions. A non-consultancy role hides the section,
        // while PersonBR decides whether a visible section can be edited.
        if (!isConsultancy){
            getMvpView().hideConsultancyInfo();
        }

        if (!PersonBR.canEditConsultancyInfo(personClone.getRole())){
            getMvpView().disableConsultancyInfo();
        }

        // Listeners are attached last, after every field already holds the clone's values.
        getMvpView().addPersonListener();
    }

    @Override
    public void holdConsultancy(Consultancy mConsultancy) {
        // Same guards as holdPerson: restored state wins, and null input is ignored.
        if (isRestored)
            return;

        if (mConsultancy == null)
            return;

        consultancy = mConsultancy;
        consultancyClone = consultancy.clone();
        updateConsultancyView();
    }

    public void updateConsultancyView(){
        getMvpView().setCompanyName(consultancyClone.getBusinessName());
        getMvpView().setRFC(consultancyClone.getRfc());
        // The RFC can be edited only while the consultancy has no id.
        getMvpView().setRFCEnabled(consultancyClone.getId() == null);
        getMvpView().setAddress(consultancyClone.getAddress());
        getMvpView().setBusinessPhone(consultancyClone.getOfficePhone());
        getMvpView().addConsultancyListener();
    }

    @Override
    public void onClickImageOption(int option) {
        // Both image paths crop at a 1:1 ratio.
        HashMap<String, Integer> parameters = new HashMap<>();
        parameters.put(AppConstants.RatioX, 1);
        parameters.put(AppConstants.RatioY, 1);


        // Option 0 opens the crop with origin 2, and option 1 with origin 1. Option 2 removes the
        // current image. Any other value does nothing, because no origin is set.
        switch (option){
            case 0:
                parameters.put(AppConstants.OriginImage, 2);
                break;
            case 1:
                parameters.put(AppConstants.OriginImage, 1);
                break;
            case 2:
                // The view is cleared even when there is no image. The early return then skips the
                // crop launch.
                getMvpView().setProfileImage("");

                if (personClone.getProfileImage() == null)
                    return;

                // Removal is only staged here: the clone loses the image, and the server blob is
                // deleted after a later successful save.
                blobNameToDelete = personClone.getProfileImage().getBlobName();
                personClone.setProfileImage(null);
                break;
        }

        // Only options 0 and 1 put an origin in the map, so only they open the crop screen.
        if (parameters.containsKey(AppConstants.OriginImage)){
            getMvpView().launchCropImage(parameters);
        }
    }

    @Override
    public void updateName(String newValue) {
        personClone.setName(newValue);
    }

    @Override
    public void updateLastName(String newValue) {
        personClone.setLastName(newValue);
    }

    @Override
    public void updateCellPhone(String newValue) {
        personClone.setPhoneNumber(newValue);
    }

    @Override
    public void updateJobTitle(String newValue) {
        personClone.setJobTitle(newValue);
    }

    @Override
    public void updateWebsite(String newValue) {
        // newValue must be non-null. Surrounding spaces are trimmed before storing.
        personClone.setWebsite(newValue.trim());
    }

    @Override
    public void updateUserPassword(String newValue) {
        personClone.setPassword(newValue); //aquí no se esta encriptando la nueva clave
    }

    @Override
    public void updateCountryCode(String countryCode) {
        personClone.setCountryCode(countryCode);
        // The ISO country is derived from the dialling code, and both values are pushed back to
        // the view so they stay in step.
        personClone.setCountry(CommonUtils.getCountryIsoFromCountryCode(getMvpView().getmContext(), personClone.getCountryCode()));
        getMvpView().setCountryCode(countryCode);
        getMvpView().setCountry(CommonUtils.getCountryNameByCountryCode(getMvpView().getmContext(), personClone.getCountryCode()));
    }

    @Override
    public void updateCompanyName(String newValue) {
        consultancyClone.setBusinessName(newValue);
    }

    @Override
    public void updateRFC(String newValue) {
        consultancyClone.setRfc(newValue);
    }

    @Override
    public void updateAddress(String address, LatLng latLng) {
        consultancyClone.setAddress(address);
        // latLng must be non-null. It is converted to the model's GeoPt before storing.
        consultancyClone.setLocation(new GeoPt(latLng.latitude, latLng.longitude));
    }

    @Override
    public void updateBusinessPhone(String newValue) {
        consultancyClone.setOfficePhone(newValue);
    }

    @Override
    public void updateProfileInfo() {

        // With nothing changed, neither validation nor the loading indicator runs.
        if (!hasPendingChanges())
            return;

        // Old errors are cleared first. Every check below then runs in turn, so all invalid fields
        // are flagged together instead of stopping at the first one.
        getMvpView().resetInputError();

        //verify country code
        if (TextUtils.isEmpty(personClone.getCountryCode())) {
            // An empty code is replaced by "52" together with its ISO country, so the country-code
            // error below cannot fire after this.
            personClone.setCountryCode("52");
            personClone.setCountry(CommonUtils.getCountryIsoFromCountryCode(getMvpView().getmContext(), personClone.getCountryCode()));
        }

        if (TextUtils.isEmpty(personClone.getName())) {
            getMvpView().setErrorName(true, R.string.LoginText5);
        }

        if (TextUtils.isEmpty(personClone.getLastName())) {
            getMvpView().setErrorLastName(true, R.string.LoginText5);
        }

        if (TextUtils.isEmpty(personClone.getCountryCode())) {
            getMvpView().setErrorCountryCode(true, R.string.LoginText5);
        }

        if (TextUtils.isEmpty(personClone.getPhoneNumber())){
            getMvpView().setErrorCellPhone(true, R.string.LoginText5);
        }

        // A non-empty phone must be 8 to 20 characters, inclusive. For example, 7 characters get
        // the length message here, while an empty value was already flagged above.
        if (!TextUtils.isEmpty(personClone.getPhoneNumber()) &&
                (personClone.getPhoneNumber().length() > 20 || personClone.getPhoneNumber().length() < 8)){
            getMvpView().setErrorCellPhone(true, R.string.ConsultancyProfile_txt19);
        }

        if (TextUtils.isEmpty(personClone.getJobTitle())) {
            getMvpView().setErrorJobTitle(true, R.string.LoginText5);
        }

        if (!TextUtils.isEmpty(personClone.getWebsite()) && !CommonUtils.isWebsiteValid(personClone.getWebsite())) {
            getMvpView().setErrorWebsite(true, R.string.PerfilText46);
        }

        // Consultancy fields are required only for roles that PersonBR lets edit them.
        if (PersonBR.canEditConsultancyInfo(personClone.getRole()) && TextUtils.isEmpty(consultancyClone.getBusinessName()))
            getMvpView().setErrorCompanyName(true, R.string.LoginText5);

        if (PersonBR.canEditConsultancyInfo(personClone.getRole()) && TextUtils.isEmpty(consultancyClone.getRfc()))
            getMvpView().setErrorRFC(true, R.string.LoginText5);

        if (PersonBR.canEditConsultancyInfo(personClone.getRole()) && TextUtils.isEmpty(consultancyClone.getAddress()))
            getMvpView().setErrorAddress(true, R.string.LoginText5);

        if (PersonBR.canEditConsultancyInfo(personClone.getRole()) && TextUtils.isEmpty(consultancyClone.getOfficePhone()))
            getMvpView().setErrorBusinessPhone(true, R.string.LoginText5);

        // A non-empty office phone must be 7 to 13 characters, inclusive. For example, 14
        // characters replace any earlier error with the length message.
        if (PersonBR.canEditConsultancyInfo(personClone.getRole()) && !TextUtils.isEmpty(consultancyClone.getOfficePhone()) &&
                (consultancyClone.getOfficePhone().length() < 7 || consultancyClone.getOfficePhone().length() > 13))
            getMvpView().setErrorBusinessPhone(true, R.string.PerfilText45);

        // The save chain starts only if the view reports no flagged field.
        if (!getMvpView().hasInputError()){
            uploadSignature();
        }
    }

    /**
     * Uses the baseline person and consultancy, not the clones. Roles 1 to 4 store files under the
     * consultancy RFC, and every other role goes under "Unknown/".
     */
    private String getPath(){
        if (person.getRole() == 1 || person.getRole() == 2 || person.getRole() == 3 || person.getRole() == 4){
            return consultancy.getRfc() + "/Consultancy/";
        }else{
            return "Unknown/";
        }
    }

    private void uploadSignature() {

        // Loading is shown once here. Whichever step ends the chain, by success or by error, hides
        // it.
        getMvpView().showLoading();

        //skip if the old signature is not changed
        if (newSignature == null){
            uploadProfileImage();
            return;
        }

        // The picked file is sent as a PNG multipart part named "file".
        File file = new File(newSignature);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // If the view has been detached, the chain stops silently. Every later callback
                // makes the same check.
                if (getMvpView() == null)
                    return;
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }

                // A body code other than 200 ends the whole chain, so nothing after the signature
                // is saved.
                if (response.body().getCode() != 200){
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }else{
                    setNewSignature(response.body().getItem());
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
                Log.i("","");
            }
        };

        // The name is the person id, or the baseline RFC when the id is null, plus the current
        // millisecond time. For example, id 42 at time 1234 gives "42-1234.png".
        String fileName = String.format("%s-%d.png", person.getId() == null ? consultancy.getRfc() : String.valueOf(person.getId()), new Date().getTime());
        // The file is stored under the role folder from getPath plus "signature".
        dataManager.uploadFile(body, fileName, getPath() + "signature", true, callback);
    }

    private void setNewSignature(FileCS file) {
        personClone.setSignature(file);
        // Clearing the path keeps a retry from uploading the same file again and drops it from
        // hasPendingChanges.
        newSignature = null;
        downloadSignature();
    }

    private void downloadSignature() {

        // With no signature on the clone, the chain moves straight on to the profile image.
        if (personClone.getSignature() == null){
            uploadProfileImage();
            return;
        }

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() == null)
                    return;

                // A failed download is not fatal. The chain still continues to the profile image
                // upload.
                if (response.code() != 200){
                    uploadProfileImage();
                    return;
                }

                //Get the local file and save the image encoded in the response body
                File folder = new File(getMvpView().getmContext().getFilesDir(),"user");
                // The "user" folder is created the first time. After that, older signature files
                // are cleared before the new one is written.
                if (!folder.exists()) {
                    folder.mkdirs();
                }else{
                    CommonUtils.clearDirectory(folder, "signature");
                }
                File image = CommonUtils.createPrivateFile(String.format("signature-%d", person.getId()), "png", folder);
                CommonUtils.writeResponseBodyToDisk(response.body(), image);
                // The device path is kept on the clone so it can be copied onto the person the
                // server returns.
                personClone.setLocalSignature(image.getAbsolutePath());

                uploadProfileImage();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                uploadProfileImage();
            }
        };

        dataManager.downloadFileFromUrl(personClone.getSignature().getThumbnail(), callback);
    }

    private void uploadProfileImage() {
        //skip if the old image is not changed
        if (newProfile == null){
            createBusinessCard();
            return;
        }

        File file = new File(newProfile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                if (getMvpView() == null)
                    return;
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200){
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }else{
                    setNewProlineImage(response.body().getItem());
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };

        // Unlike the signature name, this one falls back to the clone's id and RFC. For example, a
        // null id with RFC "X" at time 1234 gives "X-1234.png".
        String fileName = String.format("%s-%d.png", personClone.getId() == null ? consultancyClone.getRfc() : String.valueOf(personClone.getId()), new Date().getTime());
        dataManager.uploadFile(body, fileName, getPath() + "profile", true, callback);
    }

    private void setNewProlineImage(FileCS file) {
        // The image being replaced becomes the blob to delete. This overrides any name staged
        // earlier by option 2.
        if (personClone.getProfileImage() != null)
            blobNameToDelete = personClone.getProfileImage().getBlobName();

        personClone.setProfileImage(file);
        newProfile = null;
        createBusinessCard();
    }

    private void createBusinessCard() {

        // The card is requested only when the person or the consultancy has card-relevant changes
        // compared with its baseline.
        if (!personClone.hasBCardDataChanges(person) && !consultancyClone.hasBCardDataChanges(consultancy)){
            updatePersonInfo();
            return;
        }

        Callback<EntityResponse<BCard>> callback = new Callback<EntityResponse<BCard>>() {
            @Override
            public void onResponse(Call<EntityResponse<BCard>> call, Response<EntityResponse<BCard>> response) {
                if (getMvpView() == null)
                    return;
                // The business card is optional. Every failure, including a non-200 code, is
                // logged and the chain goes on to the person update.
                if (response != null && response.body() != null && response.body().getCode() == 200)
                    updateBusinessCard(response.body().getItem());
                else{
                    if (response.body() == null){
                        Logger.w(ConsultancyProfilePresenter.class.getSimpleName(), "createBusinnesCard Error: %s", response.toString());
                    }else{
                        Logger.w(ConsultancyProfilePresenter.class.getSimpleName(), "createBusinnesCard Error: %s", response.body().getDescription());
                    }
                    updatePersonInfo();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<BCard>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                Logger.w(ConsultancyProfilePresenter.class.getSimpleName(), "createBusinnesCard Error: %s", t.getLocalizedMessage());
                updatePersonInfo();
            }
        };

        // The clone's business name goes with the request, or an empty string when there is no
        // consultancy clone.
        dataManager.getBusinessCard(personClone, consultancyClone != null ? consultancyClone.getBusinessName() : "", callback);
    }

    private void updateBusinessCard(BCard card){
        personClone.setBCard(card);
        downloadBC();
    }

    private void downloadBC() {
        // With no card or an empty thumbnail there is nothing to download, so the chain moves to
        // the person update.
        if (personClone.getBCard() == null || TextUtils.isEmpty(personClone.getBCard().getCardThumbnail())){
            updatePersonInfo();
            return;
        }

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() == null)
                    return;

                if (response.code() != 200){
                    updatePersonInfo();
                    return;
                }

                //Get the local file and save the image encoded in the response body
                File folder = new File(getMvpView().getmContext().getFilesDir(),"user");
                if (!folder.exists()) {
                    folder.mkdirs();
                }else{
                    // Only files matching "bcard" are cleared, so the signature saved in the same
                    // folder is kept.
                    CommonUtils.clearDirectory(folder, "bcard");
                }
                File image = CommonUtils.createPrivateFile(String.format("bcard-%d", person.getId()), "png", folder);
                CommonUtils.writeResponseBodyToDisk(response.body(), image);
                personClone.setLocalBCard(image.getAbsolutePath());

                updatePersonInfo();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                updatePersonInfo();
            }
        };


        // A thumbnail already ending in "=s1200" is used as is. Otherwise the suffix is added
        // once.
        String bcardUrl = personClone.getBCard().getCardThumbnail();
        //Append the "=s1200" size suffix if it is missing
        if (!bcardUrl.endsWith("=s1200"))
            bcardUrl += "=s1200";

        dataManager.downloadFileFromUrl(bcardUrl, callback);
    }

    /**
     * Runs alongside the chain without blocking it. On any non-200 result, blobNameToDelete stays
     * set, so a later successful person save tries the delete again.
     */
    private void deleteFile(final String blobName) {

        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (getMvpView() == null)
                    return;
                if (response != null && response.body() != null && response.body().getCode() == 200){
                    blobNameToDelete = null;
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                Log.d("","");
            }
        };
        dataManager.deleteFile(blobName, callback);
    }

    private void updatePersonInfo() {

        //skip if the person data is not changed
        if (person.equals(personClone)){
            uploadConsultancyInfo();
            return;
        }

        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                if (getMvpView() == null)
                    return;

                // A null body ends the chain with loading hidden but no error shown.
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                if (response.body().getCode() != 200){
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }else{
                    // The server's copy does not carry the device file paths, so they are copied
                    // from the clone before saving.
                    Person personApi = response.body().getItem();
                    personApi.setLocalSignature(personClone.getLocalSignature());
                    personApi.setLocalBCard(personClone.getLocalBCard());
                    savePersonInDb(personApi);
                    Logger.customizeLoggerInfo(response.body().getItem());
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };

        dataManager.updatePerson(personClone, callback);
    }

    /**
     * Stores the server-returned person in session. On success it starts any pending blob delete
     * and continues to the consultancy step. On error it ends the chain.
     */
    private void savePersonInDb(Person person) {

        APICallback<Boolean> callback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (getMvpView() == null)
                    return;

                if (blobNameToDelete != null){
                    deleteFile(blobNameToDelete);
                }

                uploadConsultancyInfo();
            }

            @Override
            public void onError(Object o) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };

        dataManager.savePersonInSession(person, callback);
    }

    @Override
    public void updateSignature(String path) {
        // Only the path is recorded and shown. The upload waits until updateProfileInfo runs the
        // chain.
        newSignature = path;
        getMvpView().setSignature(newSignature);
    }

    @Override
    public void updateProfileImage(String path) {
        newProfile = path;
        getMvpView().setProfileImage(newProfile);
    }

    @Override
    public LatLng getConsultancyLocation() {
        // Returns null when the clone has no location. Otherwise it converts the model GeoPt back
        // to a LatLng.
        return consultancyClone.getLocation() == null ? null : new LatLng(consultancyClone.getLocation().getLatitude(), consultancyClone.getLocation().getLongitude());
    }

    @Override
    public boolean isActualPassword(String userInput) {
        // userInput must be non-null. It is compared with the clone's password, which
        // updateUserPassword may already have replaced.
        return userInput.equals(personClone.getPassword());
    }


    private void uploadConsultancyInfo(){
        // Final step of the chain. Non-consultancy roles and unchanged consultancies finish here
        // with the saved message, and go back home when a signature was required.
        if (!isConsultancy || consultancy.equals(consultancyClone)){
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
            if (needSignature)
                getMvpView().backToHome();
            return;
        }

        Callback<EntityResponse<Consultancy>> callback = new Callback<EntityResponse<Consultancy>>() {
            @Override
            public void onResponse(Call<EntityResponse<Consultancy>> call, Response<EntityResponse<Consultancy>> response) {
                if (getMvpView() == null)
                    return;
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                if (response.body().getCode() == 200) {
                    // The consultancy the server returns is stored, rather than the clone.
                    dataManager.saveConsultancyInfo(response.body().getItem());
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.change_saved);
                    if (needSignature)
                        getMvpView().backToHome();
                }else{
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Consultancy>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };

        dataManager.updateConsultancy(consultancyClone, callback);
    }

    @Override
    public void requestUserInfo() {
        // Separate from the save chain: it fetches the person by the clone's id and stores a
        // non-null result in session.
        getMvpView().showLoading();

        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                if (getMvpView() == null)
                    return;
                if (response.body() == null) {
                    Logger.e(AddUserPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    getMvpView().hideLoading();
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(AddUserPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // A 200 response with a null item is ignored without any message.
                    if (response.body().getItem() != null)
                        dataManager.savePersonInSession(response.body().getItem());
                }

                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                Logger.e(AddUserPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.getPerson(personClone.getId(), callback);
    }

    @Override
    public void onDetach() {
        // All state is dropped, including any pending picked paths. Callbacks that arrive later
        // check getMvpView() before touching anything.
        person = null;
        personClone = null;
        consultancy = null;
        consultancyClone = null;
        newSignature = null;
        newProfile = null;
        blobNameToDelete = null;

        super.onDetach();
    }
}
