/*
 * Presenter contract that attaches a view of type V and detaches it.
 */
package com.zalvomex.inspector.ui.base;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

}
