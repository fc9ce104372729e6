package com.zalvomex.inspector.data.model.sasisopa;

/**
 * The date (wrapped yyyyMMdd) of the SASISOPA annex 5 evidences of a station; 0 means not set.
 */
public class EvidencesDate {
    private int date;
    private Long stationId;

    public EvidencesDate() {
    }

    public EvidencesDate(Integer date, Long stationId) {
        this.date = date;
        this.stationId = stationId;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }
}
