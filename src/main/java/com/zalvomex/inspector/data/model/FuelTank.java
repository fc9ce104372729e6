/*
 * Fuel tank described by capacity, a numeric fuel type and a year, with value equality and a
 * protected shallow clone.
 */
package com.zalvomex.inspector.data.model;

import java.util.Objects;

public class FuelTank implements Cloneable {

    private double capacity;
    private int fuelType;
    private int year;

    public FuelTank(double capacity, int fuelType, int year) {
        this.capacity = capacity;
        this.fuelType = fuelType;
        this.year = year;
    }

    public FuelTank() {
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof FuelTank)) return false;
        FuelTank fuelTank = (FuelTank)object;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // e.g. two tanks with NaN capacity compare equal.
        return Double.compare(fuelTank.getCapacity(), this.getCapacity()) == 0 &&
                this.getFuelType() == fuelTank.getFuelType() &&
                this.getYear() == fuelTank.getYear();
    }

    @Override
    public int hashCode() {
        // year is left out of the hash, so tanks differing only by year collide but stay unequal;
        // the contract still holds because equal tanks have equal capacity and type.
        return Objects.hash(
                getCapacity(),
                getFuelType()
        );
    }

    @Override
    protected FuelTank clone() {
        try {
            return (FuelTank) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
