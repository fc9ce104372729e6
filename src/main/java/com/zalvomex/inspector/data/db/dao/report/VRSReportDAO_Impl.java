/*
 * Persists and reads VRSReport rows in the vrsReport table of a Room database. The constructor
 * prepares one insertion adapter and three reusable delete statements, all bound to the same
 * database. Each public method first checks that it is not inside a suspending transaction. Each
 * write then runs in a transaction that commits only when setTransactionSuccessful is reached.
 * Nested objects and file references pass through Converters as strings on the way in and are
 * parsed back on the way out, so each column's write and read converters must stay a matching
 * pair.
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

import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

public final class VRSReportDAO_Impl implements VRSReportDAO {
  /**
   * Database shared by every statement here; every transaction in this class begins and ends on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole VRSReport objects with the INSERT OR REPLACE statement defined in the
   * constructor.
   */
  private final EntityInsertionAdapter<VRSReport> __insertionAdapterOfVRSReport;

  /**
   * Compiled once and reused across calls; each use must acquire it and release it afterwards so
   * the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  /**
   * Matches on the reportOfflineId column, not on the id column.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  /**
   * Has no argument to bind and removes every row of the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VRSReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVRSReport = new EntityInsertionAdapter<VRSReport>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter positions used in bind: position 1 is
        // emergencyStop and position 14 is reportOfflineId. With OR REPLACE, a row that collides
        // with an existing key or unique value replaces the old row instead of raising an error.
        return "INSERT OR REPLACE INTO `vrsReport` (`emergencyStop`,`observations`,`vrsAlarm`,`vrsDispensary`,`vrsTanks`,`extraFileCS`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VRSReport value) {
        if (value.getEmergencyStop() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmergencyStop());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObservations());
        }
        if (value.getVrsAlarm() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVrsAlarm());
        }
        // The dispensary object is stored as a JSON string; when the converter yields null the
        // column is written as NULL.
        final String _tmp = Converters.vrsDispensaryToJson(value.getVrsDispensary());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.vrsTankListToJson(value.getVrsTanks());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = Converters.fileCSListToJson(value.getExtraFileCS());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // date and folio have no null branch, so they are always written as numbers.
        stmt.bindLong(7, value.getDate());
        stmt.bindLong(8, value.getFolio());
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
        // fileCS and signature both go through fileCSToString here and are both read back with
        // fromFileCs.
        final String _tmp_3 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        if (value.getName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getName());
        }
        final String _tmp_4 = Converters.fileCSToString(value.getSignature());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getReportOfflineId());
        }
      }
    };
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vrsReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vrsReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vrsReport";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VRSReport... report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVRSReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // A null taskId binds NULL, and since taskId = NULL is never true in SQL, no rows are deleted.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    // The argument is bound before the transaction starts. Release sits in finally, so the shared
    // statement is handed back even when the delete throws.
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
  public List<VRSReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM vrsReport WHERE taskId =?";
    // Takes a pooled query with room for one argument; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // The trailing arguments ask for no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of filling the wrong field.
      final int _cursorIndexOfEmergencyStop = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyStop");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfVrsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "vrsAlarm");
      final int _cursorIndexOfVrsDispensary = CursorUtil.getColumnIndexOrThrow(_cursor, "vrsDispensary");
      final int _cursorIndexOfVrsTanks = CursorUtil.getColumnIndexOrThrow(_cursor, "vrsTanks");
      final int _cursorIndexOfExtraFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFileCS");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // Sized to the row count so the list does not have to grow while it fills.
      final List<VRSReport> _result = new ArrayList<VRSReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VRSReport _item;
        _item = new VRSReport();
        _item.setEmergencyStop(_cursor.getString(_cursorIndexOfEmergencyStop));
        _item.setObservations(_cursor.getString(_cursorIndexOfObservations));
        _item.setVrsAlarm(_cursor.getString(_cursorIndexOfVrsAlarm));
        _item.setVrsDispensary(Converters.jsonToVRSDispensary(_cursor.getString(_cursorIndexOfVrsDispensary)));
        _item.setVrsTanks(Converters.jsonToVRSTankList(_cursor.getString(_cursorIndexOfVrsTanks)));
        _item.setExtraFileCS(Converters.jsonToFileCSList(_cursor.getString(_cursorIndexOfExtraFileCS)));
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // Nullable Long columns are checked with isNull first, because getLong would give 0 for
        // NULL and a missing id could not be told apart from id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _item.setFileCS(Converters.fromFileCs(_cursor.getString(_cursorIndexOfFileCS)));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setSignature(Converters.fromFileCs(_cursor.getString(_cursorIndexOfSignature)));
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
      // The cursor is closed and the query released even when a converter or column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
