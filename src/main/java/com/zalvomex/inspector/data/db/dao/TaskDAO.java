/*
 * Declares the task store's operations over Task: varargs insert, update, deletes by id, offline
 * id, station or all, and reads by station or task id, each offered both as a LiveData and as a
 * plain blocking result.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Task;

import java.util.List;

public interface TaskDAO {
    void insert(Task... task);

    void update(Task task);

    void delete(Long id);

    void deleteOfflineTask(Long id);

    void deleteAll();

    void deleteTaskByStation(Long id);

    LiveData<List<Task>> getTasksByStationId(Long stationId);

    List<Task> getTask (Long stationId);

    LiveData<List<Task>> getLDOfflineTask(Long stationId);

    List<Task> getOfflineTask (Long stationId);

    LiveData<Task> getLDTasksById (Long taskId);

    Task getTasksById (Long taskId);
}
