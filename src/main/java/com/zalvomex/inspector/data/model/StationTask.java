/*
 * Mutable holder for a station task record: ids for itself and its station, progress and status
 * codes, creation and modification dates kept as int values, and a list of edited tasks. Every
 * accessor reads or writes its field directly.
 */
package com.zalvomex.inspector.data.model;

import java.util.ArrayList;

public class StationTask {
    /**
     * Both dates are plain ints; this class attaches no unit or starting point to them.
     */
    private int creationDate;
    private Long id;
    private int modificationDate;
    private int progress;
    private Long stationId;
    private int status;
    private ArrayList<EditedTask> editedTasks;

    public int getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(int creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this task.
     */
    public ArrayList<EditedTask> getEditedTasks() {
        return editedTasks;
    }

    public void setEditedTasks(ArrayList<EditedTask> editedTasks) {
        this.editedTasks = editedTasks;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(int modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
