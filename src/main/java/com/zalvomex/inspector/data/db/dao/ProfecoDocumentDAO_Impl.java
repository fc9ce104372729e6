/*
 * Stores and reads ProfecoDocument records in the profecoDocument table. The insertion adapter
 * created in the constructor binds fileCS as text from Converters, then id and name. The lookup
 * reads the same three columns back and reverses the fileCS conversion.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.utils.ProfecoDocument;
import com.zalvomex.inspector.utils.Converters;

/**
 * Room-style access to the profecoDocument catalogue table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfecoDocumentDAO_Impl implements ProfecoDocumentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProfecoDocument> __insertionAdapterOfProfecoDocument;

  public ProfecoDocumentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfecoDocument = new EntityInsertionAdapter<ProfecoDocument>(__db) {
      @Override
      public String createQuery() {
        // This column order, with fileCS first, fixes the bind positions below: 1 is fileCS, 2 is
        // id, 3 is name. Reordering one without the other would put values in the wrong columns.
        // On a unique-key conflict the existing row is replaced.
        return "INSERT OR REPLACE INTO `profecoDocument` (`fileCS`,`id`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfecoDocument value) {
        final String _tmp;
        _tmp = Converters.fileCSToString(value.getFileCS());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
  }

  @Override
  public void insert(final ProfecoDocument profecoDocument) {
    // The insert runs in its own transaction. endTransaction rolls it back if binding or execution
    // throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfecoDocument.insert(profecoDocument);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProfecoDocument getProfecoDocumentsById(final long id) {
    final String _sql = "SELECT * FROM profecoDocument WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so unlike the Long-keyed lookups there is no NULL case to bind
    // here.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final ProfecoDocument _result;
      // Only the first matching row is used. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new ProfecoDocument();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileCS);
        _result.setFileCS(Converters.fromFileCs(_tmp));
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
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and statement are both freed in finally, so an exception while reading a column
      // still returns the statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
