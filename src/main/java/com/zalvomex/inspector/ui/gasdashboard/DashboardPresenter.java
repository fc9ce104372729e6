/*
 * Drives a dashboard screen: it reads a station id from the view's intent, starts a background
 * download of that station, and then holds the person, station and consultancy that the view
 * passes back from LiveData. The held person's role decides the call target, which sign-out
 * control state is shown, whether schedule alerts appear and whether the station counts as
 * enabled. Sign-out runs as a chain: signOutUser clears the session, and deletePreferences signs
 * out remotely, then removes preferences and returns to login. The methods that read person,
 * station or consultancy throw if the matching hold method has not run first.
 */
package com.zalvomex.inspector.ui.gasdashboard;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardPresenter<V extends DashboardMvpView> extends BasePresenter<V> implements DashboardMvpPresenter<V> {
    private Person person;
    private Station station;
    private Consultancy consultancy;
    private LiveData<Person> userInSession;
    /**
     * Stays 0 when the view has no intent, and stays 0 when the extra is absent, which is its
     * default.
     */
    private long stationId;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        userInSession = dataManager.getLDUserInSession();
        if (getMvpView().getmIntent() != null) {
            stationId = getMvpView().getmIntent().getLongExtra("IdStation", 0);
        }
        // Only a positive id shows loading and starts the download. The loading indicator is
        // hidden in updateView once holdStation receives a non-null station.
        if (stationId > 0) {
            getMvpView().showLoading();
            DownloadStationInfoService.startGetInfoStation(getMvpView().getmContext(), stationId);
        }
    }

    @Override
    public void signOutUser() {
        getMvpView().showLoading();
        // Only shows loading and deletes the session here. Preferences are cleared separately
        // through deletePreferences.
        dataManager.deletePersonInSession();
    }

    @Override
    public void deletePreferences() {
        // Both outcomes of the remote sign-out go to clearDatabase, so local cleanup still runs
        // when the network call fails.
        Callback<DefaultResponse> signOutCallback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                clearDatabase();
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                clearDatabase();
            }
        };
        dataManager.signOut(signOutCallback);
    }

    /**
     * Loading is hidden and login shown whether removal succeeds or fails.
     */
    private void clearDatabase() {
        APICallback<Boolean> removeCallback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                getMvpView().hideLoading();
                getMvpView().goBackToLogIn();
            }

            @Override
            public void onError(Object error) {
                getMvpView().hideLoading();
                getMvpView().goBackToLogIn();
            }
        };
        dataManager.removeUserPreferences(removeCallback);
    }

    @Override
    public void updateUserPassword(final String password) {
        getMvpView().showLoading();
        // The held person is changed before the request is sent, and it keeps the new password
        // even if the update fails.
        person.setPassword(password);
        Callback<EntityResponse<Person>> updateCallback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                getMvpView().hideLoading();
                // A null response or body, a code other than 200, or a network failure all lead to
                // verifyPersonSignature. A 200 with a null item hides loading and does nothing
                // more.
                if (response == null || response.body() == null) {
                    getMvpView().verifyPersonSignature();
                    return;
                }
                if (response.body().getCode() != 200) {
                    getMvpView().verifyPersonSignature();
                } else {
                    if (response.body().getItem() != null) {
                        getMvpView().notifyPasswordUpdated();
                        dataManager.savePersonInSession(response.body().getItem());
                        Logger.customizeLoggerInfo(response.body().getItem());
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().verifyPersonSignature();
            }
        };
        dataManager.updatePerson(person, updateCallback);
    }

    @Override
    public void holdPerson(Person person) {
        this.person = person;
        getMvpView().requestOtherInfo();
        // Roles below 5 pass true: role 4 gives true and role 5 gives false.
        boolean activeSignOut = person.getRole() < 5;
        getMvpView().inactiveSignOut(activeSignOut);
        // Uses the same below-4 threshold as call(), so the button text matches the number that
        // call() dials.
        int idText = person.getRole() < 4 ? R.string.CALLSTAT : R.string.CALLCONS;
        getMvpView().changeCallButtonText(idText);
        // A missing signature, or a signature without a thumbnail, sends the user to the profile
        // screen.
        if (person.getSignature() == null || person.getSignature().getThumbnail() == null) {
            getMvpView().goProfileToAddSignature();
        }
    }

    @Override
    public LiveData<Station> getStation() {
        // Looks up the station by the id taken from the intent, not by a held station.
        return dataManager.getStationById(stationId);
    }

    @Override
    public LiveData<Consultancy> getConsultancy() {
        return dataManager.getConsultancy();
    }

    @Override
    public void holdStation(Station station) {
        // Null values are ignored, so loading stays visible until a real station arrives.
        if (station != null) {
            this.station = station;
            updateView();
        }
    }

    @Override
    public void holdConsulntancy(Consultancy consultancy) {
        // May hold null, and call() dereferences it for roles 4 to 7.
        this.consultancy = consultancy;
    }

    @Override
    public void call() {
        String phone = "";
        // Roles outside 1 to 7 leave phone as the initial non-null value, so the dialer is opened
        // with it.
        switch (person.getRole()){
            case 1:
            case 2:
            case 3:
                phone = station.getPhoneNumber();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                phone = consultancy.getOfficePhone();
                break;
        }
        if (phone != null) {
            getMvpView().showDialer(phone);
        } else {
            // Picks the message with the same below-4 threshold, so role 2 gets the station
            // message and role 5 gets the consultant message.
            int resId = person.getRole() < 4 ? R.string.you_don_t_have_the_station_s_phone_number : R.string.you_don_t_have_the_consultant_s_phone_number;
            getMvpView().showMessage(resId);
        }
    }

    @Override
    public long getStationId() {
        // Reads the held station rather than the stationId field, so it throws before holdStation
        // has stored a station.
        return station.getId();
    }

    @Override
    public void verifyScheduleTask(int option) {
        // A null or zero task id means no task is scheduled. Roles below 6 get an alert whose
        // success opens scheduling for stationId, and an error does nothing. Higher roles get the
        // other alert.
        if (station.getStationTaskId() == null || station.getStationTaskId() == 0) {
            if(person.getRole() < 6){
                APICallback<Boolean> scheduleCallback = new APICallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        getMvpView().showScheduleTasks(stationId);
                    }

                    @Override
                    public void onError(Object error) {

                    }
                };
                getMvpView().showNeedScheduleTaskAlert(scheduleCallback);
            }else{
                getMvpView().showNeedOtherScheduleTaskAlert();
            }
        } else {
            // Options other than 1 and 2 do nothing.
            switch (option) {
                case 1:
                    getMvpView().goToTaskList();
                    break;
                case 2:
                    getMvpView().goToOthers();
                    break;
            }
        }
    }

    @Override
    public long getUserInSessionId() {
        return dataManager.getUserInSessionId();
    }

    private void updateView() {
        getMvpView().hideLoading();
        getMvpView().setBusinessName(station.getBusinessName());
        APICallback<GroupIcon> groupIconCallback = new APICallback<GroupIcon>() {
            @Override
            public void onSuccess(GroupIcon response) {
                // The station is checked again because this callback runs later. The text is built
                // as "group name - station name".
                if (response != null && station != null) {
                    getMvpView().setStationName(String.format("%s - %s", response.getName(), station.getName()));
                }
            }

            @Override
            public void onError(Object error) {

            }
        };
        // The station's type is used as the group icon id.
        dataManager.getGroupIconById(station.getType(), groupIconCallback);
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return userInSession;
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public boolean isConsultancyPerson(){
        // Role 3 gives true and role 4 gives false.
        return person.getRole() < 4;
    }

    @Override
    public boolean isStationEnabled(){
        // This reduces to paymentStatus == 1 || isConsultancyPerson(). With status 1, any role is
        // enabled. With status 0, role 2 gives true and role 5 gives false.
        return (station.getPaymentStatus() == 1 || station.getPaymentStatus() != 1  && isConsultancyPerson());
    }
}
