/*
 * Declares the data-access operations on the utask_template table. It offers a replacing insert of
 * any number of templates, an update, and deletion either by id or of every row. It also offers
 * blocking reads of one row or the row count, and LiveData reads of one row, of the editable rows,
 * or of all rows.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.List;

@Dao
public interface UTaskTemplateDAO {

    /**
     * A template whose key already exists replaces the stored row instead of making the insert
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(UTaskTemplate... template);
    @Update
    public void update(UTaskTemplate template);
    @Query("DELETE FROM utask_template WHERE id=:id")
    public void delete(Long id);
    @Query("DELETE FROM utask_template")
    public void deleteAll();
    @Query("SELECT * FROM utask_template WHERE id =:id")
    public UTaskTemplate getUTaskTemplate(Long id);
    @Query("SELECT * FROM utask_template WHERE id =:id")
    public LiveData<UTaskTemplate> getUTaskTemplateById(Long id);
    @Query("SELECT * FROM utask_template WHERE editable = 1")
    public LiveData<List<UTaskTemplate>> getUTaskTemplateEditable();
    @Query("SELECT * FROM utask_template")
    public LiveData<List<UTaskTemplate>> getUTaskTemplates();
    @Query("SELECT COUNT() FROM utask_template")
    public int getUTaskTemplateCount();

}
