/*
 * Implements ActivityReportDAO on a RoomDatabase. The constructor builds one insertion adapter and
 * three reusable delete statements on that database, and each method runs its SQL through them.
 * Writes run between beginTransaction and endTransaction, and setTransactionSuccessful is reached
 * only when nothing threw, so a failure rolls the change back. List and file fields are stored as
 * text through Converters, and each read uses the reverse converter of its write.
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

import com.zalvomex.inspector.data.model.report.ActivityReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivityReportDAO_Impl implements ActivityReportDAO {
  private final RoomDatabase __db;

  // Turns one ActivityReport into the 13 bound values of the INSERT OR REPLACE statement below,
  // one row per element passed to insert.
  private final EntityInsertionAdapter<ActivityReport> __insertionAdapterOfActivityReport;

  // Each shared statement holds one compiled delete that acquire hands out and release takes back,
  // so repeated calls reuse it instead of compiling the SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActivityReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityReport = new EntityInsertionAdapter<ActivityReport>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers used in bind: extraFileCS is 1, procedures
        // 4, fileCS 9, reportOfflineId 13. Adding or moving a column means renumbering bind in
        // step, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `activityReport` (`extraFileCS`,`area`,`description`,`procedures`,`time`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityReport value) {
        // Each converted or nullable value is checked first because bindString and bindLong take
        // no null; a null becomes SQL NULL in its column instead.
        final String _tmp;
        _tmp = Converters.fileCSListToJson(value.getExtraFileCS());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getArea() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getArea());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final String _tmp_1;
        _tmp_1 = Converters.integerListToJson(value.getProcedures());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // time, date and folio have no null branch and are bound as longs; getReportsByTaskId
        // reads these three columns back with getInt.
        stmt.bindLong(5, value.getTime());
        stmt.bindLong(6, value.getDate());
        stmt.bindLong(7, value.getFolio());
        // A null Long cannot go to bindLong, which takes a primitive, so an unset id is stored as
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
        final String _tmp_2;
        // fileCS and signature pass through the same converter, so both columns hold the same text
        // form of their value.
        _tmp_2 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        final String _tmp_3;
        _tmp_3 = Converters.fileCSToString(value.getSignature());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getReportOfflineId());
        }
      }
    };
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activityReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activityReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activityReport";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActivityReport... report) {
    // Refuses to run inside a suspending transaction, then stores every element of the varargs in
    // one transaction: if the third of five reports fails, the first two are rolled back too. An
    // empty call inserts nothing and still commits.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    // Taken before binding and given back in finally; while it is held, another acquire gets a
    // fresh statement rather than this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // A null taskId binds NULL, and since taskId = NULL is never true in SQL,
    // deleteReportsByTaskId(null) removes no rows, not even rows whose taskId is NULL.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    // Only the execution sits in the transaction; if executeUpdateDelete throws, endTransaction
    // runs without setTransactionSuccessful and the delete is rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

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

  @Override
  public List<ActivityReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM activityReport WHERE taskId =?";
    // Takes a pooled query sized for one argument; release in finally returns it so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With taskId null the WHERE clause is never true, so the method returns an empty list, not
    // null.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the read is not
    // wrapped in a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a column missing from the
      // result throws here rather than reading the wrong field.
      final int _cursorIndexOfExtraFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFileCS");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfProcedures = CursorUtil.getColumnIndexOrThrow(_cursor, "procedures");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // Presized to the row count; three matching rows give a three-element list in the order the
      // cursor returns them, as the query has no ORDER BY.
      final List<ActivityReport> _result = new ArrayList<ActivityReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityReport _item;
        _item = new ActivityReport();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExtraFileCS);
        _item.setExtraFileCS(Converters.jsonToFileCSList(_tmp));
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final ArrayList<Integer> _tmpProcedures;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProcedures);
        _tmpProcedures = Converters.jsonToIntegerList(_tmp_1);
        _item.setProcedures(_tmpProcedures);
        final int _tmpTime;
        // getInt gives 0 for a NULL column, so a row without a time reads back as 0.
        _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // Long fields check isNull first because getLong would turn NULL into 0, and an unset id
        // has to stay null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFileCS);
        _item.setFileCS(Converters.fromFileCs(_tmp_2));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(Converters.fromFileCs(_tmp_3));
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
      // Runs even if a converter throws mid-row, so the cursor is closed and the pooled query
      // returned either way.
      _cursor.close();
      _statement.release();
    }
  }
}
