/*
 * Binds a presenter to its view between onAttach and onDetach calls.
 */
package com.zalvomex.inspector.newimpl.ui.base;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

}
