/*
 * Declares the Room operations on the activityReport table: inserts that replace conflicting rows,
 * deletes by task, by reportOfflineId or of every row, and a query returning all reports for one
 * task.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.ActivityReport;

import java.util.List;

@Dao
public interface ActivityReportDAO {
    /**
     * Takes any number of reports at once; a row that conflicts with an existing one replaces it
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ActivityReport... reports);

    @Query("DELETE FROM activityReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM activityReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM activityReport")
    void deleteAll();

    @Query("SELECT * FROM activityReport WHERE taskId =:taskId")
    List<ActivityReport> getReportsByTaskId(Long taskId);
}
