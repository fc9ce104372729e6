/*
 * Declares what the station info screen's view may ask its presenter: attach with saved state,
 * hold the loaded station and the signed-in user, read both as LiveData, record each edited field,
 * check for unsaved changes, save state and upload the result.
 */
package com.zalvomex.inspector.ui.stationinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface StationInfoMvpPresenter<V extends StationInfoMvpView> extends MvpPresenter<V> {

    /**
     * Takes the saved state so that edits kept across recreation can be brought back when the view
     * attaches.
     */
    void onAttach(V view, Bundle savedInstanceState);

    void holdStation(Station station);
    void holdPerson(Person person);

    void requestStationInfo();

    long getStationId();
    LiveData<Station> getStation();
    LiveData<Person> getPerson();

    boolean hasPendingChanges();
    /**
     * Writes the current edits into the bundle it is given.
     */
    void saveObjects(Bundle outState);

    void updateType(int type);
    void updateAddress(String address, LatLng location);
    LatLng getConsultancyLocation();

    void uploadInfo();

    void updateStationName(String stationName);
    void updateBusinessName(String businessName);
    void updateLegalOwner(Intent data);
    void updateStationRFC(String rfc);
    void updateEmail(String email);
    void updatePhoneNumber(String phoneNumber);
    void updateVRS(boolean hasVRS);
    void updateCreeId(String creId);
    void updateWorkerCount(String workerCount);
    void updateMonitoringWells(String monitoringWells);
    void updateObservationWells(String observationWells);

    boolean hasPermissionOpenDocumentation();
}
