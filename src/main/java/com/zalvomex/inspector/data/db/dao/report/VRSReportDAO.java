/*
 * Declares the same five operations for the vrsReport table: a replacing insert of one or more
 * reports, deletes by taskId, by reportOfflineId or of all rows, and a select that returns every
 * report of a task.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.VRSReport;

import java.util.List;

@Dao
public interface VRSReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VRSReport... report);

    @Query("DELETE FROM vrsReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM vrsReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM vrsReport")
    void deleteAll();

    @Query("SELECT * FROM vrsReport WHERE taskId =:taskId")
    List<VRSReport> getReportsByTaskId(Long taskId);
}
