/*
 * Report methods for two procedure lists: Procedure objects to read, add, set and clear, and
 * Integer values to set or clear.
 */
package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.model.Procedure;

import java.util.ArrayList;
import java.util.List;

public interface ProcedureReport {
    List<Procedure> getProcedureList();
    void addProcedure(Procedure procedure);
    void setProcedureList(ArrayList<Procedure> procedureList);
    void clearProcedureList();

    void setProcedures(ArrayList<Integer> procedures);

    void clearProcedures();
}
