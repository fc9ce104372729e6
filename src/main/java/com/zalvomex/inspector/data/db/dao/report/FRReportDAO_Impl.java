/*
 * Implements FRReportDAO over the frReport table. An insertion adapter binds the twenty columns of
 * each FRReport into an insert-or-replace statement. Three shared statements delete rows by task,
 * by offline report id, or all rows, and a query rebuilds one task's reports from a cursor. Writes
 * commit only when their statement completes, and pooled statements go back to their pool in
 * finally blocks. The diesel, magna and premium flags are stored as 1 or 0, and fileCS and
 * signature go through Converters.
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

import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FRReportDAO_Impl implements FRReportDAO {
  // The one database behind the adapter, the delete statements and the query; each method asserts
  // it is not inside a suspending transaction before it blocks.
  private final RoomDatabase __db;

  // Created once and reused for every insert, so the insert SQL is compiled only once.
  private final EntityInsertionAdapter<FRReport> __insertionAdapterOfFRReport;

  // Each shared statement is acquired per call and must be released afterwards so the compiled SQL
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FRReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFRReport = new EntityInsertionAdapter<FRReport>(__db) {
      @Override
      public String createQuery() {
        // Twenty placeholders in the same order as the columns. For example, bind index 13 is
        // `date`, 15 is `id` and 20 is `reportOfflineId`. A row that collides on a unique or
        // primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `frReport` (`diesel`,`endTime`,`finalVol`,`magna`,`premium`,`receiveName`,`remission`,`remissionNumber`,`startTime`,`tankNumber`,`volumetric`,`waste`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FRReport value) {
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1 and
        // false becomes 0.
        _tmp = value.isDiesel() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getFinalVol());
        final int _tmp_1;
        _tmp_1 = value.isMagna() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isPremium() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // Nullable text columns are checked before binding, and an absent value is written as
        // NULL. The same pattern repeats for remissionNumber, tankNumber and name.
        if (value.getReceiveName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReceiveName());
        }
        // Numeric getters such as remission, volumetric and waste are primitives and are bound
        // without a null check.
        stmt.bindLong(7, value.getRemission());
        if (value.getRemissionNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRemissionNumber());
        }
        stmt.bindLong(9, value.getStartTime());
        if (value.getTankNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTankNumber());
        }
        stmt.bindLong(11, value.getVolumetric());
        stmt.bindLong(12, value.getWaste());
        stmt.bindLong(13, value.getDate());
        stmt.bindLong(14, value.getFolio());
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
        final String _tmp_3;
        // The file value is stored as text through the converter; a null result is bound as NULL.
        _tmp_3 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_3);
        }
        if (value.getName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getName());
        }
        final String _tmp_4;
        // Signature is encoded with the same converter as fileCS and decoded with fromFileCs when
        // read.
        _tmp_4 = Converters.fileCSToString(value.getSignature());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        // Nullable Long ids bind NULL when absent; otherwise the boxed value is unboxed into
        // bindLong.
        if (value.getTaskId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getReportOfflineId());
        }
      }
    };
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM frReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM frReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM frReport";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FRReport... report) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction. An exception in any row skips
    // setTransactionSuccessful, so endTransaction rolls back every row inserted so far.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFRReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    // The borrowed statement is released in finally after the transaction ends, even if the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // Binding NULL here makes the WHERE clause compare with NULL, which is never true. So a null
    // taskId deletes no rows.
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
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

  @Override
  public void deleteReportById(final Long reportOfflineId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportById.acquire();
    int _argIndex = 1;
    // A null reportOfflineId likewise deletes nothing.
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
    // No arguments are bound; one DELETE removes every frReport row inside the transaction.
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
  public List<FRReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM frReport WHERE taskId =?";
    // Pooled query with one bind slot. It goes back to the pool in the finally block after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened directly. The finally block closes it whether the mapping loop succeeds
    // or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All twenty column indexes are resolved by name before the loop. A schema without one of
      // these columns throws here rather than midway through the rows.
      final int _cursorIndexOfDiesel = CursorUtil.getColumnIndexOrThrow(_cursor, "diesel");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFinalVol = CursorUtil.getColumnIndexOrThrow(_cursor, "finalVol");
      final int _cursorIndexOfMagna = CursorUtil.getColumnIndexOrThrow(_cursor, "magna");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfReceiveName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveName");
      final int _cursorIndexOfRemission = CursorUtil.getColumnIndexOrThrow(_cursor, "remission");
      final int _cursorIndexOfRemissionNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "remissionNumber");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfTankNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tankNumber");
      final int _cursorIndexOfVolumetric = CursorUtil.getColumnIndexOrThrow(_cursor, "volumetric");
      final int _cursorIndexOfWaste = CursorUtil.getColumnIndexOrThrow(_cursor, "waste");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // Presized to the number of rows. No matching rows yields an empty list, never null.
      final List<FRReport> _result = new ArrayList<FRReport>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FRReport _item;
        final FRReport _tmpReport;
        _tmpReport = new FRReport();
        final boolean _tmpDiesel;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDiesel);
        // Any non-zero value reads as true, so a stored 1, or even 2, sets diesel; only 0 reads as
        // false.
        _tmpDiesel = _tmp != 0;
        _tmpReport.setDiesel(_tmpDiesel);
        final int _tmpEndTime;
        _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
        _tmpReport.setEndTime(_tmpEndTime);
        final int _tmpFinalVol;
        _tmpFinalVol = _cursor.getInt(_cursorIndexOfFinalVol);
        _tmpReport.setFinalVol(_tmpFinalVol);
        final boolean _tmpMagna;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMagna);
        _tmpMagna = _tmp_1 != 0;
        _tmpReport.setMagna(_tmpMagna);
        final boolean _tmpPremium;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPremium);
        _tmpPremium = _tmp_2 != 0;
        _tmpReport.setPremium(_tmpPremium);
        final String _tmpReceiveName;
        // Text columns come back through getString, and NULL stays null for receiveName,
        // remissionNumber, tankNumber and name.
        _tmpReceiveName = _cursor.getString(_cursorIndexOfReceiveName);
        _tmpReport.setReceiveName(_tmpReceiveName);
        final int _tmpRemission;
        _tmpRemission = _cursor.getInt(_cursorIndexOfRemission);
        _tmpReport.setRemission(_tmpRemission);
        final String _tmpRemissionNumber;
        _tmpRemissionNumber = _cursor.getString(_cursorIndexOfRemissionNumber);
        _tmpReport.setRemissionNumber(_tmpRemissionNumber);
        final int _tmpStartTime;
        _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        _tmpReport.setStartTime(_tmpStartTime);
        final String _tmpTankNumber;
        _tmpTankNumber = _cursor.getString(_cursorIndexOfTankNumber);
        _tmpReport.setTankNumber(_tmpTankNumber);
        final int _tmpVolumetric;
        _tmpVolumetric = _cursor.getInt(_cursorIndexOfVolumetric);
        _tmpReport.setVolumetric(_tmpVolumetric);
        final int _tmpWaste;
        _tmpWaste = _cursor.getInt(_cursorIndexOfWaste);
        _tmpReport.setWaste(_tmpWaste);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _tmpReport.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _tmpReport.setFolio(_tmpFolio);
        final Long _tmpId;
        // getLong has no way to signal NULL, so isNull is checked first to keep a missing id as
        // null. taskId and reportOfflineId below follow the same pattern.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _tmpReport.setId(_tmpId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFileCS);
        // The stored text is passed back through the converter; a NULL column passes null.
        _tmpReport.setFileCS(Converters.fromFileCs(_tmp_3));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _tmpReport.setName(_tmpName);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfSignature);
        _tmpReport.setSignature(Converters.fromFileCs(_tmp_4));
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
      // Closing the cursor first and then releasing the query returns the pooled object only when
      // nothing reads it any more.
      _cursor.close();
      _statement.release();
    }
  }
}
