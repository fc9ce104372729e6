package com.zalvomex.inspector.data.model;

/**
 * A scheduled task of a station, as the server lists it and as it is kept in the "task" table.
 * type is the id of its TaskTemplate and date a wrapped yyyyMMdd date. name, level, zone and
 * frequency are not sent by the server: the task list copies them from the template for display.
 */
public class Task implements Cloneable {
    private Long id;
    private Long stationId;
    private long type;
    private int date;
    private int status;
    private boolean offline;
    private String name;
    private int level;
    private int zone;
    private int frequency;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * All fields are immutable values, so the shallow copy shares nothing mutable.
     */
    @Override
    public Task clone() {
        try {
            return (Task) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
