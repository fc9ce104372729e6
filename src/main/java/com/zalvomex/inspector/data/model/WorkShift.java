/*
 * Holds one shift's start and end times as plain strings, with no check of their format or order;
 * clone gives an independent copy that can be edited alone.
 */
package com.zalvomex.inspector.data.model;

/**
 * A work shift of a station. start and end are 24-hour "HHmm" strings, e.g. "1400".
 */
public class WorkShift implements Cloneable {
    private String start;
    private String end;

    public WorkShift() {
    }

    public WorkShift(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * The shallow copy is enough because both fields are immutable Strings, and the catch cannot
     * run because the class implements Cloneable.
     */
    @Override
    public WorkShift clone() {
        try {
            return (WorkShift) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
