package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Station;

/**
 * Access to the station table. The station lookup comes in a LiveData form for observing and a
 * plain form that returns the row directly.
 */
public interface StationDAO {
    void insert(Station station);

    void update(Station station);

    void delete(Long id);

    void deleteAll();

    LiveData<Station> getLDStation(Long id);

    Station getStation(Long id);
}
