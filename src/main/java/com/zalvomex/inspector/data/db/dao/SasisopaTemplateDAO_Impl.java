/*
 * Stores and reads SasisopaTemplate records in the sasisopaTemplate table, with fileCS kept as
 * text through Converters. Insert and lookup handle the same three columns, fileCS, id and name.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.utils.SasisopaTemplate;
import com.zalvomex.inspector.utils.Converters;

/**
 * Room-style access to the sasisopaTemplate catalogue table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SasisopaTemplateDAO_Impl implements SasisopaTemplateDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SasisopaTemplate> __insertionAdapterOfSasisopaTemplate;

  public SasisopaTemplateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSasisopaTemplate = new EntityInsertionAdapter<SasisopaTemplate>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: storing a template that conflicts with an existing row on a unique
        // key replaces that row instead of raising an error.
        return "INSERT OR REPLACE INTO `sasisopaTemplate` (`fileCS`,`id`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SasisopaTemplate value) {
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
  public void insert(final SasisopaTemplate sasisopaTemplate) {
    // The insert has its own transaction, committed only when the adapter returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSasisopaTemplate.insert(sasisopaTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SasisopaTemplate getSasisopaTemplatesById(final Long id) {
    final String _sql = "SELECT * FROM sasisopaTemplate WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Because id=NULL is never true in SQL, such a lookup returns null
    // rather than matching rows whose id is NULL.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final SasisopaTemplate _result;
      // If several rows match, only the first is read. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = new SasisopaTemplate();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileCS);
        _result.setFileCS(Converters.fromFileCs(_tmp));
        final Long _tmpId;
        // isNull is checked first because getLong returns a primitive that cannot carry NULL into
        // the Long id.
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
      // The pooled statement is released in finally after the cursor, so it goes back to Room even
      // if reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
