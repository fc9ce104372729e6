/*
 * Holds one tank's inspection values, four strings and an int fuelType, with a test for emptiness
 * and a field-by-field clone.
 */
package com.zalvomex.inspector.data.model.report;

import android.text.TextUtils;

public class VRSTank implements Cloneable {

    private String capAndFillingAdapter;
    private String capAndSteamAdapter;
    private int fuelType;
    private String overfillValve;
    private String vacuumPressureValve;

    public String getCapAndFillingAdapter() {
        return capAndFillingAdapter;
    }

    public void setCapAndFillingAdapter(String capAndFillingAdapter) {
        this.capAndFillingAdapter = capAndFillingAdapter;
    }

    public String getCapAndSteamAdapter() {
        return capAndSteamAdapter;
    }

    public void setCapAndSteamAdapter(String capAndSteamAdapter) {
        this.capAndSteamAdapter = capAndSteamAdapter;
    }

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public String getOverfillValve() {
        return overfillValve;
    }

    public void setOverfillValve(String overfillValve) {
        this.overfillValve = overfillValve;
    }

    public String getVacuumPressureValve() {
        return vacuumPressureValve;
    }

    public void setVacuumPressureValve(String vacuumPressureValve) {
        this.vacuumPressureValve = vacuumPressureValve;
    }

    /**
     * True only when all four strings are null or of length zero, which is what TextUtils.isEmpty
     * tests. fuelType is not looked at, so a tank with fuelType 2 and no text still counts as
     * empty. A single space in overfillValve makes it non-empty.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(this.capAndFillingAdapter)
                && TextUtils.isEmpty(this.capAndSteamAdapter)
                && TextUtils.isEmpty(this.overfillValve)
                && TextUtils.isEmpty(this.vacuumPressureValve));
    }

    @Override
    public VRSTank clone() {
        try {
            return (VRSTank) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
