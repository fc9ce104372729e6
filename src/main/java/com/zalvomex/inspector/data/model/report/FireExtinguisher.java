/*
 * Holds one fire-extinguisher entry of an FEReport: eight text fields and an integer capacity,
 * with a field-by-field clone and an emptiness check over all nine.
 */
package com.zalvomex.inspector.data.model.report;

import android.text.TextUtils;

public class FireExtinguisher implements Cloneable {

    private String area;
    private String belt;
    private int capacity;
    private String collar;
    private String expiration;
    private String hose;
    private String manometer;
    private String safe;
    private String unity;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBelt() {
        return belt;
    }

    public void setBelt(String belt) {
        this.belt = belt;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getCollar() {
        return collar;
    }

    public void setCollar(String collar) {
        this.collar = collar;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getHose() {
        return hose;
    }

    public void setHose(String hose) {
        this.hose = hose;
    }

    public String getManometer() {
        return manometer;
    }

    public void setManometer(String manometer) {
        this.manometer = manometer;
    }

    public String getSafe() {
        return safe;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getUnity() {
        return unity;
    }

    public void setUnity(String unity) {
        this.unity = unity;
    }

    @Override
    public FireExtinguisher clone() {
        try {
            // A field-by-field copy is independent here because every field is an int or an
            // immutable String.
            return (FireExtinguisher) super.clone();
        } catch (CloneNotSupportedException e) {
            // Returned when Object.clone throws, so callers get null rather than an exception.
            return null;
        }
    }

    public boolean isEmpty() {
        // True only when capacity is 0 and all eight strings are null or zero length per
        // TextUtils.isEmpty. For example, capacity 0 with area "" and the rest null gives true,
        // but area " " (one space) or capacity 6 gives false.
        return capacity == 0 &&
                TextUtils.isEmpty(area) && TextUtils.isEmpty(belt) && TextUtils.isEmpty(collar) &&
                TextUtils.isEmpty(expiration) && TextUtils.isEmpty(hose) && TextUtils.isEmpty(manometer) &&
                TextUtils.isEmpty(safe) && TextUtils.isEmpty(unity);
    }

}
