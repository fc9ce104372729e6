/*
 * Bundles a station, its consultancy and an active-notification flag into one mutable holder with
 * plain accessors. Nothing here copies or checks the objects it is given, so the caller's own
 * instances are stored and returned.
 */
package com.zalvomex.inspector.data.model;

public class StationBasicData {
    private boolean activeNotification;
    private Consultancy consultancy;
    private Station station;

    public boolean isActiveNotification() {
        return activeNotification;
    }

    public void setActiveNotification(boolean activeNotification) {
        this.activeNotification = activeNotification;
    }

    public Consultancy getConsultancy() {
        return consultancy;
    }

    public void setConsultancy(Consultancy consultancy) {
        this.consultancy = consultancy;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
