/*
 * Pairs a consultancy with its list of lightweight station entries, as a plain holder with no
 * logic.
 */
package com.zalvomex.inspector.data.model;

import java.util.List;

public class ConsultancyBasicData {

    private Consultancy consultancy;
    private List<StationLite> stationLites;

    public Consultancy getConsultancy() {
        return consultancy;
    }

    public void setConsultancy(Consultancy consultancy) {
        this.consultancy = consultancy;
    }

    /**
     * The accessor is named getStationList although the field is stationLites; the list reference
     * is returned as stored.
     */
    public List<StationLite> getStationList() {
        return stationLites;
    }

    public void setStationList(List<StationLite> stationLites) {
        this.stationLites = stationLites;
    }
}
