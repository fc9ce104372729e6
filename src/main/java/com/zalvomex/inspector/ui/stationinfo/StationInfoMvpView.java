/*
 * Declares what the station info screen offers its presenter. Setters show each field's value or
 * an error given as an int, and switches enable or lock fields. Getters return the work shifts,
 * fuel tanks and dispensers edited on screen, so the presenter can compare or upload them.
 */
package com.zalvomex.inspector.ui.stationinfo;

import android.content.Intent;

import com.zalvomex.inspector.data.model.Dispenser;
import com.zalvomex.inspector.data.model.FuelTank;
import com.zalvomex.inspector.data.model.WorkShift;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.ArrayList;

public interface StationInfoMvpView extends MvpView {
    void setVisibilityDocumentation(boolean visible);

    void setBrandImage(String pathImage);
    void disableEdition(boolean enable);
    void setAvailabilityChangeBrandImage(boolean enable);

    /**
     * Error setters take an int, which the presenter passes as a string resource id.
     */
    void setErrorVRS(int error);
    void setVRS(boolean isVRS);
    boolean hasEmptyVRS();

    void setStationName(String consultancyName);
    void setErrorStationName(int error);

    void setBusinessName(String businessName);
    void setErrorBusinessName(int error);

    void setStationRFC(String rfc);
    void setErrorStationRFC(int error);

    void setLegalOwner(String legalOwner);
    void setErrorLegalOwner(int error);

    void setEmail(String email);
    void setErrorEmail(int error);

    void setPhoneNumber(String phoneNumber);
    void setErrorPhoneNumber(int error);

    void setAddress(String address);
    void setErrorAddress(int error);
    void setCREId(String creId);

    void showSelectBrandAlert();

    void setWorkerCount(String workerCount);
    void setMonitoringWells(String monitoringWells);
    void setObservationWells(String observationWells);

    void setEnableLegalField(boolean enable);

    void setEnableStationRFC(boolean enable);

    void setEnableVRS(boolean enable);

    void setWorkShilfs(ArrayList<WorkShift> workShifts);
    ArrayList<WorkShift> getWorkShifts();
    void setFuelTanks(ArrayList<FuelTank> fuelTanks);
    ArrayList<FuelTank> getFuelTanks();
    void setDispensers(ArrayList<Dispenser> dispensers);
    ArrayList<Dispenser> getDispensers();

    void showDocumentation(boolean enable);

    /**
     * Receives the intent to hand back when leaving; the presenter puts the saved station's id in
     * it.
     */
    void backToList(Intent returnIntent);

    /**
     * Returns false when the list sections fail their own checks, and the presenter then blocks
     * the upload.
     */
    boolean validateStakerView();

}
