/*
 * Maps HWCReport objects to rows of the hwcReport table and back, using Room's runtime classes on
 * one shared RoomDatabase. The constructor sets up the insert adapter and the three delete
 * statements once, and every later call reuses them through acquire and release. On the way in,
 * bind writes fields by position and turns fileCS and signature into strings through Converters.
 * On the way out, getReportsByTaskId reads each column by name and sends the same two columns back
 * through Converters.fromFileCs. Every method first asserts it is not inside a suspending Room
 * transaction; the writes then run in a transaction that ends without commit if a step throws,
 * while the read runs without one.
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

import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of HWCReportDAO for the hwcReport table. Every write runs in its own
 * transaction on __db; all deletes, including deleteReportById, touch hwcReport only.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HWCReportDAO_Impl implements HWCReportDAO {
  // All statements below are built against this database, and every method runs its transaction or
  // query on it.
  private final RoomDatabase __db;

  // Set up once in the constructor; insert reuses it for every call and binds each report through
  // bind below.
  private final EntityInsertionAdapter<HWCReport> __insertionAdapterOfHWCReport;

  // Each shared statement holds one DELETE whose SQL is fixed in the constructor; a method
  // acquires it, binds any key, runs it and must release it so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only defines query text and binding code; no SQL runs until one of the methods below uses
  // these objects.
  public HWCReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHWCReport = new EntityInsertionAdapter<HWCReport>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 15 below.
        return "INSERT OR REPLACE INTO `hwcReport` (`carrierCompany`,`finalDestination`,`manifestNumber`,`nextPhase`,`quantity`,`unity`,`waste`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per report; every index must match the column's position in createQuery, so a
      // new column means changing the SQL list and these numbers together. Example: a
      // carrierCompany of "North" binds as text at 1, and a null finalDestination binds SQL NULL
      // at 2.
      @Override
      public void bind(SupportSQLiteStatement stmt, HWCReport value) {
        if (value.getCarrierCompany() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCarrierCompany());
        }
        if (value.getFinalDestination() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFinalDestination());
        }
        if (value.getManifestNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getManifestNumber());
        }
        if (value.getNextPhase() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNextPhase());
        }
        // quantity, date and folio are bound without a null check, unlike the String and Long
        // columns around them.
        stmt.bindLong(5, value.getQuantity());
        if (value.getUnity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnity());
        }
        if (value.getWaste() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWaste());
        }
        stmt.bindLong(8, value.getDate());
        stmt.bindLong(9, value.getFolio());
        // id, taskId and reportOfflineId are nullable Longs, so each gets an explicit SQL NULL
        // instead of a number when unset.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
        // fileCS is stored as text made by Converters.fileCSToString; the null test is on that
        // result, so a null from the converter lands as SQL NULL in column 11.
        final String _tmp = Converters.fileCSToString(value.getFileCS());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        // signature uses the same converter as fileCS and is read back with fromFileCs, so both
        // columns share one text format.
        final String _tmp_1 = Converters.fileCSToString(value.getSignature());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTaskId());
        }
        // A null reportOfflineId lets SQLite assign the next key.
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getReportOfflineId());
        }
      }
    };
    // Removes every report for one task; the key is bound per call at index 1.
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hwcReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hwcReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hwcReport";
        return _query;
      }
    };
  }

  // All reports passed in one call share a single transaction: if the third of three inserts
  // throws, setTransactionSuccessful is skipped and endTransaction rolls back the first two as
  // well.
  @Override
  public void insert(final HWCReport... report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE makes a report that clashes with a stored row on a unique or primary key
      // replace that row instead of failing.
      __insertionAdapterOfHWCReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on both paths; it commits only
      // when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    // The key is bound before the transaction starts; the statement stays held from acquire until
    // release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // A null taskId binds SQL NULL, and taskId = NULL is never true in SQL, so the call then
    // deletes nothing rather than rows that have no task.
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
      // Release comes after endTransaction and inside finally, so the shared statement is handed
      // back even when the delete throws.
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

  // Same pattern keyed on reportOfflineId: only rows with that key are removed, and a null key
  // matches none.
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

  // Empties the table with one statement that has no arguments; the row count from
  // executeUpdateDelete is discarded.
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

  // Unlike the writes, this runs without a transaction and returns a new list. Example: taskId 7
  // binds 7 at index 1; if three rows have taskId 7, the list is presized to 3 and holds three new
  // HWCReport objects in the order the cursor yields them. A null taskId gives an empty list,
  // since taskId = NULL never matches.
  @Override
  public List<HWCReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM hwcReport WHERE taskId =?";
    // Takes a pooled query with one argument slot; the release in finally returns it to the pool.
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
      // Indexes are looked up by name once before the loop, so the column order of SELECT * does
      // not matter; a column missing from the result throws here before any row is read.
      final int _cursorIndexOfCarrierCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "carrierCompany");
      final int _cursorIndexOfFinalDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "finalDestination");
      final int _cursorIndexOfManifestNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestNumber");
      final int _cursorIndexOfNextPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "nextPhase");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfUnity = CursorUtil.getColumnIndexOrThrow(_cursor, "unity");
      final int _cursorIndexOfWaste = CursorUtil.getColumnIndexOrThrow(_cursor, "waste");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      final List<HWCReport> _result = new ArrayList<HWCReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HWCReport _item;
        _item = new HWCReport();
        final String _tmpCarrierCompany;
        _tmpCarrierCompany = _cursor.getString(_cursorIndexOfCarrierCompany);
        _item.setCarrierCompany(_tmpCarrierCompany);
        final String _tmpFinalDestination;
        _tmpFinalDestination = _cursor.getString(_cursorIndexOfFinalDestination);
        _item.setFinalDestination(_tmpFinalDestination);
        final String _tmpManifestNumber;
        _tmpManifestNumber = _cursor.getString(_cursorIndexOfManifestNumber);
        _item.setManifestNumber(_tmpManifestNumber);
        final String _tmpNextPhase;
        _tmpNextPhase = _cursor.getString(_cursorIndexOfNextPhase);
        _item.setNextPhase(_tmpNextPhase);
        final int _tmpQuantity;
        // quantity, date and folio are read with getInt and no isNull check, so they never come
        // back as null.
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        _item.setQuantity(_tmpQuantity);
        final String _tmpUnity;
        _tmpUnity = _cursor.getString(_cursorIndexOfUnity);
        _item.setUnity(_tmpUnity);
        final String _tmpWaste;
        _tmpWaste = _cursor.getString(_cursorIndexOfWaste);
        _item.setWaste(_tmpWaste);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // The isNull check keeps a stored NULL as null; getLong returns a primitive and could not
        // express it.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileCS);
        // fileCS is rebuilt from its stored string by Converters.fromFileCs, the reverse of
        // fileCSToString in bind; that string is null when the column is NULL.
        _item.setFileCS(Converters.fromFileCs(_tmp));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(Converters.fromFileCs(_tmp_1));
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
      // Closing the cursor before releasing the query frees both even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
