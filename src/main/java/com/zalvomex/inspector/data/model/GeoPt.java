/*
 * Stores a latitude and longitude as two doubles that callers change through setters; clone
 * returns an independent copy, and equals and hashCode both rest on the same two coordinates, so
 * points can serve as keys in hash-based collections.
 */
package com.zalvomex.inspector.data.model;

import java.util.Objects;

/**
 * A geographic point in decimal degrees.
 */
public class GeoPt implements Cloneable {
    private double latitude;
    private double longitude;

    public GeoPt() {
    }

    public GeoPt(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public GeoPt clone() {
        try {
            return (GeoPt) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Equal when both coordinates are exactly equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GeoPt)) {
            return false;
        }
        GeoPt other = (GeoPt) obj;
        // Double.compare, unlike ==, counts NaN as equal to itself and 0.0 as unequal to -0.0,
        // which matches how Objects.hash hashes the boxed values.
        return Double.compare(this.latitude, other.latitude) == 0 &&
                Double.compare(this.longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }
}
