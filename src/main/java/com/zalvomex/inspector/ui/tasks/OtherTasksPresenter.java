package com.zalvomex.inspector.ui.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.UTaskAdapter;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the station's free tasks of one type from the local UTask table. Online, the pages of
 * listUTask are stored there (saveUTasks replaces the table), so the report screens, which read
 * the UTask by id locally, can open them. Offline, the table holds the UTasks created offline.
 */
public class OtherTasksPresenter<V extends OtherTasksMvpView> extends BasePresenter<V>
        implements OtherTasksMvpPresenter<V> {

    private final UTaskAdapter adapter = new UTaskAdapter(this);
    private final MutableLiveData<Integer> typeLiveData = new MutableLiveData<>();
    /**
     * Every page fetched for the shown type, saved again as a whole after each page.
     */
    private final List<UTask> fetchedUTasks = new ArrayList<>();
    private long stationId;
    private Station station;
    private int type = 1;
    private String cursor;
    private boolean isLastPage;
    private int latestRequest;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        getMvpView().setAdapter(adapter);
        stationId = getMvpView().getmIntent().getLongExtra("IdStation", 0);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("Type", 1);
        }
        typeLiveData.setValue(type);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putInt("Type", type);
    }

    @Override
    public LiveData<Station> getStation() {
        return dataManager.getStationById(stationId);
    }

    @Override
    public void holdStation(Station station) {
        if (station == null) {
            getMvpView().onError(R.string.error_getting_station);
            return;
        }
        // The station is written again after every report; only the first one loads the list.
        boolean firstStation = this.station == null;
        this.station = station;
        if (firstStation) {
            refreshList();
        }
    }

    @Override
    public LiveData<List<UTask>> getUTasks() {
        return Transformations.switchMap(typeLiveData,
                new Function<Integer, LiveData<List<UTask>>>() {
                    @Override
                    public LiveData<List<UTask>> apply(Integer uType) {
                        return dataManager.getUTaskByStation(uType, stationId);
                    }
                });
    }

    @Override
    public void holdUTasks(final List<UTask> uTasks) {
        // name and level are not stored with the UTask: they are taken from its template, read
        // in the background, as the task list does for its tasks.
        new AsyncTask<Void, Void, UTaskTemplate>() {
            @Override
            protected UTaskTemplate doInBackground(Void... voids) {
                return uTasks.isEmpty() ? null
                        : dataManager.getUTaskTemplateById((long) uTasks.get(0).getType());
            }

            @Override
            protected void onPostExecute(UTaskTemplate template) {
                if (getMvpView() == null) {
                    return;
                }
                if (template != null) {
                    for (UTask uTask : uTasks) {
                        uTask.setName(template.getName());
                        uTask.setLevel(template.getLevel());
                    }
                }
                adapter.clear();
                adapter.addAll(uTasks);
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
            }
        }.execute();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void selectType(int type) {
        if (this.type == type) {
            return;
        }
        this.type = type;
        typeLiveData.setValue(type);
        refreshList();
    }

    @Override
    public void refreshList() {
        cursor = null;
        isLastPage = false;
        fetchedUTasks.clear();
        latestRequest++;
        fetchList();
    }

    @Override
    public void fetchList() {
        if (station == null || dataManager.isOfflineMode() || isLastPage) {
            return;
        }
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onError(R.string.error_no_internet_connection);
            return;
        }
        getMvpView().showLoading();
        final int requestedType = type;
        final int request = ++latestRequest;
        dataManager.listUTask(station.getStationTaskId(), requestedType, cursor,
                new Callback<EntityCollectionResponse<UTask>>() {
                    @Override
                    public void onResponse(Call<EntityCollectionResponse<UTask>> call,
                            Response<EntityCollectionResponse<UTask>> response) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        // A page of a type that is no longer shown, or of a request that a later
                        // one replaced, is dropped.
                        if (requestedType != type || request != latestRequest) {
                            return;
                        }
                        if (response.body() == null || response.body().getCode() != 200) {
                            Logger.e(OtherTasksPresenter.class, response);
                            getMvpView().onError(R.string.error_communication_failed);
                            return;
                        }
                        String nextPageToken = response.body().getNextPageToken();
                        // As for the task list: the server repeats the token on the last page.
                        isLastPage = nextPageToken == null || nextPageToken.equals(cursor);
                        cursor = nextPageToken;
                        if (response.body().getItems() != null) {
                            fetchedUTasks.addAll(response.body().getItems());
                        }
                        dataManager.saveUTasks(fetchedUTasks, null);
                    }

                    @Override
                    public void onFailure(Call<EntityCollectionResponse<UTask>> call,
                            Throwable t) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        Logger.e(OtherTasksPresenter.class, t, call);
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                });
    }

    @Override
    public void showTask(Long taskId) {
        getMvpView().showUTask(type, taskId);
    }

    @Override
    public void newUTask() {
        getMvpView().showUTask(type, 0);
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void requestReportFromUTaskList() {
        if (station == null) {
            return;
        }
        getMvpView().showLoading();
        dataManager.requestReportFromUTaskList(station.getStationTaskId(), type,
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                            Response<ResponseBody> response) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        if (response.code() != 200) {
                            Logger.e(OtherTasksPresenter.class, response);
                            getMvpView().onError(R.string.error_communication_failed);
                            return;
                        }
                        File directory = new File(getMvpView().getmContext().getFilesDir(),
                                "station");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        File downloadedReport = new File(directory, "uTaskListReport.pdf");
                        if (CommonUtils.writeResponseBodyToDisk(response.body(), downloadedReport)) {
                            CommonUtils.openDocument(getMvpView().getmContext(),
                                    downloadedReport.getAbsolutePath());
                        } else {
                            getMvpView().onError(R.string.no_document_read_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        Logger.e(OtherTasksPresenter.class, t, call);
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                });
    }
}
