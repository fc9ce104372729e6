/*
 * Stores OMReport objects in the omReport table and reads them back, through the RoomDatabase
 * passed to the constructor. On the way in, each report is flattened into 28 bound columns:
 * booleans become 1 or 0, and the lists, the hwgReport and the two file fields become strings
 * through Converters. On the way out, each column is turned back the same way, one column at a
 * time. The constructor prepares one insert adapter and three delete statements, and every later
 * call reuses them. Each insert or delete runs in its own transaction, which is committed only if
 * no exception escapes.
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

import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OMReportDAO for the omReport table. Its only state is the database and the four
 * reusable statement objects built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OMReportDAO_Impl implements OMReportDAO {
  // Database that supplies the transactions around every write and runs the read query; every
  // statement object below is tied to it.
  private final RoomDatabase __db;

  // Binds one report after another into a single INSERT OR REPLACE statement, and is shared by
  // every insert call.
  private final EntityInsertionAdapter<OMReport> __insertionAdapterOfOMReport;

  // Reusable DELETE by taskId: acquire it, bind it, run it, then release it so the next call can
  // take the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportsByTaskId;

  // Reusable DELETE keyed on reportOfflineId, handled the same way: acquire, bind, run, release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportById;

  // Reusable DELETE with no WHERE clause and so nothing to bind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Creates every statement object up front, but none is compiled here; each SQL string is only
  // requested when its statement is first acquired.
  public OMReportDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOMReport = new EntityInsertionAdapter<OMReport>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the placeholder numbers that bind() uses:
        // activityType is ?1 and reportOfflineId is ?28, so adding or moving a column means
        // renumbering every bind call after it. OR REPLACE means a report that clashes with an
        // existing row on a unique or primary key removes that row and takes its place instead of
        // failing.
        return "INSERT OR REPLACE INTO `omReport` (`activityType`,`cottonClothes`,`description`,`endTime`,`faceMask`,`gloves`,`goggles`,`helmet`,`hwgReport`,`industrialShoes`,`kneepads`,`maintenanceType`,`observations`,`personnelNames`,`personnelType`,`procedures`,`protectiveGoggles`,`startTime`,`toolsAndMaterials`,`extraFileCS`,`date`,`folio`,`id`,`fileCS`,`name`,`signature`,`taskId`,`reportOfflineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OMReport value) {
        if (value.getActivityType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActivityType());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0 in an integer column, and the reader treats any non-zero
        // value as true.
        _tmp = value.isCottonClothes() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // endTime has no null branch, unlike the text columns; it is read back with getInt.
        stmt.bindLong(4, value.getEndTime());
        final int _tmp_1;
        _tmp_1 = value.isFaceMask() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isGloves() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isGoggles() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isHelmet() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        // The hwgReport object is stored as the JSON text the converter returns, or as NULL when
        // the converter returns null. The reader hands the same column to jsonToHwgReport.
        final String _tmp_5 = Converters.hwgReportToJson(value.getHwgReport());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.isIndustrialShoes() ? 1 : 0;
        stmt.bindLong(10, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isKneepads() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        if (value.getMaintenanceType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMaintenanceType());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getObservations());
        }
        // The names list is stored as one JSON text column and rebuilt by jsonToStringList on
        // read.
        final String _tmp_8 = Converters.stringListToJson(value.getPersonnelNames());
        if (_tmp_8 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_8);
        }
        if (value.getPersonnelType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPersonnelType());
        }
        // The procedures list is stored as JSON text in the same way and rebuilt by
        // jsonToIntegerList.
        final String _tmp_9 = Converters.integerListToJson(value.getProcedures());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_9);
        }
        final int _tmp_10;
        _tmp_10 = value.isProtectiveGoggles() ? 1 : 0;
        stmt.bindLong(17, _tmp_10);
        stmt.bindLong(18, value.getStartTime());
        if (value.getToolsAndMaterials() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToolsAndMaterials());
        }
        // The extra file list is also stored as one JSON string and read back through
        // jsonToFileCSList.
        final String _tmp_11 = Converters.fileCSListToJson(value.getExtraFileCS());
        if (_tmp_11 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_11);
        }
        stmt.bindLong(21, value.getDate());
        stmt.bindLong(22, value.getFolio());
        // The ids are boxed, so a null id is written as NULL rather than 0, and the reader's
        // isNull check keeps that difference.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getId());
        }
        // fileCS and signature share one converter pair: fileCSToString here and fromFileCs on
        // read.
        final String _tmp_12 = Converters.fileCSToString(value.getFileCS());
        if (_tmp_12 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_12);
        }
        if (value.getName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getName());
        }
        final String _tmp_13 = Converters.fileCSToString(value.getSignature());
        if (_tmp_13 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_13);
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTaskId());
        }
        if (value.getReportOfflineId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getReportOfflineId());
        }
      }
    };
    // Deletes every report of one task; the single placeholder is bound on each call.
    this.__preparedStmtOfDeleteReportsByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM omReport WHERE taskId =?";
        return _query;
      }
    };
    // Matches on reportOfflineId, not on the id column.
    this.__preparedStmtOfDeleteReportById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM omReport WHERE reportOfflineId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM omReport";
        return _query;
      }
    };
  }

  // Writes all the given reports in one transaction. If any row throws, endTransaction runs
  // without setTransactionSuccessful, so the rows already written in this call are rolled back as
  // well; for example, insert(a, b) with b failing leaves neither stored. An empty argument
  // commits a transaction that writes nothing.
  @Override
  public void insert(final OMReport... report) {
    // This is a blocking call and is rejected when made from inside a suspending transaction on
    // this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOMReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every omReport row whose taskId equals the argument. A null taskId is bound as NULL,
  // and since taskId = NULL is never true in SQL, nothing is deleted in that case.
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
    // The statement is bound before the transaction opens. The finally block ends the transaction
    // and then releases the statement, so the shared statement is freed even when the delete
    // throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReportsByTaskId.release(_stmt);
    }
  }

  // Deletes by reportOfflineId, so a row whose reportOfflineId is NULL can't be removed here, and
  // a null argument deletes nothing.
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

  // Clears the whole omReport table in one transaction; other tables are not touched.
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

  // Returns each matching row as a new OMReport, in whatever order SQLite yields them, since the
  // query has no ORDER BY. A null taskId matches no row and gives an empty list, never null.
  @Override
  public List<OMReport> getReportsByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM omReport WHERE taskId =?";
    // Takes a pooled query object with room for one argument; it goes back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the read without a transaction of its own and without copying the cursor. The cursor is
    // closed in finally even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop, so the row mapping doesn't
      // depend on the column order of SELECT *. A missing column throws here instead of producing
      // wrong data.
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfCottonClothes = CursorUtil.getColumnIndexOrThrow(_cursor, "cottonClothes");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFaceMask = CursorUtil.getColumnIndexOrThrow(_cursor, "faceMask");
      final int _cursorIndexOfGloves = CursorUtil.getColumnIndexOrThrow(_cursor, "gloves");
      final int _cursorIndexOfGoggles = CursorUtil.getColumnIndexOrThrow(_cursor, "goggles");
      final int _cursorIndexOfHelmet = CursorUtil.getColumnIndexOrThrow(_cursor, "helmet");
      final int _cursorIndexOfHwgReport = CursorUtil.getColumnIndexOrThrow(_cursor, "hwgReport");
      final int _cursorIndexOfIndustrialShoes = CursorUtil.getColumnIndexOrThrow(_cursor, "industrialShoes");
      final int _cursorIndexOfKneepads = CursorUtil.getColumnIndexOrThrow(_cursor, "kneepads");
      final int _cursorIndexOfMaintenanceType = CursorUtil.getColumnIndexOrThrow(_cursor, "maintenanceType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfPersonnelNames = CursorUtil.getColumnIndexOrThrow(_cursor, "personnelNames");
      final int _cursorIndexOfPersonnelType = CursorUtil.getColumnIndexOrThrow(_cursor, "personnelType");
      final int _cursorIndexOfProcedures = CursorUtil.getColumnIndexOrThrow(_cursor, "procedures");
      final int _cursorIndexOfProtectiveGoggles = CursorUtil.getColumnIndexOrThrow(_cursor, "protectiveGoggles");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfToolsAndMaterials = CursorUtil.getColumnIndexOrThrow(_cursor, "toolsAndMaterials");
      final int _cursorIndexOfExtraFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFileCS");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolio = CursorUtil.getColumnIndexOrThrow(_cursor, "folio");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfReportOfflineId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportOfflineId");
      // The list is sized from the row count up front, and zero rows give an empty list.
      final List<OMReport> _result = new ArrayList<OMReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OMReport _item;
        _item = new OMReport();
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _item.setActivityType(_tmpActivityType);
        final boolean _tmpCottonClothes;
        final int _tmp;
        // Any non-zero integer reads as true, so a stored 2 gives true; a NULL reads as 0 and
        // therefore false.
        _tmp = _cursor.getInt(_cursorIndexOfCottonClothes);
        _tmpCottonClothes = _tmp != 0;
        _item.setCottonClothes(_tmpCottonClothes);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpEndTime;
        _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final boolean _tmpFaceMask;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFaceMask);
        _tmpFaceMask = _tmp_1 != 0;
        _item.setFaceMask(_tmpFaceMask);
        final boolean _tmpGloves;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGloves);
        _tmpGloves = _tmp_2 != 0;
        _item.setGloves(_tmpGloves);
        final boolean _tmpGoggles;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfGoggles);
        _tmpGoggles = _tmp_3 != 0;
        _item.setGoggles(_tmpGoggles);
        final boolean _tmpHelmet;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHelmet);
        _tmpHelmet = _tmp_4 != 0;
        _item.setHelmet(_tmpHelmet);
        final String _tmp_5;
        // getString yields null for a NULL column, and that null is passed straight to the
        // converter.
        _tmp_5 = _cursor.getString(_cursorIndexOfHwgReport);
        _item.setHwgReport(Converters.jsonToHwgReport(_tmp_5));
        final boolean _tmpIndustrialShoes;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIndustrialShoes);
        _tmpIndustrialShoes = _tmp_6 != 0;
        _item.setIndustrialShoes(_tmpIndustrialShoes);
        final boolean _tmpKneepads;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKneepads);
        _tmpKneepads = _tmp_7 != 0;
        _item.setKneepads(_tmpKneepads);
        final String _tmpMaintenanceType;
        _tmpMaintenanceType = _cursor.getString(_cursorIndexOfMaintenanceType);
        _item.setMaintenanceType(_tmpMaintenanceType);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        _item.setObservations(_tmpObservations);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfPersonnelNames);
        _item.setPersonnelNames(Converters.jsonToStringList(_tmp_8));
        final String _tmpPersonnelType;
        _tmpPersonnelType = _cursor.getString(_cursorIndexOfPersonnelType);
        _item.setPersonnelType(_tmpPersonnelType);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfProcedures);
        _item.setProcedures(Converters.jsonToIntegerList(_tmp_9));
        final boolean _tmpProtectiveGoggles;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfProtectiveGoggles);
        _tmpProtectiveGoggles = _tmp_10 != 0;
        _item.setProtectiveGoggles(_tmpProtectiveGoggles);
        final int _tmpStartTime;
        _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final String _tmpToolsAndMaterials;
        _tmpToolsAndMaterials = _cursor.getString(_cursorIndexOfToolsAndMaterials);
        _item.setToolsAndMaterials(_tmpToolsAndMaterials);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfExtraFileCS);
        _item.setExtraFileCS(Converters.jsonToFileCSList(_tmp_11));
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpFolio;
        _tmpFolio = _cursor.getInt(_cursorIndexOfFolio);
        _item.setFolio(_tmpFolio);
        final Long _tmpId;
        // isNull is checked first because getLong would turn a NULL into 0, losing the difference
        // between no id and an id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfFileCS);
        _item.setFileCS(Converters.fromFileCs(_tmp_12));
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(Converters.fromFileCs(_tmp_13));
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
