/*
 * Implements StationDAO on Room's RoomDatabase, keeping Station objects in the `station` table.
 * The constructor builds one insert adapter, one update adapter and two shared delete statements.
 * Every write method reuses them, first calling assertNotSuspendingTransaction and then doing the
 * work inside a begin/successful/end transaction. Both read methods bind the id into a pooled
 * RoomSQLiteQuery and copy one row into a new Station, column by column. Converters turns the list
 * and location columns to text on write and back on read. getLDStation reruns that mapping
 * whenever the table changes, while getStation runs it once on the calling thread.
 */
package com.zalvomex.inspector.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.utils.Converters;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StationDAO_Impl implements StationDAO {
  // The database that supplies connections, transactions and the invalidation tracker. Every
  // adapter and statement below is tied to it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on each insert call. Its SQL and binding order live
  // in the anonymous class below.
  private final EntityInsertionAdapter<Station> __insertionAdapterOfStation;

  // Binds 27 parameters: the 26 column values, then the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Station> __updateAdapterOfStation;

  // Shared statements are compiled once and lent out through acquire/release. Each caller must
  // release what it acquired, or the statement stays checked out.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // All four statement holders are created here and none is changed afterwards. Each SQL text is
  // only produced when a holder first needs it.
  public StationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStation = new EntityInsertionAdapter<Station>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the placeholder indexes used in bind, from address =
        // 1 to vapourRecoverySystem = 26. Adding or reordering a column means changing this list,
        // the UPDATE text and both bind methods together. OR REPLACE makes a clash on a unique or
        // key column replace the stored row instead of failing.
        return "INSERT OR REPLACE INTO `station` (`address`,`businessName`,`crePermission`,`complete`,`dispensers`,`doneTasks`,`email`,`fuelTanks`,`id`,`idConsultancy`,`idLegalRepresentative`,`location`,`legalRepresentativeName`,`monitoringWells`,`name`,`observationWells`,`phoneNumber`,`progress`,`rfc`,`stationTaskId`,`paymentStatus`,`totalTasks`,`type`,`workers`,`workShifts`,`vapourRecoverySystem`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station value) {
        // Nullable strings and boxed Longs are checked first, because bindString and bindLong take
        // non-null values. A null field is stored as SQL NULL.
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
        if (value.getCrePermission() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCrePermission());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0. The read side maps any
        // nonzero value back to true.
        final int _tmp;
        _tmp = value.isComplete() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final String _tmp_1;
        // The dispenser list is saved as one text column through Converters. If the converter
        // returns null, the column gets NULL instead of a string.
        _tmp_1 = Converters.dispenserListToString(value.getDispensers());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Primitive int getters bind directly, so these columns always receive a number and never
        // NULL.
        stmt.bindLong(6, value.getDoneTasks());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        final String _tmp_2;
        _tmp_2 = Converters.fuelTankListToString(value.getFuelTanks());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // The id is a boxed Long, so a Station with no id yet binds NULL here.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
        if (value.getIdConsultancy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getIdConsultancy());
        }
        if (value.getIdLegalRepresentative() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getIdLegalRepresentative());
        }
        final String _tmp_3;
        // The location object is flattened to text through Converters, just as the list columns
        // are.
        _tmp_3 = Converters.geoPtToString(value.getLocation());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        if (value.getLegalRepresentativeName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLegalRepresentativeName());
        }
        stmt.bindLong(14, value.getMonitoringWells());
        if (value.getName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getName());
        }
        stmt.bindLong(16, value.getObservationWells());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhoneNumber());
        }
        stmt.bindLong(18, value.getProgress());
        if (value.getRfc() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRfc());
        }
        if (value.getStationTaskId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getStationTaskId());
        }
        stmt.bindLong(21, value.getPaymentStatus());
        stmt.bindLong(22, value.getTotalTasks());
        stmt.bindLong(23, value.getType());
        stmt.bindLong(24, value.getWorkers());
        final String _tmp_4;
        // The work shifts list follows the same text-conversion rule as dispensers and fuelTanks.
        _tmp_4 = Converters.workShiftListToString(value.getWorkShifts());
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_4);
        }
        final int _tmp_5;
        // Stored as 1 or 0, like complete in column 4.
        _tmp_5 = value.isVapourRecoverySystem() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
      }
    };
    // Used only by update. It writes every column, not just the changed ones, so the whole Station
    // must be filled in before update is called.
    this.__updateAdapterOfStation = new EntityDeletionOrUpdateAdapter<Station>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 26 match the insert order, and the 27th is the WHERE id. OR ABORT
        // makes a constraint violation fail this statement without replacing rows. Column 9
        // rewrites id with the same value the WHERE clause matched, so the row keeps its id.
        return "UPDATE OR ABORT `station` SET `address` = ?,`businessName` = ?,`crePermission` = ?,`complete` = ?,`dispensers` = ?,`doneTasks` = ?,`email` = ?,`fuelTanks` = ?,`id` = ?,`idConsultancy` = ?,`idLegalRepresentative` = ?,`location` = ?,`legalRepresentativeName` = ?,`monitoringWells` = ?,`name` = ?,`observationWells` = ?,`phoneNumber` = ?,`progress` = ?,`rfc` = ?,`stationTaskId` = ?,`paymentStatus` = ?,`totalTasks` = ?,`type` = ?,`workers` = ?,`workShifts` = ?,`vapourRecoverySystem` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station value) {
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
        if (value.getCrePermission() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCrePermission());
        }
        final int _tmp;
        _tmp = value.isComplete() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final String _tmp_1;
        _tmp_1 = Converters.dispenserListToString(value.getDispensers());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getDoneTasks());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        final String _tmp_2;
        _tmp_2 = Converters.fuelTankListToString(value.getFuelTanks());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
        if (value.getIdConsultancy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getIdConsultancy());
        }
        if (value.getIdLegalRepresentative() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getIdLegalRepresentative());
        }
        final String _tmp_3;
        _tmp_3 = Converters.geoPtToString(value.getLocation());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        if (value.getLegalRepresentativeName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLegalRepresentativeName());
        }
        stmt.bindLong(14, value.getMonitoringWells());
        if (value.getName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getName());
        }
        stmt.bindLong(16, value.getObservationWells());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhoneNumber());
        }
        stmt.bindLong(18, value.getProgress());
        if (value.getRfc() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRfc());
        }
        if (value.getStationTaskId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getStationTaskId());
        }
        stmt.bindLong(21, value.getPaymentStatus());
        stmt.bindLong(22, value.getTotalTasks());
        stmt.bindLong(23, value.getType());
        stmt.bindLong(24, value.getWorkers());
        final String _tmp_4;
        _tmp_4 = Converters.workShiftListToString(value.getWorkShifts());
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.isVapourRecoverySystem() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        // If the id is null, `id = NULL` is never true in SQL, so the update matches no row and
        // changes nothing without an error.
        if (value.getId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getId());
        }
      }
    };
    // Deletes one row by id. Its only parameter is bound fresh on each delete call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM station WHERE id=?";
        return _query;
      }
    };
    // Has no parameters, so the acquired statement runs as is.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM station";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Station person) {
    // Stops this blocking call from running inside a suspending transaction on the same database.
    // The steps that follow are: begin, write, mark successful, end.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the insert back.
      __insertionAdapterOfStation.insert(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Station station) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the station and runs the UPDATE. The count of affected rows it returns is
      // ignored here, so a station whose id is not in the table is dropped without notice.
      __updateAdapterOfStation.handle(station);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and `id=NULL` matches no row, so nothing is deleted.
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
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // With no WHERE clause this removes every row in the table, inside a single transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // The id is bound once, when the LiveData is created. The same bound statement is then
  // re-executed on each refresh.
  @Override
  public LiveData<Station> getLDStation(final Long id) {
    final String _sql = "SELECT * FROM station WHERE id =? LIMIT 1";
    // Takes a pooled query with room for one argument. It is given back to the pool only in
    // finalize below, because every refresh needs it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Watches the `station` table, with inTransaction set to false. While the LiveData is
    // observed, any change to that table reruns call and emits its result, which is null when no
    // row matches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"station"}, false, new Callable<Station>() {
      @Override
      public Station call() throws Exception {
        // A new cursor is opened on each run and closed in finally. The statement stays open
        // across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws instead of reading the wrong index.
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfBusinessName = CursorUtil.getColumnIndexOrThrow(_cursor, "businessName");
          final int _cursorIndexOfCrePermission = CursorUtil.getColumnIndexOrThrow(_cursor, "crePermission");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
          final int _cursorIndexOfDispensers = CursorUtil.getColumnIndexOrThrow(_cursor, "dispensers");
          final int _cursorIndexOfDoneTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "doneTasks");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFuelTanks = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTanks");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdConsultancy = CursorUtil.getColumnIndexOrThrow(_cursor, "idConsultancy");
          final int _cursorIndexOfIdLegalRepresentative = CursorUtil.getColumnIndexOrThrow(_cursor, "idLegalRepresentative");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLegalRepresentativeName = CursorUtil.getColumnIndexOrThrow(_cursor, "legalRepresentativeName");
          final int _cursorIndexOfMonitoringWells = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoringWells");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfObservationWells = CursorUtil.getColumnIndexOrThrow(_cursor, "observationWells");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfRfc = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc");
          final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
          final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
          final int _cursorIndexOfTotalTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTasks");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWorkers = CursorUtil.getColumnIndexOrThrow(_cursor, "workers");
          final int _cursorIndexOfWorkShifts = CursorUtil.getColumnIndexOrThrow(_cursor, "workShifts");
          final int _cursorIndexOfVapourRecoverySystem = CursorUtil.getColumnIndexOrThrow(_cursor, "vapourRecoverySystem");
          final Station _result;
          // LIMIT 1 means at most one row. If moveToFirst finds no row, the result is null instead
          // of an empty Station.
          if(_cursor.moveToFirst()) {
            _result = new Station();
            _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
            _result.setBusinessName(_cursor.getString(_cursorIndexOfBusinessName));
            _result.setCrePermission(_cursor.getString(_cursorIndexOfCrePermission));
            final int _tmp;
            // Any nonzero integer counts as true. For example, 1 becomes true and 0 becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfComplete);
            _result.setComplete(_tmp != 0);
            // Turns the stored text back into a list through Converters, the reverse of
            // dispenserListToString on write.
            _result.setDispensers(Converters.fromDispenserList(_cursor.getString(_cursorIndexOfDispensers)));
            _result.setDoneTasks(_cursor.getInt(_cursorIndexOfDoneTasks));
            _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
            _result.setFuelTanks(Converters.fromListFuelTank(_cursor.getString(_cursorIndexOfFuelTanks)));
            final Long _tmpId;
            // getLong returns a primitive and cannot show NULL. Checking isNull first keeps a NULL
            // id as null instead of a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpIdConsultancy;
            if (_cursor.isNull(_cursorIndexOfIdConsultancy)) {
              _tmpIdConsultancy = null;
            } else {
              _tmpIdConsultancy = _cursor.getLong(_cursorIndexOfIdConsultancy);
            }
            _result.setIdConsultancy(_tmpIdConsultancy);
            final Long _tmpIdLegalRepresentative;
            if (_cursor.isNull(_cursorIndexOfIdLegalRepresentative)) {
              _tmpIdLegalRepresentative = null;
            } else {
              _tmpIdLegalRepresentative = _cursor.getLong(_cursorIndexOfIdLegalRepresentative);
            }
            _result.setIdLegalRepresentative(_tmpIdLegalRepresentative);
            // Turns the stored text back into a location object through Converters.
            _result.setLocation(Converters.fromGeoPt(_cursor.getString(_cursorIndexOfLocation)));
            _result.setLegalRepresentativeName(_cursor.getString(_cursorIndexOfLegalRepresentativeName));
            // Int columns are read without a NULL check, matching the primitive setters they feed.
            _result.setMonitoringWells(_cursor.getInt(_cursorIndexOfMonitoringWells));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            _result.setObservationWells(_cursor.getInt(_cursorIndexOfObservationWells));
            _result.setPhoneNumber(_cursor.getString(_cursorIndexOfPhoneNumber));
            _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _result.setRfc(_cursor.getString(_cursorIndexOfRfc));
            final Long _tmpStationTaskId;
            if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
              _tmpStationTaskId = null;
            } else {
              _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
            }
            _result.setStationTaskId(_tmpStationTaskId);
            _result.setPaymentStatus(_cursor.getInt(_cursorIndexOfPaymentStatus));
            _result.setTotalTasks(_cursor.getInt(_cursorIndexOfTotalTasks));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setWorkers(_cursor.getInt(_cursorIndexOfWorkers));
            _result.setWorkShifts(Converters.fromWorkShiftList(_cursor.getString(_cursorIndexOfWorkShifts)));
            final boolean _tmpVapourRecoverySystem;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVapourRecoverySystem);
            _tmpVapourRecoverySystem = _tmp_1 != 0;
            _result.setVapourRecoverySystem(_tmpVapourRecoverySystem);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which releases the pooled query that every
      // refresh reused.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same query and row mapping as getLDStation, but run once and returned directly.
  @Override
  public Station getStation(final Long id) {
    final String _sql = "SELECT * FROM station WHERE id =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Called after binding and before the query runs. The read blocks the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfBusinessName = CursorUtil.getColumnIndexOrThrow(_cursor, "businessName");
      final int _cursorIndexOfCrePermission = CursorUtil.getColumnIndexOrThrow(_cursor, "crePermission");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfDispensers = CursorUtil.getColumnIndexOrThrow(_cursor, "dispensers");
      final int _cursorIndexOfDoneTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "doneTasks");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFuelTanks = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTanks");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdConsultancy = CursorUtil.getColumnIndexOrThrow(_cursor, "idConsultancy");
      final int _cursorIndexOfIdLegalRepresentative = CursorUtil.getColumnIndexOrThrow(_cursor, "idLegalRepresentative");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLegalRepresentativeName = CursorUtil.getColumnIndexOrThrow(_cursor, "legalRepresentativeName");
      final int _cursorIndexOfMonitoringWells = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoringWells");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfObservationWells = CursorUtil.getColumnIndexOrThrow(_cursor, "observationWells");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfRfc = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc");
      final int _cursorIndexOfStationTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationTaskId");
      final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
      final int _cursorIndexOfTotalTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTasks");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfWorkers = CursorUtil.getColumnIndexOrThrow(_cursor, "workers");
      final int _cursorIndexOfWorkShifts = CursorUtil.getColumnIndexOrThrow(_cursor, "workShifts");
      final int _cursorIndexOfVapourRecoverySystem = CursorUtil.getColumnIndexOrThrow(_cursor, "vapourRecoverySystem");
      final Station _result;
      // If there is no matching row, null is returned. The mapping below matches getLDStation
      // field for field.
      if(_cursor.moveToFirst()) {
        _result = new Station();
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setBusinessName(_cursor.getString(_cursorIndexOfBusinessName));
        _result.setCrePermission(_cursor.getString(_cursorIndexOfCrePermission));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _result.setComplete(_tmp != 0);
        _result.setDispensers(Converters.fromDispenserList(_cursor.getString(_cursorIndexOfDispensers)));
        _result.setDoneTasks(_cursor.getInt(_cursorIndexOfDoneTasks));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFuelTanks(Converters.fromListFuelTank(_cursor.getString(_cursorIndexOfFuelTanks)));
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpIdConsultancy;
        if (_cursor.isNull(_cursorIndexOfIdConsultancy)) {
          _tmpIdConsultancy = null;
        } else {
          _tmpIdConsultancy = _cursor.getLong(_cursorIndexOfIdConsultancy);
        }
        _result.setIdConsultancy(_tmpIdConsultancy);
        final Long _tmpIdLegalRepresentative;
        if (_cursor.isNull(_cursorIndexOfIdLegalRepresentative)) {
          _tmpIdLegalRepresentative = null;
        } else {
          _tmpIdLegalRepresentative = _cursor.getLong(_cursorIndexOfIdLegalRepresentative);
        }
        _result.setIdLegalRepresentative(_tmpIdLegalRepresentative);
        _result.setLocation(Converters.fromGeoPt(_cursor.getString(_cursorIndexOfLocation)));
        _result.setLegalRepresentativeName(_cursor.getString(_cursorIndexOfLegalRepresentativeName));
        _result.setMonitoringWells(_cursor.getInt(_cursorIndexOfMonitoringWells));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setObservationWells(_cursor.getInt(_cursorIndexOfObservationWells));
        _result.setPhoneNumber(_cursor.getString(_cursorIndexOfPhoneNumber));
        _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _result.setRfc(_cursor.getString(_cursorIndexOfRfc));
        final Long _tmpStationTaskId;
        if (_cursor.isNull(_cursorIndexOfStationTaskId)) {
          _tmpStationTaskId = null;
        } else {
          _tmpStationTaskId = _cursor.getLong(_cursorIndexOfStationTaskId);
        }
        _result.setStationTaskId(_tmpStationTaskId);
        _result.setPaymentStatus(_cursor.getInt(_cursorIndexOfPaymentStatus));
        _result.setTotalTasks(_cursor.getInt(_cursorIndexOfTotalTasks));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setWorkers(_cursor.getInt(_cursorIndexOfWorkers));
        _result.setWorkShifts(Converters.fromWorkShiftList(_cursor.getString(_cursorIndexOfWorkShifts)));
        final boolean _tmpVapourRecoverySystem;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVapourRecoverySystem);
        _tmpVapourRecoverySystem = _tmp_1 != 0;
        _result.setVapourRecoverySystem(_tmpVapourRecoverySystem);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the LiveData version, the statement goes back to the pool right away, since it is
      // not needed again.
      _cursor.close();
      _statement.release();
    }
  }
}
