/*
 * Stores and reads document rows on a RoomDatabase: insert writes one row in its own transaction,
 * deleteAll empties the table, and getDocumentsByIdStation returns a LiveData that requeries one
 * station's rows. The write paths reuse an insertion adapter and a shared DELETE statement that
 * are built once in the constructor and kept for the object's life. The read path builds its query
 * on each call. The file column passes through Converters in both directions: fileCSToString on
 * write and fromFileCs on read.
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

import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.utils.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style access to the document table, whose rows belong to a station through idStation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDAO_Impl implements DocumentDAO {
  // Every statement and transaction below runs against this database, and the adapter and shared
  // statement are bound to it as well.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Document> __insertionAdapterOfDocument;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DocumentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once so the compiled insert can be reused on every call; insert wraps each use in its
    // own transaction.
    this.__insertionAdapterOfDocument = new EntityInsertionAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite it instead of raising
        // a constraint error, so inserting the same id twice updates the row. The placeholder
        // order fixes the bind indexes 1 to 5 used below.
        return "INSERT OR REPLACE INTO `document` (`id`,`idStation`,`type`,`regulationType`,`file`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        // The boxed id is checked because bindLong takes a primitive; a null id is written as SQL
        // NULL instead of failing on unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getIdStation() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdStation());
        }
        // type and regulationType are primitive ints, so they are always bound, widened to long,
        // with no null case.
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getRegulationType());
        final String _tmp;
        // The file value is stored as text; whenever the converter yields null, the column is
        // written as NULL.
        _tmp = Converters.fileCSToString(value.getFile());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    // A single compiled DELETE that is reused across calls; acquire hands it out and release
    // returns it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Document document) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocument.insert(document);
      // Marks the transaction as committed; if the adapter throws first, this line is skipped and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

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
      // Released only after the transaction ends, so the shared statement is not handed to another
      // caller while it is still in use.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Document>> getDocumentsByIdStation(final Long idStation) {
    final String _sql = "SELECT * FROM document WHERE idStation=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idStation binds NULL, and because NULL = NULL is never true in SQL, the result is an
    // empty list rather than the rows with no station.
    if (idStation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, idStation);
    }
    // Any write to the document table reruns the callable, even a write for another station, and
    // each run reuses the same bound _statement; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"document"}, false, new Callable<List<Document>>() {
      @Override
      public List<Document> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdStation = CursorUtil.getColumnIndexOrThrow(_cursor, "idStation");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRegulationType = CursorUtil.getColumnIndexOrThrow(_cursor, "regulationType");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          // Capacity is taken from the row count, so the list does not need to grow while it
          // fills.
          final List<Document> _result = new ArrayList<Document>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Document _item;
            _item = new Document();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpIdStation;
            if (_cursor.isNull(_cursorIndexOfIdStation)) {
              _tmpIdStation = null;
            } else {
              _tmpIdStation = _cursor.getLong(_cursorIndexOfIdStation);
            }
            _item.setIdStation(_tmpIdStation);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpRegulationType;
            _tmpRegulationType = _cursor.getInt(_cursorIndexOfRegulationType);
            _item.setRegulationType(_tmpRegulationType);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFile);
            _item.setFile(Converters.fromFileCs(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable is garbage collected, because every
        // rerun of the LiveData needs it bound.
        _statement.release();
      }
    });
  }
}
