/*
 * Declares Room's access to frReport rows: a replacing insert, deletes by task, by offline report
 * id or of all rows, and a lookup of one task's reports. Each :name placeholder is filled from the
 * parameter with that name, and a null argument matches no rows.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.FRReport;

import java.util.List;

@Dao
public interface FRReportDAO {

    //region ---Insert---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FRReport... report);
    //endregion

    // region ---Delete---
    @Query("DELETE FROM frReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM frReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM frReport")
    void deleteAll();
    //endregion

    //region ---Get---
    @Query("SELECT * FROM frReport WHERE taskId =:taskId")
    List<FRReport> getReportsByTaskId(Long taskId);

    //endregion
}
