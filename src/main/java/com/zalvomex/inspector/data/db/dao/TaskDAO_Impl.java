/*
 * Reads and writes Task rows in the task table; each row holds id, stationId, type, date, status
 * and an offline flag. The constructor prepares two entity adapters, one replacing insert and one
 * update keyed on id, plus four shared DELETE statements. A delete call acquires its statement,
 * binds it where it takes an argument, runs it in a transaction and releases it. Station and id
 * queries come in two forms: LiveData versions that rerun whenever the task table changes, and
 * plain versions that query once on the calling thread. Every reader maps columns the same way,
 * turning a NULL id or stationId into null and any nonzero offline value into true.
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

import com.zalvomex.inspector.data.model.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style access to the task table. name, level, zone and frequency of a Task are not
 * columns: the task list copies them from the task's TaskTemplate. deleteOfflineTask takes a
 * station id, as its caller passes one, and removes only that station's offline tasks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDAO_Impl implements TaskDAO {
  // This single database is shared by the adapters, the shared statements and every query. All
  // transactions below begin and end on it.
  private final RoomDatabase __db;

  // Replacing insert: a Task that conflicts with an existing row on a unique key overwrites that
  // row instead of failing.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  // Writes every column of a Task to the row whose id equals the Task's id. It never inserts, so a
  // Task with no matching row changes nothing.
  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  // Each SharedSQLiteStatement compiles its DELETE once and hands the same statement out again
  // while it is not in use. A caller must release it after executing, or later calls compile fresh
  // copies.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOfflineTask;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskByStation;

  // Builds every adapter and shared statement once against the given database. Each compiles its
  // query text only when first acquired.
  public TaskDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `task` (`id`,`stationId`,`type`,`date`,`status`,`offline`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Positions 1 to 6 follow the column order in the INSERT text. id and stationId are Long
        // and may be null, so they get an explicit bindNull; type, date and status are bound as
        // numbers with no null case.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getStationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStationId());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getDate());
        stmt.bindLong(5, value.getStatus());
        final int _tmp;
        // offline is stored as 1 or 0. Readers map any nonzero value back to true, so a stored 1
        // reads as true and 0 as false.
        _tmp = value.isOffline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if the new values break a constraint, the statement fails with an exception,
        // and the transaction opened in update is then rolled back.
        return "UPDATE OR ABORT `task` SET `id` = ?,`stationId` = ?,`type` = ?,`date` = ?,`status` = ?,`offline` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getStationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStationId());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getDate());
        stmt.bindLong(5, value.getStatus());
        final int _tmp;
        _tmp = value.isOffline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Position 7 is the WHERE id, bound from the same getId as position 1, so the row keeps
        // its id. With a null id, id=NULL matches no row and the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    // Delete by id: a matching row is removed whatever its station or offline flag.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOfflineTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only that station's rows whose offline value is exactly 1, which is what both
        // adapters write for true.
        final String _query = "DELETE FROM task WHERE stationId=? AND offline = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: this clears the whole task table for every station.
        final String _query = "DELETE FROM task";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTaskByStation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every task of a station whatever its offline flag, unlike the offline-only
        // delete above.
        final String _query = "DELETE FROM task WHERE stationId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Task... task) {
    // All Tasks passed in one call share one transaction. If any one fails to insert, none of them
    // are kept. An empty array commits with no rows written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of changed rows is not passed back to the caller. Zero rows changed is not
      // treated as an error.
      __updateAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins and released only
    // after it ends, in finally. It therefore returns to the pool whether the delete succeeded or
    // threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      // A null id binds NULL. WHERE id=NULL removes nothing, since NULL never compares equal in
      // SQL.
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
  public void deleteOfflineTask(final Long stationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfflineTask.acquire();
    int _argIndex = 1;
    // For example, stationId 7 removes the rows with stationId 7 and offline 1 and leaves that
    // station's other tasks. A null stationId removes nothing.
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
      __preparedStmtOfDeleteOfflineTask.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No argument to bind. Every task row is deleted inside one transaction, so a failure leaves
    // all rows in place.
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
  public void deleteTaskByStation(final Long stationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskByStation.acquire();
    int _argIndex = 1;
    // A null stationId binds NULL and deletes no rows, including rows whose own stationId is NULL.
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
      __preparedStmtOfDeleteTaskByStation.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Task>> getTasksByStationId(final Long stationId) {
    final String _sql = "SELECT * FROM task WHERE stationId=?";
    // The statement is kept for the life of the LiveData because the callable reruns it on each
    // change. It is released in finalize, not after a run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, stationId);
    }
    // Only the task table is observed. Any insert, update or delete on task, for any station,
    // reruns the query and delivers a newly built list, even when this station's rows did not
    // change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // Each rerun uses the stationId bound when the LiveData was created. Observing a different
        // station needs a new call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
          // Presized from the cursor's row count. No matching rows gives an empty list, not null.
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            _item = new Task();
            final Long _tmpId;
            // getLong returns a primitive and cannot express NULL, so isNull is checked first to
            // keep a NULL id as null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpStationId;
            if (_cursor.isNull(_cursorIndexOfStationId)) {
              _tmpStationId = null;
            } else {
              _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
            }
            _item.setStationId(_tmpStationId);
            final long _tmpType;
            // type is read as a long while date and status are read as ints, matching the types
            // passed to the Task setters.
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final boolean _tmpOffline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOffline);
            _tmpOffline = _tmp != 0;
            _item.setOffline(_tmpOffline);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement must survive for the next
          // rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is garbage collected, which happens only
        // after the LiveData holding it is no longer reachable.
        _statement.release();
      }
    });
  }

  // Same query and mapping as getTasksByStationId, but run once, synchronously, on the calling
  // thread, returning a plain list.
  @Override
  public List<Task> getTask(final Long stationId) {
    final String _sql = "SELECT * FROM task WHERE stationId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, stationId);
    }
    // Rejects a call from a coroutine context inherited from a suspending transaction it is not
    // part of. DBUtil.query then runs the blocking query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _item.setStationId(_tmpStationId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final boolean _tmpOffline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOffline);
        _tmpOffline = _tmp != 0;
        _item.setOffline(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use, unlike in the LiveData variant, since this statement is never
      // rerun.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Task>> getLDOfflineTask(final Long stationId) {
    // Matches only rows stored with offline exactly 1, which is what the insert and update
    // adapters write for true.
    final String _sql = "SELECT * FROM task WHERE stationId=? AND offline = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, stationId);
    }
    // Reruns on any change to the task table. After deleteOfflineTask, or an update that sets
    // offline to false, the task is gone from the next delivered list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // With a null stationId the query matches nothing, so observers get an empty list rather
        // than null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            _item = new Task();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpStationId;
            if (_cursor.isNull(_cursorIndexOfStationId)) {
              _tmpStationId = null;
            } else {
              _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
            }
            _item.setStationId(_tmpStationId);
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final boolean _tmpOffline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOffline);
            _tmpOffline = _tmp != 0;
            _item.setOffline(_tmpOffline);
            _result.add(_item);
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

  // Synchronous counterpart of getLDOfflineTask: same filter, mapping and null handling, returning
  // the list once.
  @Override
  public List<Task> getOfflineTask(final Long stationId) {
    final String _sql = "SELECT * FROM task WHERE stationId=? AND offline = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, stationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _item.setStationId(_tmpStationId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final boolean _tmpOffline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOffline);
        _tmpOffline = _tmp != 0;
        _item.setOffline(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lookup by id as LiveData. A null taskId binds NULL, and the LiveData then delivers null. It
  // also delivers null for an id with no row, or once the row is deleted later.
  @Override
  public LiveData<Task> getLDTasksById(final Long taskId) {
    final String _sql = "SELECT * FROM task WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<Task>() {
      @Override
      public Task call() throws Exception {
        // The callable returns a single Task, so the LiveData value is one Task or null, never a
        // list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
          final Task _result;
          // Only the first row is mapped. No row gives a null value rather than an exception.
          if(_cursor.moveToFirst()) {
            _result = new Task();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpStationId;
            if (_cursor.isNull(_cursorIndexOfStationId)) {
              _tmpStationId = null;
            } else {
              _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
            }
            _result.setStationId(_tmpStationId);
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            _result.setDate(_tmpDate);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final boolean _tmpOffline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOffline);
            _tmpOffline = _tmp != 0;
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
        // Released when the callable is finalized, since every invalidation of task reruns this
        // same statement.
        _statement.release();
      }
    });
  }

  // The same id lookup, run once on the calling thread. It returns null for a null taskId or an id
  // with no row.
  @Override
  public Task getTasksById(final Long taskId) {
    final String _sql = "SELECT * FROM task WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // The whole result is read before the cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      final Task _result;
      if(_cursor.moveToFirst()) {
        _result = new Task();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _result.setStationId(_tmpStationId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final boolean _tmpOffline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOffline);
        _tmpOffline = _tmp != 0;
        _result.setOffline(_tmpOffline);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool after the cursor closes, also when mapping throws.
      _statement.release();
    }
  }
}
