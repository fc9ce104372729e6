/*
 * Replaces the current station's locally stored tasks with fresh ones from the server and reports
 * the outcome by broadcast. When a network is available, it calls the two delete methods on the
 * data manager, reads the station from the database and calls listTaskDateStatus with 1. When that
 * succeeds it saves the tasks marked offline, then repeats the same steps with 2. finishSync gets
 * RESULT_OK only when both requests succeed, and that turns on offline mode. No network, a null
 * body, a code other than 200 or a failure sends 111 instead, in the DownloadedTasks broadcast
 * under ResultCode.
 */
package com.zalvomex.inspector.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadTaskService extends IntentService {

    private AppDataManager dataManager;
    private Station station;

    public DownloadTaskService() {
        super("DownloadTaskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without a network nothing is deleted and the data manager is never created; finishSync
        // uses dataManager only on RESULT_OK, so this early call does not touch it.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            finishSync(111);
            return;
        }
        dataManager = new AppDataManager(getApplicationContext());
        // Local tasks are deleted before any download starts, so they are already gone whatever
        // the later requests return.
        dataManager.deleteTaskByStationId();
        dataManager.deleteUTaskByStationId();
        // The station comes from the database, and both requests use its stationTaskId.
        station = dataManager.getStationFromDB();
        downloadActiveTasks();
    }

    private void downloadActiveTasks(){
        Callback<EntityCollectionResponse<Task>> callback = new Callback<EntityCollectionResponse<Task>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Task>> call, Response<EntityCollectionResponse<Task>> response) {
                if(response.body() == null){
                    Logger.e(DownloadTaskService.class, response);
                    finishSync(111);
                }else if(response.body().getCode() != 200){
                    Logger.e(DownloadTaskService.class, response.body());
                    finishSync(111);
                }else{
                    List<Task> items = response.body().getItems() ;
                    // A missing items list is replaced by an empty one, which is passed to
                    // saveTasks, and the chain still moves on.
                    if(items == null){
                        items = new ArrayList<>();
                    }
                    // Each task is flagged offline in place; set() writes the same object back at
                    // its position.
                    ListIterator<Task> taskList = items.listIterator();
                    while(taskList.hasNext()){
                        Task task = taskList.next();
                        task.setOffline(true);
                        taskList.set(task);
                    }
                    dataManager.saveTasks(items, null);
                    // The second request starts only after the first list is saved, so the two
                    // requests run one after the other.
                    downloadDelayedTasks();
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Task>> call, Throwable t) {
                Logger.e(DownloadTaskService.class, t, call);
                finishSync(111);
            }
        };
        // This call differs from the one in downloadDelayedTasks only in its fifth argument, 1
        // here and 2 there; the other filters are null.
        dataManager.listTaskDateStatus(station.getStationTaskId(), null, null, null, 1, null, callback);
    }

    private void downloadDelayedTasks(){
        Callback<EntityCollectionResponse<Task>> callback = new Callback<EntityCollectionResponse<Task>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Task>> call, Response<EntityCollectionResponse<Task>> response) {
                if(response.body() == null){
                    Logger.e(DownloadTaskService.class, response);
                    finishSync(111);
                }else if(response.body().getCode() != 200){
                    Logger.e(DownloadTaskService.class, response.body());
                    finishSync(111);
                }else{
                    List<Task> items = response.body().getItems() ;
                    if(items == null){
                        items = new ArrayList<>();
                    }
                    ListIterator<Task> taskList = items.listIterator();
                    while(taskList.hasNext()){
                        Task task = taskList.next();
                        task.setOffline(true);
                        taskList.set(task);
                    }
                    dataManager.saveTasks(items, null);
                    // This is the only path that reports RESULT_OK, and it runs after both batches
                    // are saved.
                    finishSync(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Task>> call, Throwable t) {
                Logger.e(DownloadTaskService.class, t, call);
                finishSync(111);
            }
        };
        dataManager.listTaskDateStatus(station.getStationTaskId(), null, null, null, 2, null, callback);
    }

    private void finishSync(int finishCode){
        // Offline mode is set only on success; failure codes are only broadcast.
        if(finishCode == Activity.RESULT_OK){
            dataManager.setOfflineMode(true);
        }
        final Intent intent = new Intent("DownloadedTasks");
        intent.putExtra("ResultCode", finishCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        sendBroadcast(intent);
    }
}
