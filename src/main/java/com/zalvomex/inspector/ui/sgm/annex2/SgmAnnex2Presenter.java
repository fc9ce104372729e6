/*
 * Fetches one station's tasks and shows them through a TaskViewerAdapter. With no saved Bundle or
 * no saved station, SgmAnnexAsyncTask loads the station from the local database and then runs
 * requestTask; otherwise the station and list are read back from the Bundle. A successful
 * non-empty response passes through CompleteTasks, which copies name, level and zone from each
 * task's local template before the tasks reach the adapter. onAttach has to come first because it
 * creates the adapter every later step uses.
 */
package com.zalvomex.inspector.ui.sgm.annex2;

import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.TaskViewerAdapter;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.sgm.annex1.SgmAnnex1Presenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SgmAnnex2Presenter<V extends SgmAnnex2MvpView>
    extends BasePresenter<V> implements
        SgmAnnex2MvpPresenter<V> {
    /**
     * Built in onAttach; holds the displayed tasks and is serialized by saveInstanceState.
     */
    private TaskViewerAdapter adapter;
    /**
     * Comes from the database or the saved Bundle; while it is null requestTask returns at once.
     */
    private Station station;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        adapter = new TaskViewerAdapter(this);
        getMvpView().setAdapter(adapter);
        restoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // No Bundle, or no station in it, means a reload from the database; a saved station with a
        // saved list restores that list; a saved station without a list leaves the adapter as
        // created.
        if(savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            if (station == null) {
                new SgmAnnexAsyncTask().execute();
                return;
            }else if(savedInstanceState.getString("adapter") != null){
                List<Task> tasks = new ArrayList<>();
                // Example: a saved empty array gives a count of 0, so the empty message shows and
                // requestTask runs to fetch the list again.
                tasks.addAll(Arrays.asList(CommonUtils.toObject(savedInstanceState.getString("adapter"), Task[].class)));
                adapter.addItems(tasks);
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
                if (adapter.getItemCount() == 0)
                    requestTask();
            }
        }else{
            new SgmAnnexAsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("Station", CommonUtils.toJson(station));
        // Saved as a JSON array under "adapter", matching the Task[] read in restoreInstanceState.
        outState.putString("adapter", CommonUtils.toJson(adapter.getItems().toArray()));
    }

    /**
     * The station is read on a background thread; onPostExecute runs on the main thread afterwards
     * and starts the request.
     */
    private class SgmAnnexAsyncTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            station = dataManager.getStationFromDB();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            requestTask();
        }
    }

    private void requestTask() {
        if (station == null)
            return;
        // Each callback branch below hides this indicator again.
        getMvpView().showLoading();
        Callback<EntityCollectionResponse<Task>> callback = new Callback<EntityCollectionResponse<Task>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Task>> call, Response<EntityCollectionResponse<Task>> response) {
                getMvpView().hideLoading();
                if (response.body() == null){
                    Logger.e(SgmAnnex1Presenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // If the body's own code is not 200, an error message is shown and the adapter is
                // left untouched.
                if (response.body().getCode() != 200){
                    Logger.e(SgmAnnex1Presenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
                else if (response.body().getItems() != null && response.body().getItems().size() > 0) {
                    // Example: five items become a five-element array, and CompleteTasks does
                    // their template lookups in the background.
                    new CompleteTasks().execute(response.body().getItems().toArray(new Task[response.body().getItems().size()]));
                } else {
                    adapter.addItems(null);
                    getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Task>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(SgmAnnex1Presenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.listTaskDateStatus(station.getStationTaskId(), null, null, null, 4, 41, callback);
    }

    @Override
    public void onClickTask(Task task) {
        getMvpView().showReports(task);
    }

    class CompleteTasks extends AsyncTask<Task, Void, List<Task>> {

        @Override
        protected List<Task> doInBackground(Task... tasks) {
            // The list from Arrays.asList is fixed-size and backed by the array, so set works
            // while add and remove would not.
            List<Task> list = Arrays.asList(tasks);
            ListIterator<Task> iter = list.listIterator();
            while (iter.hasNext()) {
                final Task subtaskCurrent = iter.next();
                final TaskTemplate tt = dataManager.getTaskTemplateById(subtaskCurrent.getType());
                // Tasks whose type has no local template keep the values the server sent.
                if(tt==null)
                    continue;
                subtaskCurrent.setName(tt.getName());
                subtaskCurrent.setLevel(tt.getLevel());
                subtaskCurrent.setZone(tt.getZone());
                iter.set(subtaskCurrent);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Task> tasks) {
            super.onPostExecute(tasks);
            adapter.addItems(tasks);
            getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
            getMvpView().hideLoading();
        }
    }
}
