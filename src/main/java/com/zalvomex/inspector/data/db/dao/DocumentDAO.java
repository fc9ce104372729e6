package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Document;

import java.util.List;

/**
 * Access to the document table, whose rows belong to a station through idStation.
 */
public interface DocumentDAO {
    void insert(Document document);

    void deleteAll();

    LiveData<List<Document>> getDocumentsByIdStation(Long idStation);
}
