/*
 * Saves and loads Sasisopa records in the sasisopa table, looked up by stationId. The
 * constructor's insertion adapter turns brigade, evidencesDate, sasisopaDocuments and fullSasisopa
 * into text with their Converters methods and binds stationId last. getSasisopasById reads the row
 * for a station and passes each text column through the matching reverse converter. Because the
 * insert is INSERT OR REPLACE, saving a Sasisopa that conflicts with an existing row on a unique
 * key replaces that row.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.utils.Converters;

/**
 * Room-style access to the sasisopa table, keyed by station id. The nested objects are stored
 * as JSON text through Converters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SasisopaDAO_Impl implements SasisopaDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sasisopa> __insertionAdapterOfSasisopa;

  public SasisopaDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSasisopa = new EntityInsertionAdapter<Sasisopa>(__db) {
      @Override
      public String createQuery() {
        // Bind positions 1 to 5 must follow this column order, with stationId at 5. Each of the
        // four object columns is written by one Converters method and read back by its counterpart
        // in getSasisopasById, so a change to one side needs the same change to the other.
        return "INSERT OR REPLACE INTO `sasisopa` (`brigade`,`evidencesDate`,`sasisopaDocuments`,`fullSasisopa`,`stationId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sasisopa value) {
        // Whatever text the converter returns is bound as it is. A null result becomes SQL NULL.
        final String _tmp;
        _tmp = Converters.brigadeToString(value.getBrigade());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.evidencesDateToString(value.getEvidencesDate());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.sasisopaDocumentListToString(value.getSasisopaDocuments());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.fullSasisopaToString(value.getFullSasisopa());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        // stationId is a Long, so a null one is bound as NULL. The lookup below can never find
        // such a row, since stationId=? never matches NULL.
        if (value.getStationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStationId());
        }
      }
    };
  }

  @Override
  public void insert(final Sasisopa sasisopa) {
    // One Sasisopa per call, inside its own transaction. A failure in the adapter skips
    // setTransactionSuccessful and is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSasisopa.insert(sasisopa);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Sasisopa getSasisopasById(final long stationId) {
    final String _sql = "SELECT * FROM sasisopa WHERE stationId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The station id is a primitive long bound directly, so every lookup names a concrete station.
    _statement.bindLong(_argIndex, stationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBrigade = CursorUtil.getColumnIndexOrThrow(_cursor, "brigade");
      final int _cursorIndexOfEvidencesDate = CursorUtil.getColumnIndexOrThrow(_cursor, "evidencesDate");
      final int _cursorIndexOfSasisopaDocuments = CursorUtil.getColumnIndexOrThrow(_cursor, "sasisopaDocuments");
      final int _cursorIndexOfFullSasisopa = CursorUtil.getColumnIndexOrThrow(_cursor, "fullSasisopa");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final Sasisopa _result;
      // Only the first matching row is read. A station without a row yields null.
      if(_cursor.moveToFirst()) {
        _result = new Sasisopa();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBrigade);
        _result.setBrigade(Converters.fromBrigade(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvidencesDate);
        _result.setEvidencesDate(Converters.fromEvidencesDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSasisopaDocuments);
        _result.setSasisopaDocuments(Converters.fromSasisopaDocumentList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFullSasisopa);
        _result.setFullSasisopa(Converters.fromFullSasisopa(_tmp_3));
        final Long _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
        }
        _result.setStationId(_tmpStationId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released in finally, so a converter throwing
      // mid-read still frees them.
      _cursor.close();
      _statement.release();
    }
  }
}
