/*
 * Declares the operations on the scannedReport table: an insert that replaces on conflict, deletes
 * by taskId, by reportOfflineId or of all rows, and a select of every report for a task.
 * ScannedReportDAO_Impl carries each of them out as a blocking call.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.ScannedReport;

import java.util.List;

@Dao
public interface ScannedReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScannedReport... report);

    @Query("DELETE FROM scannedReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM scannedReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM scannedReport")
    void deleteAll();

    @Query("SELECT * FROM scannedReport WHERE taskId =:taskId")
    List<ScannedReport> getReportsByTaskId(Long taskId);
}
