/*
 * Stores ScannedReport objects in the scannedReport table and reads them back through the
 * RoomDatabase passed to the constructor. Each report is flattened into nine columns: hwgReport
 * and the two file fields pass through Converters as strings, and boxed ids become NULL when
 * absent. Reading applies the reverse conversions column by column. The constructor prepares an
 * insert adapter and three delete statements that every later call reuses. Inserts and deletes
 * each run in their own transaction, which is committed only when no exception escapes.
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

import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScannedReportDAO. Besides the database it holds only the four statement objects built
 * in the constructor, and the insert and the read use the same nine-column layout.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScannedReportDAO_Impl implements ScannedReportDAO {
  private final RoomDatabase __db;

  // Binds each report into one INSERT OR REPLACE statement that every insert call shares.
  private final EntityInsertionAdapter<ScannedReport> __insertionAdapterOfScannedReport;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScannedReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScannedReport = new EntityInsertionAdapter<ScannedReport>(__db) {
      @Override
      public String createQuery() {
        // Placeholder numbers follow this column list, from hwgReport as ?1 to reportOfflineId as
        // ?9, so bind() must be renumbered if a column is added or moved. OR REPLACE swaps out an
        // existing row that collides on a unique or primary key instead of failing.
        return "INSERT OR REPLACE INTO `scannedReport` (`hwgReport`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScannedReport value) {
        // A null from the converter is stored as NULL. On read, the same text goes back through
        // jsonToHwgReport.
        final String _tmp = Converters.hwgReportToJson(value.getHwgReport());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // date and folio are bound with no null branch and are read back with getInt.
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getFolio());
        // A null id is stored as NULL, not 0, and the reader keeps that distinction with an isNull
        // check.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
        // fileCS and signature both use fileCSToString here and fromFileCs on read.
        final String _tmp_1 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final String _tmp_2 = Converters.fileCSToString(value.getSignature());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getReportOfflineId());
        }
      }
    };
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scannedReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scannedReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scannedReport";
        return _query;
      }
    };
  }

  // All reports in one call share a transaction. If the adapter throws on the third of five, the
  // two already written are rolled back too, and an empty call commits nothing.
  @Override
  public void insert(final ScannedReport... report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScannedReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A null taskId binds NULL, and since taskId = NULL is never true in SQL, no row is deleted.
  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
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
      // The transaction ends before the statement is released. Because this happens in finally,
      // the shared statement is freed even when the delete throws, so later calls can reuse it.
      __db.endTransaction();
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

  // Deletes by reportOfflineId rather than by id; a null argument matches no row.
  @Override
  public void deleteReportById(final Long reportOfflineId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportById.acquire();
    int _argIndex = 1;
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

  // Empties scannedReport in one transaction; other tables are left as they are.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  // Returns a new list of every scannedReport row for the task, in no set order since there is no
  // ORDER BY. A null taskId or no matching rows gives an empty list.
  @Override
  public List<ScannedReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM scannedReport WHERE taskId =?";
    // The pooled query object is returned by release in the finally block, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name once, so the mapping below doesn't rely on the column
      // order of SELECT *; a missing column throws here.
      final int _cursorIndexOfHwgReport = CursorUtil.getColumnIndexOrThrow(_cursor, "hwgReport");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      final List<ScannedReport> _result = new ArrayList<ScannedReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScannedReport _item;
        _item = new ScannedReport();
        final String _tmp;
        // A NULL column comes back as null from getString and is handed to the converter
        // unchanged.
        _tmp = _cursor.getString(_cursorIndexOfHwgReport);
        _item.setHwgReport(Converters.jsonToHwgReport(_tmp));
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // isNull comes first because getLong alone would read NULL as 0 and erase the difference
        // from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFileCS);
        _item.setFileCS(Converters.fromFileCs(_tmp_1));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(Converters.fromFileCs(_tmp_2));
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Long _tmpReportOfflineId;
        if (_cursor.isNull(_cursorIndexOfReportOfflineId)) {
          _tmpReportOfflineId = null;
        } else {
          _tmpReportOfflineId = _cursor.getLong(_cursorIndexOfReportOfflineId);
        }
        _item.setReportOfflineId(_tmpReportOfflineId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
