package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.OMReport;

import java.util.List;

/**
 * Room DAO for the omReport table, with the same operations as the other report DAOs. Reports
 * are grouped by taskId and deleted singly by reportOfflineId.
 */
@Dao
public interface OMReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OMReport... report);

    @Query("DELETE FROM omReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM omReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM omReport")
    void deleteAll();

    @Query("SELECT * FROM omReport WHERE taskId =:taskId")
    List<OMReport> getReportsByTaskId(Long taskId);
}
