package com.zalvomex.inspector.data.db.dao;

import com.zalvomex.inspector.data.model.utils.SgmDocument;

/**
 * Access to the sgmDocument catalogue table.
 */
public interface SgmDocumentDAO {
    void insert(SgmDocument sgmDocument);

    SgmDocument getSgmDocumentsById(Long id);
}
