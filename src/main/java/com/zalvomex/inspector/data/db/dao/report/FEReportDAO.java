/*
 * Declares the Room operations on the feReport table: replacing inserts, deletes by task, by
 * reportOfflineId or of every row, and a query for one task's reports.
 */
package com.zalvomex.inspector.data.db.dao.report;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalvomex.inspector.data.model.report.FEReport;

import java.util.List;

@Dao
public interface FEReportDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FEReport... reports);

    /**
     * Binding a null taskId matches no rows, since SQL equality with NULL is never true.
     */
    @Query("DELETE FROM feReport WHERE taskId =:taskId")
    void deleteReportsByTaskId(Long taskId);

    @Query("DELETE FROM feReport WHERE reportOfflineId =:reportOfflineId")
    void deleteReportById(Long reportOfflineId);

    @Query("DELETE FROM feReport")
    void deleteAll();

    @Query("SELECT * FROM feReport WHERE taskId =:taskId")
    List<FEReport> getReportsByTaskId(Long taskId);
}
