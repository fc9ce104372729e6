/*
 * Holds the screen's state and does its loading and saving. On a fresh start, a background task
 * reads the station, its SASISOPA record, the stored evidence date and a template document from
 * local data. It then asks the server for the station task's creation date and for the done tasks
 * on the stored date, and a second background task fills in the tasks from local templates before
 * they reach the adapter. A date picked in the view becomes newSelectedDate, a pending change that
 * reloads the list but reaches the server only through saveChanges. After recreation, state comes
 * back from JSON strings in the Bundle instead of being loaded again.
 */
package com.zalvomex.inspector.ui.sasisopa.annex5;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.TaskViewerAdapter;
import com.zalvomex.inspector.data.enums.StatusEnum;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.sasisopa.EvidencesDate;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Annex5Presenter<V extends Annex5MvpView> extends BasePresenter<V> implements Annex5MvpPresenter<V> {
    private TaskViewerAdapter adapter;
    /**
     * Creation date of the station task, observed by the view to set the date picker's bounds.
     */
    private MutableLiveData<Calendar> startDateStationTask;
    /**
     * Saved evidence date as a packed year, month and day integer, or 0 when none is saved; it is
     * set only on load and on restore.
     */
    private MutableLiveData<Integer> selectedDate;
    /**
     * Date that was picked but not yet saved; a non-null value means there are pending changes.
     */
    private Integer newSelectedDate;
    private Station station;
    private Sasisopa sasisopa;
    /**
     * Document opened from the view, taken from the SASISOPA template looked up with id 2.
     */
    private FileCS doc1;
    private EvidencesDate evidenceDate;

    public Annex5Presenter() {
        startDateStationTask = new MutableLiveData<>();
        selectedDate = new MutableLiveData<>();
        newSelectedDate = null;
    }

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // The adapter is created and given to the view before restoring, because the restore fills
        // it with saved tasks.
        adapter = new TaskViewerAdapter(this);
        getMvpView().setAdapter(adapter);

        restoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Keys here must match those written in saveInstanceState; without a saved Bundle this is
        // a fresh start, and everything is loaded by Annex5AsyncTask.
        if (savedInstanceState != null) {
            station = CommonUtils.toObject(savedInstanceState.getString("Station"), Station.class);
            startDateStationTask.setValue(CommonUtils.toObject(savedInstanceState.getString("startStationTask"), Calendar.class));
            doc1 = CommonUtils.toObject(savedInstanceState.getString("doc1"), FileCS.class);
            evidenceDate = CommonUtils.toObject(savedInstanceState.getString("evidenceDate"), EvidencesDate.class);
            sasisopa = CommonUtils.toObject(savedInstanceState.getString("sasisopa"), Sasisopa.class);

            // Only the saved date is published, and a null evidence date shows as 0, which is the
            // view's placeholder case.
            selectedDate.setValue(evidenceDate == null ? 0 : evidenceDate.getDate());

            // Tasks come back from the saved JSON. An empty list may mean the request was still
            // running, so it is made again. newSelectedDate is not part of the saved state, so
            // after recreation nothing is pending.
            if (CommonUtils.toObject(savedInstanceState.getString("adapter"), Task[].class) != null) {
                List<Task> list = new ArrayList<>();
                Task[] tasks = CommonUtils.toObject(savedInstanceState.getString("adapter"), Task[].class);
                list.addAll(Arrays.asList(Objects.requireNonNull(tasks)));
                adapter.addItems(list);
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
                if (adapter.getItemCount() == 0 && station != null)
                    getListTask(selectedDate.getValue());
            }
        } else {
            new Annex5AsyncTask().execute();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("Station", CommonUtils.toJson(station));
        outState.putString("sasisopa", CommonUtils.toJson(sasisopa));
        outState.putString("startStationTask", CommonUtils.toJson(startDateStationTask.getValue()));
        outState.putString("doc1", CommonUtils.toJson(doc1));
        outState.putString("evidenceDate", CommonUtils.toJson(evidenceDate));

        // Tasks are written as an array so the restore can read them back as Task[].
        outState.putString("adapter", CommonUtils.toJson(adapter.getItems().toArray()));
    }

    @Override
    public LiveData<Calendar> getStartStationTask() {
        return startDateStationTask;
    }

    @Override
    public LiveData<Integer> getLDSelectedDate() {
        return selectedDate;
    }

    @Override
    public Calendar getSelectedDate() {
        // Returns the saved evidence date, not the pending one, so the picker reopens at the saved
        // day until changes are saved; null tells the view to use today.
        if (evidenceDate == null || evidenceDate.getDate() == 0) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(CommonUtils.getDateFromWrappedDate(evidenceDate.getDate()));
            return calendar;
        }
    }

    @Override
    public void onClickTask(Task task) {
        //Not used, TaskViewerAdapter be used for viewing only
    }

    private void getStationTask() {
        Callback<EntityResponse<StationTask>> callback = new Callback<EntityResponse<StationTask>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationTask>> call, Response<EntityResponse<StationTask>> response) {
                // Errors here are only logged; if no start date arrives, the view has no picker to
                // open.
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(Annex5Presenter.class, response);
                } else if (response.body().getCode() != 200) {
                    Logger.e(Annex5Presenter.class, response.body());
                } else if (response.body().getItem() != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(CommonUtils.getDateFromWrappedDate(response.body().getItem().getCreationDate()));
                    // Setting this value makes the view build a new date picker with the new
                    // bounds.
                    startDateStationTask.setValue(calendar);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(Annex5Presenter.class, t, call);
            }
        };

        dataManager.getStationTask(station.getStationTaskId(), callback);
    }

    private void getListTask(int selectedDate) {
        // Zero means no date, so nothing is requested and no loading indicator is shown.
        if (selectedDate == 0) return;
        getMvpView().showLoading();

        Callback<EntityCollectionResponse<Task>> callback = new Callback<EntityCollectionResponse<Task>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Task>> call, Response<EntityCollectionResponse<Task>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(Annex5Presenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    Logger.e(Annex5Presenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // Non-empty results are filled in off the main thread by CompleteTasks, which
                    // then hands them to the adapter; an empty result reaches the adapter as null
                    // and shows the empty message.
                    if (response.body().getItems() != null && response.body().getItems().size() > 0) {
                        new CompleteTasks().execute(response.body().getItems().toArray(new Task[response.body().getItems().size()]));
                    } else {
                        adapter.addItems(null);
                        getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Task>> call, Throwable t) {
                Logger.e(Annex5Presenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The same day is passed as both range bounds, so only tasks of that single day with the
        // DONE status ordinal are requested.
        dataManager.listTaskDateStatus(station.getStationTaskId(), null, String.valueOf(selectedDate), String.valueOf(selectedDate), StatusEnum.DONE.ordinal(), null, callback);
    }

    @Override
    public void onClickOpenDocument() {
        openDocument(doc1);
    }

    @Override
    public void updateSelectedDate(Integer selectedDate) {
        // Marks the date as pending and reloads the list for it; the server's evidence date
        // changes only in saveChanges.
        this.newSelectedDate = selectedDate;
        getListTask(selectedDate);
    }

    private void openDocument(FileCS document) {
        if (document == null) {
            getMvpView().showMessage(R.string.no_document_read_error);
            return;
        }

        // A remote thumbnail is first downloaded into a private PDF file, and anything else is
        // opened as it is.
        if (URLUtil.isValidUrl(document.getThumbnail())) {
            getMvpView().showLoading();
            File downloadedFile = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    if (response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), downloadedFile)) {
                        // Replacing the URL with the local path makes later opens of this same
                        // document take the direct branch and skip the download.
                        document.setThumbnail(downloadedFile.getAbsolutePath());
                        CommonUtils.openDocument(getMvpView().getmContext(), document.getThumbnail());
                    } else {
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(document.getThumbnail(), callback);
        } else {
            CommonUtils.openDocument(getMvpView().getmContext(), document.getThumbnail());
        }
    }

    @Override
    public void saveChanges() {
        // Runs twice on a successful save. The first call, with a pending date, creates or updates
        // evidenceDate and posts it. The second comes from updateSasisopa after newSelectedDate is
        // cleared, and its else branch ends the loading and confirms the save. With nothing
        // pending, the first call goes straight to that confirmation.
        if (newSelectedDate != null) {
            if (evidenceDate == null) {
                evidenceDate = new EvidencesDate(newSelectedDate, station.getId());
                // A new evidence date is also attached to the local SASISOPA record when one
                // exists.
                if (sasisopa != null) sasisopa.setEvidencesDate(evidenceDate);
            } else {
                evidenceDate.setDate(newSelectedDate);
            }

            updateSasisopa();
        } else {
            getMvpView().hideLoading();
            getMvpView().showMessage(R.string.change_saved);
        }
    }

    private void updateSasisopa() {
        Callback<EntityResponse<EvidencesDate>> callback = new Callback<EntityResponse<EvidencesDate>>() {
            @Override
            public void onResponse(Call<EntityResponse<EvidencesDate>> call, Response<EntityResponse<EvidencesDate>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(Annex5Presenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    Logger.e(Annex5Presenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getItem() != null) {
                    // Clearing the pending date before calling saveChanges again sends it to the
                    // confirming branch instead of posting a second time.
                    newSelectedDate = null;
                    if (sasisopa != null) {
                        // The server's copy of the evidence date replaces the local one inside the
                        // SASISOPA record, which is then stored through the data manager.
                        sasisopa.setEvidencesDate(response.body().getItem());
                        dataManager.saveSasisopa(sasisopa);
                    }
                    saveChanges();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<EvidencesDate>> call, Throwable t) {
                Logger.e(Annex5Presenter.class, t, call);
                // On failure newSelectedDate stays set, so the change is still pending and back
                // navigation keeps asking.
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        dataManager.saveEvidencesDate(evidenceDate, callback);
    }

    @Override
    public boolean hasPendingChanges() {
        return newSelectedDate != null;
    }

    private class Annex5AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getMvpView().showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            station = dataManager.getStationFromDB();
            doc1 = dataManager.getSasisopaTemplateById((long) 2) != null ? dataManager.getSasisopaTemplateById((long) 2).getFileCS() : null;
            // Without a station there is no SASISOPA record to look up, so onPostExecute stops
            // after hiding the loading indicator.
            if (station == null) return null;

            sasisopa = dataManager.getSasisopaByIdStation(station.getId());
            evidenceDate = sasisopa != null ? sasisopa.getEvidencesDate() : null;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (station == null) {
                getMvpView().hideLoading();
                return;
            }

            // The date is published before the requests so the header shows it at once.
            // getListTask does nothing when the date is 0, which leaves getStationTask's callback
            // to hide the loading indicator.
            selectedDate.setValue(evidenceDate == null ? 0 : evidenceDate.getDate());
            getStationTask();
            getListTask(selectedDate.getValue());
        }
    }

    /**
     * Fills the display fields of server tasks from local task templates in the background, then
     * hands the tasks to the adapter on the main thread.
     */
    class CompleteTasks extends AsyncTask<Task, Void, List<Task>> {

        @Override
        protected List<Task> doInBackground(Task... lists) {
            // Arrays.asList wraps the given array, so set through the iterator is allowed and
            // writes back into the same list that is returned.
            List<Task> list = Arrays.asList(lists);
            ListIterator<Task> it = list.listIterator();

            while (it.hasNext()) {
                Task t = it.next();
                TaskTemplate tt = dataManager.getTaskTemplateById(t.getType());
                // Tasks whose type has no local template keep the fields the server sent.
                if (tt == null) continue;
                t.setName(tt.getName());
                t.setLevel(tt.getLevel());
                t.setZone(tt.getZone());

                it.set(t);
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Task> taskArrayList) {
            super.onPostExecute(taskArrayList);
            adapter.addItems(taskArrayList);
            // Whether the list or the empty message is shown depends on the adapter's item count
            // after the completed tasks are added.
            getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
            getMvpView().hideLoading();
        }
    }
}
