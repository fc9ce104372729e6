/*
 * Defines the SGM screen's presenter: it receives the view and saved state on attach, takes
 * numeric fuel, tank and document codes from the view, and exposes the record and selection as
 * LiveData.
 */
package com.zalvomex.inspector.ui.sgm;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.sgm.FullSgm;
import com.zalvomex.inspector.data.model.sgm.SgmSelection;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface SgmMvpPresenter<V extends SgmMvpView> extends MvpPresenter<V> {
    void onClickOpenDocument(int docIndex);
    void setTankType(int type);
    void setFuel(int type, boolean add);
    void onAttach(V mvpView, Bundle args);
    void onClickGenerateDoc();
    void saveInstanceState(Bundle outState);
    LiveData<FullSgm> getFullSgmLiveData();
    LiveData<SgmSelection> getSgmSelectionLiveData();
    void saveChanges();
}
