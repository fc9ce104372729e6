package com.zalvomex.inspector.newimpl.ui.base;

/**
 * Base of the newimpl presenters: holds the attached view between onAttach and onDetach.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private V mMvpView;

    /**
     * Null before onAttach and after onDetach.
     */
    public V getMvpView() {
        return mMvpView;
    }

    @Override
    public void onAttach(V mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void onDetach() {
        mMvpView = null;
    }
}
