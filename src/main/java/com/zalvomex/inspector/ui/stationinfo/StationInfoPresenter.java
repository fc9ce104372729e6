/*
 * Drives the station edit screen by keeping the station as loaded next to a clone that collects
 * every edit. Comparing the two detects unsaved changes and skips needless uploads. The station id
 * comes from the launching intent, where 0 marks a station not yet created and selects the create
 * call over the update call. View input comes in through the update methods, which check some
 * values and write into the clone; restoreView pushes the clone back to the view. Edits survive
 * recreation as JSON in the saved state, and server results are stored through the data manager.
 */
package com.zalvomex.inspector.ui.stationinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.br.PersonBR;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.GeoPt;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationInfoPresenter<V extends  StationInfoMvpView> extends BasePresenter<V>  implements StationInfoMvpPresenter<V>{

    /**
     * Read from the IdStation intent extra in onAttach; 0 means a new station, shown without
     * documentation and sent with createStation.
     */
    private long stationId;
    /**
     * station is the baseline and is never edited here, while stationCopy receives every edit and
     * is what validation, saving and upload read. Both start as empty stations, so equality checks
     * work before any data arrives.
     */
    private Station station = new Station();
    private Station stationCopy = new Station();
    /**
     * Null until holdPerson receives a user; the permission checks read its role, so they need
     * holdPerson first.
     */
    private Person person;




    @Override
    public void onAttach(V v, Bundle savedInstanceState) {
        super.onAttach(v);

        // Falls back to 0 when there is no intent or no extras, so the screen then acts as the
        // create form.
        stationId = getMvpView().getmIntent() == null || getMvpView().getmIntent().getExtras() == null ? 0 : getMvpView().getmIntent().getExtras().getLong("IdStation",0);

        restoreObjects(savedInstanceState);
    }

    @Override
    public void holdStation(Station station) {
        if(station != null){
            this.station = station;
            // The clone takes the edits while the original stays as the baseline; any edits
            // restored from saved state are replaced here.
            this.stationCopy = station.clone();

            restoreView();
        }

    }

    @Override
    public void holdPerson(Person person) {
        if(person != null){
            this.person = person;
            getMvpView().disableEdition(hasEditionPermission());
            // Documentation is offered only for a station that already exists.
            getMvpView().showDocumentation(stationId != 0);
            // Only roles below 4 may change the brand image.
            getMvpView().setAvailabilityChangeBrandImage(person.getRole() < 4);
        }
    }

    @Override
    public void requestStationInfo() {
        if(this.station == null)
            return;

        getMvpView().showLoading();

        Callback<EntityResponse<Station>> callback = new Callback<EntityResponse<Station>>() {
            @Override
            public void onResponse(Call<EntityResponse<Station>> call, Response<EntityResponse<Station>> response) {

                // hideLoading runs on every path, including an empty body and a failure, so the
                // spinner does not stay up.
                if(response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                if(response.body().getCode() == HttpURLConnection.HTTP_OK){
                    // The result is stored through the data manager rather than copied into these
                    // fields; any other code in the body leaves local data as it was.
                    dataManager.saveStation(response.body().getItem(),null);
                }


                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<EntityResponse<Station>> call, Throwable t) {
                getMvpView().hideLoading();

            }
        };

        dataManager.getStationFromApi(stationId,callback);

    }

    @Override
    public long getStationId() {
        return stationId;
    }

    @Override
    public LiveData<Station> getStation() {
        // Each call asks the data manager for LiveData keyed by the id from the intent.
        return dataManager.getStationById(stationId);
    }

    @Override
    public LiveData<Person> getPerson() {
        return dataManager.getLDUserInSession();
    }

    private void restoreObjects(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // The JSON written by saveObjects replaces the clone, so edits made before recreation
            // come back; the baseline station is left as it was.
            if(savedInstanceState.getString("Station") != null)
                stationCopy = CommonUtils.toObject(savedInstanceState.getString("Station"),Station.class);

            restoreView();

        }else
            getMvpView().setVisibilityDocumentation(stationId != 0L);
    }

    private boolean hasEditionPermission(){
        return PersonBR.canEditStationInfo(person.getRole());
    }

    @Override
    public boolean hasPermissionOpenDocumentation() {
        return PersonBR.canOpenDocumentation(person.getRole());
    }

    private void restoreView(){
        if(stationCopy == null)
            return;

        updateType(stationCopy.getType());
        // Legal owner, VRS and RFC stay editable only while the station has no server id (null or
        // 0); once it is saved they are locked.
        getMvpView().setEnableLegalField(this.stationCopy.getId() == null || this.stationCopy.getId() == 0);
        getMvpView().setEnableVRS(this.stationCopy.getId() == null || this.stationCopy.getId() == 0);
        getMvpView().setEnableStationRFC(this.stationCopy.getId() == null || this.stationCopy.getId() == 0);

        // VRS is set only for saved stations, so a new one starts unanswered, and validateInfo
        // checks that through hasEmptyVRS.
        if(this.stationCopy.getId() != null && this.stationCopy.getId() != 0)
            getMvpView().setVRS(this.stationCopy.isVapourRecoverySystem());

        getMvpView().setStationName(this.stationCopy.getName());
        getMvpView().setBusinessName(this.stationCopy.getBusinessName());
        getMvpView().setStationRFC(this.stationCopy.getRfc());
        getMvpView().setLegalOwner(this.stationCopy.getLegalRepresentativeName());
        getMvpView().setEmail(this.stationCopy.getEmail());
        getMvpView().setAddress(this.stationCopy.getAddress());
        getMvpView().setPhoneNumber(this.stationCopy.getPhoneNumber());
        getMvpView().setCREId(this.stationCopy.getCrePermission());
        // A count of 0 shows as an empty field; for example, 0 workers gives "" and 12 gives "12".
        // The update methods turn an empty field back into 0, so the round trip keeps the value.
        getMvpView().setWorkerCount(this.stationCopy.getWorkers() > 0 ? String.valueOf(this.stationCopy.getWorkers()) : "");

        getMvpView().setWorkShilfs(this.stationCopy.getWorkShifts());

        getMvpView().setMonitoringWells(this.stationCopy.getMonitoringWells() > 0 ? String.valueOf(this.stationCopy.getMonitoringWells()) : "");
        getMvpView().setObservationWells(this.stationCopy.getObservationWells() > 0 ? String.valueOf(this.stationCopy.getObservationWells()) : "");

        getMvpView().setFuelTanks(this.stationCopy.getFuelTanks());
        getMvpView().setDispensers(this.stationCopy.getDispensers());
    }

    @Override
    public boolean hasPendingChanges() {
        // View lists are used first, but an empty view list falls back to the baseline's. For
        // example, a view with no tanks and a station with two puts the two tanks in the clone, so
        // no change is reported. The clone is changed as a side effect.
        stationCopy.setWorkShifts(getMvpView().getWorkShifts().size() == 0 ? station.getWorkShifts(): getMvpView().getWorkShifts());
        stationCopy.setFuelTanks(getMvpView().getFuelTanks().size() == 0 ? station.getFuelTanks(): getMvpView().getFuelTanks());
        stationCopy.setDispensers(getMvpView().getDispensers().size() == 0 ? station.getDispensers(): getMvpView().getDispensers());

        return !station.equals(stationCopy);
    }

    @Override
    public void saveObjects(Bundle outState) {

        // Unlike hasPendingChanges, the view lists are copied as they are, even when empty.
        stationCopy.setWorkShifts(getMvpView().getWorkShifts());
        stationCopy.setFuelTanks(getMvpView().getFuelTanks());
        stationCopy.setDispensers(getMvpView().getDispensers());

        // Stored under the key that restoreObjects reads back.
        outState.putString("Station", CommonUtils.toJson(stationCopy));
    }

    @Override
    public void updateType(int type) {

        APICallback<GroupIcon> callback = new APICallback<GroupIcon>() {
            @Override
            public void onSuccess(GroupIcon response) {
                if(response != null){
                    // Runs when the icon request returns, so the brand image may appear after the
                    // other fields.
                    getMvpView().setBrandImage(response.getFileCS().getThumbnail());
                }
            }

            @Override
            public void onError(Object response) {

            }
        };

        // The type is set before the icon request, so the clone keeps it even when the lookup
        // fails; an error leaves the image as it was.
        stationCopy.setType(type);
        dataManager.getGroupIconById(type,callback);
    }

    @Override
    public void updateAddress(String address, LatLng location) {
        if(TextUtils.isEmpty(address)){
            // An empty address shows an error and keeps the previous address and location.
            getMvpView().setErrorAddress(R.string.LoginText5);
            return;
        }
        getMvpView().setAddress(address);
        stationCopy.setAddress(address);
        // location must not be null, because its coordinates are read directly.
        stationCopy.setLocation(new GeoPt(location.latitude,location.longitude));
    }

    @Override
    public LatLng getConsultancyLocation() {
        // Returns null while no location has been picked.
        return stationCopy.getLocation() == null ? null : new LatLng(stationCopy.getLocation().getLatitude(),stationCopy.getLocation().getLongitude()) ;
    }

    @Override
    public void uploadInfo() {
        if(validateInfo()){
            // The consultancy id and the view's lists are written only after validation passes;
            // the upload can still be skipped if nothing changed.
            stationCopy.setIdConsultancy(dataManager.getConsultancyId());
            stationCopy.setWorkShifts(getMvpView().getWorkShifts());
            stationCopy.setFuelTanks(getMvpView().getFuelTanks());
            stationCopy.setDispensers(getMvpView().getDispensers());
            uploadStation();
        }
    }

    private boolean validateInfo(){
        // Every check runs without stopping early, so all missing fields show their errors at
        // once.
        boolean hasError = false;

        if (getMvpView().hasEmptyVRS()){
            getMvpView().setErrorVRS(R.string.LoginText5);
            hasError = true;
        }


        if(TextUtils.isEmpty(stationCopy.getPhoneNumber())){
            getMvpView().setErrorPhoneNumber(R.string.LoginText5);
            hasError = true;
        }

        if(TextUtils.isEmpty(stationCopy.getAddress())){
            getMvpView().setErrorAddress(R.string.LoginText5);
            hasError = true;
        }

        if(TextUtils.isEmpty(stationCopy.getEmail())){
            getMvpView().setErrorEmail(R.string.LoginText5);
            hasError = true;
        }

        // An id of 0 is what updateLegalOwner stores when the picker intent has no user id, so
        // that case counts as missing.
        if(stationCopy.getIdLegalRepresentative() == null || stationCopy.getIdLegalRepresentative() == 0){
            getMvpView().setErrorLegalOwner(R.string.LoginText5);
            hasError = true;
        }

        if(TextUtils.isEmpty(stationCopy.getName())){
            getMvpView().setErrorStationName(R.string.LoginText5);
            hasError = true;
        }

        if(TextUtils.isEmpty(stationCopy.getRfc())){
            getMvpView().setErrorStationRFC(R.string.LoginText5);
            hasError = true;
        }

        if(TextUtils.isEmpty(stationCopy.getBusinessName())){
            getMvpView().setErrorBusinessName(R.string.LoginText5);
            hasError = true;
        }

        // Type 0 means no brand is chosen; this shows an alert instead of a field error.
        if(stationCopy.getType() == 0){
            getMvpView().showSelectBrandAlert();
            hasError = true;
        }

        // The view checks its own list sections here.
        if(!getMvpView().validateStakerView()){
            hasError = true;
        }

        return !hasError;

    }

    private void uploadStation(){
        // When nothing differs from the baseline, nothing is sent and no loading is shown.
        if(station.equals(stationCopy))
            return;

        getMvpView().showLoading();

        Callback<EntityResponse<Station>> callback = new Callback<EntityResponse<Station>>() {
            @Override
            public void onResponse(Call<EntityResponse<Station>> call, Response<EntityResponse<Station>> response) {
                getMvpView().hideLoading();
                if(response == null || response.body() == null)
                    return;

                if(response.body().getCode() == HttpURLConnection.HTTP_OK){
                    dataManager.saveStation(response.body().getItem(),null);

                    Intent resultIntent = new Intent();
                    // The saved station's id goes back under IdStation, the same key onAttach
                    // reads.
                    resultIntent.putExtra("IdStation",response.body().getItem().getId());
                    getMvpView().backToList(resultIntent);
                }

            }

            @Override
            public void onFailure(Call<EntityResponse<Station>> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };


        // stationId, not the clone's id, decides between create and update.
        if(stationId == 0)
            dataManager.createStation(stationCopy,callback);
        else
            dataManager.updateStation(stationCopy,callback);
    }

    @Override
    public void updateStationName(String stationName) {
        stationCopy.setName(stationName);
    }

    @Override
    public void updateBusinessName(String businessName) {
        stationCopy.setBusinessName(businessName);
    }

    @Override
    public void updateLegalOwner(Intent data) {

        if(data != null){

            String fullName = data.getStringExtra("UserName");

            // UserId defaults to 0 when it is missing, which validateInfo treats as no legal
            // owner.
            stationCopy.setIdLegalRepresentative(data.getLongExtra("UserId",0));
            stationCopy.setLegalRepresentativeName(fullName);

            getMvpView().setLegalOwner(fullName);

        }
    }

    @Override
    public void updateStationRFC(String rfc) {
        stationCopy.setRfc(rfc);
    }

    @Override
    public void updateEmail(String email) {
        // A non-empty invalid value shows an error and keeps the old email. An empty value is
        // stored, so validateInfo reports it later. Values are stored with surrounding spaces
        // removed.
        if(!TextUtils.isEmpty(email) && !CommonUtils.isEmailValid(email.trim())){
            getMvpView().setErrorEmail(R.string.LoginText7);
            return;
        }

        stationCopy.setEmail(email.trim());
    }

    @Override
    public void updatePhoneNumber(String phoneNumber) {
        // A non-empty number must have 8 to 13 characters; for example, 7 or 14 characters show an
        // error and keep the old number. An empty value is stored and caught later by
        // validateInfo.
        if(!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() > 13 || phoneNumber.length() < 8)){
            getMvpView().setErrorPhoneNumber(R.string.PerfilText45);
            return;
        }
        stationCopy.setPhoneNumber(phoneNumber);
    }

    @Override
    public void updateVRS(boolean hasVRS) {
        stationCopy.setVapourRecoverySystem(hasVRS);
    }

    @Override
    public void updateCreeId(String creId) {
        stationCopy.setCrePermission(creId);
    }

    @Override
    public void updateWorkerCount(String workerCount) {
        // Empty means 0; otherwise the text must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        if(TextUtils.isEmpty(workerCount))
            stationCopy.setWorkers(0);
        else
            stationCopy.setWorkers(Integer.valueOf(workerCount));
    }

    @Override
    public void updateMonitoringWells(String monitoringWells) {
        // Follows the same rule as updateWorkerCount: empty gives 0, and any other text must parse
        // as an int.
        if(TextUtils.isEmpty(monitoringWells))
            stationCopy.setMonitoringWells(0);
        else
            stationCopy.setMonitoringWells(Integer.valueOf(monitoringWells));
    }

    @Override
    public void updateObservationWells(String observationWells) {
        // Follows the same rule as updateWorkerCount: empty gives 0, and any other text must parse
        // as an int.
        if(TextUtils.isEmpty(observationWells))
            stationCopy.setObservationWells(0);
        else
            stationCopy.setObservationWells(Integer.valueOf(observationWells));
    }

}
