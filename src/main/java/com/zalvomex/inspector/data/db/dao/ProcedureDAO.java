/*
 * Declares three operations on procedure records: storing one Procedure, observing a LiveData list
 * of them, and fetching one by a Long id.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Procedure;

import java.util.List;

/**
 * Access to the procedure catalogue table.
 */
public interface ProcedureDAO {
    void insert(Procedure procedure);

    LiveData<List<Procedure>> getProcedures();

    Procedure getProcedure(Long id);
}
