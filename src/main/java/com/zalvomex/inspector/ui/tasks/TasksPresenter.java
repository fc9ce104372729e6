/*
 * Drives a paged, filterable task list for a single station and supports swipe-to-delete, offline
 * mode and a PDF report. onAttach builds the swipe helper, gives the adapter to the view, restores
 * saved state and starts a background check for pending offline tasks. holdStation receives the
 * station. When online, it loads the station task and then pages through tasks with fetchList;
 * when offline, TaskAsyncTask reads local tasks. Both paths publish lists into
 * taskMutableLiveData, which getTaskByStation exposes. updateTask takes task lists and runs
 * CompleteTasks to fill the adapter. Paging state (cursor, isLastPage, clearAdapter,
 * latestRequest) is shared by every fetch path, and resetCursor or the filter methods rewind it
 * before fetchList is called.
 */
package com.zalvomex.inspector.ui.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.data.br.PersonBR;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.CustomTask;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationLite;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TasksPresenter<V extends TasksMvpView> extends BasePresenter<V>
        implements TasksMvpPresenter<V> {

    // Operations run by TaskAsyncTask
    private static final int LOCAL_STATION_TASK_FIRST_TIME = 1, LOCAL_STATION_TASK = 2;

    /**
     * Built with this presenter and handed to the view in onAttach; onDetach sets it to null.
     */
    private TaskAdapter adapter = new TaskAdapter(this);
    /**
     * Holds the latest API page or local task list. Callbacks treat a null value here as a sign
     * that onDetach has already run.
     */
    private MutableLiveData<List<Task>> taskMutableLiveData = new MutableLiveData<>();
    /**
     * cursor is the next-page token from the last good page, and null means the next request is
     * for the first page. fromDate and untilDate are wrapped-date strings sent as filters, and
     * null means no bound.
     */
    private String cursor = null, fromDate = null, untilDate = null;
    /**
     * isLastPage stops paging. clearAdapter tells the adapter fill step to empty the list before
     * adding. isTheFirstFetchFromAPI forces that clear on the first API page. isStationHold and
     * isTaskUpdated record whether holdStation and updateTask have run. noRefreshOnRestoreState
     * skips putting the saved list back.
     */
    private boolean isLastPage, clearAdapter, isTheFirstFetchFromAPI, isStationHold, isTaskUpdated,
            noRefreshOnRestoreState;
    /**
     * Null means no filter. Because a missing int key reads back as 0 and is restored as null, 0
     * cannot survive a save and restore as a filter value.
     */
    private Integer type = null, status = null;
    private Station station;
    private StationTask stationTask;
    /**
     * Taken from the "IdStation" intent extra and used by getStation to read the station.
     */
    private long stationId;
    private TasksPresenter<V>.CompleteTasks completeTasks = new CompleteTasks();
    /**
     * Holds the from and until calendars of the date filter, and is empty when no date filter is
     * set.
     */
    private ArrayList<Calendar> dateRange = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    /**
     * Incremented by resetCursor and by each fetchList. A task response whose captured number no
     * longer matches this value is discarded.
     */
    private int latestRequest;

    /**
     * The swipe helper must exist before setAdapter, because setAdapter receives it. If initSwipe
     * returns early, null is passed instead. State is restored last because it reads the view's
     * intent and starts a background task.
     */
    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        getMvpView().showLoading();
        initSwipe();
        getMvpView().setAdapter(adapter, itemTouchHelper);
        restoreInstanceState(savedInstanceState);
    }

    @Override
    public void saveInstanceState(Bundle args) {
        // Every value is stored as a primitive or a JSON string. isStationHold, isTaskUpdated,
        // latestRequest and stationId are not saved; stationId is read from the intent again on
        // restore.
        args.putBoolean("noRefreshOnRestoreState", noRefreshOnRestoreState);
        if (taskMutableLiveData.getValue() != null) {
            args.putString("taskMutableLiveData",
                    CommonUtils.toJson(taskMutableLiveData.getValue().toArray()));
        }
        args.putString("cursor", cursor);
        args.putString("fromDate", fromDate);
        args.putString("untilDate", untilDate);
        // Skipped when null, so restoreInstanceState reads the missing key as 0 and maps it back
        // to null.
        if (type != null) {
            args.putInt("type", type);
        }
        args.putString("Station", CommonUtils.toJson(station));
        args.putBoolean("isLastPage", isLastPage);
        args.putBoolean("clearAdapter", clearAdapter);
        args.putBoolean("isTheFirstFetchFromAPI", isTheFirstFetchFromAPI);
        if (status != null) {
            args.putInt("status", status);
        }
        args.putString("stationTask", CommonUtils.toJson(stationTask));

        if (dateRange != null) {
            args.putString("dateRange", CommonUtils.toJson(dateRange.toArray()));
        }

    }

    /**
     * With no bundle, only stationId is set. In both cases the offline-task check runs at the end.
     */
    private void restoreInstanceState(Bundle args) {
        if (args != null) {
            noRefreshOnRestoreState = args.getBoolean("noRefreshOnRestoreState");
            cursor = args.getString("cursor");
            fromDate = args.getString("fromDate");
            untilDate = args.getString("untilDate");
            // getInt gives 0 for an absent key, so a filter that was null when saved comes back as
            // null.
            type = args.getInt("type") == 0 ? null : args.getInt("type");
            station = CommonUtils.toObject(args.getString("Station"), Station.class);
            isLastPage = args.getBoolean("isLastPage");
            clearAdapter = args.getBoolean("clearAdapter");
            isTheFirstFetchFromAPI = args.getBoolean("isTheFirstFetchFromAPI");
            status = args.getInt("status") == 0 ? null
                    : args.getInt("status");
            // stationId always comes from the "IdStation" extra, and 0 if it is absent.
            if (args.getString("stationTask") != null) {
                stationTask = CommonUtils.toObject(
                        args.getString("stationTask"),
                        StationTask.class);
            }
            stationId = getMvpView().getmIntent().getLongExtra("IdStation", 0);
            // If the JSON is missing or does not parse to an array, dateRange keeps its current
            // list.
            Calendar[] calendars = CommonUtils.toObject(
                    args.getString("dateRange"),
                    Calendar[].class);
            if (calendars != null) {
                dateRange = new ArrayList<>(Arrays.asList(calendars));
            }
            // This flag is set by nofityFilterByTask and saved. Here it is used once to skip
            // putting the saved task list into the LiveData, and then it is cleared.
            if (noRefreshOnRestoreState) {
                noRefreshOnRestoreState = false;
            } else {
                Task[] list = CommonUtils.toObject(
                        args.getString("taskMutableLiveData"),
                        Task[].class);
                if (list != null) {
                    taskMutableLiveData.setValue(Arrays.asList(list));
                }
            }
        } else {
            stationId = getMvpView().getmIntent().getLongExtra("IdStation", 0);
        }
        // Runs on both paths to decide whether the sync alert is needed.
        new TaskAsyncTask(LOCAL_STATION_TASK_FIRST_TIME).execute();
    }

    /**
     * The swipe helper is built only when the session user's role equals 1. Items can be swiped
     * right only, and dragging is turned off.
     */
    private void initSwipe() {

        if (dataManager.getUserInSessionFromPreferences().getRole() != 1) {
            return;
        }
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT
        ) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read when the swipe happens, and the alert callback later
                // deletes that same index.
                int position = viewHolder.getAdapterPosition();
                boolean canDelete = adapter.canDeleteTask(position);
                if (direction == ItemTouchHelper.RIGHT) {
                    // Called for every right swipe, including blocked ones, before the delete
                    // check decides whether the alert is shown.
                    adapter.updateItem(position);
                    if (!canDelete) {
                        return;
                    }
                    // Deletion waits for the user to choose the alert's positive option.
                    getMvpView().showAttemptDeleteTaskAlert(
                            new OneOptionAlertCallback<Void>() {
                                @Override
                                public void onPositiveOption(Void object) {
                                    deleteTask(position);
                                }
                            });

                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                    boolean isCurrentlyActive) {
                // The colour and icon are chosen again on every draw from canDeleteTask:
                // high_impact with a delete icon, or disable with a block icon.
                int taskPosition = viewHolder.getAdapterPosition();
                boolean canBeDeleted = adapter.canDeleteTask(taskPosition);
                swipeBgColor = getContext().getResources().getColor(
                        canBeDeleted ? R.color.high_impact : R.color.disable);
                swipeIcon = canBeDeleted ? R.drawable.ic_delete_white_200dp
                        : R.drawable.ic_block_white_200dp;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // One third of the row height is used both as the icon size and as its inset.
                    // For a row at left 0, top 0 with height 300, the icon is drawn in the rect
                    // (100, 100, 200, 200).
                    float height = ((float) itemView.getBottom() - itemView.getTop()) / 3;
                    // The background runs from the row's left edge to dX, so it is drawn only
                    // while the row moves right.
                    if (dX > 0) {
                        paint.setColor(swipeBgColor);
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX,
                                itemView.getBottom()
                        );
                        c.drawRect(background, paint);
                        Bitmap icon = CommonUtils.getBitmapFromVectorDrawable(getContext(),
                                swipeIcon);
                        RectF icon_dest = new RectF(itemView.getLeft() + height,
                                itemView.getTop() + height,
                                itemView.getLeft() + 2 * height,
                                itemView.getBottom() - height);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                    // The default child drawing is called only in the swipe state.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                            isCurrentlyActive
                    );
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                // Only task rows can be swiped; every other holder type returns 0 and stays fixed.
                if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }


        };


        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * These fields are written by onChildDraw on each frame, and the Paint object is reused across
     * frames.
     */
    int swipeIcon, swipeBgColor = 0;

    Paint paint = new Paint();

    /**
     * On a 200 code, the row is removed, the station's progress is taken from the returned item,
     * the task total is lowered by one, and the station is saved locally. Loading is hidden
     * whether the save succeeds or fails.
     */
    private void deleteTask(int position) {
        getMvpView().showLoading();
        Long taskId = adapter.getTaskIdByPosition(position);
        dataManager.deleteTask(taskId, new Callback<EntityResponse<StationLite>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationLite>> call,
                    Response<EntityResponse<StationLite>> response) {
                if (response.body() != null && response.body().getCode() == 200) {
                    adapter.removeTaskByPosition(position);
                    // The progress value is cast to int, which drops any fraction.
                    station.setProgress((int) response.body().getItem().getProgress());
                    station.setTotalTasks(station.getTotalTasks() - 1);
                    dataManager.saveStation(station, new APICallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            getMvpView().hideLoading();
                        }

                        @Override
                        public void onError(Object object) {
                            getMvpView().hideLoading();
                        }
                    });
                } else {
                    getMvpView().hideLoading();
                    Logger.e(TasksPresenter.class, response);
                    // Both a null body and a non-200 code lead to this same error message.
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationLite>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(TasksPresenter.class, t, call);
                getMvpView().onError(R.string.error_communication_failed);
            }
        });
    }

    @Override
    public LiveData<Station> getStation() {
        // Reads the local station for the id taken from the intent.
        return dataManager.getStationById(stationId);
    }

    @Override
    public LiveData<List<Task>> getTaskByStation() {
        return taskMutableLiveData;
    }

    /**
     * The station is stored before checkStationInfo, which shows an error and returns to the
     * previous screen when it is null. Loading is hidden here only if updateTask has already run.
     */
    @Override
    public void holdStation(Station station) {
        isStationHold = true;
        this.station = station;
        if (isTaskUpdated) {
            getMvpView().hideLoading();
        }
        checkStationInfo();

        if (this.station == null) {
            return;
        }
        adapter.updateHeader(station);
        // Online, the station task is fetched and then paging starts from the first page. Offline,
        // local tasks are loaded instead.
        if (!dataManager.isOfflineMode()) {
            isTheFirstFetchFromAPI = true;
            requestStationTask(station.getStationTaskId());

        } else {
            new TaskAsyncTask(LOCAL_STATION_TASK).execute();
        }
    }

    /**
     * Shared by holdStation and updateTask so that a missing station closes the screen from either
     * path.
     */
    private void checkStationInfo() {
        if (station == null) {
            Logger.e(TasksPresenter.class, "Error getting station info  with ID %l from local DB",
                    stationId);
            getMvpView().onError(R.string.error_getting_station);
            getMvpView().backToLastActivity();
        }
    }

    @Override
    public List<Calendar> getDateRange() {
        return dateRange;
    }

    /**
     * Returns the day after the station task's creation date; for example, a creation date on the
     * 10th gives the 11th. stationTask must already be set, either by requestStationTask or by
     * restore.
     */
    @Override
    public Calendar getStartStation() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CommonUtils.getDateFromWrappedDate(stationTask.getCreationDate()));
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }


    /**
     * On a 200 code, the station task is stored and paging restarts from the first page. A null
     * body or another code only hides loading, without a message. A null view means the screen has
     * gone, so the answer is ignored.
     */
    private void requestStationTask(Long stationTaskId) {
        Callback<EntityResponse<StationTask>> stationTaskCallback =
                new Callback<EntityResponse<StationTask>>() {
                    @Override
                    public void onResponse(Call<EntityResponse<StationTask>> call,
                            Response<EntityResponse<StationTask>> response) {
                        if (getMvpView() == null) {
                            return;
                        }
                        if (response.body() == null) {
                            getMvpView().hideLoading();
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            stationTask = response.body().getItem();
                            resetCursor();
                            fetchList();
                        } else {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideLoading();
                        Logger.e(TasksPresenter.class, t, call);
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                };
        dataManager.getStationTask(stationTaskId, stationTaskCallback);

    }

    /**
     * When the station has arrived and is null, the method stops after checkStationInfo. A
     * non-empty list is enriched in the background; a new CompleteTasks is created each time
     * because an AsyncTask can run only once.
     */
    @Override
    public void updateTask(List<Task> newTaskList) {
        isTaskUpdated = true;
        if (isStationHold) {
            getMvpView().hideLoading();
            checkStationInfo();
            if (station == null) {
                return;
            }
        }
        if (newTaskList.size() > 0) {

            completeTasks = new CompleteTasks();
            completeTasks.execute(newTaskList.toArray(new Task[newTaskList.size()]));
        } else {
            // An empty first page still clears old rows, and then the list and no-items views are
            // updated from what the adapter holds.
            if (clearAdapter) {
                adapter.clear();
                clearAdapter = false;
            }
            getMvpView().hideLoading();
            getMvpView().showRecycler(adapter.getItemCount() != 0);
            showNoItemMessage(!adapter.hasTaskItems());

            // The connection error is shown only when there is no network and offline mode is off.
            if (!getMvpView().isNetworkConnected() && !dataManager.isOfflineMode()) {
                getMvpView().onErrorConnection(false);
            }
        }
    }

    @Override
    public Context getContext() {
        return getMvpView().getmContext();
    }

    @Override
    public void updateDateTaskFilter(Calendar fromDateCalendar, Calendar untilDateCalendar) {
        // Filters need the network, so nothing changes when it is down.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onErrorConnection(true);
            return;
        }
        dateRange.clear();
        // Dates are stored as the string form of their wrapped values, and the calendars are kept
        // in dateRange so the view can read the range back.
        fromDate = String.valueOf(CommonUtils.getWrappedDateFromDate(fromDateCalendar.getTime()));
        untilDate = String
                .valueOf(CommonUtils.getWrappedDateFromDate(untilDateCalendar.getTime()));

        dateRange.add(fromDateCalendar);
        dateRange.add(untilDateCalendar);

        // Paging is rewound here directly rather than through resetCursor; fetchList still
        // increments latestRequest, so older responses are dropped.
        cursor = null;
        clearAdapter = true;
        isLastPage = false;
        fetchList();

    }

    @Override
    public void updateTypeTaskFilter(int typePosition) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onErrorConnection(true);
            return;
        }
        // -1 clears the type filter, 0 leaves the current type as it is, and any other position
        // becomes the type value; for example, position 3 sets type to 3.
        if (typePosition == -1) {
            type = null;
        } else if (typePosition == 0) {
            // do nothing
        } else {
            type = typePosition;
        }
        cursor = null;
        clearAdapter = true;
        isLastPage = false;
        fetchList();

    }

    @Override
    public void requestTaskAfterAddTask() {
        // Offline, the local list is reloaded and marked to replace the adapter contents.
        if (dataManager.isOfflineMode()) {
            //Query local station update
            clearAdapter = true;
            new TaskAsyncTask(LOCAL_STATION_TASK).execute();
            return;
        }
        // Online, a refetch needs the station task from requestStationTask, because fetchList
        // needs the station.
        if (stationTask == null) {
            return;
        }
        resetCursor();
        fetchList();
    }

    @Override
    public void updateStatusTaskFilter(int status) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onErrorConnection(true);
            return;
        }
        // Status 0 means clear every filter, and it does nothing when none is set. A non-zero
        // status equal to the current one is ignored; for example, asking for 2 while status is 2
        // sends no request.
        if (status == 0) {
            if (this.status == null && type == null && fromDate == null && untilDate == null) {
                return;
            }
        } else if (this.status != null && this.status.equals(status)) {
            return;
        }
        if (status == 0) {
            type = null;
            fromDate = null;
            untilDate = null;
            this.status = null;
            dateRange.clear();
        } else {
            this.status = status;
        }
        resetCursor();
        fetchList();
    }

    /**
     * Increments latestRequest so that pages already in flight for the old filters are dropped
     * when they arrive.
     */
    private void resetCursor() {
        cursor = null;
        clearAdapter = true;
        isLastPage = false;
        latestRequest++;
    }


    /**
     * When shown, no_task_coincidence is used if any filter is set and no_task_items otherwise.
     * When hidden, the resource passed is 0.
     */
    private void showNoItemMessage(boolean show) {
        int messageRes = 0;
        if (show) {
            messageRes = fromDate == null && untilDate == null && status == null && type == null
                    ? R.string.no_task_items : R.string.no_task_coincidence;

        }
        getMvpView().showNoItemsMessage(show, messageRes);
    }


    @Override
    public void fetchList() {
        // Each early return leaves loading as it is. The station and isLastPage guards also clear
        // clearAdapter so that a later list does not wipe the adapter.
        if (station == null) {
            clearAdapter = false;
            return;
        }
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onErrorConnection(false);
            return;
        }
        if (isLastPage) {
            clearAdapter = false;
            return;
        }

        // When CommonUtils.daysBetween from the stored last request time to now is above zero, the
        // cursor is dropped and paging starts again from the first page.
        cursor = CommonUtils.daysBetween(new Date(), dataManager.getLastTaskRequest()) > 0 ? null
                : cursor;
        // clearAdapter is taken from the cursor after the day check above. The adapter is cleared
        // only when this request is for the first page.
        clearAdapter = cursor == null;
        getMvpView().showLoading();
        // Each request takes its own number, and its callbacks compare that number with
        // latestRequest before they use the result.
        final int request = ++latestRequest;

        Callback<EntityCollectionResponse<Task>> taskResponseCallback = new Callback<EntityCollectionResponse<Task>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Task>> call,
                    Response<EntityCollectionResponse<Task>> response) {
                // A null LiveData means onDetach has run.
                if (taskMutableLiveData == null) {
                    return;
                }
                // An answer that a later request or a reset replaced is dropped.
                if (request != latestRequest) {
                    getMvpView().hideLoading();
                    return;
                }
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    getMvpView().showRecycler(adapter.getItemCount() != 0);
                    showNoItemMessage(!adapter.hasTaskItems());
                    return;
                }
                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().showRecycler(adapter.getItemCount() != 0);
                    showNoItemMessage(!adapter.hasTaskItems());

                } else {
                    // When the token sent comes back as the next token, the end has been reached.
                    // A first-page request has a null cursor and so is never marked as the last
                    // page.
                    isLastPage =
                            cursor != null && cursor.equals(response.body().getNextPageToken());
                    cursor = response.body().getNextPageToken();
                    // Null items become an empty list so that updateTask's empty branch can clear
                    // the adapter and show the no-items message.
                    if (response.body().getItems() == null) {
                        response.body().setItems(new ArrayList<Task>());
                    }
                    if (dataManager != null) {
                        // This time is used by the day check in the next fetchList.
                        dataManager.setLastTaskRequest(new Date());
                    }
                    // The first API page after holdStation or a switch back online replaces
                    // whatever the adapter showed, including local tasks.
                    if (isTheFirstFetchFromAPI) {
                        clearAdapter = true;
                        isTheFirstFetchFromAPI = false;
                    }
                    // Loading stays shown here; updateTask's empty branch or CompleteTasks hides
                    // it after the rows are built.
                    taskMutableLiveData.setValue(response.body().getItems());
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Task>> call, Throwable t) {
                if (taskMutableLiveData == null) {
                    return;
                }
                getMvpView().hideLoading();
                getMvpView().showRecycler(adapter.getItemCount() != 0);
                showNoItemMessage(!adapter.hasTaskItems());

            }
        };
        // The station task id, cursor and all four filters travel with each page request.
        dataManager
                .listTaskDateStatus(station.getStationTaskId(), cursor, fromDate, untilDate, status,
                        type, taskResponseCallback);
    }

    @Override
    public CustomTask getStationProgress() {
        return new CustomTask(station);
    }


    /**
     * A task with status 1 whose date is after now and is not today only shows a message. A task
     * with status 3 only shows a message when PersonBR says the user's role cannot edit it.
     * Otherwise the task's template is loaded in the background and the detail opens with its
     * report type.
     */
    @Override
    public void showTask(final Task task) {
        //Block to show report to the user
        if (task.getStatus() == 1 &&
                !CommonUtils.getDateFromWrappedDate(task.getDate())
                        .equals(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH)) &&
                CommonUtils.getDateFromWrappedDate(task.getDate()).after(new Date())

        ) {
            getMvpView().showMessage(R.string.TaskText8);
            return;
        }
        if (task.getStatus() == 3 && !PersonBR
                .canEditExpiredTask(dataManager.getUserInSessionFromPreferences().getRole())) {
            getMvpView().showMessage(R.string.TaskText9);
            return;
        }
        APICallback<TaskTemplate> callback = new APICallback<TaskTemplate>() {
            @Override
            public void onSuccess(TaskTemplate response) {
                getMvpView().showTaskDetail(task, response.getTypeReport());
            }

            @Override
            public void onError(Object object) {

            }
        };
        new TaskTemplateAsync(task.getType(), callback).execute();

    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public boolean hasInternetConnection() {
        return NetworkUtils.isNetworkConnected(getContext());
    }

    @Override
    public boolean canActivateOfflineMode() {
        // True only for the roles 5 and 6.
        return dataManager.getUserInSessionFromPreferences().getRole() == 5
                || dataManager.getUserInSessionFromPreferences().getRole() == 6;

    }

    @Override
    public void showNoInternetAlert() {
        // The message is chosen from the current mode.
        getMvpView().showNoInternetMessage(dataManager.isOfflineMode() ? R.string.TaskText10
                : R.string.TaskText11);
    }

    /**
     * Only shows the alert for the opposite mode; the switch itself comes in through
     * changeOfflineMode.
     */
    @Override
    public void switchOfflineMode() {
        if (dataManager.isOfflineMode()) {
            //isOffline -> help to change offline mode to false
            getMvpView().showOnlineInfoAlert();
        } else {
            //isOffline -> help to change offline mode to true
            getMvpView().showOfflineInfoAlert();
        }
    }

    @Override
    public void requestTaskTemplateById(long id, final APICallback<TypeReportEnum> callback) {
        // The template lookup runs off the main thread. Its typeReport number is mapped through
        // TypeReportEnum.fromOrdinal, and the callback runs on the main thread. An empty argument
        // list gives null.
        new AsyncTask<Long, Void, TypeReportEnum>() {
            @Override
            protected TypeReportEnum doInBackground(Long... params) {
                if (params == null || params.length == 0) {
                    return null;
                }
                int type = dataManager.getTaskTemplateById(params[0]).getTypeReport();
                return TypeReportEnum.fromOrdinal(type);
            }

            @Override
            protected void onPostExecute(TypeReportEnum typeReportEnum) {
                super.onPostExecute(typeReportEnum);
                callback.onSuccess(typeReportEnum);
            }
        }.execute(id);
    }

    /**
     * The current mode is read after the switch. Online, the adapter is replaced with a fresh
     * first page from the API; offline, it is replaced with the local tasks.
     */
    @Override
    public void changeOfflineMode() {
        adapter.updateOfflineSwitch();
        if (!dataManager.isOfflineMode()) {
            //isOffline false -> fetch tasks from API
            isTheFirstFetchFromAPI = true;
            resetCursor();
            fetchList();
        } else {
            // isOffline true -> on hold query DB to show local tasks
            clearAdapter = true;
            new TaskAsyncTask(LOCAL_STATION_TASK).execute();
        }
    }

    /**
     * The flag is saved by saveInstanceState, so the next restore skips the saved list.
     */
    @Override
    public void nofityFilterByTask() {
        noRefreshOnRestoreState = true;
    }

    /**
     * The report uses the same filters as the list. It is written to station/taskListReport.pdf
     * under the app's files directory, replacing any earlier copy, and then opened. Loading is
     * hidden on every path.
     */
    @Override
    public void requestReportFromTaskList() {
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    Logger.e(TasksPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                } else {
                    File directory = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File downloadedReport = new File(directory, "taskListReport.pdf");
                    downloadedReport.deleteOnExit();
                    if (CommonUtils.writeResponseBodyToDisk(response.body(), downloadedReport)) {
                        CommonUtils.openDocument(getContext(),
                                downloadedReport.getAbsolutePath()
                        );
                    } else {
                        getMvpView().onError(R.string.no_document_read_error);
                    }
                }
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(TasksPresenter.class, t, call);
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // Needs a non-null station, because its station task id is sent.
        dataManager.requestReportFromTaskList(station.getStationTaskId(), fromDate, untilDate,
                status, type, callback
        );
    }


    /**
     * Runs one of two local database reads off the main thread and applies the result on the main
     * thread, chosen by oper.
     */
    class TaskAsyncTask extends AsyncTask<Void, Void, Object> {
        int oper;

        public TaskAsyncTask(int oper) {
            this.oper = oper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getMvpView() != null) {
                getMvpView().showLoading();
            }
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // An unknown oper returns null.
            switch (oper) {
                case LOCAL_STATION_TASK_FIRST_TIME:
                    return dataManager.areThereOfflineTask();
                case LOCAL_STATION_TASK:
                    return dataManager.getOfflineTask();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            switch (oper) {
                case LOCAL_STATION_TASK_FIRST_TIME:
                    //Check if is needed to show need sync alert
                    if ((Boolean) result) {
                        Date offlineDate = dataManager.getOfflineModeDate();
                        if (CommonUtils.daysBetween(new Date(), offlineDate) > 0) {
                            //Show need sync alert
                            getMvpView().showNeedSyncTaskAlert();

                        }
                    }
                    break;
                case LOCAL_STATION_TASK:
                    //Just show the tasks
                    if (result == null) {
                        return;
                    }
                    List<Task> localTaskList = (List<Task>) result;
                    // Local tasks reach the adapter through the same LiveData as API pages.
                    taskMutableLiveData.setValue(localTaskList);
                    break;
            }
            if (getMvpView() != null) {
                getMvpView().hideLoading();
            }
        }
    }


    /**
     * Looks up one task template by id off the main thread and passes it to the callback on the
     * main thread; showTask uses it to learn the report type.
     */
    class TaskTemplateAsync extends AsyncTask<Void, Void, TaskTemplate> {

        private final long id;
        private final APICallback<TaskTemplate> callback;


        public TaskTemplateAsync(long id, APICallback<TaskTemplate> callback) {
            this.id = id;
            this.callback = callback;
        }

        @Override
        protected TaskTemplate doInBackground(Void... voids) {
            return dataManager.getTaskTemplateById(id);
        }

        @Override
        protected void onPostExecute(TaskTemplate taskTemplate) {
            super.onPostExecute(taskTemplate);
            callback.onSuccess(taskTemplate);
        }
    }

    /**
     * In the background, fills in the station's group name if it is missing. It then builds one
     * CustomTask per task that has a template, using the template's name, level, zone and
     * frequency. Tasks without a template are left out, so 5 tasks with one unknown type give 4
     * rows.
     */
    class CompleteTasks extends AsyncTask<Task, Void, ArrayList<CustomTask>> {


        @Override
        protected ArrayList<CustomTask> doInBackground(Task... tasks) {
            ArrayList<CustomTask> customTasks = new ArrayList<>();
            if (tasks.length == 0) {
                return customTasks;
            }
            if (station.getGroupName() == null) {
                station.setGroupName(
                        dataManager.getGroupIconNameById(station.getType()));
            }

            for (Task task : tasks) {
                TaskTemplate taskTemplate = dataManager
                        .getTaskTemplateById(task.getType());
                if (taskTemplate != null) {
                    Task _task = task.clone();
                    _task.setName(taskTemplate.getName());
                    _task.setLevel(taskTemplate.getLevel());
                    _task.setZone(taskTemplate.getZone());
                    _task.setFrequency(taskTemplate.getFrequency());
                    customTasks.add(new CustomTask(_task));
                }
            }
            return customTasks;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomTask> tasks) {
            super.onPostExecute(tasks);
            // clearAdapter is used up here, so a first page replaces the rows and later pages are
            // appended.
            if (clearAdapter) {
                adapter.clear();
                clearAdapter = false;
            }
            adapter.addAll(tasks);
            getMvpView().showRecycler(adapter.getItemCount() != 0);
            showNoItemMessage(!adapter.hasTaskItems());
            getMvpView().hideLoading();
        }
    }

    /**
     * Clears references and both hold flags. Callbacks that check taskMutableLiveData or the view
     * for null stop after this.
     */
    @Override
    public void onDetach() {
        adapter = null;
        taskMutableLiveData = null;
        cursor = null;
        fromDate = null;
        untilDate = null;
        type = null;
        station = null;
        completeTasks = null;
        status = null;
        stationTask = null;
        dateRange = null;
        isStationHold = false;
        isTaskUpdated = false;
        super.onDetach();
    }
}
