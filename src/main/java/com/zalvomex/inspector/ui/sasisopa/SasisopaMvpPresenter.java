/*
 * Operations the SASISOPA screen calls on its presenter: lifecycle attach and save, document
 * actions, annex gating, and the two observable streams the view watches.
 */
package com.zalvomex.inspector.ui.sasisopa;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface SasisopaMvpPresenter<V extends SasisopaMvpView> extends MvpPresenter<V> {
    void onAttach(V mvpView, Bundle bundle);

    /**
     * Called whenever any annex screen returns, so the presenter can recheck the annexes.
     */
    void refreshValidateSasisopaRefresh();

    void onClickOpenDocument(int code);

    void onClickGenerateDoc();

    void saveInstanceState(@NonNull Bundle outState);

    LiveData<Boolean> getErrorCommunication();

    LiveData<FullSasisopa> getFullSasisopaLiveData();

    void fetchSasisopa();

    boolean canSelectDate();
}
