package com.zalvomex.inspector.data.db.dao;

import com.zalvomex.inspector.data.model.utils.SasisopaTemplate;

/**
 * Access to the sasisopaTemplate catalogue table.
 */
public interface SasisopaTemplateDAO {
    void insert(SasisopaTemplate sasisopaTemplate);

    SasisopaTemplate getSasisopaTemplatesById(Long id);
}
