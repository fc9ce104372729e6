/*
 * Writes and reads groupIcon rows on a RoomDatabase through three paths. insert uses an adapter
 * built once in the constructor and runs in its own transaction. getAllGroupIcon is a LiveData
 * that requeries the whole table on each change, and getGroupIcon is a single-row read that runs
 * at once. The fileCS column is text that Converters turns back and forth, and both read paths map
 * cursor columns to GroupIcon the same way, so a column change must be made in both.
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

import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style access to the groupIcon catalogue table. The id is a plain int, the value that
 * Station.type holds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupIconDAO_Impl implements GroupIconDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupIcon> __insertionAdapterOfGroupIcon;

  public GroupIconDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupIcon = new EntityInsertionAdapter<GroupIcon>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting an icon whose id is already present replaces that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `groupIcon` (`id`,`name`,`fileCS`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupIcon value) {
        // id is a primitive int, so it has no null branch and is widened to long when bound.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp;
        // fileCS is converted to text first, and a null result from the converter is stored as
        // NULL.
        _tmp = Converters.fileCSToString(value.getFileCS());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final GroupIcon groupIcon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupIcon.insert(groupIcon);
      // Without this call, endTransaction in the finally block would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<GroupIcon>> getAllGroupIcon() {
    final String _sql = "SELECT * FROM groupIcon";
    // The query has no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to groupIcon reruns the callable, which pushes a fresh copy of the full list to
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"groupIcon"}, false, new Callable<List<GroupIcon>>() {
      @Override
      public List<GroupIcon> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
          final List<GroupIcon> _result = new ArrayList<GroupIcon>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupIcon _item;
            _item = new GroupIcon();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFileCS);
            // The stored text goes back through fromFileCs, the read side of the converter used in
            // bind.
            _item.setFileCS(Converters.fromFileCs(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is collected, since every rerun reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public GroupIcon getGroupIcon(final Integer id) {
    final String _sql = "SELECT * FROM groupIcon WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Unlike getAllGroupIcon, this read runs synchronously on the calling thread and gives back
    // its result directly.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final GroupIcon _result;
      // moveToFirst is false on an empty result, which leads to null; only the first row is read.
      if(_cursor.moveToFirst()) {
        _result = new GroupIcon();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileCS);
        _result.setFileCS(Converters.fromFileCs(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the read, because no LiveData holds it for later
      // runs.
      _statement.release();
    }
  }
}
