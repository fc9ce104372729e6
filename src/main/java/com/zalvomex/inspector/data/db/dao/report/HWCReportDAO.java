/*
 * Declares Room's access to hwcReport rows: a replacing insert, deletes by task id, by offline
 * report id or of the whole table, and a query for one task's reports. Passing null as taskId or
 * reportOfflineId matches no rows, since = never equals NULL in SQL.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.HWCReport;

import java.util.List;

@Dao
public interface HWCReportDAO {

    //region ---Insert---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HWCReport... report);
    //endregion

    // region ---Delete---
    @Query("DELETE FROM hwcReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM hwcReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM hwcReport")
    void deleteAll();
    //endregion

    //region ---Get---
    @Query("SELECT * FROM hwcReport WHERE taskId =:taskId")
    List<HWCReport> getReportsByTaskId(Long taskId);

    //endregion
}
