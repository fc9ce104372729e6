/*
 * Decides where the splash screen goes and, when online, refreshes the stored user before leaving.
 * checkUserInSession is the pivot. With a network and no completed online sign-in, it runs a chain
 * of requests: signIn, downloadSignature, downloadBC, getAditionalInfo, then one role-specific
 * request. On success that request sets hasSignInOnline and calls checkUserInSession again, which
 * this time builds the role bundle and opens login. Any failure along the way opens login with no
 * extras, except the two image downloads, which just move on to the next step. The shared person
 * field carries the user through every step, and clearing it in onDetach stops the chain.
 */
package com.zalvomex.inspector.ui.splash;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.ConsultancyBasicData;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.StationBasicData;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.login.LogInPresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashPresenter<V extends SplashMvpView> extends BasePresenter<V> implements SplashMvpPresenter<V> {

    /**
     * The user the chain works on. It comes first from the LiveData or the preferences and is
     * replaced by the server copy after signIn; a null value ends the chain.
     */
    private Person person;
    /**
     * Stays false until a role-specific request succeeds. Without it, the second
     * checkUserInSession call would sign in again instead of navigating.
     */
    private boolean hasSignInOnline;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // Only a first path segment of exactly "signin" goes to the reset-password route; for
        // example, a path of /signin/abc qualifies. A missing intent, missing data, an empty path
        // or any other segment all go through Firebase setup.
        if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getData() != null) {
            if (getMvpView().getmIntent().getData().getPathSegments().size() > 0) {
                switch (getMvpView().getmIntent().getData().getPathSegments().get(0)) {
                    case "signin":
                        getMvpView().goResetPasswordOnLoIn(getMvpView().getmIntent().getData());
                        break;
                    default:
                        getMvpView().initializeFirebase();
                        break;
                }
            } else {
                getMvpView().initializeFirebase();
            }
        } else {
            getMvpView().initializeFirebase();
        }
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public void holdPerson(Person person) {
        this.person = person;
    }

    @Override
    public void checkUserInSession() {
        // The LiveData may not have handed the stored user over yet; the preferences hold it too.
        if (person == null) {
            person = dataManager.getUserInSessionFromPreferences();
        }
        // Offline, or after the online refresh has completed, the code skips the network and
        // navigates using the stored user.
        if (getMvpView().isNetworkConnected() && !hasSignInOnline) {
            signIn();
        } else {
            Bundle bundle = new Bundle();
            if (person != null) {
                // Roles above 4 (5 to 7, the station roles in getAditionalInfo) also get the
                // station id. For example, role 6 yields IdStation plus UserRole 6, while role 2
                // yields only UserRole. A null user gives an empty bundle.
                if (person.getRole() > 4) {
                    bundle.putLong("IdStation", dataManager.getStationId());
                }
                bundle.putInt("UserRole", person.getRole());
            }
            try {
                // Blocks the calling thread for 2000 ms before navigating.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getMvpView().showLogInView(bundle);
        }
    }

    private void signIn() {
        // With no stored user there is nothing to sign in with, so login opens with no extras.
        if (person == null) {
            getMvpView().showLogInView(null);
            return;
        }
        // The matching hideLoading happens in the error branches or in the role-specific
        // callbacks.
        getMvpView().showLoading();
        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideLoading();
                // Both a missing body and an envelope code other than 200 count as failure,
                // whatever the HTTP status.
                if (response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s", response.message());
                    getMvpView().showLogInView(null);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s", response.message());
                    getMvpView().showLogInView(null);
                    return;
                }

                // The server copy replaces the stored user, so the signature, card and role used
                // by the next steps come from the server.
                person = response.body().getItem();
                Logger.customizeLoggerInfo(person);

                downloadSignature();
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                if (getMvpView() == null) {
                    return;
                }
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en onLoginClick %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showLogInView(null);
            }
        };
        // Signs in again with the stored email and password.
        dataManager.signInUser(person.getEmail(), person.getPassword(), callback);
    }

    private void downloadSignature() {
        // Skipped when there is no signature or its thumbnail is empty. Every outcome, including
        // an HTTP failure, continues to downloadBC, so the image download never stops the chain.
        if (person.getSignature() == null || (person.getSignature() != null && TextUtils.isEmpty(person.getSignature().getThumbnail()))) {
            downloadBC();
            return;
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200 || person == null) {
                    downloadBC();
                    return;
                }
                // Writes into the app's private files directory under "user". An existing
                // directory first has its earlier signature files cleared (the "signature"
                // argument). For example, user id 17 gets the name "signature-17" with the "png"
                // extension.
                File dir = new File(getMvpView().getmContext().getFilesDir(), "user");
                if (!dir.exists()) {
                    dir.mkdirs();
                } else {
                    CommonUtils.clearDirectory(dir, "signature");
                }
                File file = CommonUtils.createPrivateFile(String.format("signature-%d", person.getId()), "png", dir);
                CommonUtils.writeResponseBodyToDisk(response.body(), file);
                // The local path is stored on person, and getAditionalInfo later saves it with the
                // rest of the user.
                person.setLocalSignature(file.getAbsolutePath());
                downloadBC();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadBC();
            }
        };

        dataManager.downloadFileFromUrl(person.getSignature().getThumbnail(), callback);
    }

    public void downloadBC() {
        if (person == null) {
            return;
        }
        // Same pattern as downloadSignature, for the card image. Every outcome continues to
        // getAditionalInfo.
        if (person.getBCard() == null || (person.getBCard() != null && TextUtils.isEmpty(person.getBCard().getCardThumbnail()))) {
            getAditionalInfo();
            return;
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200 || person == null) {
                    getAditionalInfo();
                    return;
                }

                File dir = new File(getMvpView().getmContext().getFilesDir(), "user");
                if (!dir.exists()) {
                    dir.mkdirs();
                } else {
                    // Only the "bcard" files are cleared here, so a signature written moments
                    // earlier in the same directory is kept.
                    CommonUtils.clearDirectory(dir, "bcard");
                }
                File file = CommonUtils.createPrivateFile(String.format("bcard-%d", person.getId()), "png", dir);
                CommonUtils.writeResponseBodyToDisk(response.body(), file);
                person.setLocalBCard(file.getAbsolutePath());
                getAditionalInfo();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getAditionalInfo();
            }
        };

        // The suffix is added only when it is missing, so a URL that already ends in "=s1200" is
        // never given it twice.
        String thumbnail = person.getBCard().getCardThumbnail();
        // Request the scaled version of the card image
        thumbnail = thumbnail.endsWith("=s1200") ? thumbnail : thumbnail + "=s1200";

        dataManager.downloadFileFromUrl(thumbnail, callback);
    }

    private void getAditionalInfo() {
        if (person == null) {
            return;
        }
        // Saves the user, including any local image paths, before dispatching on role. Roles 1 to
        // 3 get consultancy data, role 4 gets legal-owner data and roles 5 to 7 get station data.
        // Any other role matches no case and starts no request.
        dataManager.savePersonInSession(person);
        switch (person.getRole()) {
            case 1:
            case 2:
            case 3:
                getConsultantInfo();
                break;
            case 4:
                getLegalOwnerInfo();
                break;
            case 5:
            case 6:
            case 7:
                getGasManInfo();
                break;
        }
    }

    private void getGasManInfo() {
        Callback<EntityResponse<StationBasicData>> callback = new Callback<EntityResponse<StationBasicData>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationBasicData>> call, Response<EntityResponse<StationBasicData>> response) {
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideLoading();
                if (response == null || response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getGasManInfo %s", response.message());
                    getMvpView().showLogInView(null);
                    return;
                }
                if (response.body().getCode() != 200) {
                    getMvpView().showLogInView(null);
                } else {
                    // Each part is saved only when present. A 200 response with neither part still
                    // counts as a successful online sign-in.
                    if (response.body().getItem().getConsultancy() != null)
                        dataManager.saveConsultancyInfo(response.body().getItem().getConsultancy());
                    if (response.body().getItem().getStation() != null)
                        dataManager.saveStation(response.body().getItem().getStation(), null);
                    // Marking the sign-in done before re-entering checkUserInSession sends that
                    // call down the bundle-and-navigate branch.
                    hasSignInOnline = true;
                    checkUserInSession();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationBasicData>> call, Throwable t) {
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideLoading();
                getMvpView().showLogInView(null);
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en getGasManInfo %s", t.getLocalizedMessage());
            }
        };
        // The station request is keyed by the user id, the legal-owner request by refId and id,
        // and the consultancy request by refId alone.
        dataManager.getStationBasicData(person.getId(), callback);
    }

    private void getLegalOwnerInfo() {
        Callback<EntityResponse<ConsultancyBasicData>> callback = new Callback<EntityResponse<ConsultancyBasicData>>() {
            @Override
            public void onResponse(Call<EntityResponse<ConsultancyBasicData>> call, Response<EntityResponse<ConsultancyBasicData>> response) {
                if (getMvpView() == null) {
                    return;
                }
                if (response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s", response.message());
                    getMvpView().showLogInView(null);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s", response.message());
                    getMvpView().showLogInView(null);
                } else {
                    if (response.body().getItem().getConsultancy() != null)
                        dataManager.saveConsultancyInfo(response.body().getItem().getConsultancy());
                    hasSignInOnline = true;
                    checkUserInSession();
                }
                // Loading is hidden after both branches here, after navigation or the session
                // check has already been triggered.
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<EntityResponse<ConsultancyBasicData>> call, Throwable t) {
                if (getMvpView() == null) {
                    return;
                }
                Logger.w(LogInPresenter.class.getSimpleName(), "Error en getLegalOwnerInfo %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showLogInView(null);
            }
        };

        dataManager.getLegalRepresentativeBasicData(person.getRefId(), person.getId(), callback);
    }

    private void getConsultantInfo() {
        Callback<EntityResponse<Consultancy>> callback = new Callback<EntityResponse<Consultancy>>() {
            @Override
            public void onResponse(Call<EntityResponse<Consultancy>> call, Response<EntityResponse<Consultancy>> response) {
                if (getMvpView() == null) {
                    return;
                }
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", response.message());
                    getMvpView().showLogInView(null);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", response.message());
                    getMvpView().showLogInView(null);
                } else {
                    // Here the item itself is the consultancy, unlike the other two requests,
                    // which wrap it. A null item skips the save but still completes the sign-in.
                    if (response.body().getItem() != null)
                        dataManager.saveConsultancyInfo(response.body().getItem());
                    hasSignInOnline = true;
                    checkUserInSession();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Consultancy>> call, Throwable t) {
                if (getMvpView() == null) {
                    return;
                }
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showLogInView(null);
            }
        };

        dataManager.getConsuntancyInfo(person.getRefId(), callback);
    }

    @Override
    public void onDetach() {
        // Dropping the user here ends any callback chain that is still in flight.
        person = null;
        super.onDetach();
    }
}
