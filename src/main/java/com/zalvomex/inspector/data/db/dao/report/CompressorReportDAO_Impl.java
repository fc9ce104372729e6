/*
 * Implements CompressorReportDAO on a RoomDatabase with the same pattern as the activity report
 * implementation. One insertion adapter maps a report onto 20 columns, three shared statements
 * serve the deletes, and a cursor loop rebuilds reports for a task. Every write runs in a
 * transaction committed only when no exception escapes, and every acquired statement or query is
 * released in finally. Structured fields (hwgReport, extraFileCS, fileCS, signature) are stored as
 * text via Converters and decoded with the matching reverse converter.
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

import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompressorReportDAO_Impl implements CompressorReportDAO {
  // Database every statement here is compiled against; each method opens and ends its own
  // transaction on it.
  private final RoomDatabase __db;

  // Writes each CompressorReport as one INSERT OR REPLACE row of 20 bound values.
  private final EntityInsertionAdapter<CompressorReport> __insertionAdapterOfCompressorReport;

  // Reused compiled delete; acquire and release must pair up around each call so the next call can
  // take the same statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CompressorReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompressorReport = new EntityInsertionAdapter<CompressorReport>(__db) {
      @Override
      public String createQuery() {
        // Placeholder numbers follow this column order: brand 1, endTime 3, hwgReport 4, pressure
        // 8, startTime 11, extraFileCS 12, id 15, signature 18, reportOfflineId 20. Bind must keep
        // exactly this numbering, or values shift into neighbouring columns.
        return "INSERT OR REPLACE INTO `compressorReport` (`brand`,`controlNumber`,`endTime`,`hwgReport`,`model`,`modifications`,`observations`,`pressure`,`purge`,`securityValve`,`startTime`,`extraFileCS`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompressorReport value) {
        // Nullable strings bind NULL instead of calling bindString, which does not accept null.
        if (value.getBrand() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrand());
        }
        if (value.getControlNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getControlNumber());
        }
        // endTime has no null branch and is bound as a long; it comes back through getInt when
        // read.
        stmt.bindLong(3, value.getEndTime());
        final String _tmp;
        // hwgReport is stored as the converter's text; a null result from the converter is written
        // as NULL.
        _tmp = Converters.hwgReportToJson(value.getHwgReport());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getModel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModel());
        }
        if (value.getModifications() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModifications());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getObservations());
        }
        // pressure, like endTime and startTime, is bound unconditionally as a long and read back
        // with getInt.
        stmt.bindLong(8, value.getPressure());
        if (value.getPurge() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPurge());
        }
        if (value.getSecurityValve() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecurityValve());
        }
        stmt.bindLong(11, value.getStartTime());
        final String _tmp_1;
        // Extra files share the list converter used by the activity reports, so both tables store
        // them in the same text form.
        _tmp_1 = Converters.fileCSListToJson(value.getExtraFileCS());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        stmt.bindLong(13, value.getDate());
        stmt.bindLong(14, value.getFolio());
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
        final String _tmp_2;
        // fileCS and signature use one converter, so a maintainer changing it changes both columns
        // at once.
        _tmp_2 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        if (value.getName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getName());
        }
        final String _tmp_3;
        _tmp_3 = Converters.fileCSToString(value.getSignature());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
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
        final String _query = "DELETE FROM compressorReport WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM compressorReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM compressorReport";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CompressorReport... report) {
    // Blocks use from a suspending transaction, then wraps the whole varargs batch in one
    // transaction: a failure on any report rolls back all reports inserted earlier in the same
    // call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompressorReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportsByTaskId(final Long taskId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in finally after endTransaction, whether the delete
    // committed or threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportsByTaskId.acquire();
    int _argIndex = 1;
    // A null taskId binds NULL, which SQL equality never matches, so the call deletes nothing.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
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
    // deleteReportById(null) likewise removes no rows, since reportOfflineId = NULL is never true.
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
    // No placeholder to bind; one execution clears the whole compressorReport table within a
    // transaction.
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
  public List<CompressorReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM compressorReport WHERE taskId =?";
    // Pooled query object with room for one argument; it is handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For taskId null the comparison never holds and an empty list is returned.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is passed; the read runs outside a
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 20 column indexes are looked up by name before the loop; a missing column fails here
      // instead of a column being read under another field's index.
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfControlNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "controlNumber");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfHwgReport = CursorUtil.getColumnIndexOrThrow(_cursor, "hwgReport");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPurge = CursorUtil.getColumnIndexOrThrow(_cursor, "purge");
      final int _cursorIndexOfSecurityValve = CursorUtil.getColumnIndexOrThrow(_cursor, "securityValve");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfExtraFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFileCS");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // Capacity equals the row count; two matching rows give a two-element list in cursor order.
      final List<CompressorReport> _result = new ArrayList<CompressorReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompressorReport _item;
        _item = new CompressorReport();
        final String _tmpBrand;
        _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        _item.setBrand(_tmpBrand);
        final String _tmpControlNumber;
        _tmpControlNumber = _cursor.getString(_cursorIndexOfControlNumber);
        _item.setControlNumber(_tmpControlNumber);
        final int _tmpEndTime;
        // getInt yields 0 for NULL, so a row with no endTime reads back as 0.
        _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfHwgReport);
        // Decodes the stored text with the reverse of hwgReportToJson used in bind.
        _item.setHwgReport(Converters.jsonToHwgReport(_tmp));
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item.setModel(_tmpModel);
        final String _tmpModifications;
        _tmpModifications = _cursor.getString(_cursorIndexOfModifications);
        _item.setModifications(_tmpModifications);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        _item.setObservations(_tmpObservations);
        final int _tmpPressure;
        _tmpPressure = _cursor.getInt(_cursorIndexOfPressure);
        _item.setPressure(_tmpPressure);
        final String _tmpPurge;
        _tmpPurge = _cursor.getString(_cursorIndexOfPurge);
        _item.setPurge(_tmpPurge);
        final String _tmpSecurityValve;
        _tmpSecurityValve = _cursor.getString(_cursorIndexOfSecurityValve);
        _item.setSecurityValve(_tmpSecurityValve);
        final int _tmpStartTime;
        _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfExtraFileCS);
        _item.setExtraFileCS(Converters.jsonToFileCSList(_tmp_1));
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // isNull is checked first because getLong would return 0 for NULL, and id must stay null
        // when unset.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFileCS);
        // fromFileCs reverses fileCSToString from bind, for both fileCS here and signature below.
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
      // Closes the cursor and returns the pooled query even when decoding a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
