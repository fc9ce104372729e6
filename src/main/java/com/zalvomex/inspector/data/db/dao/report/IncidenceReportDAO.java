package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.IncidenceReport;

import java.util.List;

/**
 * Room DAO for the incidenceReport table. Reports are read by taskId and deleted singly by
 * reportOfflineId.
 */
@Dao
public interface IncidenceReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IncidenceReport... report);

    @Query("DELETE FROM incidenceReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM incidenceReport")
    void deleteAll();

    @Query("SELECT * FROM incidenceReport WHERE taskId =:taskId")
    List<IncidenceReport> getReportsByTaskId(Long taskId);
}
