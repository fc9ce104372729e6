package com.zalvomex.inspector.ui.listuser;

import android.content.Context;
import android.content.Intent;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.UserAdapter;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the people of the consultancy (listPersonStationByConsultancy) to pick a station's legal
 * owner, and returns the chosen one as "UserName" (String) and "UserId" (long).
 */
public class ListUserPresenter<V extends ListUserMvpView> extends BasePresenter<V> implements ListUserMvpPresenter<V> {

    private UserAdapter adapter;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        adapter = new UserAdapter(this);
        getMvpView().setAdapter(adapter);
        requestUsers();
    }

    private void requestUsers() {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onError(R.string.error_no_internet_connection);
            return;
        }
        getMvpView().showLoading();
        Callback<EntityCollectionResponse<PersonLite>> callback = new Callback<EntityCollectionResponse<PersonLite>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<PersonLite>> call, Response<EntityCollectionResponse<PersonLite>> response) {
                getMvpView().hideLoading();
                if (response.body() == null || response.body().getCode() != 200) {
                    Logger.e(ListUserPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                adapter.addPersons(response.body().getItems());
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0, R.string.list_user_empty);
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<PersonLite>> call, Throwable t) {
                Logger.e(ListUserPresenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.listPersonStationByConsultancy(callback);
    }

    @Override
    public Context getContext() {
        return getMvpView().getmContext();
    }

    @Override
    public void showNoItems(int message) {
        getMvpView().showNoItemsMessage(adapter.getItemCount() == 0, message);
    }

    @Override
    public void onSelectItem(PersonLite person) {
        Intent intent = new Intent();
        intent.putExtra("UserName", String.format("%s %s", person.getName(), person.getLastName()));
        intent.putExtra("UserId", (long) person.getId());
        getMvpView().backToStation(intent);
    }

    @Override
    public void searchUser(String query) {
        // As on the station list: the filter compares against lower-case names without accents.
        adapter.getFilter().filter(CommonUtils.removeAccentFromString(query.toLowerCase()));
    }
}
