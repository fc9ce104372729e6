/*
 * Runs the login screen: it checks credentials or a sign-in link, calls the data manager, and
 * chains asynchronous steps that send the user to a screen chosen by role. A password login runs
 * downloadSignature, then downloadBC, then getAditionalInfo, and each step starts the next from
 * both its success and failure callbacks, so a failed download never stops the chain. A link
 * sign-in skips both downloads and goes straight to getAditionalInfo. There, one of three
 * role-specific fetches runs, and its success ends in checkUserInSession. The person and
 * recoveryPassword fields carry state between these callbacks.
 */
package com.zalvomex.inspector.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.ConsultancyBasicData;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.StationBasicData;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback reaches the screen through getMvpView(), so the view must stay attached while a
 * request is in flight.
 */
public class LogInPresenter<V extends LogInMvpView> extends BasePresenter<V> implements LogInMvpPresenter<V> {

    /**
     * Holds the person from the latest successful sign-in. It is set before any download or role
     * fetch starts, and all of them read it, so it must be non-null whenever downloadSignature,
     * downloadBC or getAditionalInfo runs.
     */
    private Person person;
    /**
     * Set to true only by a link sign-in. checkUserInSession copies it into the bundle as
     * "RecoveryPass" and then resets it, and onLoginClick clears it before a password login.
     */
    private boolean recoveryPassword;


    @Override
    public void onAttach(V mvpView) {
        // The base attach must run first so that getMvpView() returns this view before
        // evalueIntent reads its intent.
        super.onAttach(mvpView);
        evalueIntent();
    }

    @Override
    public void evalueIntent() {
        // Link data takes precedence over extras, and at most one of the two branches runs per
        // call.
        Intent it = getMvpView().getmIntent();
        if (it != null) {
            if (it.getData() != null) {
                parseLink(it.getData());
                // Clearing the data means a later attach with the same intent does not validate
                // the same link again.
                it.setData(null);
            } else if (it.getExtras() != null) {
                // getInt returns 0 for an absent key, so a missing role and role 0 are both
                // ignored.
                if (it.getExtras().getInt("UserRole") != 0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("FromLogIn", true);
                    mBundle.putLong("IdStation", it.getExtras().getLong("IdStation"));
                    // For example, extras of UserRole 5 and IdStation 12 give a bundle with
                    // FromLogIn true and IdStation 12, which opens the dashboard.
                    checkUserInSession(it.getExtras().getInt("UserRole", 0), mBundle);
                    // Writing 0 back keeps a later attach from routing a second time on the same
                    // extras.
                    it.putExtra("UserRole", 0);
                }
            }
        }
    }

    /**
     * Acts only when the first path segment is "signin"; any other segment, or a URI with no path
     * segments, is ignored. A missing "link" query parameter yields null, which
     * validateUserWithLink drops.
     */
    private void parseLink(Uri data) {
        if (data.getPathSegments() == null || data.getPathSegments().isEmpty()) {
            return;
        }
        String idLink;
        switch (data.getPathSegments().get(0)) {
            case "signin":
                idLink = data.getQueryParameter("link");
                validateUserWithLink(idLink);
                break;
        }
    }

    private void validateUserWithLink(String linkId) {
        if (linkId == null) return;
        // Set before the request so the flag reaches the bundle that checkUserInSession builds at
        // the end of the chain.
        recoveryPassword = true;
        getMvpView().showLoading();
        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                getMvpView().hideLoading();
                // A missing body is only logged, so the user sees no dialog here; the loading
                // indicator is already hidden.
                if(response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en validateUserWithLink %s",
                            response.message());
                    return;
                }
                if(response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en validateUserWithLink code: %d error: %s",
                            response.body().getCode(), response.message());
                    getMvpView().showCommunicationErrorDialog();
                    return;
                }

                // On this path no signature or card is downloaded, and getAditionalInfo saves the
                // person to session a second time.
                person = response.body().getItem();

                dataManager.savePersonInSession(person);

                Logger.customizeLoggerInfo(person);

                getAditionalInfo();
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en validateUserWithLink error: %s",
                        t.getLocalizedMessage());
                getMvpView().showCommunicationErrorDialog();
            }
        };

        dataManager.signInWithLink(linkId, callback);
    }

    /**
     * Roles 1 to 4 open the gas station list and roles 5 to 7 open the dashboard. Any other role
     * opens nothing but still clears the flag, which is written into the bundle before the switch.
     */
    private void checkUserInSession(int role, Bundle bundle) {
        bundle.putBoolean("RecoveryPass", recoveryPassword);
        switch (role) {
            case 1:
            case 2:
            case 3:
            case 4: {
                getMvpView().showGasStationListView(bundle);
                break;
            }
            case 5:
            case 6:
            case 7: {
                getMvpView().showDashboardView(bundle);
                break;
            }
        }
        // Resetting here stops a later route, such as one from intent extras, from carrying a
        // stale recovery flag.
        recoveryPassword = false;
    }

    @Override
    public void onLoginClick(String userMail, String password) {
        // Collects every field error before returning, so an empty email and an empty password are
        // both flagged at once.
        boolean shouldReturn = false;
        if (TextUtils.isEmpty(userMail)) {
            getMvpView().setUserInputError(R.string.LoginText5, true);
            shouldReturn = true;
        } else {
            // The trimmed address is used only for this check; signInUser receives userMail as
            // typed.
            if (!CommonUtils.isEmailValid(userMail.trim())) {
                getMvpView().setUserInputError(R.string.LoginText7, true);
                shouldReturn = true;
            }
        }

        if (TextUtils.isEmpty(password)) {
            getMvpView().setPasswordInputError(R.string.LoginText5, true);
            shouldReturn = true;
        }

        if (shouldReturn) return;

        // Connectivity is checked after field validation, so field errors still appear while
        // offline.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onError(R.string.error_no_internet_connection);
            return;
        }


        recoveryPassword = false;
        getMvpView().showLoading();
        // Llamada al ws para hacer login
        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                getMvpView().hideLoading();

                // As in the link path, a missing body is only logged and no dialog is shown.
                if(response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s",
                            response.message());
                    return;
                }

                int code = response.body().getCode();
                switch (code) {
                    case 200: {
                        // Shown again because hideLoading ran just above. The indicator stays up
                        // through the download chain until a role-specific fetch hides it.
                        getMvpView().showLoading();
                        person = response.body().getItem();
                        Logger.customizeLoggerInfo(person);
                        downloadSignature();
                        break;
                    }
                    // Code 471 marks the email field with LoginText8 and 472 marks the password
                    // field with LoginText6. Any other code is logged and shows the communication
                    // error dialog.
                    case 471: {
                        getMvpView().setUserInputError(R.string.LoginText8, true);
                        break;
                    }
                    case 472: {
                        getMvpView().setPasswordInputError(R.string.LoginText6, true);
                        break;
                    }
                    default: {
                        Logger.w(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s",
                                response.message());
                        getMvpView().showCommunicationErrorDialog();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s",
                        t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showCommunicationErrorDialog();
            }
        };
        // The password goes through CommonUtils.md5 first, so dataManager never receives the raw
        // value.
        dataManager.signInUser(userMail, CommonUtils.md5(password), callback);
    }

    //Descargar Firma del usuario
    private void downloadSignature() {
        // A download starts only when a signature exists and its thumbnail is non-empty; otherwise
        // the chain moves straight to downloadBC.
        if (person.getSignature() != null &&
                ((person.getSignature() == null) ||
                        !TextUtils.isEmpty(person.getSignature().getThumbnail()))) { // Si tiene firma, descargarla
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-200 response skips writing the file, but the chain still continues to
                    // downloadBC.
                    if (response.code() == 200) {
                        // Files live in a "user" folder under the app's private files directory.
                        // The folder is created on first use; otherwise CommonUtils.clearDirectory
                        // is called with the "signature" prefix before the new file is written.
                        File dir = new File(getMvpView().getmContext().getFilesDir(), "user");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else {
                            CommonUtils.clearDirectory(dir, "signature");
                        }
                        // The name is "signature-" plus the person id, so id 42 gives
                        // "signature-42" with a png extension.
                        File image = CommonUtils.createPrivateFile(String.format("signature-%d",
                                        person.getId()),
                                "png", dir);
                        CommonUtils.writeResponseBodyToDisk(response.body(), image);
                        // This local path is persisted when getAditionalInfo saves the person to
                        // session.
                        person.setLocalSignature(image.getAbsolutePath());
                    }
                    downloadBC();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadBC();
                }
            };
            dataManager.downloadFileFromUrl(person.getSignature().getThumbnail(),callback);
        } else {
            downloadBC();
        }
    }

    /**
     * Mirrors downloadSignature for the business card thumbnail, using the "bcard" prefix, and
     * then hands off to getAditionalInfo on every outcome.
     */
    public void downloadBC() {
        if (person.getBCard() != null && ((person.getBCard() == null) ||
                !TextUtils.isEmpty(person.getBCard().getCardThumbnail()))) { // Si tiene tarjeta, descargarla
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        File dir = new File(getMvpView().getmContext().getFilesDir(), "user");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else {
                            CommonUtils.clearDirectory(dir, "bcard");
                        }
                        File image = CommonUtils.createPrivateFile(String.format("bcard-%d",
                                        person.getId()),
                                "png", dir);
                        image.deleteOnExit();
                        CommonUtils.writeResponseBodyToDisk(response.body(), image);
                        person.setLocalBCard(image.getAbsolutePath());
                    }
                    getAditionalInfo();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getAditionalInfo();
                }
            };
            String url = person.getBCard().getCardThumbnail();
            // The suffix is appended at most once; for example "…/abc" becomes "…/abc=s1200",
            // while a URL that already ends with it is sent unchanged.
            if (!url.endsWith("=s1200")) {
                url += "=s1200";
            }
            dataManager.downloadFileFromUrl(url,callback);
        } else {
            getAditionalInfo();
        }

    }

    /**
     * Saves the person, including any local paths set by the downloads, before the role fetch. For
     * a role outside 1 to 7, no fetch starts and nothing routes.
     */
    private void getAditionalInfo() {
        dataManager.savePersonInSession(person);
        switch (person.getRole()) {
            case 5:
            case 6:
            case 7: getGasManInfo();break;
            case 4: getLegalOwnerInfo();break;
            case 1:
            case 2:
            case 3: getConsultantInfo();break;
        }
    }

    /**
     * Looks up station data by person id. On success it saves the consultancy and the station
     * before routing, so the next screen can read them, and it passes the station id in the
     * bundle.
     */
    private void getGasManInfo() {
        Callback<EntityResponse<StationBasicData>> callback = new Callback<EntityResponse<StationBasicData>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationBasicData>> call, Response<EntityResponse<StationBasicData>> response) {
                getMvpView().hideLoading();
                if(response == null || response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getGasManInfo %s",
                            response.message());
                    getMvpView().showCommunicationErrorDialog();
                    return;
                }

                if(response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getGasManInfo %s",
                            response.message());
                    getMvpView().showCommunicationErrorDialog();
                } else {
                    dataManager.saveConsultancyInfo(response.body().getItem().getConsultancy());
                    dataManager.saveStation(response.body().getItem().getStation(), null);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FromLogIn", true);
                    bundle.putLong("IdStation", response.body().getItem().getStation().getId());
                    checkUserInSession(person.getRole(), bundle);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationBasicData>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en getGasManInfo %s",
                        t.getLocalizedMessage());
                getMvpView().showCommunicationErrorDialog();
            }
        };
        dataManager.getStationBasicData(person.getId(),callback);
    }

    /**
     * Looks up data by the person's refId and id and saves only the consultancy. Its bundle
     * carries no IdStation, unlike the gas station path.
     */
    private void getLegalOwnerInfo() {
        Callback<EntityResponse<ConsultancyBasicData>> callback = new Callback<EntityResponse<ConsultancyBasicData>>() {
            @Override
            public void onResponse(Call<EntityResponse<ConsultancyBasicData>> call, Response<EntityResponse<ConsultancyBasicData>> response) {
                getMvpView().hideLoading();
                if(response == null || response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s",
                             response.message());
                    getMvpView().showCommunicationErrorDialog();
                    return;
                }

                if(response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s",
                             response.message());
                    getMvpView().showCommunicationErrorDialog();
                } else {
                    dataManager.saveConsultancyInfo(response.body().getItem().getConsultancy());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FromLogIn", true);
                    checkUserInSession(person.getRole(), bundle);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<ConsultancyBasicData>> call, Throwable t) {
                Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s",
                        t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showCommunicationErrorDialog();
            }
        };
        dataManager.getLegalRepresentativeBasicData(person.getRefId(), person.getId(), callback);
    }

    /**
     * Looks up data by refId, and the whole returned item is saved as the consultancy.
     */
    private void getConsultantInfo() {
        Callback<EntityResponse<Consultancy>> callback = new Callback<EntityResponse<Consultancy>>() {
            @Override
            public void onResponse(Call<EntityResponse<Consultancy>> call, Response<EntityResponse<Consultancy>> response) {
                getMvpView().hideLoading();
                if(response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s",
                            response.message());
                    getMvpView().showCommunicationErrorDialog();
                    return;
                }

                if(response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s",
                            response.message());
                    getMvpView().showCommunicationErrorDialog();
                } else {
                    dataManager.saveConsultancyInfo(response.body().getItem());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FromLogIn", true);
                    checkUserInSession(person.getRole(), bundle);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Consultancy>> call, Throwable t) {
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s",
                        t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showCommunicationErrorDialog();
            }
        };
        dataManager.getConsuntancyInfo(person.getRefId(), callback);
    }

    @Override
    public void requestPassword(final String userMail) {
        // Unlike onLoginClick, the address is validated without trimming, and errors go to
        // onErrorRecoveryPass rather than to the input fields.
        if (TextUtils.isEmpty(userMail)) {
            getMvpView().onErrorRecoveryPass(R.string.LoginText5);
            return;
        }
        if (!CommonUtils.isEmailValid(userMail)) {
            getMvpView().onErrorRecoveryPass(R.string.LoginText7);
            return;
        }
        getMvpView().showLoading();
        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();

                if(response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en requestPassword %s",
                            response.message());
                    return;
                }

                // Code 200 shows the sent alert with the address and 471 reports LoginText8. Any
                // other code is logged and shows the communication error dialog.
                int code = response.body().getCode();
                switch (code) {
                    case 200: {
                        getMvpView().showRecoverPasswordSentAlert(userMail);
                        break;
                    }
                    case 471: {
                        getMvpView().onErrorRecoveryPass(R.string.LoginText8);
                        break;
                    }
                    default: {
                        Logger.w(LogInPresenter.class.getSimpleName(), "Error en requestPassword %s",
                                response.message());
                        getMvpView().showCommunicationErrorDialog();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en requestPassword %s",
                        t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showCommunicationErrorDialog();
            }
        };
        // No state is set here; recoveryPassword becomes true only when a link later reaches
        // validateUserWithLink.
        dataManager.sendSignInLink(userMail, callback);
    }
}
