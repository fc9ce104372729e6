/*
 * Backs the annex 1 screen. On attach it creates one SignatureAdapter and gives it to the view;
 * each station received through holdStation is stored and used to request that station's
 * collaborators. The request is asynchronous, and its callback hides the loading indicator and
 * adds the returned items to that same adapter, so onAttach has to run before holdStation.
 */
package com.zalvomex.inspector.ui.sasisopa.annex1;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.SignatureAdapter;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BasePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Annex1Presenter<V extends Annex1MvpView> extends BasePresenter<V>
        implements Annex1MvpPresenter<V> {

    private SignatureAdapter adapter;
    private Station station;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        adapter = new SignatureAdapter();
        getMvpView().setAdapter(adapter);
    }

    @Override
    public LiveData<Station> getLDStation() {
        return dataManager.getLDStation();
    }

    @Override
    public void holdStation(Station station) {
        this.station = station;
        fetchList();
    }

    /*
        Obtener y asignar a el adapter la lista de
        colaboradores para firmar el anexo 1
     */
    public void fetchList(){
        // Nothing is requested until a station has been held, and in that case no loading
        // indicator is shown either.
        if(station == null)
            return;

        getMvpView().showLoading();
        Callback<EntityCollectionResponse<PersonLite>> callback =
                new Callback<EntityCollectionResponse<PersonLite>>() {
                    @Override
                    public void onResponse(
                            Call<EntityCollectionResponse<PersonLite>> call,
                            Response<EntityCollectionResponse<PersonLite>> response) {

                        // Hidden before any check, so the indicator is cleared on every response,
                        // including one without a body.
                        getMvpView().hideLoading();
                        if(response.body() == null) return;

                        // Items are added only when the body reports code 200; any other code
                        // leaves the list unchanged.
                        if(response.body().getCode() == 200)
                            adapter.addItems(response.body().getItems());
                    }

                    @Override
                    public void onFailure(
                            Call<EntityCollectionResponse<PersonLite>> call, Throwable t) {

                        getMvpView().hideLoading();
                    }
                };
        dataManager.listCollaborators(station.getId(), false, callback);
    }
}
