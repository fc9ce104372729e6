/*
 * Presenter contract for annex 1: the view observes the station LiveData and hands each value back
 * through holdStation.
 */
package com.zalvomex.inspector.ui.sasisopa.annex1;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface Annex1MvpPresenter<V extends Annex1MvpView> extends MvpPresenter<V> {

    LiveData<Station> getLDStation();

    void holdStation(Station station);
}
