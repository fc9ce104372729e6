package com.zalvomex.inspector.ui.sasisopa.signatures;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.Signature2Adapter;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the collaborators of the station in preferences with their signatures, the first one as
 * the main signature (Signature2Adapter).
 */
public class SignaturesPresenter<V extends SignaturesMvpView> extends BasePresenter<V>
        implements SignaturesMvpPresenter<V> {

    private Signature2Adapter adapter;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        adapter = new Signature2Adapter();
        getMvpView().setAdapter(adapter);
        fetchList();
    }

    private void fetchList() {
        getMvpView().showLoading();
        Callback<EntityCollectionResponse<PersonLite>> callback =
                new Callback<EntityCollectionResponse<PersonLite>>() {
                    @Override
                    public void onResponse(Call<EntityCollectionResponse<PersonLite>> call,
                                           Response<EntityCollectionResponse<PersonLite>> response) {
                        getMvpView().hideLoading();
                        if (response.body() == null) {
                            Logger.e(SignaturesPresenter.class, response);
                            getMvpView().showMessage(R.string.error_communication_failed);
                            return;
                        }
                        if (response.body().getCode() != 200) {
                            Logger.e(SignaturesPresenter.class, response.body());
                            getMvpView().showMessage(R.string.error_communication_failed);
                            return;
                        }
                        adapter.addItems(response.body().getItems());
                    }

                    @Override
                    public void onFailure(Call<EntityCollectionResponse<PersonLite>> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(SignaturesPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };
        dataManager.listCollaborators(dataManager.getStationId(), false, callback);
    }
}
