/*
 * Writes and reads personInformation rows on a RoomDatabase. insert and deleteAll each run in
 * their own transaction, using an adapter and a shared DELETE that are built once in the
 * constructor. getPersonInformation returns a LiveData that requeries by id whenever the table
 * changes. The benzene column passes through Converters on both write and read, while the other
 * text fields are stored as they are.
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

import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.utils.Converters;

import java.util.concurrent.Callable;

/**
 * Room-style access to the personInformation table. A row's id is the id of its person, so
 * getPersonInformation looks it up by the user id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonInformationDAO_Impl implements PersonInformationDAO {
  private final RoomDatabase __db;

  // Created once; its bind fills the seven placeholders in the order listed in createQuery.
  private final EntityInsertionAdapter<PersonInformation> __insertionAdapterOfPersonInformation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PersonInformationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonInformation = new EntityInsertionAdapter<PersonInformation>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that writing again with an id already present replaces the earlier row,
        // so one row per id is kept.
        return "INSERT OR REPLACE INTO `personInformation` (`id`,`ssn`,`bloodType`,`contactName`,`contactPhone`,`contactKinship`,`benzene`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonInformation value) {
        // A boxed id of null is written as SQL NULL instead of failing when bindLong unboxes it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Each text field below stores null as SQL NULL and any other value as text at its fixed
        // index.
        if (value.getSsn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSsn());
        }
        if (value.getBloodType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBloodType());
        }
        if (value.getContactName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactName());
        }
        if (value.getContactPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContactPhone());
        }
        if (value.getContactKinship() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContactKinship());
        }
        final String _tmp;
        // benzene is converted to text with fileCSToString; a null result from the converter is
        // stored as NULL.
        _tmp = Converters.fileCSToString(value.getBenzene());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
      }
    };
    // One compiled DELETE with no filter, reused across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM personInformation";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PersonInformation personInformation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPersonInformation.insert(personInformation);
      // If the adapter throws, this line is skipped and endTransaction rolls the insert back.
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
      // Released after the transaction closes so the shared statement can be reused.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<PersonInformation> getPersonInformation(final long idUser) {
    final String _sql = "SELECT * FROM personInformation WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // idUser is a primitive long, so it has no null branch and is always bound as a number.
    _statement.bindLong(_argIndex, idUser);
    // Any write to personInformation reruns the callable and posts the current row, or null if it
    // was removed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"personInformation"}, false, new Callable<PersonInformation>() {
      @Override
      public PersonInformation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ssn");
          final int _cursorIndexOfBloodType = CursorUtil.getColumnIndexOrThrow(_cursor, "bloodType");
          final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
          final int _cursorIndexOfContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPhone");
          final int _cursorIndexOfContactKinship = CursorUtil.getColumnIndexOrThrow(_cursor, "contactKinship");
          final int _cursorIndexOfBenzene = CursorUtil.getColumnIndexOrThrow(_cursor, "benzene");
          final PersonInformation _result;
          // Only the first row is read; if no row has this id, the LiveData holds null.
          if(_cursor.moveToFirst()) {
            _result = new PersonInformation();
            final Long _tmpId;
            // id is read as a nullable Long, with NULL checked before getLong.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpSsn;
            _tmpSsn = _cursor.getString(_cursorIndexOfSsn);
            _result.setSsn(_tmpSsn);
            final String _tmpBloodType;
            _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
            _result.setBloodType(_tmpBloodType);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _result.setContactName(_tmpContactName);
            final String _tmpContactPhone;
            _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
            _result.setContactPhone(_tmpContactPhone);
            final String _tmpContactKinship;
            _tmpContactKinship = _cursor.getString(_cursorIndexOfContactKinship);
            _result.setContactKinship(_tmpContactKinship);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBenzene);
            // benzene comes back through fromFileCs, the read side of the converter used in bind.
            _result.setBenzene(Converters.fromFileCs(_tmp));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is collected, because each rerun reuses it.
        _statement.release();
      }
    });
  }
}
