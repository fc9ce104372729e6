package com.zalvomex.inspector.data.db.dao;

import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;

/**
 * Access to the sasisopa table, keyed by station id: each station has at most one row.
 */
public interface SasisopaDAO {
    void insert(Sasisopa sasisopa);

    Sasisopa getSasisopasById(long stationId);
}
