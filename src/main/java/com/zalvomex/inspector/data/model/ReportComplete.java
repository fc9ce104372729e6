package com.zalvomex.inspector.data.model;

/**
 * What the backend answers when a report is created: the task (Task or UTask) the report belongs
 * to, the stored report and the station, each as updated by the new report.
 */
public class ReportComplete<T, R> {
    private T task;
    private R report;
    private Station station;

    public T getTask() {
        return task;
    }

    public void setTask(T task) {
        this.task = task;
    }

    public R getReport() {
        return report;
    }

    public void setReport(R report) {
        this.report = report;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
