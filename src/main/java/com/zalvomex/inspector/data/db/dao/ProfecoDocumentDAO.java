package com.zalvomex.inspector.data.db.dao;

import com.zalvomex.inspector.data.model.utils.ProfecoDocument;

/**
 * Access to the profecoDocument catalogue table.
 */
public interface ProfecoDocumentDAO {
    void insert(ProfecoDocument profecoDocument);

    ProfecoDocument getProfecoDocumentsById(long id);
}
