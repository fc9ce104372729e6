/*
 * Declares storage operations for UTask records: inserts, lookup by id, per-station queries and
 * deletes, offline-record handling, update and clearing.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.report.UTask;

import java.util.List;

public interface UTaskDAO {
    void insert(UTask... uTasks);

    /**
     * Unlike the varargs insert, this single-record overload returns a long to the caller.
     */
    long insert(UTask uTask);


    LiveData<List<UTask>> getUTasksByStationId(long stationId , Long filterId);


    List<UTask> getOfflineUTask(Long stationId);

    void deleteOfflineUTask(Long utaskId);

    void deleteUTaskByStation(Long stationId);

    LiveData<UTask> getLDUTasksById(Long id);

    UTask getUTasksById(Long id);

    void update(UTask uTask);

    void deleteAll();

    void delete(Long id);
}
