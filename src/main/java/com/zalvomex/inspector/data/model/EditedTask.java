package com.zalvomex.inspector.data.model;

/**
 * The start date chosen for one scheduled task template of a StationTask. type is the template
 * id and startDate a wrapped yyyyMMdd date; 0 means not chosen yet.
 */
public class EditedTask {
    private int type;
    private int startDate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }
}
