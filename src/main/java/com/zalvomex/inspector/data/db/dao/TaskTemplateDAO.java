/*
 * Declares storage operations for task templates: a varargs insert, lookup by id, update, single
 * and full deletion, a count, and list queries in plain and LiveData form.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.List;

public interface TaskTemplateDAO {

    void insert(TaskTemplate...taskTemplates);

    /**
     * Observable form of the template list, while getTaskTemplates returns a plain list once.
     */
    LiveData<List<TaskTemplate>> getLDTaskTemplates();

    List<TaskTemplate> getTaskTemplates();

    TaskTemplate getTaskTemplate(Long id);

    void update(TaskTemplate task);

    void deleteAll();

    void delete(Long id);

    LiveData<List<TaskTemplate>> getTaskTemplateEditable();

    int getTaskTemplateCount();

    LiveData<TaskTemplate> getTaskTemplateById(Long id);
}
