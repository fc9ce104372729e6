/*
 * Stores the view given to onAttach and creates an AppDataManager from its context; onDetach
 * detaches that manager and clears both, so getMvpView and dataManager are null until the next
 * attach.
 */
package com.zalvomex.inspector.ui.base;

import com.zalvomex.inspector.data.AppDataManager;

/**
 * BasePresenter implementation holding the attached view and the data manager.
 */

public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private V mMvpView;
    protected AppDataManager dataManager;

    public V getMvpView() {
        return mMvpView;
    }

    @Override
    public void onAttach(V view) {
        mMvpView = view;
        dataManager = new AppDataManager(view.getmContext());
    }

    @Override
    public void onDetach() {
        dataManager.detach();
        dataManager = null;
        mMvpView = null;
    }
}
