/*
 * Implements the utask_template data-access interface on a RoomDatabase. Write methods bind
 * UTaskTemplate fields to SQL parameters, and read methods map each cursor row onto a new
 * UTaskTemplate through its setters. The constructor builds four statement helpers once, and each
 * write method borrows one and runs it inside a transaction that commits only if no exception
 * escapes. The two blocking reads run on the calling thread and release their pooled query
 * straight away. The three LiveData reads bind their query once and give the invalidation tracker
 * a callable that re-runs it whenever the table changes. Flags are written as 1 or 0 and read back
 * as true for any nonzero value.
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

import com.zalvomex.inspector.data.model.utils.UTaskTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UTaskTemplateDAO_Impl implements UTaskTemplateDAO {
  // The database every statement and query runs against. Its beginTransaction and endTransaction
  // calls bracket each write method below.
  private final RoomDatabase __db;

  // Supplies the SQL and per-object binding that insert runs once for each element of its varargs
  // array.
  private final EntityInsertionAdapter<UTaskTemplate> __insertionAdapterOfUTaskTemplate;

  // Supplies the id-keyed UPDATE and its binding that update runs for one object.
  private final EntityDeletionOrUpdateAdapter<UTaskTemplate> __updateAdapterOfUTaskTemplate;

  // A reusable DELETE by id. Calls to delete acquire and release it, so sequential calls can share
  // one compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only defines the four helpers, each as SQL text plus a binding callback. The DAO methods below
  // are what actually run them.
  public UTaskTemplateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUTaskTemplate = new EntityInsertionAdapter<UTaskTemplate>(__db) {
      @Override
      public String createQuery() {
        // The fifteen columns are listed alphabetically, and bind must fill positions 1 to 15 in
        // exactly that order, so adding or renaming a column means editing both places. OR REPLACE
        // makes a row that conflicts on a key be removed and written anew instead of raising an
        // error.
        return "INSERT OR REPLACE INTO `utask_template` (`asea`,`cre`,`editable`,`evidence`,`frequency`,`hwg`,`id`,`level`,`name`,`norm005`,`norm016`,`sasisopa`,`sgm`,`typeReport`,`zone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UTaskTemplate value) {
        // Each flag is stored as an integer. For example, isAsea() returning true binds 1L at
        // position 1, and false binds 0L.
        stmt.bindLong(1, value.isAsea() ? 1L : 0L);
        stmt.bindLong(2, value.isCre() ? 1L : 0L);
        stmt.bindLong(3, value.isEditable() ? 1L : 0L);
        stmt.bindLong(4, value.isEvidence() ? 1L : 0L);
        // frequency, level, typeReport and zone are bound as plain integers with no range check.
        stmt.bindLong(5, value.getFrequency());
        stmt.bindLong(6, value.isHwg() ? 1L : 0L);
        // A null id is bound as SQL NULL. Passing the Long straight to bindLong would unbox it and
        // throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
        stmt.bindLong(8, value.getLevel());
        // A null name is stored as NULL, and any other name is stored as text.
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        stmt.bindLong(10, value.isNorm005() ? 1L : 0L);
        stmt.bindLong(11, value.isNorm016() ? 1L : 0L);
        stmt.bindLong(12, value.isSasisopa() ? 1L : 0L);
        stmt.bindLong(13, value.isSgm() ? 1L : 0L);
        stmt.bindLong(14, value.getTypeReport());
        stmt.bindLong(15, value.getZone());
      }
    };
    this.__updateAdapterOfUTaskTemplate = new EntityDeletionOrUpdateAdapter<UTaskTemplate>(__db) {
      @Override
      public String createQuery() {
        // Takes sixteen parameters: the fifteen column values, then the id again at position 16
        // for the WHERE clause. OR ABORT turns a constraint failure into an exception, which skips
        // setTransactionSuccessful in update so the transaction ends uncommitted.
        return "UPDATE OR ABORT `utask_template` SET `asea` = ?,`cre` = ?,`editable` = ?,`evidence` = ?,`frequency` = ?,`hwg` = ?,`id` = ?,`level` = ?,`name` = ?,`norm005` = ?,`norm016` = ?,`sasisopa` = ?,`sgm` = ?,`typeReport` = ?,`zone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UTaskTemplate value) {
        stmt.bindLong(1, value.isAsea() ? 1L : 0L);
        stmt.bindLong(2, value.isCre() ? 1L : 0L);
        stmt.bindLong(3, value.isEditable() ? 1L : 0L);
        stmt.bindLong(4, value.isEvidence() ? 1L : 0L);
        stmt.bindLong(5, value.getFrequency());
        stmt.bindLong(6, value.isHwg() ? 1L : 0L);
        // Position 7 writes the id column with the same value that position 16 uses to find the
        // row, so update never moves a row to a different key.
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
        stmt.bindLong(10, value.isNorm005() ? 1L : 0L);
        stmt.bindLong(11, value.isNorm016() ? 1L : 0L);
        stmt.bindLong(12, value.isSasisopa() ? 1L : 0L);
        stmt.bindLong(13, value.isSgm() ? 1L : 0L);
        stmt.bindLong(14, value.getTypeReport());
        stmt.bindLong(15, value.getZone());
        // Selects the row to change. With a null id, the comparison id = NULL is never true in
        // SQL, so no row is updated and no error is raised.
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
        // Bound with exactly one argument, the id, by delete.
        final String _query = "DELETE FROM utask_template WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM utask_template";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UTaskTemplate... template) {
    // Throws if this thread is inside a suspending transaction, which this blocking method would
    // otherwise run outside of.
    __db.assertNotSuspendingTransaction();
    // All elements of the array are written in one transaction. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written
    // in this call. An empty array opens and commits a transaction that writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUTaskTemplate.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed. It commits only when it was marked
      // successful.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UTaskTemplate template) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this single object and returns the changed-row count, which is dropped
      // here. An object whose id matches no stored row leaves the table untouched without any
      // error.
      __updateAdapterOfUTaskTemplate.handle(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before binding and handed back in finally, so the next delete can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and WHERE id=NULL matches nothing, so delete(null) removes no rows.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The number of removed rows is ignored, so deleting an id that is not stored is not treated
      // as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on both the success and the exception path.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Removes every row with one statement in one transaction. On an empty table it succeeds and
    // changes nothing.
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
  public UTaskTemplate getUTaskTemplate(final Long id) {
    final String _sql = "SELECT * FROM utask_template WHERE id =?";
    // A pooled query with one argument slot. It is released in finally to return it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, with no cancellation signal and without copying
    // the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the mapping does not depend on the order SELECT * returns
      // them in. A missing column throws instead of silently reading the wrong value.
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
      final UTaskTemplate _result;
      // Only the first row is read. With no match the method returns null rather than throwing;
      // for example, asking for an id that was deleted yields null.
      if (_cursor.moveToFirst()) {
        _result = new UTaskTemplate();
        final boolean _tmpAsea;
        // Any nonzero stored value reads as true, so the 1 or 0 written by insert and update
        // round-trips exactly.
        _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
        _result.setAsea(_tmpAsea);
        final boolean _tmpCre;
        _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
        _result.setCre(_tmpCre);
        final boolean _tmpEditable;
        _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
        _result.setEditable(_tmpEditable);
        final boolean _tmpEvidence;
        _tmpEvidence = _cursor.getInt(_cursorIndexOfEvidence) != 0;
        _result.setEvidence(_tmpEvidence);
        final int _tmpFrequency;
        _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
        _result.setFrequency(_tmpFrequency);
        final boolean _tmpHwg;
        _tmpHwg = _cursor.getInt(_cursorIndexOfHwg) != 0;
        _result.setHwg(_tmpHwg);
        final Long _tmpId;
        // The id is checked for NULL first so a NULL key stays null instead of turning into 0.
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
      // The cursor is closed and the pooled query released whether mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<UTaskTemplate> getUTaskTemplateById(final Long id) {
    final String _sql = "SELECT * FROM utask_template WHERE id =?";
    // Acquired and bound once, so the returned LiveData keeps watching the id given to this call.
    // It is not released here because the callable reuses it on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // The LiveData calls call again whenever utask_template is reported changed while the LiveData
    // is observed. The false argument means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"utask_template"}, false, new Callable<UTaskTemplate>() {
      @Override
      public UTaskTemplate call() throws Exception {
        // Runs on each refresh, on the tracker's background executor rather than the caller's
        // thread. This is why this path has no assertNotSuspendingTransaction.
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
          final UTaskTemplate _result;
          // With no matching row the LiveData emits null. For example, after delete removes this
          // id, observers receive null.
          if (_cursor.moveToFirst()) {
            _result = new UTaskTemplate();
            final boolean _tmpAsea;
            _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
            _result.setAsea(_tmpAsea);
            final boolean _tmpCre;
            _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
            _result.setCre(_tmpCre);
            final boolean _tmpEditable;
            _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
            _result.setEditable(_tmpEditable);
            final boolean _tmpEvidence;
            _tmpEvidence = _cursor.getInt(_cursorIndexOfEvidence) != 0;
            _result.setEvidence(_tmpEvidence);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _result.setFrequency(_tmpFrequency);
            final boolean _tmpHwg;
            _tmpHwg = _cursor.getInt(_cursorIndexOfHwg) != 0;
            _result.setHwg(_tmpHwg);
            final Long _tmpId;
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
          // Only the cursor is closed per run, because the bound statement must survive for the
          // next refresh.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this callable is garbage-collected, which happens
        // after nothing references the LiveData that holds it.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UTaskTemplate>> getUTaskTemplateEditable() {
    // Matches only rows storing exactly 1. Insert and update write 1 for true and 0 for false, so
    // every template saved with editable set to true is listed.
    final String _sql = "SELECT * FROM utask_template WHERE editable = 1";
    // Takes no argument slots because the filter is a literal in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The whole list is rebuilt on every change to the table, including changes to rows that are
    // not editable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"utask_template"}, false, new Callable<List<UTaskTemplate>>() {
      @Override
      public List<UTaskTemplate> call() throws Exception {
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
          // Sized to the row count. A query with no matches yields an empty list, never null.
          final List<UTaskTemplate> _result = new ArrayList<UTaskTemplate>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits every row, including the
          // first, in cursor order.
          while (_cursor.moveToNext()) {
            final UTaskTemplate _item;
            _item = new UTaskTemplate();
            final boolean _tmpAsea;
            _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
            _item.setAsea(_tmpAsea);
            final boolean _tmpCre;
            _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
            _item.setCre(_tmpCre);
            final boolean _tmpEditable;
            _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
            _item.setEditable(_tmpEditable);
            final boolean _tmpEvidence;
            _tmpEvidence = _cursor.getInt(_cursorIndexOfEvidence) != 0;
            _item.setEvidence(_tmpEvidence);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final boolean _tmpHwg;
            _tmpHwg = _cursor.getInt(_cursorIndexOfHwg) != 0;
            _item.setHwg(_tmpHwg);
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
            final int _tmpTypeReport;
            _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
            _item.setTypeReport(_tmpTypeReport);
            final int _tmpZone;
            _tmpZone = _cursor.getInt(_cursorIndexOfZone);
            _item.setZone(_tmpZone);
            // Each row becomes a new object, and no object is shared between refreshes.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UTaskTemplate>> getUTaskTemplates() {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
    final String _sql = "SELECT * FROM utask_template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-queries all rows whenever utask_template is reported changed while the LiveData is
    // observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"utask_template"}, false, new Callable<List<UTaskTemplate>>() {
      @Override
      public List<UTaskTemplate> call() throws Exception {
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
          // Starts empty when the table has no rows, so observers get an empty list rather than
          // null.
          final List<UTaskTemplate> _result = new ArrayList<UTaskTemplate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UTaskTemplate _item;
            _item = new UTaskTemplate();
            final boolean _tmpAsea;
            _tmpAsea = _cursor.getInt(_cursorIndexOfAsea) != 0;
            _item.setAsea(_tmpAsea);
            final boolean _tmpCre;
            _tmpCre = _cursor.getInt(_cursorIndexOfCre) != 0;
            _item.setCre(_tmpCre);
            final boolean _tmpEditable;
            _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
            _item.setEditable(_tmpEditable);
            final boolean _tmpEvidence;
            _tmpEvidence = _cursor.getInt(_cursorIndexOfEvidence) != 0;
            _item.setEvidence(_tmpEvidence);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final boolean _tmpHwg;
            _tmpHwg = _cursor.getInt(_cursorIndexOfHwg) != 0;
            _item.setHwg(_tmpHwg);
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
            final int _tmpTypeReport;
            _tmpTypeReport = _cursor.getInt(_cursorIndexOfTypeReport);
            _item.setTypeReport(_tmpTypeReport);
            final int _tmpZone;
            _tmpZone = _cursor.getInt(_cursorIndexOfZone);
            _item.setZone(_tmpZone);
            // Rows are added in cursor order, one new object per row.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public int getUTaskTemplateCount() {
    // A blocking count of all rows, run on the calling thread.
    final String _sql = "SELECT COUNT() FROM utask_template";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY always returns one row, so an empty table reads 0 from
      // column 0. The fallback only covers a cursor that has no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query once the cursor is closed, on every path out of this method.
      _statement.release();
    }
  }
}
