package com.zalvomex.inspector.ui.procedurelist;

import com.zalvomex.inspector.adapter.CustomProcedureAdapter;
import com.zalvomex.inspector.adapter.ProcedureAdapter;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

/**
 * What the procedures presenter drives on its screen: the two lists, their empty messages, the
 * screen that adds a custom procedure and the return of the selection.
 */
public interface ProceduresMvpView extends MvpView {

    void setAdapters(ProcedureAdapter procedureAdapter, CustomProcedureAdapter customProcedureAdapter);

    void showEmptyProcedures(boolean isEmpty);

    void showEmptyCustomProcedures(boolean isEmpty);

    /**
     * Opens the screen that scans a new custom procedure; lastCustomProcedureId is the highest
     * custom procedure id of the station (12 when it has none).
     */
    void openAddCustomProcedure(int lastCustomProcedureId);

    /**
     * Returns the selected procedure ids to the caller and closes the screen.
     */
    void finishWithSelection(List<Long> procedureIds);
}
