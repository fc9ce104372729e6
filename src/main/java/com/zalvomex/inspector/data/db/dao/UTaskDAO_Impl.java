/*
 * Maps UTask objects to rows of the utask SQLite table through Room, and maps rows back to
 * objects. Writes go through a reusable insert adapter, an update adapter and four shared delete
 * statements. Each write runs in its own transaction that commits only if the statement finishes
 * without throwing. Reads bind station or id values in placeholder order, then turn each cursor
 * row into a new UTask by column name, turning 0/1 integers back into booleans and SQL NULL back
 * into null Longs. Two reads return LiveData that reruns its query whenever the uTask table is
 * invalidated; the other two run at once on the calling thread.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.report.UTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UTaskDAO_Impl implements UTaskDAO {
  // Database that every adapter and statement below is bound to; it also supplies the transaction
  // calls and the invalidation tracker that the LiveData queries depend on.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert call, so the INSERT text is compiled
  // only when needed rather than per task.
  private final EntityInsertionAdapter<UTask> __insertionAdapterOfUTask;

  // Runs the UPDATE keyed on id; handle() binds the given entity and executes the statement once.
  private final EntityDeletionOrUpdateAdapter<UTask> __updateAdapterOfUTask;

  // Each shared statement is compiled once and lent out; acquire() and release() must bracket
  // every use so that the next caller can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOfflineUTask;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUTaskByStation;

  public UTaskDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // SQLite table names are case-insensitive, so utask here and uTask in the other queries name
    // the same table.
    this.__insertionAdapterOfUTask = new EntityInsertionAdapter<UTask>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row clashes with an existing row on a unique or
        // primary key constraint, SQLite deletes the old row first, so re-inserting a task with a
        // known key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `utask` (`asea`,`cre`,`date`,`id`,`modifDate`,`norm005`,`norm016`,`sasisopa`,`sgm`,`stationId`,`stationTaskId`,`status`,`type`,`offline`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UTask value) {
        // Placeholders are numbered from 1 in the order of the column list, so each index must
        // match its column's position; booleans are stored as 1 or 0, e.g. isAsea() true binds 1
        // to asea.
        stmt.bindLong(1, value.isAsea() ? 1L : 0L);
        stmt.bindLong(2, value.isCre() ? 1L : 0L);
        stmt.bindLong(3, value.getDate());
        // A null id is bound as SQL NULL; calling bindLong with a null Long would auto-unbox it
        // and throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
        stmt.bindLong(5, value.getModifDate());
        stmt.bindLong(6, value.isNorm005() ? 1L : 0L);
        stmt.bindLong(7, value.isNorm016() ? 1L : 0L);
        stmt.bindLong(8, value.isSasisopa() ? 1L : 0L);
        stmt.bindLong(9, value.isSgm() ? 1L : 0L);
        // stationId and stationTaskId get the same null handling as id, since both are boxed
        // Longs.
        if (value.getStationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStationId());
        }
        if (value.getStationTaskId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getStationTaskId());
        }
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.isOffline() ? 1L : 0L);
      }
    };
    this.__updateAdapterOfUTask = new EntityDeletionOrUpdateAdapter<UTask>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an error, which
        // propagates out of update() so its transaction is never marked successful and rolls back.
        return "UPDATE OR ABORT `utask` SET `asea` = ?,`cre` = ?,`date` = ?,`id` = ?,`modifDate` = ?,`norm005` = ?,`norm016` = ?,`sasisopa` = ?,`sgm` = ?,`stationId` = ?,`stationTaskId` = ?,`status` = ?,`type` = ?,`offline` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UTask value) {
        // Parameters 1 to 14 are bound exactly as for the insert, so both statements write the
        // same column values for a given task.
        stmt.bindLong(1, value.isAsea() ? 1L : 0L);
        stmt.bindLong(2, value.isCre() ? 1L : 0L);
        stmt.bindLong(3, value.getDate());
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
        stmt.bindLong(5, value.getModifDate());
        stmt.bindLong(6, value.isNorm005() ? 1L : 0L);
        stmt.bindLong(7, value.isNorm016() ? 1L : 0L);
        stmt.bindLong(8, value.isSasisopa() ? 1L : 0L);
        stmt.bindLong(9, value.isSgm() ? 1L : 0L);
        if (value.getStationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStationId());
        }
        if (value.getStationTaskId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getStationTaskId());
        }
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.isOffline() ? 1L : 0L);
        // Parameter 15 feeds the WHERE clause with the task's current id; with a null id the test
        // id = NULL is never true in SQL, so no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteOfflineUTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches only tasks of one station whose offline flag was stored as 1, i.e. tasks saved
        // with isOffline() true.
        final String _query = "DELETE FROM utask WHERE stationId=? AND offline = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id equals the bound value; with a bound NULL nothing
        // matches.
        final String _query = "DELETE FROM uTask WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every task row in the table is removed.
        final String _query = "DELETE FROM uTask";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUTaskByStation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every task of the station whatever its offline flag, unlike the offline-only
        // delete above.
        final String _query = "DELETE FROM uTask WHERE stationId=?";
        return _query;
      }
    };
  }

  // All given tasks are written inside one transaction, so if any insert throws, endTransaction
  // runs without setTransactionSuccessful and none of them are kept; an empty array commits an
  // empty transaction.
  @Override
  public void insert(final UTask... uTask) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUTask.insert(uTask);
      // Marking success before endTransaction is what makes endTransaction commit instead of roll
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row id reported by insertAndReturnId; the value is captured inside the try but
  // reaches the caller only after the finally block has ended the transaction.
  @Override
  public long insert(final UTask uTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUTask.insertAndReturnId(uTask);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // A task whose id matches no row changes nothing and raises no error.
  @Override
  public void update(final UTask uTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUTask.handle(uTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOfflineUTask(final Long stationId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in finally after endTransaction, so
    // even a failed delete returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfflineUTask.acquire();
    int _argIndex = 1;
    if (stationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, stationId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOfflineUTask.release(_stmt);
    }
  }

  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound because the query has no placeholders.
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
  public void deleteUTaskByStation(final Long stationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUTaskByStation.acquire();
    int _argIndex = 1;
    if (stationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, stationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUTaskByStation.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UTask>> getUTasksByStationId(final long uType, final Long stationId) {
    final String _sql = "SELECT * FROM uTask WHERE stationId=? AND type=? ORDER BY date DESC";
    // The 2 is the number of placeholders the statement reserves, matching the two ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Placeholder order follows the SQL, not the parameter list: stationId goes to index 1 and
      // uType to index 2, e.g. uType 2 and stationId 7 query stationId=7 AND type=2.
      _statement.bindLong(_argIndex, stationId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uType);
    // The array names the tables whose changes trigger a rerun; false means call() is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"uTask"}, false, new Callable<List<UTask>>() {
      @Override
      public List<UTask> call() throws Exception {
        // The two trailing arguments ask for no cursor copy and no cancellation signal.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order of SELECT *
          // does not matter; a missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException.
          final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
          final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModifDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifDate");
          final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
          final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
          final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
          final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
          // Pre-sized to the row count; a query with no matches yields an empty list, never null.
          final List<UTask> _result = new ArrayList<UTask>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UTask _item;
            _item = new UTask();
            final boolean _tmpAsea;
            // Any non-zero stored integer reads back as true, so the 1/0 written by the adapters
            // round-trips to the original boolean.
            _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
            _item.setAsea(_tmpAsea);
            final boolean _tmpCre;
            _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
            _item.setCre(_tmpCre);
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final Long _tmpId;
            // Checking isNull before getLong keeps a stored NULL as null instead of turning it
            // into a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final int _tmpModifDate;
            _tmpModifDate = _cursor.getInt(_cursorIndexOfModifDate);
            _item.setModifDate(_tmpModifDate);
            final boolean _tmpNorm005;
            _tmpNorm005 = _cursor.getInt(_cursorIndexOfNorm005) != 0;
            _item.setNorm005(_tmpNorm005);
            final boolean _tmpNorm016;
            _tmpNorm016 = _cursor.getInt(_cursorIndexOfNorm016) != 0;
            _item.setNorm016(_tmpNorm016);
            final boolean _tmpSasisopa;
            _tmpSasisopa = _cursor.getInt(_cursorIndexOfSasisopa) != 0;
            _item.setSasisopa(_tmpSasisopa);
            final boolean _tmpSgm;
            _tmpSgm = _cursor.getInt(_cursorIndexOfSgm) != 0;
            _item.setSgm(_tmpSgm);
            final Long _tmpStationId;
            if (_cursor.isNull(_cursorIndexOfStationId)) {
              _tmpStationId = null;
            } else {
              _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
            }
            _item.setStationId(_tmpStationId);
            final Long _tmpStationTaskId;
            if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
              _tmpStationTaskId = null;
            } else {
              _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
            }
            _item.setStationTaskId(_tmpStationTaskId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpOffline;
            _tmpOffline = _cursor.getInt(_cursorIndexOfOffline) != 0;
            _item.setOffline(_tmpOffline);
            // Rows are appended in cursor order, so the list keeps the date-descending order set
            // by the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or conversion throws.
          _cursor.close();
        }
      }

      // The bound statement is shared by every rerun of call(), so it can be released only once
      // this callable itself is garbage-collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<UTask> getLDUTasksById(final Long id) {
    final String _sql = "SELECT * FROM uTask WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"uTask"}, false, new Callable<UTask>() {
      @Override
      public UTask call() throws Exception {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
          final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModifDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifDate");
          final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
          final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
          final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
          final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
          final UTask _result;
          // Only the first row is read; an empty cursor leaves the result null.
          if(_cursor.moveToFirst()) {
            _result = new UTask();
            final boolean _tmpAsea;
            _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
            _result.setAsea(_tmpAsea);
            final boolean _tmpCre;
            _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
            _result.setCre(_tmpCre);
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            _result.setDate(_tmpDate);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final int _tmpModifDate;
            _tmpModifDate = _cursor.getInt(_cursorIndexOfModifDate);
            _result.setModifDate(_tmpModifDate);
            final boolean _tmpNorm005;
            _tmpNorm005 = _cursor.getInt(_cursorIndexOfNorm005) != 0;
            _result.setNorm005(_tmpNorm005);
            final boolean _tmpNorm016;
            _tmpNorm016 = _cursor.getInt(_cursorIndexOfNorm016) != 0;
            _result.setNorm016(_tmpNorm016);
            final boolean _tmpSasisopa;
            _tmpSasisopa = _cursor.getInt(_cursorIndexOfSasisopa) != 0;
            _result.setSasisopa(_tmpSasisopa);
            final boolean _tmpSgm;
            _tmpSgm = _cursor.getInt(_cursorIndexOfSgm) != 0;
            _result.setSgm(_tmpSgm);
            final Long _tmpStationId;
            if (_cursor.isNull(_cursorIndexOfStationId)) {
              _tmpStationId = null;
            } else {
              _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
            }
            _result.setStationId(_tmpStationId);
            final Long _tmpStationTaskId;
            if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
              _tmpStationTaskId = null;
            } else {
              _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
            }
            _result.setStationTaskId(_tmpStationTaskId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final boolean _tmpOffline;
            _tmpOffline = _cursor.getInt(_cursorIndexOfOffline) != 0;
            _result.setOffline(_tmpOffline);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UTask getUTasksById(final Long id) {
    final String _sql = "SELECT * FROM uTask WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // The check comes after binding but before the cursor is opened, so no database work starts on
    // a disallowed thread.
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
      final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfModifDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifDate");
      final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
      final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
      final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
      final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      final UTask _result;
      if(_cursor.moveToFirst()) {
        _result = new UTask();
        final boolean _tmpAsea;
        _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
        _result.setAsea(_tmpAsea);
        final boolean _tmpCre;
        _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
        _result.setCre(_tmpCre);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final int _tmpModifDate;
        _tmpModifDate = _cursor.getInt(_cursorIndexOfModifDate);
        _result.setModifDate(_tmpModifDate);
        final boolean _tmpNorm005;
        _tmpNorm005 = _cursor.getInt(_cursorIndexOfNorm005) != 0;
        _result.setNorm005(_tmpNorm005);
        final boolean _tmpNorm016;
        _tmpNorm016 = _cursor.getInt(_cursorIndexOfNorm016) != 0;
        _result.setNorm016(_tmpNorm016);
        final boolean _tmpSasisopa;
        _tmpSasisopa = _cursor.getInt(_cursorIndexOfSasisopa) != 0;
        _result.setSasisopa(_tmpSasisopa);
        final boolean _tmpSgm;
        _tmpSgm = _cursor.getInt(_cursorIndexOfSgm) != 0;
        _result.setSgm(_tmpSgm);
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _result.setStationId(_tmpStationId);
        final Long _tmpStationTaskId;
        if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
          _tmpStationTaskId = null;
        } else {
          _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
        }
        _result.setStationTaskId(_tmpStationTaskId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final boolean _tmpOffline;
        _tmpOffline = _cursor.getInt(_cursorIndexOfOffline) != 0;
        _result.setOffline(_tmpOffline);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData versions, nothing else holds this statement, so it is released as soon
      // as the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<UTask> getOfflineUTask(final Long stationId) {
    // Uses the same WHERE clause as deleteOfflineUTask, so it returns exactly the rows that call
    // would remove at that moment.
    final String _sql = "SELECT * FROM uTask WHERE stationId=? AND offline = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, stationId);
    }
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
      final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfModifDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifDate");
      final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
      final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
      final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
      final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      // Sized to the row count, so an empty match gives an empty list rather than null.
      final List<UTask> _result = new ArrayList<UTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UTask _item;
        _item = new UTask();
        final boolean _tmpAsea;
        _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
        _item.setAsea(_tmpAsea);
        final boolean _tmpCre;
        _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
        _item.setCre(_tmpCre);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpModifDate;
        _tmpModifDate = _cursor.getInt(_cursorIndexOfModifDate);
        _item.setModifDate(_tmpModifDate);
        final boolean _tmpNorm005;
        _tmpNorm005 = _cursor.getInt(_cursorIndexOfNorm005) != 0;
        _item.setNorm005(_tmpNorm005);
        final boolean _tmpNorm016;
        _tmpNorm016 = _cursor.getInt(_cursorIndexOfNorm016) != 0;
        _item.setNorm016(_tmpNorm016);
        final boolean _tmpSasisopa;
        _tmpSasisopa = _cursor.getInt(_cursorIndexOfSasisopa) != 0;
        _item.setSasisopa(_tmpSasisopa);
        final boolean _tmpSgm;
        _tmpSgm = _cursor.getInt(_cursorIndexOfSgm) != 0;
        _item.setSgm(_tmpSgm);
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _item.setStationId(_tmpStationId);
        final Long _tmpStationTaskId;
        if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
          _tmpStationTaskId = null;
        } else {
          _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
        }
        _item.setStationTaskId(_tmpStationTaskId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpOffline;
        // The offline flag is read back too, so every returned task has isOffline() true given the
        // query's filter.
        _tmpOffline = _cursor.getInt(_cursorIndexOfOffline) != 0;
        _item.setOffline(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are both freed in finally, in that order, even when row conversion
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
