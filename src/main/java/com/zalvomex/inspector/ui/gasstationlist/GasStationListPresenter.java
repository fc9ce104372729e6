/*
 * Presenter for the station list screen. It loads the session person and builds the station
 * adapter and swipe helper, then hands both to the view. It requests the consultancy data and
 * station list over Retrofit, using one of two endpoints depending on the user's role. Callbacks
 * write shared state: the person, the adapter contents and the consultancy field. Sign-out runs as
 * a chain: the local session is removed, the server sign-out runs, then preferences are cleared
 * and the view returns to login. Disabling a station, turning off its notifications and resetting
 * it each wait for a confirmation dialog before calling the data manager.
 */
package com.zalvomex.inspector.ui.gasstationlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.StationAdapter;
import com.zalvomex.inspector.data.br.PersonBR;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.ConsultancyBasicData;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationLite;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.login.LogInPresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GasStationListPresenter<V extends GasStationListMvpView> extends BasePresenter<V>
        implements GasStationListMvpPresenter<V> {

    /**
     * Session person, read from preferences in onAttach and refreshView; most methods dereference
     * it without a null check, so onAttach must run before them.
     */
    Person person;
    private StationAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Filled by whichever of getConsultantInfo or requestConsultancyBasicData answers last, so it
     * stays null until one of them succeeds.
     */
    private Consultancy consultancy;
    /**
     * One Paint reused for every swipe frame; its colour is set again before each background draw.
     */
    Paint paint = new Paint();

    @Override
    public void signOutUser() {
        // The loading indicator shown here is hidden only in clearDatabase's callbacks, at the end
        // of the sign-out chain.
        getMvpView().showLoading();
        dataManager.deletePersonInSession();
        deletePreferences();
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        person = dataManager.getUserInSessionFromPreferences();

        // initSwipe must run before setAdapter because itemTouchHelper is still null until
        // initSwipe assigns it.
        adapter = new StationAdapter(this);
        initSwipe();
        getMvpView().setAdapter(adapter, itemTouchHelper);

        // A launch intent whose extras have "RecoveryPass" set to true opens the password update
        // dialog before the list loads.
        Intent intent = getMvpView().getmIntent();
        if (intent != null && intent.getExtras() != null)
            if (intent.getExtras().getBoolean("RecoveryPass"))
                getMvpView().showUpdatePaswordDialog();
        updateView();
        getConsultantInfo();
    }

    private void requestConsultancyBasicData() {
        // Hidden again in both callback branches; getConsultantInfo's response can also hide it
        // earlier, because the two requests run at the same time.
        getMvpView().showLoading();
        Callback<EntityResponse<ConsultancyBasicData>> callback = new Callback<EntityResponse<ConsultancyBasicData>>() {
            @Override
            public void onResponse(Call<EntityResponse<ConsultancyBasicData>> call, Response<EntityResponse<ConsultancyBasicData>> response) {
                getMvpView().hideLoading();
                // Evaluated before the response is inspected, so a null body still leaves the
                // empty-list message matching the adapter's current contents.
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0, R.string.StationText2);

                if (response.body()==null){
                    Logger.e(getClass().getSimpleName(), "Error en requestConsultancyBasicData %s", response.message());
                    return;
                }
                // This checks the HTTP status, while the other callbacks check the code field
                // inside the body.
                if (response.code()==200){
                    // Stations are added only when both the item and its consultancy are present;
                    // a response with stations but no consultancy changes nothing.
                    if (response.body().getItem()!=null && response.body().getItem().getConsultancy()!=null) {
                        dataManager.saveConsultancyInfo(response.body().getItem().getConsultancy());
                        adapter.addStations(response.body().getItem().getStationList());
                        consultancy = response.body().getItem().getConsultancy();
                    }
                } else
                    Logger.w(getClass().getSimpleName(), "Error en requestConsultancyBasicData %s", response.body().getDescription());

                // Evaluated again after adding, e.g. an adapter that went from 0 to 3 stations
                // hides the message shown at the first check.
                getMvpView().showNoItemsMessage(!(adapter.getItemCount()!=0), R.string.StationText2);
            }

            @Override
            public void onFailure(Call<EntityResponse<ConsultancyBasicData>> call, Throwable t) {
                getMvpView().hideLoading();
                // An IOException means the request never reached the server, so the view shows its
                // connection error instead of the generic communication error.
                if (t instanceof IOException)
                    getMvpView().onErrorConnection(false);
                else{
                    Logger.e(getClass().getSimpleName(), "Error en requestConsultancyBasicData %s", t.getLocalizedMessage());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }
        };
        // Roles below 4 load consultancy data; all other roles load legal-representative data,
        // each with the same callback.
        if (isConsultantUser())
            dataManager.getConsuntancyBasicData(person.getRefId(), person.getId(), callback);
        else
            dataManager.getLegalRepresentativeBasicData(person.getRefId(), person.getId(), callback);
    }

    @Override
    public void refreshView() {
        // Re-reads the stored person so the business card flag and the ids used by the request
        // reflect what is saved now.
        person = dataManager.getUserInSessionFromPreferences();
        getMvpView().setBusinessCard(person.getAvailableBCard());
        requestConsultancyBasicData();
    }

    private void getConsultantInfo(){
        // Logs under LogInPresenter's tag. It calls hideLoading without having shown loading
        // itself, which hides any indicator already on screen.
        Callback<EntityResponse<Consultancy>> callback = new Callback<EntityResponse<Consultancy>>() {
            @Override
            public void onResponse(Call<EntityResponse<Consultancy>> call, Response<EntityResponse<Consultancy>> response) {
                getMvpView().hideLoading();

                if (response.body()==null){
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", response.message());
                    return;
                }
                // Success is judged by the code inside the body; any other code shows a
                // communication error but keeps the previous consultancy value.
                if (response.body().getCode()==200) {
                    consultancy = response.body().getItem();
                } else{
                    Logger.w(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", response.message());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Consultancy>> call, Throwable t) {
                Logger.e(LogInPresenter.class.getSimpleName(), "Error en getConsultantInfo %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.getConsuntancyInfo(person.getRefId(), callback);
    }

    @Override
    public void searchStation(final String query) {
        // The query is lowercased and passed through removeAccentFromString before filtering, so
        // the adapter filter receives that normalized text.
        adapter.getFilter().filter(CommonUtils.removeAccentFromString(query.toLowerCase()));
    }

    @Override
    public LiveData<Consultancy> getConsultancy() {
        // Returns the data manager's LiveData, not the consultancy field that the callbacks fill.
        return dataManager.getConsultancy();
    }

    public void deletePreferences(){
        // Both outcomes continue to clearDatabase, so local sign-out finishes even when the server
        // sign-out fails or returns no body.
        Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.body()==null){
                    Logger.e(getClass().getSimpleName(), "Error en deletePreferences %s", response.message());
                }
                clearDatabase();
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Logger.e(getClass().getSimpleName(), "Error en deletePreferences %s", t.getLocalizedMessage());
                clearDatabase();
            }
        };
        dataManager.signOut(callback);
    }

    private void clearDatabase(){
        APICallback<Boolean> callback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Loading is hidden and the user returns to the login screen whether or not
                // clearing preferences reports success.
                getMvpView().hideLoading();
                getMvpView().goBackToLogIn();
            }

            @Override
            public void onError(Object error) {
                Logger.e(getClass().getSimpleName(), "Error en clearDatabase %s", error);
                getMvpView().hideLoading();
                getMvpView().goBackToLogIn();
            }
        };
        dataManager.removeUserPreferences(callback);
    }

    @Override
    public void showNoItems(int textToShow) {
        // The message is shown only when the adapter holds zero items; textToShow chooses which
        // string is displayed.
        getMvpView().showNoItemsMessage(adapter.getItemCount() == 0, textToShow);
    }

    @Override
    public void saveLastQuerySearch(String query) {
        dataManager.saveQuerySearch(query);
    }

    @Override
    public void restoreLastQuerySearch() {
        String query = dataManager.getQuerySearch();
        // A query is restored only once: after being placed in the search view, the stored value
        // is overwritten with an empty string, so a second call does nothing.
        if (!TextUtils.isEmpty(query)){
            getMvpView().setQuerySearch(query);
            dataManager.saveQuerySearch("");
        }
    }

    @Override
    public void verifyUserInSession() {
        // Only users with role 4 or higher lose the consultancy options.
        if (!isConsultantUser())
            getMvpView().hideConsultancyOptions();
    }

    @Override
    public boolean isConsultancy() {
        // Reads the person from preferences again rather than using the field, so it can run
        // before onAttach has set person.
        Person person = dataManager.getUserInSessionFromPreferences();
        return person.getRole() < 4;
    }

    @Override
    public Long getUserInSessionId() {
        return person.getId();
    }

    @Override
    public void updateUserPassword(String password) {
        getMvpView().showLoading();
        // The password is written into the cached person object before the request, and that
        // object is sent whole to updatePerson.
        person.setPassword(password);
        Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                getMvpView().hideLoading();
                if (response.body()==null){
                    Logger.e(getClass().getSimpleName(), "Error en updateUserPassword %s", response.message());
                    getMvpView().verifyNeedProfileSignature();
                    return;
                }
                // Every outcome ends in verifyNeedProfileSignature; only a 200 with an item saves
                // the returned person to the session and updates the logger. The person field is
                // not replaced here.
                if (response.body().getCode()==200 && response.body().getItem()!=null){
                    getMvpView().verifyNeedProfileSignature();
                    dataManager.savePersonInSession(response.body().getItem());
                    Logger.customizeLoggerInfo(response.body().getItem());
                } else {
                    Logger.e(getClass().getSimpleName(), "Error en updateUserPassword %s", response.body().getDescription());
                    getMvpView().verifyNeedProfileSignature();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                Logger.e(getClass().getSimpleName(), "Error en updateUserPassword %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().verifyNeedProfileSignature();
            }
        };
        dataManager.updatePerson(person, callback);
    }

    public void updateView(){
        // With no session person nothing is loaded; onAttach still goes on to getConsultantInfo.
        if (person == null)
            return;
        // A missing signature or thumbnail sends the view to the profile screen, but the station
        // request below still runs.
        if (person.getSignature()==null || person.getSignature().getThumbnail() == null)
            getMvpView().goProfileToAddSignature();
        requestConsultancyBasicData();
        getMvpView().setBusinessCard(person.getAvailableBCard());
        verifyUserInSession();
    }

    @Override
    public void getGroupStation(int groupId, APICallback<GroupIcon> callback) {
        dataManager.getGroupIconById(groupId, callback);
    }

    @Override
    public Context getContext() {
        return getMvpView().getmContext();
    }

    @Override
    public void turnNotificationTo(boolean turnOn, Long idStation, Callback<DefaultResponse> callbackMethod) {
        APICallback<Boolean> callback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Only a true value proceeds; onError is empty, so an alert that reports an error
                // sends no request.
                if (response){
                    if (turnOn)
                        dataManager.turnOnNotification(callbackMethod, idStation);
                    else
                        dataManager.tunrOffNotification(callbackMethod, idStation);
                }
            }

            @Override
            public void onError(Object error) {

            }
        };
        // Turning on needs no confirmation and calls onSuccess(true) directly; turning off waits
        // for the view's alert to call the callback.
        if (turnOn)
            callback.onSuccess(true);
        else
            getMvpView().showDisableNotificationAlert(callback);
    }

    @Override
    public void onItemClick(Long idStation) {
        getMvpView().showDashboard(idStation);
    }

    @Override
    public void shareCard() {
        // Sharing happens only when the person has a business card with a non-empty dynamic link;
        // otherwise the call does nothing.
        if (person.getBCard() != null && !TextUtils.isEmpty(person.getBCard().getDynamicLink()))
            CommonUtils.shareText(getContext(), person.getBCard().getDynamicLink());
    }

    // Swiping left opens the dialer, swiping right opens an e-mail to the station
    private void initSwipe() {
        // Drag flags of 0 turn off reordering; both horizontal swipe directions are active.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback
                (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                StationLite stationLite = adapter.getItem(position);
                if (direction == ItemTouchHelper.LEFT) {
                    // The swipe never removes a station: the row at the same position is passed to
                    // updateItem before the dialer or mail app opens.
                    adapter.updateItem(position);
                    CommonUtils.showDialer(getContext(), stationLite.getPhoneNumber());
                } else if (direction == ItemTouchHelper.RIGHT) {
                    adapter.updateItem(position);
                    CommonUtils.sendEmail(getContext(), stationLite.getEmail());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // One third of the row height, used both as the icon's margin and as its size.
                    // For a 120 px row this gives 40, so the icon occupies a 40 by 40 square,
                    // starting 40 px from the edge and centred vertically.
                    float height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    // Positive dX is a right swipe. The background rectangle's right edge grows
                    // with dX, and the e-mail icon sits near the left edge.
                    if (dX > 0) {
                        paint.setColor(getContext().getResources().getColor(R.color.fab_color));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX,
                                (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = CommonUtils.getBitmapFromVectorDrawable(
                                getContext(), R.drawable.ic_email_white_100dp);
                        RectF destRect = new RectF(itemView.getLeft() + height, itemView.getTop() + height, itemView.getLeft() + 2 * height, itemView.getBottom() - height);
                        c.drawBitmap(icon, null, destRect, paint);
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                                actionState, isCurrentlyActive);
                    } else if (dX < 0) {
                        // Negative dX is a left swipe. The background spans from right plus dX to
                        // the right edge, and the call icon is mirrored near the right edge.
                        paint.setColor(getContext().getResources().getColor(R.color.low_impact));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),
                                (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = CommonUtils.getBitmapFromVectorDrawable(
                                getContext(), R.drawable.ic_call_white_100dp);
                        RectF destRect = new RectF(itemView.getRight() - 2* height, itemView.getTop() + height, itemView.getRight() - height, itemView.getBottom() - height);
                        c.drawBitmap(icon, null, destRect, paint);
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                                actionState, isCurrentlyActive);
                    }else
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                                actionState, isCurrentlyActive);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move, which matches the zero drag flags.
                return false;
            }
        };
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    @Override
    public void switchEnableStation(StationLite stationLite, int index) {
        // onError is empty, so cancelling the disable alert leaves the station unchanged.
        APICallback callback = new APICallback() {
            @Override
            public void onSuccess(Object response) {
                requestEnableStation(stationLite, index);
            }

            @Override
            public void onError(Object error) {

            }
        };
        // Disabling an enabled station asks for confirmation first; enabling a disabled one goes
        // straight to the request.
        if (stationLite.isEnabled())
            getMvpView().showDisableStationAlert(callback);
        else
            callback.onSuccess(null);
    }

    private void requestEnableStation(StationLite stationLite, int index){
        getMvpView().showLoading();
        Callback<EntityResponse<Station>> callback = new Callback<EntityResponse<Station>>() {
            @Override
            public void onResponse(Call<EntityResponse<Station>> call, Response<EntityResponse<Station>> response) {
                if (response.body()==null){
                    Logger.e(GasStationListPresenter.class, "Error en requestEnableStation %s", response.message());
                    getMvpView().hideLoading();
                    return;
                }
                if (response.body().getCode() ==200){
                    if (response.body().getItem() == null)
                        getMvpView().onError(R.string.error_communication_failed);
                    else {
                        // The local flag is set from the returned payment status rather than the
                        // requested value. For example, asking to enable while the server returns
                        // status 0 leaves the station shown as disabled.
                        stationLite.setEnabled(response.body().getItem().getPaymentStatus()==1);
                        adapter.updateItem(index);
                    }
                }else{
                    Logger.e(GasStationListPresenter.class, "Error en requestEnableStation %s", response.body());
                    getMvpView().onError(R.string.error_communication_failed);
                }
                // Loading is hidden on every path that has a body, including the 200-with-no-item
                // error.
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<EntityResponse<Station>> call, Throwable error) {
                Logger.e(GasStationListPresenter.class, "Error en requestEnableStation %s", error, call);
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // The request asks for the opposite of the station's current flag.
        dataManager.enableStation(stationLite.getId(), !stationLite.isEnabled(), callback);
    }

    @Override
    public boolean isConsultantUser() {
        // For example, role 3 gives true and role 4 gives false.
        return person.getRole() < 4;
    }

    @Override
    public boolean isConsultantUserAndDisabled() {
        // Dereferences consultancy, so this needs one of the consultancy responses to have arrived
        // first.
        return person.getRole() < 4 &&
                !consultancy.isDisabled();
    }

    @Override
    public boolean canResetStation() {
        // Without a session person no reset is offered; otherwise PersonBR decides from the role
        // alone.
        if (person == null)
            return false;
        return PersonBR.canResetStation(person.getRole());
    }

    @Override
    public void onResetStationClicked(Long idStation) {
        // The reset request is sent only from the dialog's positive option; dismissing it sends
        // nothing.
        getMvpView().showAttemptResetStation(new OneOptionAlertCallback<Void>() {
            @Override
            public void onPositiveOption(Void response) {
                requestResetStation(idStation);
            }
        });
    }

    private void requestResetStation(final Long stationId){
        getMvpView().showLoading();
        dataManager.resetStation(stationId, new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();
                // Success needs both a body and code 200; the same station id is then handed to
                // scheduleStationTask.
                if (response.body() != null && response.body().getCode() == 200)
                    getMvpView().scheduleStationTask(stationId);
                else{
                    Logger.e(GasStationListPresenter.class, "Error en requestEnableStation %s", response.body());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable error) {
                Logger.e(GasStationListPresenter.class, "Error en requestResetStation %s", error, call);
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        });
    }
}
