/*
 * Maps Procedure objects to and from rows of the procedure table on a RoomDatabase. Writes go
 * through one EntityInsertionAdapter built in the constructor. It binds id, name, the fileCS value
 * turned into text by Converters, and the custom flag as 1 or 0. Reads rebuild each Procedure by
 * the reverse conversions. getProcedures returns LiveData that reruns its query whenever the
 * procedure table changes, while getProcedure queries once on the calling thread and returns the
 * first matching row or null.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style access to the procedure catalogue table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProcedureDAO_Impl implements ProcedureDAO {
  private final RoomDatabase __db;

  // Built once and reused for every insert. Because its statement is INSERT OR REPLACE, a
  // Procedure that conflicts with an existing row on a unique key replaces that row instead of
  // failing.
  private final EntityInsertionAdapter<Procedure> __insertionAdapterOfProcedure;

  public ProcedureDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProcedure = new EntityInsertionAdapter<Procedure>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `procedure` (`id`,`name`,`fileCS`,`custom`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Procedure value) {
        // Bind positions 1 to 4 follow the column order in the INSERT text. A null id is bound as
        // SQL NULL explicitly because bindLong takes a primitive.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp;
        _tmp = Converters.fileCSToString(value.getFileCS());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so custom is stored as 1 for true and 0 for false. The
        // readers map any nonzero value back to true.
        _tmp_1 = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
  }

  @Override
  public void insert(final Procedure procedure) {
    // The single insert is wrapped in a transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProcedure.insert(procedure);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Procedure>> getProcedures() {
    final String _sql = "SELECT * FROM procedure";
    // This pooled statement is not released after each run because the LiveData may rerun the
    // query many times. It is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker reruns the callable whenever the procedure table is invalidated, so each write
    // to that table delivers a freshly built list to observers. false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"procedure"}, false, new Callable<List<Procedure>>() {
      @Override
      public List<Procedure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          // Capacity is presized from the row count. An empty table yields an empty list, not
          // null.
          final List<Procedure> _result = new ArrayList<Procedure>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Procedure _item;
            _item = new Procedure();
            final Long _tmpId;
            // Checked before getLong, whose primitive result cannot express NULL. This keeps a
            // NULL id as null in the Procedure.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFileCS);
            _item.setFileCS(Converters.fromFileCs(_tmp));
            final boolean _tmpCustom;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCustom);
            _tmpCustom = _tmp_1 != 0;
            _item.setCustom(_tmpCustom);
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

  @Override
  public Procedure getProcedure(final Long id) {
    final String _sql = "SELECT * FROM procedure WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A null id is bound as NULL. Since id=NULL is never true in SQL, the query then finds no
      // row and the method returns null.
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
      final Procedure _result;
      // Only the first row is read. When nothing matches, the result is null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        _result = new Procedure();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileCS);
        _result.setFileCS(Converters.fromFileCs(_tmp));
        final boolean _tmpCustom;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCustom);
        _tmpCustom = _tmp_1 != 0;
        _result.setCustom(_tmpCustom);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement runs once, so it goes back to Room's pool right
      // after the cursor is closed, even if mapping threw.
      _statement.release();
    }
  }
}
