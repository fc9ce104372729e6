/*
 * Holds the notification list state and runs its server calls for the screen. On attach it builds
 * a swipe helper, hands it with the adapter to the view, and reads the station id; the session
 * user and station arrive later from LiveData, and no fetch starts until both are non-null.
 * Fetched items are appended to the adapter and the empty message follows the adapter's count. A
 * swipe asks the view to confirm; confirming deletes on the server and removes the row only on
 * code 200, while cancelling rebinds the row.
 */
package com.zalvomex.inspector.ui.notifications;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.NotificationAdapter;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.Notification;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsPresenter <V extends NotificationsMvpView> extends BasePresenter<V> implements NotificationsMvpPresenter<V> {
    /**
     * One adapter for the presenter's whole life; fetches append to it and deletions remove from
     * it by position.
     */
    private NotificationAdapter adapter = new NotificationAdapter();
    private Person person;
    private Station station;
    /**
     * Read once in onAttach and sent with the list and toggle requests.
     */
    private Long stationId;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Shared by all swipe drawing; its color is set again on each frame before anything is drawn.
     */
    Paint paint = new Paint();

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // Must run before setAdapter below, since itemTouchHelper is only assigned inside
        // initSwipe.
        initSwipe();
        getMvpView().setAdapter(adapter, itemTouchHelper);
        stationId = dataManager.getStationId();
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public LiveData<Station> getStation() {
        return dataManager.getLDStation();
    }

    @Override
    public void holdPerson(Person p) {
        // Null emissions are ignored, so this method never clears a held person.
        if (p == null)
            return;
        person = p;
        // Whichever of person and station arrives second triggers the first load, and each later
        // non-null emission of either loads again.
        if (station != null)
            fetchList();
    }

    @Override
    public void holdStation(Station s) {
        if (s == null)
            return;
        station = s;
        if (person != null)
            fetchList();
    }

    @Override
    public void toggleNotification() {
        // Loading is hidden on both outcomes; the response body is not inspected.
        getMvpView().showLoading();
        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        dataManager.turnOnNotification(callback, stationId);
    }

    @Override
    public void fetchList() {
        getMvpView().showLoading();

        Callback<EntityCollectionResponse<Notification>> callback = new Callback<EntityCollectionResponse<Notification>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<Notification>> call, Response<EntityCollectionResponse<Notification>> response) {
                // A missing body or any code other than 200 leaves the adapter and empty message
                // unchanged and only hides loading.
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    return;
                }

                // Items are added to whatever the adapter already holds, and the empty message is
                // decided from the adapter's total count afterwards.
                adapter.addAll(response.body().getItems());
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);

                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<Notification>> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        // Person must already be held because its id is read here; holdPerson and holdStation only
        // call this once both are set.
        dataManager.listNotifications(person.getId(), stationId, callback);
    }

    /**
     * Swipe to delete
     */
    private void initSwipe(){
        // Drag flags of 0 turn off reordering; both horizontal swipe directions are enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.RIGHT || direction == ItemTouchHelper.LEFT) {
                    // The row is not removed here; the view's dialog picks deleteNotification or
                    // cancelDeleteNotification for this position.
                    getMvpView().showDeleteNotificationAlert(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // The red background and delete icon are drawn only while a swipe is in progress.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon square is a third of the row height and inset by that same amount:
                    // for a 90px row width is 30, so the icon spans 30 to 60 from the swiped edge
                    // and sits 30 from top and bottom.
                    float width = height / 3;
                    RectF icon = new RectF();

                    paint.setColor(getMvpView().getmContext().getResources().getColor(R.color.high_impact));
                    Bitmap ic = CommonUtils.getBitmapFromVectorDrawable(getMvpView().getmContext(), R.drawable.ic_delete_white_200dp);

                    if(dX > 0){
                        // Swiping right (positive dX) paints the revealed strip from the row's
                        // left edge out to x = dX.
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background,paint);
                        icon = new RectF((float) itemView.getLeft() + width ,(float) itemView.getTop() + width,(float) itemView.getLeft() + 2*width,(float)itemView.getBottom() - width);
                        c.drawBitmap(ic, null, icon, paint);

                    } else if (dX < 0) {
                        // Swiping left paints from right + dX to the right edge; with right 1080,
                        // dX -200 and a 90px row, the strip spans 880 to 1080 and the icon 1020 to
                        // 1050.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        icon = new RectF((float) itemView.getRight() - 2*width ,(float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                    }
                    c.drawBitmap(ic, null, icon, paint);

                    // The superclass moves the row by dX, so it slides over the background painted
                    // above.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        // Only created here; it is attached to the list later by the view's setAdapter.
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    @Override
    public void deleteNotification(final int index) {
        getMvpView().showLoading();

        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();
                // Loading is hidden before the checks so it ends on every response; the row stays
                // unless the body is present with code 200.
                if (response.body() == null) {
                    return;
                }

                if (response.body().getCode() != 200) {
                    return;
                }

                adapter.removeItem(index);
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        // The id is read from the adapter when the request is built, and the same index is removed
        // on success, so positions must not shift in between.
        dataManager.deleteNotification(adapter.getNotificationId(index), callback);
    }

    @Override
    public void cancelDeleteNotification(int position) {
        // Rebinding the row draws it back in place after a swipe whose deletion was declined.
        adapter.notifyItemChanged(position);
    }
}
