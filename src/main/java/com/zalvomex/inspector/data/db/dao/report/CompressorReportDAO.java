/*
 * Declares the Room operations on the compressorReport table: replacing inserts, deletes by task,
 * by reportOfflineId or of all rows, and a lookup of one task's reports.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.CompressorReport;

import java.util.List;

@Dao
public interface CompressorReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CompressorReport... report);

    @Query("DELETE FROM compressorReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM compressorReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM compressorReport")
    void deleteAll();

    /**
     * Returns an empty list, never null, when no row carries that taskId.
     */
    @Query("SELECT * FROM compressorReport WHERE taskId =:taskId")
    List<CompressorReport> getReportsByTaskId(Long taskId);
}
