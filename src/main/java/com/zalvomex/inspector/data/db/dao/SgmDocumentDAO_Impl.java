/*
 * Persists SgmDocument records in the sgmDocument table and fetches one by id. fileCS is written
 * as text by Converters.fileCSToString and rebuilt by Converters.fromFileCs on read. id and name
 * are stored as they are.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.utils.SgmDocument;
import com.zalvomex.inspector.utils.Converters;

/**
 * Room-style access to the sgmDocument catalogue table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SgmDocumentDAO_Impl implements SgmDocumentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SgmDocument> __insertionAdapterOfSgmDocument;

  public SgmDocumentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSgmDocument = new EntityInsertionAdapter<SgmDocument>(__db) {
      @Override
      public String createQuery() {
        // Bind positions follow this column list: fileCS at 1, id at 2, name at 3. A row that
        // conflicts on a unique key is replaced.
        return "INSERT OR REPLACE INTO `sgmDocument` (`fileCS`,`id`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SgmDocument value) {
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
  public void insert(final SgmDocument sgmDocument) {
    // Each insert is its own transaction. setTransactionSuccessful is reached only when the
    // adapter returns normally; otherwise endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSgmDocument.insert(sgmDocument);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SgmDocument getSgmDocumentsById(final Long id) {
    final String _sql = "SELECT * FROM sgmDocument WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. The WHERE id=NULL comparison matches nothing in SQL, so the method
    // then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Room check that rejects this blocking call when it comes from a coroutine context inherited
    // from a suspending transaction it is not part of.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileCS = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCS");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final SgmDocument _result;
      // First row only. An empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = new SgmDocument();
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
      // Cursor and statement are freed in finally whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
