/*
 * Persists and reads Person rows on a RoomDatabase. Writes go through objects built once in the
 * constructor: an insertion adapter for insert, and two shared DELETE statements, one filtered by
 * id and one that clears the table. Each write runs inside its own transaction. Reads use the same
 * query by id in two forms: getLDPerson returns a LiveData that requeries on every change to the
 * person table, and getPerson returns one result at once. Both map all seventeen columns the same
 * way, so the createQuery column list, the bind indexes and both mappings must always change
 * together.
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

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.utils.Converters;

import java.util.concurrent.Callable;

/**
 * Room-style access to the person table. profileImage, signature and bCard are stored as JSON
 * text through Converters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonDAO_Impl implements PersonDAO {
  // Shared by the adapter, both delete statements and every query, so all of them run on the same
  // connection and transactions.
  private final RoomDatabase __db;

  // Created once and reused by every insert call; its bind method fills the seventeen placeholders
  // of the INSERT.
  private final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

  // Compiled DELETE by id, lent out by acquire and returned by release in delete.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Compiled DELETE with no filter, lent out and returned in the same way by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PersonDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        // There are seventeen columns in a fixed order, and each placeholder's position is the
        // index bind uses, so moving a column here means renumbering bind. OR REPLACE makes
        // inserting an existing id overwrite the stored person rather than fail.
        return "INSERT OR REPLACE INTO `person` (`id`,`refId`,`role`,`name`,`lastName`,`email`,`password`,`country`,`countryCode`,`phoneNumber`,`jobTitle`,`website`,`profileImage`,`signature`,`bCard`,`localBCard`,`localSignature`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        // id and refId are boxed Longs; null is written as SQL NULL instead of failing when
        // bindLong unboxes it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getRefId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRefId());
        }
        // role is a primitive int, so it is always bound, widened to long.
        stmt.bindLong(3, value.getRole());
        // Each plain string field below follows the same rule: null becomes SQL NULL, and any
        // other value is bound as text at its fixed index.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCountryCode());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPhoneNumber());
        }
        if (value.getJobTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getJobTitle());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWebsite());
        }
        final String _tmp;
        // profileImage and signature share fileCSToString, and bCard uses bCardToString; a null
        // result from any converter stores NULL in that column.
        _tmp = Converters.fileCSToString(value.getProfileImage());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.fileCSToString(value.getSignature());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.bCardToString(value.getBCard());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        // localBCard and localSignature are plain strings and are stored without conversion.
        if (value.getLocalBCard() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalBCard());
        }
        if (value.getLocalSignature() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocalSignature());
        }
      }
    };
    // One compiled statement reused across delete calls instead of compiling the SQL each time.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is index 1, which delete binds before running.
        final String _query = "DELETE FROM person WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM person";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPerson.insert(person);
      // If the adapter throws, this line is skipped and endTransaction rolls the insert back.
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
    // A null id binds NULL, which matches no row, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Commits the delete; without it the finally block would roll it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so a later delete call can reuse the compiled statement.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; any open getLDPerson LiveData then recomputes and
      // receives null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the shared slot after the transaction has closed, as in delete.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<Person> getLDPerson(final Long id) {
    final String _sql = "SELECT * FROM person WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and matches nothing, so the LiveData holds null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Any write to the person table, not only to this id, reruns the callable; false means the
    // query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"person"}, false, new Callable<Person>() {
      @Override
      public Person call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run; a missing column throws instead of
          // letting a field be read from the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profileImage");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfBCard = CursorUtil.getColumnIndexOrThrow(_cursor, "bCard");
          final int _cursorIndexOfLocalBCard = CursorUtil.getColumnIndexOrThrow(_cursor, "localBCard");
          final int _cursorIndexOfLocalSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "localSignature");
          final Person _result;
          // Only the first matching row is mapped; an empty result yields null rather than an
          // empty Person.
          if(_cursor.moveToFirst()) {
            _result = new Person();
            final Long _tmpId;
            // id and refId are nullable and read as Long, so NULL is checked before getLong, which
            // only returns a primitive.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
            }
            _result.setRefId(_tmpRefId);
            final int _tmpRole;
            // role is read straight into an int with no NULL check, matching the primitive bound
            // on write.
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            _result.setRole(_tmpRole);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _result.setLastName(_tmpLastName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _result.setEmail(_tmpEmail);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _result.setPassword(_tmpPassword);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result.setCountry(_tmpCountry);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            _result.setCountryCode(_tmpCountryCode);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _result.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpJobTitle;
            _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
            _result.setJobTitle(_tmpJobTitle);
            final String _tmpWebsite;
            _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            _result.setWebsite(_tmpWebsite);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfProfileImage);
            // Converted back with fromFileCs and fromBCard, the read sides of the converters that
            // bind uses, so these fields round-trip to their original types.
            _result.setProfileImage(Converters.fromFileCs(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSignature);
            _result.setSignature(Converters.fromFileCs(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfBCard);
            _result.setBCard(Converters.fromBCard(_tmp_2));
            final String _tmpLocalBCard;
            _tmpLocalBCard = _cursor.getString(_cursorIndexOfLocalBCard);
            _result.setLocalBCard(_tmpLocalBCard);
            final String _tmpLocalSignature;
            _tmpLocalSignature = _cursor.getString(_cursorIndexOfLocalSignature);
            _result.setLocalSignature(_tmpLocalSignature);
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
        // The query stays bound for every rerun and is released only when this callable is
        // collected.
        _statement.release();
      }
    });
  }

  @Override
  public Person getPerson(final Long id) {
    // Same SQL and mapping as getLDPerson, but it runs once, synchronously, and returns the row or
    // null directly.
    final String _sql = "SELECT * FROM person WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never matches, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Checked before the read, as on the write paths.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profileImage");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfBCard = CursorUtil.getColumnIndexOrThrow(_cursor, "bCard");
      final int _cursorIndexOfLocalBCard = CursorUtil.getColumnIndexOrThrow(_cursor, "localBCard");
      final int _cursorIndexOfLocalSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "localSignature");
      final Person _result;
      // An empty result leaves the method returning null; any extra rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpRefId;
        if (_cursor.isNull(_cursorIndexOfRefId)) {
          _tmpRefId = null;
        } else {
          _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
        }
        _result.setRefId(_tmpRefId);
        final int _tmpRole;
        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
        _result.setRole(_tmpRole);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _result.setCountry(_tmpCountry);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpJobTitle;
        _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
        _result.setJobTitle(_tmpJobTitle);
        final String _tmpWebsite;
        _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        _result.setWebsite(_tmpWebsite);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileImage);
        // Same converter calls as the LiveData path; keep the two in step when a converted column
        // changes.
        _result.setProfileImage(Converters.fromFileCs(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSignature);
        _result.setSignature(Converters.fromFileCs(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBCard);
        _result.setBCard(Converters.fromBCard(_tmp_2));
        final String _tmpLocalBCard;
        _tmpLocalBCard = _cursor.getString(_cursorIndexOfLocalBCard);
        _result.setLocalBCard(_tmpLocalBCard);
        final String _tmpLocalSignature;
        _tmpLocalSignature = _cursor.getString(_cursorIndexOfLocalSignature);
        _result.setLocalSignature(_tmpLocalSignature);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in the finally block right after the cursor closes, because nothing reuses this
      // query.
      _statement.release();
    }
  }
}
