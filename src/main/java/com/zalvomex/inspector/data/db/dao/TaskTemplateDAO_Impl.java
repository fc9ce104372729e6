/*
 * Maps TaskTemplate objects to and from rows of the task_template table in a Room database. Writes
 * use an insertion adapter, an update adapter or one of two shared delete statements, each run
 * inside a transaction that is begun, marked successful and ended on the same database object.
 * Reads bind the optional id, run the query through DBUtil, look up the fifteen column indexes by
 * name and copy each row into a new TaskTemplate, turning stored 0/1 integers back into booleans.
 * Three reads return LiveData whose query reruns whenever the invalidation tracker reports a
 * change to task_template, so writes made here refresh their observers.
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

import com.zalvomex.inspector.data.model.utils.TaskTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TaskTemplateDAO by keeping one write helper per write method, all built once in the
 * constructor and reused on every call.
 */
public final class TaskTemplateDAO_Impl implements TaskTemplateDAO {
  /**
   * Shared by every method for transactions, cursor queries and the invalidation tracker that
   * drives the LiveData results.
   */
  private final RoomDatabase __db;

  /**
   * Backs insert; its INSERT OR REPLACE deletes any existing row that conflicts on a unique or
   * primary key column before writing the new one, instead of failing.
   */
  private final EntityInsertionAdapter<TaskTemplate> __insertionAdapterOfTaskTemplate;

  /**
   * Backs update; its UPDATE OR ABORT stops the statement and undoes its changes if a constraint
   * is violated.
   */
  private final EntityDeletionOrUpdateAdapter<TaskTemplate> __updateAdapterOfTaskTemplate;

  /**
   * Compiled once and handed out by acquire and taken back by release, so repeated deletes by id
   * reuse one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Same acquire and release cycle as the delete-by-id statement, but with no placeholder to bind.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the database and defines the SQL of each helper; no statement is compiled here.
   */
  public TaskTemplateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskTemplate = new EntityInsertionAdapter<TaskTemplate>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders follow this column list, so bind must fill indexes 1 to 15 in
        // exactly this order; adding or reordering a column means changing both the list and bind
        // together.
        return "INSERT OR REPLACE INTO `task_template` (`asea`,`cre`,`editable`,`evidence`,`frequency`,`hwg`,`id`,`level`,`name`,`norm005`,`norm016`,`sasisopa`,`sgm`,`typeReport`,`zone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTemplate value) {
        // Each boolean is stored as the integer 1 for true and 0 for false, so these columns only
        // ever receive 0 or 1 from this class.
        final int _tmp;
        _tmp = value.isAsea() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCre() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEditable() ? 1 : 0;
        stmt.bindLong(3, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEvidence() ? 1 : 0;
        stmt.bindLong(4, _tmp_3);
        // Frequency is a primitive int and is bound directly, with no null branch.
        stmt.bindLong(5, value.getFrequency());
        final int _tmp_4;
        _tmp_4 = value.isHwg() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        // The id is a boxed Long and may be null; it is bound as SQL NULL instead of being
        // unboxed, which would throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
        // Level, typeReport and zone are primitive ints and, like frequency, are always bound as
        // numbers.
        stmt.bindLong(8, value.getLevel());
        // A null name is stored as SQL NULL; the read methods hand it back as null through
        // getString.
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        final int _tmp_5;
        _tmp_5 = value.isNorm005() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isNorm016() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isSasisopa() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isSgm() ? 1 : 0;
        stmt.bindLong(13, _tmp_8);
        stmt.bindLong(14, value.getTypeReport());
        stmt.bindLong(15, value.getZone());
      }
    };
    this.__updateAdapterOfTaskTemplate = new EntityDeletionOrUpdateAdapter<TaskTemplate>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 15 set every column in the same order as the insert, including id
        // itself, and placeholder 16 selects the row to change, so an update rewrites all columns
        // of the matching row.
        return "UPDATE OR ABORT `task_template` SET `asea` = ?,`cre` = ?,`editable` = ?,`evidence` = ?,`frequency` = ?,`hwg` = ?,`id` = ?,`level` = ?,`name` = ?,`norm005` = ?,`norm016` = ?,`sasisopa` = ?,`sgm` = ?,`typeReport` = ?,`zone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTemplate value) {
        // Indexes 1 to 15 are bound exactly as in the insertion adapter, so the two bind methods
        // must be kept in step.
        final int _tmp;
        _tmp = value.isAsea() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCre() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEditable() ? 1 : 0;
        stmt.bindLong(3, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEvidence() ? 1 : 0;
        stmt.bindLong(4, _tmp_3);
        stmt.bindLong(5, value.getFrequency());
        final int _tmp_4;
        _tmp_4 = value.isHwg() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
        stmt.bindLong(8, value.getLevel());
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        final int _tmp_5;
        _tmp_5 = value.isNorm005() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isNorm016() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isSasisopa() ? 1 : 0;
        stmt.bindLong(12, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isSgm() ? 1 : 0;
        stmt.bindLong(13, _tmp_8);
        stmt.bindLong(14, value.getTypeReport());
        stmt.bindLong(15, value.getZone());
        // The WHERE id is bound from the same getId as index 7; when it is null the clause becomes
        // id = NULL, which in SQL matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled by delete with the id to remove.
        final String _query = "DELETE FROM task_template WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of task_template is removed at once.
        final String _query = "DELETE FROM task_template";
        return _query;
      }
    };
  }

  /**
   * All given templates are written in one transaction: if any write throws, none of them are
   * kept; an empty array commits a transaction that writes nothing.
   */
  @Override
  public void insert(final TaskTemplate... taskTemplate) {
    // Guards against being called while a suspending transaction is open, which this blocking call
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskTemplate.insert(taskTemplate);
      // Marks the transaction to commit; it is only reached if every insert finished without
      // throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even after an exception; if setTransactionSuccessful was not reached, ending the
      // transaction rolls back every row written in it.
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose id matches the template's id; if no row matches, nothing changes and no
   * error is raised.
   */
  @Override
  public void update(final TaskTemplate task_template) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the template through the update adapter's bind and executes the UPDATE.
      __updateAdapterOfTaskTemplate.handle(task_template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with the given id; a null id is bound as NULL, which matches no row, so
   * nothing is deleted.
   */
  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and bound outside it; the matching release in the
    // finally block makes the statement available to the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The count of removed rows returned by executeUpdateDelete is not passed back to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the shared statement is never handed to
      // another call while this one still uses it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Same transaction and acquire/release sequence as delete, applied to the statement with no
   * WHERE clause.
   */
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

  /**
   * Blocking read of one template by id; returns null when no row has that id or when id is null.
   */
  @Override
  public TaskTemplate getTaskTemplate(final Long id) {
    final String _sql = "SELECT * FROM task_template WHERE id =?";
    // Takes a query object with room for one argument; it must be released in the finally block so
    // it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL never matches, so the result is null rather than an
    // error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread and returns a cursor positioned before the
    // first row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name rather than assumed from the SELECT * order; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
      final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
      final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
      final int _cursorIndexOfEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "evidence");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfHwg = CursorUtil.getColumnIndexOrThrow(_cursor, "hwg");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
      final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
      final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
      final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
      final int _cursorIndexOfTypeReport = CursorUtil.getColumnIndexOrThrow(_cursor, "typeReport");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
      final TaskTemplate _result;
      // Only the first row is read; if the cursor is empty the method returns null instead of a
      // TaskTemplate.
      if(_cursor.moveToFirst()) {
        _result = new TaskTemplate();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsea);
        // Any non-zero integer reads as true, so a stored 2 would give true and only 0 gives
        // false.
        _result.setAsea(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCre);
        _result.setCre(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
        _result.setEditable(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEvidence);
        _result.setEvidence(_tmp_3 != 0);
        final int _tmpFrequency;
        _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
        _result.setFrequency(_tmpFrequency);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHwg);
        _result.setHwg(_tmp_4 != 0);
        final Long _tmpId;
        // Checked explicitly because getLong on a NULL column returns 0, which would turn a
        // missing id into the id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _result.setLevel(_tmpLevel);
        final String _tmpName;
        // getString already returns null for a NULL column, so name needs no separate null check.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfNorm005);
        _result.setNorm005(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfNorm016);
        _result.setNorm016(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSasisopa);
        _result.setSasisopa(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSgm);
        _result.setSgm(_tmp_8 != 0);
        final int _tmpTypeReport;
        _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
        _result.setTypeReport(_tmpTypeReport);
        final int _tmpZone;
        _tmpZone = _cursor.getInt(_cursorIndexOfZone);
        _result.setZone(_tmpZone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are given back whether mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup as getTaskTemplate, but delivered as LiveData that emits the current row, or null
   * when none exists, and re-emits after each change to task_template.
   */
  @Override
  public LiveData<TaskTemplate> getTaskTemplateById(final Long id) {
    final String _sql = "SELECT * FROM task_template WHERE id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Observes only task_template; false means the callable runs without wrapping the query in a
    // transaction, and it runs each time the LiveData becomes active and again after each
    // invalidation of the table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task_template"}, false, new Callable<TaskTemplate>() {
      @Override
      public TaskTemplate call() throws Exception {
        // Runs on Room's query executor rather than the caller's thread, reusing the statement
        // bound when the LiveData was created.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
          final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
          final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
          final int _cursorIndexOfEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "evidence");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfHwg = CursorUtil.getColumnIndexOrThrow(_cursor, "hwg");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
          final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
          final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
          final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
          final int _cursorIndexOfTypeReport = CursorUtil.getColumnIndexOrThrow(_cursor, "typeReport");
          final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
          final TaskTemplate _result;
          // As in the blocking read, only the first row is mapped, and an empty result emits null.
          if(_cursor.moveToFirst()) {
            _result = new TaskTemplate();
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsea);
            _result.setAsea(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCre);
            _result.setCre(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
            _result.setEditable(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEvidence);
            _result.setEvidence(_tmp_3 != 0);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _result.setFrequency(_tmpFrequency);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHwg);
            _result.setHwg(_tmp_4 != 0);
            final Long _tmpId;
            // NULL ids are kept as null rather than read as 0 by getLong.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _result.setLevel(_tmpLevel);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfNorm005);
            _result.setNorm005(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfNorm016);
            _result.setNorm016(_tmp_6 != 0);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSasisopa);
            _result.setSasisopa(_tmp_7 != 0);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSgm);
            _result.setSgm(_tmp_8 != 0);
            final int _tmpTypeReport;
            _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
            _result.setTypeReport(_tmpTypeReport);
            final int _tmpZone;
            _tmpZone = _cursor.getInt(_cursorIndexOfZone);
            _result.setZone(_tmpZone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound because the same callable
          // reruns after each invalidation.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage-collected, since until then
      // every rerun needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every template whose editable column equals 1, and re-emits after any change to
   * task_template.
   */
  @Override
  public LiveData<List<TaskTemplate>> getTaskTemplateEditable() {
    // Matches only the exact value 1; rows written by this class always store 1 or 0, so every
    // template saved with editable true is included.
    final String _sql = "SELECT * FROM task_template WHERE editable = 1";
    // No arguments, so the query object is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"task_template"}, false, new Callable<List<TaskTemplate>>() {
      @Override
      public List<TaskTemplate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
          final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
          final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
          final int _cursorIndexOfEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "evidence");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfHwg = CursorUtil.getColumnIndexOrThrow(_cursor, "hwg");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
          final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
          final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
          final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
          final int _cursorIndexOfTypeReport = CursorUtil.getColumnIndexOrThrow(_cursor, "typeReport");
          final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
          // The list is sized from the row count up front, so adding items does not need to grow
          // it.
          final List<TaskTemplate> _result = new ArrayList<TaskTemplate>(_cursor.getCount());
          // Starting before the first row, moveToNext visits each row once; an empty table yields
          // an empty list, never null.
          while(_cursor.moveToNext()) {
            final TaskTemplate _item;
            _item = new TaskTemplate();
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsea);
            _item.setAsea(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCre);
            _item.setCre(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
            // Read back from the column even though the WHERE clause already requires 1, so it
            // maps to true for every row here.
            _item.setEditable(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEvidence);
            _item.setEvidence(_tmp_3 != 0);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHwg);
            _item.setHwg(_tmp_4 != 0);
            final Long _tmpId;
            // Same null-id rule as the single-row reads: NULL stays null instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _item.setLevel(_tmpLevel);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfNorm005);
            _item.setNorm005(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfNorm016);
            _item.setNorm016(_tmp_6 != 0);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSasisopa);
            _item.setSasisopa(_tmp_7 != 0);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSgm);
            _item.setSgm(_tmp_8 != 0);
            final int _tmpTypeReport;
            _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
            _item.setTypeReport(_tmpTypeReport);
            final int _tmpZone;
            _tmpZone = _cursor.getInt(_cursorIndexOfZone);
            _item.setZone(_tmpZone);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in the other LiveData reads, the statement is not released here but in finalize.
          _cursor.close();
        }
      }

      // Gives the query object back to the pool once the callable that reuses it can no longer
      // run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData over every row of task_template, rerun and re-emitted after each change to the table.
   */
  @Override
  public LiveData<List<TaskTemplate>> getLDTaskTemplates() {
    final String _sql = "SELECT * FROM task_template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same single table as the other LiveData reads, so any insert, update or delete
    // here makes all three emit again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task_template"}, false, new Callable<List<TaskTemplate>>() {
      @Override
      public List<TaskTemplate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
          final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
          final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
          final int _cursorIndexOfEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "evidence");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfHwg = CursorUtil.getColumnIndexOrThrow(_cursor, "hwg");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
          final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
          final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
          final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
          final int _cursorIndexOfTypeReport = CursorUtil.getColumnIndexOrThrow(_cursor, "typeReport");
          final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
          // Presized from the row count; rows come back in whatever order SQLite returns them,
          // since the query has no ORDER BY.
          final List<TaskTemplate> _result = new ArrayList<TaskTemplate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskTemplate _item;
            _item = new TaskTemplate();
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsea);
            _item.setAsea(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCre);
            _item.setCre(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
            _item.setEditable(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEvidence);
            _item.setEvidence(_tmp_3 != 0);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHwg);
            _item.setHwg(_tmp_4 != 0);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _item.setLevel(_tmpLevel);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfNorm005);
            _item.setNorm005(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfNorm016);
            _item.setNorm016(_tmp_6 != 0);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSasisopa);
            _item.setSasisopa(_tmp_7 != 0);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSgm);
            _item.setSgm(_tmp_8 != 0);
            final int _tmpTypeReport;
            _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
            _item.setTypeReport(_tmpTypeReport);
            final int _tmpZone;
            _tmpZone = _cursor.getInt(_cursorIndexOfZone);
            _item.setZone(_tmpZone);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed; the statement stays bound for the next rerun and is freed
          // in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of all templates on the calling thread; returns an empty list when the table is
   * empty.
   */
  @Override
  public List<TaskTemplate> getTaskTemplates() {
    final String _sql = "SELECT * FROM task_template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Unlike the LiveData version, this runs once and releases its statement in its own finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAsea = CursorUtil.getColumnIndexOrThrow(_cursor, "asea");
      final int _cursorIndexOfCre = CursorUtil.getColumnIndexOrThrow(_cursor, "cre");
      final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
      final int _cursorIndexOfEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "evidence");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfHwg = CursorUtil.getColumnIndexOrThrow(_cursor, "hwg");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNorm005 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm005");
      final int _cursorIndexOfNorm016 = CursorUtil.getColumnIndexOrThrow(_cursor, "norm016");
      final int _cursorIndexOfSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopa");
      final int _cursorIndexOfSgm = CursorUtil.getColumnIndexOrThrow(_cursor, "sgm");
      final int _cursorIndexOfTypeReport = CursorUtil.getColumnIndexOrThrow(_cursor, "typeReport");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
      final List<TaskTemplate> _result = new ArrayList<TaskTemplate>(_cursor.getCount());
      // Each row becomes one new TaskTemplate in the list, mapped column by column exactly as in
      // the other reads.
      while(_cursor.moveToNext()) {
        final TaskTemplate _item;
        _item = new TaskTemplate();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsea);
        _item.setAsea(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCre);
        _item.setCre(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
        _item.setEditable(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEvidence);
        _item.setEvidence(_tmp_3 != 0);
        final int _tmpFrequency;
        _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
        _item.setFrequency(_tmpFrequency);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHwg);
        _item.setHwg(_tmp_4 != 0);
        final Long _tmpId;
        // NULL ids are kept as null rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfNorm005);
        _item.setNorm005(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfNorm016);
        _item.setNorm016(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSasisopa);
        _item.setSasisopa(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSgm);
        _item.setSgm(_tmp_8 != 0);
        final int _tmpTypeReport;
        _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
        _item.setTypeReport(_tmpTypeReport);
        final int _tmpZone;
        _tmpZone = _cursor.getInt(_cursorIndexOfZone);
        _item.setZone(_tmpZone);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The pooled statement is released right away because nothing reruns this query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in task_template, for example 0 for an empty table, read on the
   * calling thread.
   */
  @Override
  public int getTaskTemplateCount() {
    // COUNT() with no argument counts every row, as COUNT(*) does in SQLite.
    final String _sql = "SELECT COUNT() FROM task_template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns one row, so the 0 fallback covers only a cursor that
      // unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        // The count is the first and only column, so it is read by position 0 instead of by name.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed even if reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
