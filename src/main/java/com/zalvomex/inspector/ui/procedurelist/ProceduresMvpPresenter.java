package com.zalvomex.inspector.ui.procedurelist;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

/**
 * Lists the standard procedures and the station's custom ones, opens their documents and, in
 * select mode, keeps the selected ids. The adapters call openDocument.
 */
public interface ProceduresMvpPresenter<V extends ProceduresMvpView> extends MvpPresenter<V> {

    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    boolean isSelectMode();

    LiveData<List<Procedure>> getProcedures();

    void holdProcedures(List<Procedure> procedures);

    void requestCustomProcedures();

    void openDocument(Procedure procedure);

    void onClickAddCustomProcedure();

    void onClickDone();
}
