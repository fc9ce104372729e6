/*
 * Presenter contract for the task list screen: attach with a possibly saved Bundle, write state
 * back into one, and receive task clicks.
 */
package com.zalvomex.inspector.ui.sgm.annex1;

import android.os.Bundle;

import com.zalvomex.inspector.adapter.TaskViewerAdapter;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface SgmAnnex1MvpPresenter<V extends SgmAnnex1MvpView> extends MvpPresenter<V>, TaskViewerAdapter.TaskViewerListener {
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);
}
