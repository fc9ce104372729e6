/*
 * Interface for inserting, deleting and observing consultancy records by their Long id.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Consultancy;

/**
 * Access to the consultancy table.
 */
public interface ConsultancyDAO {
    void insert(Consultancy consultancy);

    void delete(Long id);

    void deleteAll();

    LiveData<Consultancy> getConsultancy(Long id);
}
