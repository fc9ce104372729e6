/*
 * Maps FEReport objects to and from the feReport table for Room. An insertion adapter binds each
 * report's eleven fields into an insert-or-replace statement. Three reusable statements delete
 * rows by task, by offline report id, or all rows, and a query rebuilds one task's reports from a
 * cursor. Every write runs inside a database transaction that commits only if its statement
 * completes, and each borrowed statement is released in a finally block. The fire extinguisher
 * list, fileCS and signature pass through Converters in both directions.
 */
package com.zalvomex.inspector.data.db.dao.report;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FEReportDAO_Impl implements FEReportDAO {
  // Database shared by the adapter and all three delete statements; every public method checks it
  // for a suspending transaction before doing blocking work.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert call.
  private final EntityInsertionAdapter<FEReport> __insertionAdapterOfFEReport;

  // Compiled once and handed out through acquire and release, so repeated deletes reuse the same
  // prepared SQL instead of recompiling it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FEReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFEReport = new EntityInsertionAdapter<FEReport>(__db) {
      @Override
      public String createQuery() {
        // On a clash with a unique or primary key, INSERT OR REPLACE deletes the old row and
        // writes the new one. Bind indexes in bind follow this column list: the sixth placeholder
        // is `id` and the eleventh is `reportOfflineId`.
        return "INSERT OR REPLACE INTO `feReport` (`endTime`,`fireExtinguishers`,`startTime`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FEReport value) {
        // Indexes are 1-based. Primitive getters are bound as they are, while each reference value
        // is checked and bound as NULL when absent.
        stmt.bindLong(1, value.getEndTime());
        final String _tmp;
        // The list is stored as one text column; if the converter returns null, NULL is written.
        _tmp = Converters.fireExtinguisherListToJson(value.getFireExtinguishers());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getStartTime());
        stmt.bindLong(4, value.getDate());
        stmt.bindLong(5, value.getFolio());
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
        final String _tmp_1;
        _tmp_1 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        final String _tmp_2;
        // Signature uses the same converter as fileCS, and both are read back with fromFileCs in
        // getReportsByTaskId.
        _tmp_2 = Converters.fileCSToString(value.getSignature());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getReportOfflineId());
        }
      }
    };
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feReport";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FEReport... report) {
    __db.assertNotSuspendingTransaction();
    // All reports in the varargs array are written in one transaction. If any row throws,
    // setTransactionSuccessful is skipped, and endTransaction rolls back the whole batch. An empty
    // array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFEReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    // The borrowed statement must go back through release in the finally block below so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // A null taskId binds NULL, and taskId = NULL is never true in SQL. So
    // deleteReportsByTaskId(null) removes no rows, not even rows whose taskId is NULL.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, even when executeUpdateDelete throws.
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

  @Override
  public void deleteReportById(final Long reportOfflineId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportById.acquire();
    int _argIndex = 1;
    // As with taskId, a null id deletes nothing because the comparison with NULL never matches.
    if (reportOfflineId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, reportOfflineId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReportById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No placeholders, so nothing is bound; the statement empties the whole table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FEReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM feReport WHERE taskId =?";
    // Pooled query with one argument slot. It is released only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With null, the query returns an empty list for the same NULL-comparison reason as the
    // deletes.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the order of SELECT * does
      // not matter. A missing column throws before any row is read.
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFireExtinguishers = CursorUtil.getColumnIndexOrThrow(_cursor, "fireExtinguishers");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // Sized to the row count. When no rows match, the result is an empty list, not null.
      final List<FEReport> _result = new ArrayList<FEReport>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FEReport _item;
        final FEReport _tmpReport;
        _tmpReport = new FEReport();
        final int _tmpEndTime;
        _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
        _tmpReport.setEndTime(_tmpEndTime);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFireExtinguishers);
        // The stored JSON text is turned back into the list; a NULL column hands null to the
        // converter.
        _tmpReport.setFireExtinguishers(Converters.jsonToFireExtinguisherList(_tmp));
        final int _tmpStartTime;
        _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        _tmpReport.setStartTime(_tmpStartTime);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _tmpReport.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _tmpReport.setFolio(_tmpFolio);
        final Long _tmpId;
        // isNull is checked first so that a NULL id comes back as a null Long rather than a number
        // from getLong.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _tmpReport.setId(_tmpId);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFileCS);
        _tmpReport.setFileCS(Converters.fromFileCs(_tmp_1));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _tmpReport.setName(_tmpName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSignature);
        _tmpReport.setSignature(Converters.fromFileCs(_tmp_2));
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _tmpReport.setTaskId(_tmpTaskId);
        final Long _tmpReportOfflineId;
        if (_cursor.isNull(_cursorIndexOfReportOfflineId)) {
          _tmpReportOfflineId = null;
        } else {
          _tmpReportOfflineId = _cursor.getLong(_cursorIndexOfReportOfflineId);
        }
        _tmpReport.setReportOfflineId(_tmpReportOfflineId);
        _item = _tmpReport;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the query returns to the pool, on success and on any exception.
      _cursor.close();
      _statement.release();
    }
  }
}
