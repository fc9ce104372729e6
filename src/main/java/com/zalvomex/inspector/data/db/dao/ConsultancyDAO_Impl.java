/*
 * Implements the consultancy DAO on top of a RoomDatabase. Write statements are prepared once in
 * the constructor and reused, and each write runs in its own transaction. Insert binds a
 * Consultancy's seven fields to columns, converting location to text through Converters and
 * disabled to an integer. getConsultancy returns LiveData that re-runs a single-row query whenever
 * the consultancy table changes, mapping the row back with the same conversions in reverse.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.utils.Converters;

import java.util.concurrent.Callable;

/**
 * Room-style access to the consultancy table. location is stored as GeoPt JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConsultancyDAO_Impl implements ConsultancyDAO {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means inserting a record whose id already exists overwrites that row instead
  // of failing.
  private final EntityInsertionAdapter<Consultancy> __insertionAdapterOfConsultancy;

  // Shared statements compile once; each call must acquire one and release it after use.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ConsultancyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConsultancy = new EntityInsertionAdapter<Consultancy>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 7 used in bind below, so both must
        // change together.
        return "INSERT OR REPLACE INTO `consultancy` (`address`,`businessName`,`id`,`location`,`officePhone`,`rfc`,`disabled`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Consultancy value) {
        // Every nullable field is bound as SQL NULL when absent, because bindString and bindLong
        // take no null.
        if (value.getAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAddress());
        }
        if (value.getBusinessName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBusinessName());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        final String _tmp;
        // Location is converted to text before binding; a null conversion result is stored as
        // NULL.
        _tmp = Converters.geoPtToString(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getOfficePhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOfficePhone());
        }
        if (value.getRfc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRfc());
        }
        final int _tmp_1;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        _tmp_1 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM consultancy WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM consultancy";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Consultancy consultancy) {
    // RoomDatabase check that this blocking call is not running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The row is committed only if setTransactionSuccessful is reached; an exception from insert
    // leaves it unmarked, so endTransaction rolls it back.
    try {
      __insertionAdapterOfConsultancy.insert(consultancy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and since id=NULL is never true in SQL, no row is deleted.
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
      // Released only after the transaction ends so the shared statement can be reused by the next
      // call.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in a single transaction; the affected row count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<Consultancy> getConsultancy(final Long id) {
    final String _sql = "SELECT * FROM consultancy WHERE id=?";
    // Borrows a pooled query object sized for one bind argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // The invalidation tracker re-runs the callable each time the consultancy table changes; false
    // means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"consultancy"}, false, new Callable<Consultancy>() {
      @Override
      public Consultancy call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order SELECT * returns does not matter, but a
          // missing column throws.
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfBusinessName = CursorUtil.getColumnIndexOrThrow(_cursor, "businessName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfOfficePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "officePhone");
          final int _cursorIndexOfRfc = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final Consultancy _result;
          // Only the first row is read; when no row matches, including for a null id, the LiveData
          // value is null.
          if(_cursor.moveToFirst()) {
            _result = new Consultancy();
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _result.setAddress(_tmpAddress);
            final String _tmpBusinessName;
            _tmpBusinessName = _cursor.getString(_cursorIndexOfBusinessName);
            _result.setBusinessName(_tmpBusinessName);
            final Long _tmpId;
            // Checked for NULL first so an absent id stays null rather than being read as a
            // number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLocation);
            _result.setLocation(Converters.fromGeoPt(_tmp));
            final String _tmpOfficePhone;
            _tmpOfficePhone = _cursor.getString(_cursorIndexOfOfficePhone);
            _result.setOfficePhone(_tmpOfficePhone);
            final String _tmpRfc;
            _tmpRfc = _cursor.getString(_cursorIndexOfRfc);
            _result.setRfc(_tmpRfc);
            final boolean _tmpDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDisabled);
            // Any nonzero value reads as true: 1 gives true, 0 gives false.
            _tmpDisabled = _tmp_1 != 0;
            _result.setDisabled(_tmpDisabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping throws, because each invalidation opens a new
          // one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is returned to its pool only when this callable is collected, since LiveData
        // may re-run it many times.
        _statement.release();
      }
    });
  }
}
