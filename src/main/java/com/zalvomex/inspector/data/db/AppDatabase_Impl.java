/*
 * Builds, checks and serves the app's Room database at schema version 8, made of 24 tables.
 * createOpenHelper wraps a RoomOpenHelper delegate. The delegate's createAllTables lays down the
 * full schema and its identity row on a new file. Its onValidateSchema compares every table on
 * disk with a fixed expected shape after migrations, or when a file has no identity row. Its
 * onOpen connects invalidation tracking. createInvalidationTracker lists the same 24 tables, so
 * writes through any DAO reach observers of those tables. clearAllTables empties them all in one
 * transaction. Each DAO accessor builds one implementation per database object on first use and
 * caches it in a volatile field.
 */
package com.zalvomex.inspector.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalvomex.inspector.data.db.dao.ConsultancyDAO;
import com.zalvomex.inspector.data.db.dao.ConsultancyDAO_Impl;
import com.zalvomex.inspector.data.db.dao.DocumentDAO;
import com.zalvomex.inspector.data.db.dao.DocumentDAO_Impl;
import com.zalvomex.inspector.data.db.dao.GroupIconDAO;
import com.zalvomex.inspector.data.db.dao.GroupIconDAO_Impl;
import com.zalvomex.inspector.data.db.dao.PersonDAO;
import com.zalvomex.inspector.data.db.dao.PersonDAO_Impl;
import com.zalvomex.inspector.data.db.dao.PersonInformationDAO;
import com.zalvomex.inspector.data.db.dao.PersonInformationDAO_Impl;
import com.zalvomex.inspector.data.db.dao.ProcedureDAO;
import com.zalvomex.inspector.data.db.dao.ProcedureDAO_Impl;
import com.zalvomex.inspector.data.db.dao.ProfecoDocumentDAO;
import com.zalvomex.inspector.data.db.dao.ProfecoDocumentDAO_Impl;
import com.zalvomex.inspector.data.db.dao.SasisopaDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaDAO_Impl;
import com.zalvomex.inspector.data.db.dao.SasisopaTemplateDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaTemplateDAO_Impl;
import com.zalvomex.inspector.data.db.dao.SgmDocumentDAO;
import com.zalvomex.inspector.data.db.dao.SgmDocumentDAO_Impl;
import com.zalvomex.inspector.data.db.dao.StationDAO;
import com.zalvomex.inspector.data.db.dao.StationDAO_Impl;
import com.zalvomex.inspector.data.db.dao.TaskDAO;
import com.zalvomex.inspector.data.db.dao.TaskDAO_Impl;
import com.zalvomex.inspector.data.db.dao.TaskTemplateDAO;
import com.zalvomex.inspector.data.db.dao.TaskTemplateDAO_Impl;
import com.zalvomex.inspector.data.db.dao.UTaskDAO;
import com.zalvomex.inspector.data.db.dao.UTaskDAO_Impl;
import com.zalvomex.inspector.data.db.dao.UTaskTemplateDAO;
import com.zalvomex.inspector.data.db.dao.UTaskTemplateDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.ActivityReportDAO;
import com.zalvomex.inspector.data.db.dao.report.ActivityReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.CompressorReportDAO;
import com.zalvomex.inspector.data.db.dao.report.CompressorReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.FEReportDAO;
import com.zalvomex.inspector.data.db.dao.report.FEReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.FRReportDAO;
import com.zalvomex.inspector.data.db.dao.report.FRReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.HWCReportDAO;
import com.zalvomex.inspector.data.db.dao.report.HWCReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.IncidenceReportDAO;
import com.zalvomex.inspector.data.db.dao.report.IncidenceReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.OMReportDAO;
import com.zalvomex.inspector.data.db.dao.report.OMReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.ScannedReportDAO;
import com.zalvomex.inspector.data.db.dao.report.ScannedReportDAO_Impl;
import com.zalvomex.inspector.data.db.dao.report.VRSReportDAO;
import com.zalvomex.inspector.data.db.dao.report.VRSReportDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Hand-written counterpart of the class Room's annotation processor would generate for
 * AppDatabase (Room 2.2.5 form). Room.databaseBuilder finds it by name. It creates the version 8
 * schema, checks an opened or migrated database against it, and hands out one DAO of each kind.
 * The expected table shapes must match what MIGRATION_1_2 to MIGRATION_7_8 leave behind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached StationDAO returned by stationDAO(); null until the first call and never reset
  // afterwards. It is volatile because the accessor reads it without a lock. The volatile write
  // inside the synchronized block makes a fully built instance visible to threads that take the
  // unlocked fast path. Every other DAO field below follows the same rule.
  private volatile StationDAO _stationDAO;

  // Backs taskDAO(); set once, under the lock, on first use.
  private volatile TaskDAO _taskDAO;

  // Backs taskTemplateDAO(); stays null until that accessor is first called.
  private volatile TaskTemplateDAO _taskTemplateDAO;

  private volatile UTaskDAO _utaskDAO;

  // Backs utaskTemplateDAO(); separate from the task template field even though both template
  // tables have the same columns.
  private volatile UTaskTemplateDAO _utaskTemplateDAO;

  private volatile ConsultancyDAO _consultancyDAO;

  private volatile ProcedureDAO _procedureDAO;

  private volatile PersonDAO _personDAO;

  // Backs incidenceReportDAO(); read without locking once it has been set.
  private volatile IncidenceReportDAO _incidenceReportDAO;

  private volatile HWCReportDAO _hwcReportDAO;

  // Backs frReport(), the one accessor whose name has no DAO suffix; it still follows the same
  // lazy, cached pattern as the other accessors.
  private volatile FRReportDAO _frReport;

  private volatile ScannedReportDAO _scannedReportDAO;

  private volatile OMReportDAO _omReportDAO;

  private volatile FEReportDAO _feReportDAO;

  private volatile CompressorReportDAO _compressorReportDAO;

  private volatile VRSReportDAO _vrsReportDAO;

  private volatile SasisopaDAO _sasisopaDAO;

  private volatile SasisopaTemplateDAO _sasisopaTemplateDAO;

  // Backs personInformationDAO(); like the others, it is only written inside a block synchronized
  // on this database.
  private volatile PersonInformationDAO _personInformationDAO;

  private volatile DocumentDAO _documentDAO;

  private volatile GroupIconDAO _groupIconDAO;

  private volatile SgmDocumentDAO _sgmDocumentDAO;

  private volatile ProfecoDocumentDAO _profecoDocumentDAO;

  // Last of the 24 cached DAOs. Each field pairs with exactly one accessor below and is never
  // cleared in the code shown, so a DAO lives as long as this database object.
  private volatile ActivityReportDAO _activityReportDAO;

  // RoomDatabase calls this while it initialises, to get the helper that owns the file. The
  // callback built here decides between create, migrate and validate. That decision happens when
  // the file is first opened, not when this method runs.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(8) sets the version SQLite stores as user_version. A file at a lower version runs
    // the builder's migrations and then onValidateSchema; a file at a higher version takes Room's
    // downgrade path. The two trailing strings are the identity hash and a legacy hash. A
    // room_master_table row holding either one lets the open go ahead, and any other stored value
    // makes Room throw. The hash written in createAllTables must therefore equal the first string.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs on a new file, and after dropAllTables when Room rebuilds the database destructively.
      // It runs inside the open helper's transaction, so a failing statement leaves no partial
      // schema. Every CREATE uses IF NOT EXISTS, so tables or indices that already exist do not
      // stop the run.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a nullable INTEGER column named in PRIMARY KEY(id), which makes it the rowid
        // alias: inserting a NULL id lets SQLite assign the next rowid. vapourRecoverySystem and
        // paymentStatus declare DEFAULT 0, and onValidateSchema expects exactly that default text,
        // '0'. Any table change that adds them must declare the same default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `station` (`address` TEXT, `businessName` TEXT, `crePermission` TEXT, `complete` INTEGER NOT NULL, `dispensers` TEXT, `doneTasks` INTEGER NOT NULL, `email` TEXT, `fuelTanks` TEXT, `id` INTEGER, `idConsultancy` INTEGER, `idLegalRepresentative` INTEGER, `location` TEXT, `legalRepresentativeName` TEXT, `monitoringWells` INTEGER NOT NULL, `name` TEXT, `observationWells` INTEGER NOT NULL, `phoneNumber` TEXT, `progress` INTEGER NOT NULL, `rfc` TEXT, `stationTaskId` INTEGER, `totalTasks` INTEGER NOT NULL, `type` INTEGER NOT NULL, `workers` INTEGER NOT NULL, `workShifts` TEXT, `vapourRecoverySystem` INTEGER NOT NULL DEFAULT 0, `paymentStatus` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // The primary key already makes id unique, yet this named unique index is part of the
        // checked shape. Keep it identical to the index listed for station in onValidateSchema, or
        // databases checked against that list will fail to open.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_station_id` ON `station` (`id`)");
        // offline is NOT NULL DEFAULT 0, so rows inserted without the column get 0. The validator
        // expects that '0' default along with the NOT NULL flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER, `stationId` INTEGER, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `status` INTEGER NOT NULL, `offline` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // Only stationId, stationTaskId and the key may be NULL. Every flag, date and status
        // column is NOT NULL, and offline again defaults to 0, matching the notNull flags checked
        // later for utask.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `utask` (`asea` INTEGER NOT NULL, `cre` INTEGER NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER, `modifDate` INTEGER NOT NULL, `norm005` INTEGER NOT NULL, `norm016` INTEGER NOT NULL, `sasisopa` INTEGER NOT NULL, `sgm` INTEGER NOT NULL, `stationId` INTEGER, `stationTaskId` INTEGER, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `offline` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // Same column list as utask_template, but the two tables are created and checked
        // separately. Editing one statement does not change the other table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_template` (`asea` INTEGER NOT NULL, `cre` INTEGER NOT NULL, `editable` INTEGER NOT NULL, `evidence` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `hwg` INTEGER NOT NULL, `id` INTEGER, `level` INTEGER NOT NULL, `name` TEXT, `norm005` INTEGER NOT NULL, `norm016` INTEGER NOT NULL, `sasisopa` INTEGER NOT NULL, `sgm` INTEGER NOT NULL, `typeReport` INTEGER NOT NULL, `zone` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `utask_template` (`asea` INTEGER NOT NULL, `cre` INTEGER NOT NULL, `editable` INTEGER NOT NULL, `evidence` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `hwg` INTEGER NOT NULL, `id` INTEGER, `level` INTEGER NOT NULL, `name` TEXT, `norm005` INTEGER NOT NULL, `norm016` INTEGER NOT NULL, `sasisopa` INTEGER NOT NULL, `sgm` INTEGER NOT NULL, `typeReport` INTEGER NOT NULL, `zone` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only role is NOT NULL; every other column, the key included, accepts NULL. Person has no
        // index besides the rowid key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person` (`id` INTEGER, `refId` INTEGER, `role` INTEGER NOT NULL, `name` TEXT, `lastName` TEXT, `email` TEXT, `password` TEXT, `country` TEXT, `countryCode` TEXT, `phoneNumber` TEXT, `jobTitle` TEXT, `website` TEXT, `profileImage` TEXT, `signature` TEXT, `bCard` TEXT, `localBCard` TEXT, `localSignature` TEXT, PRIMARY KEY(`id`))");
        // disabled defaults to 0, the one defaulted column in this table; the validator checks its
        // '0' default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `consultancy` (`address` TEXT, `businessName` TEXT, `id` INTEGER, `location` TEXT, `officePhone` TEXT, `rfc` TEXT, `disabled` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `personInformation` (`id` INTEGER, `ssn` TEXT, `bloodType` TEXT, `contactName` TEXT, `contactPhone` TEXT, `contactKinship` TEXT, `benzene` TEXT, PRIMARY KEY(`id`))");
        // custom is NOT NULL with no default, so every insert must supply it or SQLite rejects the
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `procedure` (`id` INTEGER, `name` TEXT, `fileCS` TEXT, `custom` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // idStation has no foreign key, so SQL does not tie a document row to a station row.
        // Deleting a station leaves its documents in place unless calling code removes them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document` (`id` INTEGER, `idStation` INTEGER, `type` INTEGER NOT NULL, `regulationType` INTEGER NOT NULL, `file` TEXT, PRIMARY KEY(`id`))");
        // The only table whose id is declared NOT NULL. The validator mirrors this with notNull
        // true for groupIcon.id, so both places must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupIcon` (`id` INTEGER NOT NULL, `name` TEXT, `fileCS` TEXT, PRIMARY KEY(`id`))");
        // Keyed by stationId rather than an id, so the table holds at most one row for each
        // stationId value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sasisopa` (`brigade` TEXT, `evidencesDate` TEXT, `sasisopaDocuments` TEXT, `fullSasisopa` TEXT, `stationId` INTEGER, PRIMARY KEY(`stationId`))");
        // Unique index on the key column. It must match the one expected for sasisopa in
        // onValidateSchema.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sasisopa_stationId` ON `sasisopa` (`stationId`)");
        // sasisopaTemplate, sgmDocument and profecoDocument share this three-column shape, each
        // with a unique index on id. Each is still checked on its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sasisopaTemplate` (`fileCS` TEXT, `id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sasisopaTemplate_id` ON `sasisopaTemplate` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sgmDocument` (`fileCS` TEXT, `id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sgmDocument_id` ON `sgmDocument` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profecoDocument` (`fileCS` TEXT, `id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_profecoDocument_id` ON `profecoDocument` (`id`)");
        // Report tables share a tail of date, folio, id, fileCS, name, signature, taskId and
        // reportOfflineId. The key is reportOfflineId with AUTOINCREMENT, not id, so a row can be
        // stored while id is NULL. AUTOINCREMENT makes SQLite record the largest key in
        // sqlite_sequence, so keys of deleted rows are not handed out again. omReport also ends
        // with extraFileCS.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `omReport` (`activityType` TEXT, `cottonClothes` INTEGER NOT NULL, `description` TEXT, `endTime` INTEGER NOT NULL, `faceMask` INTEGER NOT NULL, `gloves` INTEGER NOT NULL, `goggles` INTEGER NOT NULL, `helmet` INTEGER NOT NULL, `hwgReport` TEXT, `industrialShoes` INTEGER NOT NULL, `kneepads` INTEGER NOT NULL, `maintenanceType` TEXT, `observations` TEXT, `personnelNames` TEXT, `personnelType` TEXT, `procedures` TEXT, `protectiveGoggles` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `toolsAndMaterials` TEXT, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT, `extraFileCS` TEXT)");
        // Each report table gets a unique index named index_<table>_reportOfflineId on its key;
        // the validator checks those names and flags.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_omReport_reportOfflineId` ON `omReport` (`reportOfflineId`)");
        // Same shared report tail, plus extraFileCS. pressure, startTime and endTime are NOT NULL,
        // while the descriptive fields are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `compressorReport` (`brand` TEXT, `controlNumber` TEXT, `endTime` INTEGER NOT NULL, `hwgReport` TEXT, `model` TEXT, `modifications` TEXT, `observations` TEXT, `pressure` INTEGER NOT NULL, `purge` TEXT, `securityValve` TEXT, `startTime` INTEGER NOT NULL, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT, `extraFileCS` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_compressorReport_reportOfflineId` ON `compressorReport` (`reportOfflineId`)");
        // Same shared tail plus extraFileCS; the five VRS fields are all nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vrsReport` (`emergencyStop` TEXT, `observations` TEXT, `vrsAlarm` TEXT, `vrsDispensary` TEXT, `vrsTanks` TEXT, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT, `extraFileCS` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_vrsReport_reportOfflineId` ON `vrsReport` (`reportOfflineId`)");
        // Ends at reportOfflineId with no extraFileCS column, unlike omReport, so the validator
        // expects exactly 15 columns here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hwcReport` (`carrierCompany` TEXT, `finalDestination` TEXT, `manifestNumber` TEXT, `nextPhase` TEXT, `quantity` INTEGER NOT NULL, `unity` TEXT, `waste` TEXT, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_hwcReport_reportOfflineId` ON `hwcReport` (`reportOfflineId`)");
        // The smallest report table, with 9 columns: hwgReport plus the shared tail, and no
        // extraFileCS.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scannedReport` (`hwgReport` TEXT, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scannedReport_reportOfflineId` ON `scannedReport` (`reportOfflineId`)");
        // finalVol, tankNumber and waste come after reportOfflineId and are all nullable, so rows
        // may hold NULL there. Every earlier INTEGER column except id and taskId is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `frReport` (`diesel` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `magna` INTEGER NOT NULL, `premium` INTEGER NOT NULL, `receiveName` TEXT, `remission` INTEGER NOT NULL, `remissionNumber` TEXT, `startTime` INTEGER NOT NULL, `volumetric` INTEGER NOT NULL, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT, `finalVol` INTEGER, `tankNumber` TEXT, `waste` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_frReport_reportOfflineId` ON `frReport` (`reportOfflineId`)");
        // fireExtinguishers is one TEXT column next to the shared tail; there is no extraFileCS.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feReport` (`endTime` INTEGER NOT NULL, `fireExtinguishers` TEXT, `startTime` INTEGER NOT NULL, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feReport_reportOfflineId` ON `feReport` (`reportOfflineId`)");
        // Same column names as activityReport; here extraFileCS is the last column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `incidenceReport` (`area` TEXT, `description` TEXT, `procedures` TEXT, `time` INTEGER NOT NULL, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT, `extraFileCS` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incidenceReport_reportOfflineId` ON `incidenceReport` (`reportOfflineId`)");
        // Same columns as incidenceReport, but extraFileCS sits before taskId. Order has no effect
        // on validation, because the expected columns are kept in a map keyed by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activityReport` (`area` TEXT, `description` TEXT, `procedures` TEXT, `time` INTEGER NOT NULL, `date` INTEGER NOT NULL, `folio` INTEGER NOT NULL, `id` INTEGER, `fileCS` TEXT, `name` TEXT, `signature` TEXT, `extraFileCS` TEXT, `taskId` INTEGER, `reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activityReport_reportOfflineId` ON `activityReport` (`reportOfflineId`)");
        // Room's bookkeeping table. dropAllTables, clearAllTables and the invalidation tracker
        // list all leave it out, so its row survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the identity hash from the row with id 42. INSERT OR REPLACE overwrites any
        // earlier row, so this works again after a destructive rebuild. The stored value must stay
        // equal to the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5bf59bae8f2a2af17ee2b462e6cee829')");
      }

      // Room calls this when it rebuilds the file destructively, and createAllTables follows. All
      // 24 tables are dropped with their data. Their index_* indices go with them, so no DROP
      // INDEX is needed. room_master_table stays and is rewritten by createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `station`");
        _db.execSQL("DROP TABLE IF EXISTS `task`");
        _db.execSQL("DROP TABLE IF EXISTS `utask`");
        _db.execSQL("DROP TABLE IF EXISTS `task_template`");
        _db.execSQL("DROP TABLE IF EXISTS `utask_template`");
        _db.execSQL("DROP TABLE IF EXISTS `person`");
        _db.execSQL("DROP TABLE IF EXISTS `consultancy`");
        _db.execSQL("DROP TABLE IF EXISTS `personInformation`");
        _db.execSQL("DROP TABLE IF EXISTS `procedure`");
        _db.execSQL("DROP TABLE IF EXISTS `document`");
        _db.execSQL("DROP TABLE IF EXISTS `groupIcon`");
        _db.execSQL("DROP TABLE IF EXISTS `sasisopa`");
        _db.execSQL("DROP TABLE IF EXISTS `sasisopaTemplate`");
        _db.execSQL("DROP TABLE IF EXISTS `sgmDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `profecoDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `omReport`");
        _db.execSQL("DROP TABLE IF EXISTS `compressorReport`");
        _db.execSQL("DROP TABLE IF EXISTS `vrsReport`");
        _db.execSQL("DROP TABLE IF EXISTS `hwcReport`");
        _db.execSQL("DROP TABLE IF EXISTS `scannedReport`");
        _db.execSQL("DROP TABLE IF EXISTS `frReport`");
        _db.execSQL("DROP TABLE IF EXISTS `feReport`");
        _db.execSQL("DROP TABLE IF EXISTS `incidenceReport`");
        _db.execSQL("DROP TABLE IF EXISTS `activityReport`");
      }

      // Runs after createAllTables on a new file. It forwards to each RoomDatabase.Callback
      // registered on the builder, in registration order, so callback code sees the full schema.
      // mCallbacks is null when the builder registered none, which the check guards against.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after create or migration and after the identity check.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first because RoomDatabase reports whether it is open from this field. The tracker
        // and callbacks below also work on this same connection.
        mDatabase = _db;
        // Prepares the temporary table and triggers the invalidation tracker uses on this
        // connection. This comes before the callbacks, so the tracker is ready before any callback
        // code touches the tables.
        internalInitInvalidationTracker(_db);
        // Builder callbacks run last, once the database is fully open and tracked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the builder's migrations. It removes Room's FTS content sync triggers so
      // migrations can change tables. A database built by createAllTables has no FTS tables, so
      // the call finds nothing to drop there.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations and a successful validation, before the identity row is updated. It
      // is empty because no FTS sync triggers need recreating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /**
       * Reads each table back from the database and compares names, types, NOT NULL, primary key
       * positions, DEFAULT values and the index_* indices with the shape expected here. The first
       * mismatch fails the open with Room's "Migration didn't properly handle" message. frReport's
       * finalVol and waste are expected nullable, as MIGRATION_7_8 adds them.
       */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected station shape, with 26 columns; the map capacity only sizes the map. Column
        // arguments are name, declared type, notNull, primary-key position (0 for none, 1 for the
        // first key column) and DEFAULT text. Types are compared by SQLite affinity, so INTEGER
        // also matches INT. Example: id is (INTEGER, false, 1, null), nullable because the CREATE
        // never says NOT NULL, and the first key column. paymentStatus is (INTEGER, true, 0, '0').
        final HashMap<String, TableInfo.Column> _columnsStation = new HashMap<String, TableInfo.Column>(26);
        _columnsStation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("businessName", new TableInfo.Column("businessName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("crePermission", new TableInfo.Column("crePermission", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("complete", new TableInfo.Column("complete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("dispensers", new TableInfo.Column("dispensers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("doneTasks", new TableInfo.Column("doneTasks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("fuelTanks", new TableInfo.Column("fuelTanks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 with notNull false: TableInfo.read reports a rowid-alias key as
        // nullable unless NOT NULL was written, as it was only for groupIcon.
        _columnsStation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("idConsultancy", new TableInfo.Column("idConsultancy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("idLegalRepresentative", new TableInfo.Column("idLegalRepresentative", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("legalRepresentativeName", new TableInfo.Column("legalRepresentativeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("monitoringWells", new TableInfo.Column("monitoringWells", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("observationWells", new TableInfo.Column("observationWells", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("rfc", new TableInfo.Column("rfc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("stationTaskId", new TableInfo.Column("stationTaskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("totalTasks", new TableInfo.Column("totalTasks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("workers", new TableInfo.Column("workers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("workShifts", new TableInfo.Column("workShifts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default '0' must match the DEFAULT text that table_info returns for this
        // column. A table that declared the column without DEFAULT 0 would fail this check.
        _columnsStation.put("vapourRecoverySystem", new TableInfo.Column("vapourRecoverySystem", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStation.put("paymentStatus", new TableInfo.Column("paymentStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // No table here has foreign keys, so every foreign-key set is empty. A foreign key added
        // to a table on disk would make that table's comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStation = new HashSet<TableInfo.Index>(1);
        // Matched by name, uniqueness and column list; an index on other columns, or one that is
        // not unique, fails the station check.
        _indicesStation.add(new TableInfo.Index("index_station_id", true, Arrays.asList("id")));
        final TableInfo _infoStation = new TableInfo("station", _columnsStation, _foreignKeysStation, _indicesStation);
        // Builds the same description from the live file using table_info, foreign_key_list and
        // index_list. A table missing from the file reads back with no columns and so never equals
        // the expected shape.
        final TableInfo _existingStation = TableInfo.read(_db, "station");
        // The check stops at the first failing table, so tables later in this method are not
        // reported until that one is fixed.
        if (! _infoStation.equals(_existingStation)) {
          // The message names the table and its entity class, then prints Expected and Found in
          // full. Comparing the two blocks column by column shows which flag, type or default
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "station(com.zalvomex.inspector.data.model.Station).\n"
                  + " Expected:\n" + _infoStation + "\n"
                  + " Found:\n" + _existingStation);
        }
        // Six columns. offline must come back as NOT NULL with default '0'. The primary key on id
        // is the only constraint; task has no index.
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(6);
        _columnsTask.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("stationId", new TableInfo.Column("stationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A table on disk where offline has no default, or a different one, fails here, even
        // though all the other task columns match.
        _columnsTask.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(_db, "task");
        if (! _infoTask.equals(_existingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "task(com.zalvomex.inspector.data.model.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // Fourteen columns, with the same offline default rule as task. stationId and
        // stationTaskId are the only nullable columns apart from the key.
        final HashMap<String, TableInfo.Column> _columnsUtask = new HashMap<String, TableInfo.Column>(14);
        _columnsUtask.put("asea", new TableInfo.Column("asea", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("cre", new TableInfo.Column("cre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("modifDate", new TableInfo.Column("modifDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("norm005", new TableInfo.Column("norm005", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("norm016", new TableInfo.Column("norm016", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("sasisopa", new TableInfo.Column("sasisopa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("sgm", new TableInfo.Column("sgm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("stationId", new TableInfo.Column("stationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("stationTaskId", new TableInfo.Column("stationTaskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtask.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUtask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtask = new TableInfo("utask", _columnsUtask, _foreignKeysUtask, _indicesUtask);
        final TableInfo _existingUtask = TableInfo.read(_db, "utask");
        if (! _infoUtask.equals(_existingUtask)) {
          return new RoomOpenHelper.ValidationResult(false, "utask(com.zalvomex.inspector.data.model.report.UTask).\n"
                  + " Expected:\n" + _infoUtask + "\n"
                  + " Found:\n" + _existingUtask);
        }
        // Fifteen columns, all NOT NULL except id and name. The same map is rebuilt below for
        // utask_template, and each table must match its own copy.
        final HashMap<String, TableInfo.Column> _columnsTaskTemplate = new HashMap<String, TableInfo.Column>(15);
        _columnsTaskTemplate.put("asea", new TableInfo.Column("asea", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("cre", new TableInfo.Column("cre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("evidence", new TableInfo.Column("evidence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("hwg", new TableInfo.Column("hwg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("norm005", new TableInfo.Column("norm005", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("norm016", new TableInfo.Column("norm016", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("sasisopa", new TableInfo.Column("sasisopa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("sgm", new TableInfo.Column("sgm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("typeReport", new TableInfo.Column("typeReport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTemplate.put("zone", new TableInfo.Column("zone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskTemplate = new TableInfo("task_template", _columnsTaskTemplate, _foreignKeysTaskTemplate, _indicesTaskTemplate);
        final TableInfo _existingTaskTemplate = TableInfo.read(_db, "task_template");
        if (! _infoTaskTemplate.equals(_existingTaskTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "task_template(com.zalvomex.inspector.data.model.utils.TaskTemplate).\n"
                  + " Expected:\n" + _infoTaskTemplate + "\n"
                  + " Found:\n" + _existingTaskTemplate);
        }
        // Identical expectations to task_template; a change in one table's CREATE needs the
        // matching change only in that table's block.
        final HashMap<String, TableInfo.Column> _columnsUtaskTemplate = new HashMap<String, TableInfo.Column>(15);
        _columnsUtaskTemplate.put("asea", new TableInfo.Column("asea", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("cre", new TableInfo.Column("cre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("evidence", new TableInfo.Column("evidence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("hwg", new TableInfo.Column("hwg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("norm005", new TableInfo.Column("norm005", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("norm016", new TableInfo.Column("norm016", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("sasisopa", new TableInfo.Column("sasisopa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("sgm", new TableInfo.Column("sgm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("typeReport", new TableInfo.Column("typeReport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtaskTemplate.put("zone", new TableInfo.Column("zone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUtaskTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtaskTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtaskTemplate = new TableInfo("utask_template", _columnsUtaskTemplate, _foreignKeysUtaskTemplate, _indicesUtaskTemplate);
        final TableInfo _existingUtaskTemplate = TableInfo.read(_db, "utask_template");
        if (! _infoUtaskTemplate.equals(_existingUtaskTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "utask_template(com.zalvomex.inspector.data.model.utils.UTaskTemplate).\n"
                  + " Expected:\n" + _infoUtaskTemplate + "\n"
                  + " Found:\n" + _existingUtaskTemplate);
        }
        // Seventeen columns with only role NOT NULL. No index is expected, so an extra index
        // created with CREATE INDEX on this table would fail the check.
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(17);
        _columnsPerson.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("refId", new TableInfo.Column("refId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("jobTitle", new TableInfo.Column("jobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("profileImage", new TableInfo.Column("profileImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("bCard", new TableInfo.Column("bCard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("localBCard", new TableInfo.Column("localBCard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("localSignature", new TableInfo.Column("localSignature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerson = new TableInfo("person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        final TableInfo _existingPerson = TableInfo.read(_db, "person");
        if (! _infoPerson.equals(_existingPerson)) {
          return new RoomOpenHelper.ValidationResult(false, "person(com.zalvomex.inspector.data.model.Person).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        // Seven columns; disabled is the only one with a checked default, '0'.
        final HashMap<String, TableInfo.Column> _columnsConsultancy = new HashMap<String, TableInfo.Column>(7);
        _columnsConsultancy.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("businessName", new TableInfo.Column("businessName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("officePhone", new TableInfo.Column("officePhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("rfc", new TableInfo.Column("rfc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConsultancy.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsultancy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsultancy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsultancy = new TableInfo("consultancy", _columnsConsultancy, _foreignKeysConsultancy, _indicesConsultancy);
        final TableInfo _existingConsultancy = TableInfo.read(_db, "consultancy");
        if (! _infoConsultancy.equals(_existingConsultancy)) {
          return new RoomOpenHelper.ValidationResult(false, "consultancy(com.zalvomex.inspector.data.model.Consultancy).\n"
                  + " Expected:\n" + _infoConsultancy + "\n"
                  + " Found:\n" + _existingConsultancy);
        }
        // Seven columns, every one nullable; id is the key.
        final HashMap<String, TableInfo.Column> _columnsPersonInformation = new HashMap<String, TableInfo.Column>(7);
        _columnsPersonInformation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("ssn", new TableInfo.Column("ssn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("bloodType", new TableInfo.Column("bloodType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("contactPhone", new TableInfo.Column("contactPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("contactKinship", new TableInfo.Column("contactKinship", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonInformation.put("benzene", new TableInfo.Column("benzene", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonInformation = new TableInfo("personInformation", _columnsPersonInformation, _foreignKeysPersonInformation, _indicesPersonInformation);
        final TableInfo _existingPersonInformation = TableInfo.read(_db, "personInformation");
        if (! _infoPersonInformation.equals(_existingPersonInformation)) {
          return new RoomOpenHelper.ValidationResult(false, "personInformation(com.zalvomex.inspector.data.model.PersonInformation).\n"
                  + " Expected:\n" + _infoPersonInformation + "\n"
                  + " Found:\n" + _existingPersonInformation);
        }
        // Four columns; custom is the only NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsProcedure = new HashMap<String, TableInfo.Column>(4);
        _columnsProcedure.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProcedure.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProcedure.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProcedure.put("custom", new TableInfo.Column("custom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProcedure = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProcedure = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProcedure = new TableInfo("procedure", _columnsProcedure, _foreignKeysProcedure, _indicesProcedure);
        final TableInfo _existingProcedure = TableInfo.read(_db, "procedure");
        if (! _infoProcedure.equals(_existingProcedure)) {
          return new RoomOpenHelper.ValidationResult(false, "procedure(com.zalvomex.inspector.data.model.Procedure).\n"
                  + " Expected:\n" + _infoProcedure + "\n"
                  + " Found:\n" + _existingProcedure);
        }
        // Five columns; type and regulationType are NOT NULL, and idStation is a plain nullable
        // column with no key or index.
        final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(5);
        _columnsDocument.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("idStation", new TableInfo.Column("idStation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("regulationType", new TableInfo.Column("regulationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocument = new TableInfo("document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
        final TableInfo _existingDocument = TableInfo.read(_db, "document");
        if (! _infoDocument.equals(_existingDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "document(com.zalvomex.inspector.data.model.Document).\n"
                  + " Expected:\n" + _infoDocument + "\n"
                  + " Found:\n" + _existingDocument);
        }
        // id is notNull true here, unlike every other id key in this schema, mirroring the NOT
        // NULL in groupIcon's CREATE.
        final HashMap<String, TableInfo.Column> _columnsGroupIcon = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupIcon.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupIcon.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupIcon.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupIcon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupIcon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupIcon = new TableInfo("groupIcon", _columnsGroupIcon, _foreignKeysGroupIcon, _indicesGroupIcon);
        final TableInfo _existingGroupIcon = TableInfo.read(_db, "groupIcon");
        if (! _infoGroupIcon.equals(_existingGroupIcon)) {
          return new RoomOpenHelper.ValidationResult(false, "groupIcon(com.zalvomex.inspector.data.model.GroupIcon).\n"
                  + " Expected:\n" + _infoGroupIcon + "\n"
                  + " Found:\n" + _existingGroupIcon);
        }
        // stationId is key position 1 and also has a unique index expected below, matching the two
        // statements in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSasisopa = new HashMap<String, TableInfo.Column>(5);
        _columnsSasisopa.put("brigade", new TableInfo.Column("brigade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopa.put("evidencesDate", new TableInfo.Column("evidencesDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopa.put("sasisopaDocuments", new TableInfo.Column("sasisopaDocuments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopa.put("fullSasisopa", new TableInfo.Column("fullSasisopa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopa.put("stationId", new TableInfo.Column("stationId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSasisopa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSasisopa = new HashSet<TableInfo.Index>(1);
        _indicesSasisopa.add(new TableInfo.Index("index_sasisopa_stationId", true, Arrays.asList("stationId")));
        final TableInfo _infoSasisopa = new TableInfo("sasisopa", _columnsSasisopa, _foreignKeysSasisopa, _indicesSasisopa);
        final TableInfo _existingSasisopa = TableInfo.read(_db, "sasisopa");
        if (! _infoSasisopa.equals(_existingSasisopa)) {
          return new RoomOpenHelper.ValidationResult(false, "sasisopa(com.zalvomex.inspector.data.model.sasisopa.Sasisopa).\n"
                  + " Expected:\n" + _infoSasisopa + "\n"
                  + " Found:\n" + _existingSasisopa);
        }
        // Three columns plus a unique id index; sgmDocument and profecoDocument below repeat this
        // shape under their own names.
        final HashMap<String, TableInfo.Column> _columnsSasisopaTemplate = new HashMap<String, TableInfo.Column>(3);
        _columnsSasisopaTemplate.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopaTemplate.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSasisopaTemplate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSasisopaTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSasisopaTemplate = new HashSet<TableInfo.Index>(1);
        _indicesSasisopaTemplate.add(new TableInfo.Index("index_sasisopaTemplate_id", true, Arrays.asList("id")));
        final TableInfo _infoSasisopaTemplate = new TableInfo("sasisopaTemplate", _columnsSasisopaTemplate, _foreignKeysSasisopaTemplate, _indicesSasisopaTemplate);
        final TableInfo _existingSasisopaTemplate = TableInfo.read(_db, "sasisopaTemplate");
        if (! _infoSasisopaTemplate.equals(_existingSasisopaTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "sasisopaTemplate(com.zalvomex.inspector.data.model.utils.SasisopaTemplate).\n"
                  + " Expected:\n" + _infoSasisopaTemplate + "\n"
                  + " Found:\n" + _existingSasisopaTemplate);
        }
        final HashMap<String, TableInfo.Column> _columnsSgmDocument = new HashMap<String, TableInfo.Column>(3);
        _columnsSgmDocument.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSgmDocument.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSgmDocument.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSgmDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSgmDocument = new HashSet<TableInfo.Index>(1);
        _indicesSgmDocument.add(new TableInfo.Index("index_sgmDocument_id", true, Arrays.asList("id")));
        final TableInfo _infoSgmDocument = new TableInfo("sgmDocument", _columnsSgmDocument, _foreignKeysSgmDocument, _indicesSgmDocument);
        final TableInfo _existingSgmDocument = TableInfo.read(_db, "sgmDocument");
        if (! _infoSgmDocument.equals(_existingSgmDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "sgmDocument(com.zalvomex.inspector.data.model.utils.SgmDocument).\n"
                  + " Expected:\n" + _infoSgmDocument + "\n"
                  + " Found:\n" + _existingSgmDocument);
        }
        final HashMap<String, TableInfo.Column> _columnsProfecoDocument = new HashMap<String, TableInfo.Column>(3);
        _columnsProfecoDocument.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfecoDocument.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfecoDocument.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfecoDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfecoDocument = new HashSet<TableInfo.Index>(1);
        _indicesProfecoDocument.add(new TableInfo.Index("index_profecoDocument_id", true, Arrays.asList("id")));
        final TableInfo _infoProfecoDocument = new TableInfo("profecoDocument", _columnsProfecoDocument, _foreignKeysProfecoDocument, _indicesProfecoDocument);
        final TableInfo _existingProfecoDocument = TableInfo.read(_db, "profecoDocument");
        if (! _infoProfecoDocument.equals(_existingProfecoDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "profecoDocument(com.zalvomex.inspector.data.model.utils.ProfecoDocument).\n"
                  + " Expected:\n" + _infoProfecoDocument + "\n"
                  + " Found:\n" + _existingProfecoDocument);
        }
        // omReport has 28 columns. id has key position 0, so it is an ordinary column, and
        // reportOfflineId is key position 1. AUTOINCREMENT is not among the properties TableInfo
        // compares, so this check does not see it.
        final HashMap<String, TableInfo.Column> _columnsOmReport = new HashMap<String, TableInfo.Column>(28);
        _columnsOmReport.put("activityType", new TableInfo.Column("activityType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("cottonClothes", new TableInfo.Column("cottonClothes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("faceMask", new TableInfo.Column("faceMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("gloves", new TableInfo.Column("gloves", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("goggles", new TableInfo.Column("goggles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("helmet", new TableInfo.Column("helmet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("hwgReport", new TableInfo.Column("hwgReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("industrialShoes", new TableInfo.Column("industrialShoes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("kneepads", new TableInfo.Column("kneepads", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("maintenanceType", new TableInfo.Column("maintenanceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("observations", new TableInfo.Column("observations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("personnelNames", new TableInfo.Column("personnelNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("personnelType", new TableInfo.Column("personnelType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("procedures", new TableInfo.Column("procedures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("protectiveGoggles", new TableInfo.Column("protectiveGoggles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("toolsAndMaterials", new TableInfo.Column("toolsAndMaterials", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A report's server-side id may be NULL; only reportOfflineId identifies the row locally.
        _columnsOmReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOmReport.put("extraFileCS", new TableInfo.Column("extraFileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOmReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOmReport = new HashSet<TableInfo.Index>(1);
        // The unique index on the key must exist under exactly this name for omReport to validate.
        _indicesOmReport.add(new TableInfo.Index("index_omReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoOmReport = new TableInfo("omReport", _columnsOmReport, _foreignKeysOmReport, _indicesOmReport);
        final TableInfo _existingOmReport = TableInfo.read(_db, "omReport");
        if (! _infoOmReport.equals(_existingOmReport)) {
          return new RoomOpenHelper.ValidationResult(false, "omReport(com.zalvomex.inspector.data.model.report.OMReport).\n"
                  + " Expected:\n" + _infoOmReport + "\n"
                  + " Found:\n" + _existingOmReport);
        }
        // Twenty columns: the shared report tail, extraFileCS and twelve compressor fields, of
        // which pressure, startTime and endTime are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCompressorReport = new HashMap<String, TableInfo.Column>(20);
        _columnsCompressorReport.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("controlNumber", new TableInfo.Column("controlNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("hwgReport", new TableInfo.Column("hwgReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("modifications", new TableInfo.Column("modifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("observations", new TableInfo.Column("observations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("pressure", new TableInfo.Column("pressure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("purge", new TableInfo.Column("purge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("securityValve", new TableInfo.Column("securityValve", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompressorReport.put("extraFileCS", new TableInfo.Column("extraFileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompressorReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompressorReport = new HashSet<TableInfo.Index>(1);
        _indicesCompressorReport.add(new TableInfo.Index("index_compressorReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoCompressorReport = new TableInfo("compressorReport", _columnsCompressorReport, _foreignKeysCompressorReport, _indicesCompressorReport);
        final TableInfo _existingCompressorReport = TableInfo.read(_db, "compressorReport");
        if (! _infoCompressorReport.equals(_existingCompressorReport)) {
          return new RoomOpenHelper.ValidationResult(false, "compressorReport(com.zalvomex.inspector.data.model.report.CompressorReport).\n"
                  + " Expected:\n" + _infoCompressorReport + "\n"
                  + " Found:\n" + _existingCompressorReport);
        }
        // Fourteen columns; the five VRS fields and extraFileCS are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsVrsReport = new HashMap<String, TableInfo.Column>(14);
        _columnsVrsReport.put("emergencyStop", new TableInfo.Column("emergencyStop", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("observations", new TableInfo.Column("observations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("vrsAlarm", new TableInfo.Column("vrsAlarm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("vrsDispensary", new TableInfo.Column("vrsDispensary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("vrsTanks", new TableInfo.Column("vrsTanks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVrsReport.put("extraFileCS", new TableInfo.Column("extraFileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVrsReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVrsReport = new HashSet<TableInfo.Index>(1);
        _indicesVrsReport.add(new TableInfo.Index("index_vrsReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoVrsReport = new TableInfo("vrsReport", _columnsVrsReport, _foreignKeysVrsReport, _indicesVrsReport);
        final TableInfo _existingVrsReport = TableInfo.read(_db, "vrsReport");
        if (! _infoVrsReport.equals(_existingVrsReport)) {
          return new RoomOpenHelper.ValidationResult(false, "vrsReport(com.zalvomex.inspector.data.model.report.VRSReport).\n"
                  + " Expected:\n" + _infoVrsReport + "\n"
                  + " Found:\n" + _existingVrsReport);
        }
        // Fifteen columns with no extraFileCS. A table on disk that has an extra column fails,
        // because the column maps must be equal, not merely overlap.
        final HashMap<String, TableInfo.Column> _columnsHwcReport = new HashMap<String, TableInfo.Column>(15);
        _columnsHwcReport.put("carrierCompany", new TableInfo.Column("carrierCompany", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("finalDestination", new TableInfo.Column("finalDestination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("manifestNumber", new TableInfo.Column("manifestNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("nextPhase", new TableInfo.Column("nextPhase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("unity", new TableInfo.Column("unity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("waste", new TableInfo.Column("waste", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHwcReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHwcReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHwcReport = new HashSet<TableInfo.Index>(1);
        _indicesHwcReport.add(new TableInfo.Index("index_hwcReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoHwcReport = new TableInfo("hwcReport", _columnsHwcReport, _foreignKeysHwcReport, _indicesHwcReport);
        final TableInfo _existingHwcReport = TableInfo.read(_db, "hwcReport");
        if (! _infoHwcReport.equals(_existingHwcReport)) {
          return new RoomOpenHelper.ValidationResult(false, "hwcReport(com.zalvomex.inspector.data.model.report.HWCReport).\n"
                  + " Expected:\n" + _infoHwcReport + "\n"
                  + " Found:\n" + _existingHwcReport);
        }
        // Nine columns; only date and folio are NOT NULL, alongside the key rules shared by all
        // report tables.
        final HashMap<String, TableInfo.Column> _columnsScannedReport = new HashMap<String, TableInfo.Column>(9);
        _columnsScannedReport.put("hwgReport", new TableInfo.Column("hwgReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScannedReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScannedReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScannedReport = new HashSet<TableInfo.Index>(1);
        _indicesScannedReport.add(new TableInfo.Index("index_scannedReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoScannedReport = new TableInfo("scannedReport", _columnsScannedReport, _foreignKeysScannedReport, _indicesScannedReport);
        final TableInfo _existingScannedReport = TableInfo.read(_db, "scannedReport");
        if (! _infoScannedReport.equals(_existingScannedReport)) {
          return new RoomOpenHelper.ValidationResult(false, "scannedReport(com.zalvomex.inspector.data.model.report.ScannedReport).\n"
                  + " Expected:\n" + _infoScannedReport + "\n"
                  + " Found:\n" + _existingScannedReport);
        }
        // Twenty columns; the three trailing ones are the nullable additions to this report table.
        final HashMap<String, TableInfo.Column> _columnsFrReport = new HashMap<String, TableInfo.Column>(20);
        _columnsFrReport.put("diesel", new TableInfo.Column("diesel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("magna", new TableInfo.Column("magna", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("receiveName", new TableInfo.Column("receiveName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("remission", new TableInfo.Column("remission", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("remissionNumber", new TableInfo.Column("remissionNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("volumetric", new TableInfo.Column("volumetric", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected nullable; a table on disk that declares NOT NULL here fails the frReport check.
        _columnsFrReport.put("finalVol", new TableInfo.Column("finalVol", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFrReport.put("tankNumber", new TableInfo.Column("tankNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // waste is INTEGER in frReport but TEXT in hwcReport; each table is checked only against
        // its own map.
        _columnsFrReport.put("waste", new TableInfo.Column("waste", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrReport = new HashSet<TableInfo.Index>(1);
        _indicesFrReport.add(new TableInfo.Index("index_frReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoFrReport = new TableInfo("frReport", _columnsFrReport, _foreignKeysFrReport, _indicesFrReport);
        final TableInfo _existingFrReport = TableInfo.read(_db, "frReport");
        if (! _infoFrReport.equals(_existingFrReport)) {
          return new RoomOpenHelper.ValidationResult(false, "frReport(com.zalvomex.inspector.data.model.report.FRReport).\n"
                  + " Expected:\n" + _infoFrReport + "\n"
                  + " Found:\n" + _existingFrReport);
        }
        // Eleven columns; fireExtinguishers plus the shared tail, with startTime and endTime NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsFeReport = new HashMap<String, TableInfo.Column>(11);
        _columnsFeReport.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("fireExtinguishers", new TableInfo.Column("fireExtinguishers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeReport = new HashSet<TableInfo.Index>(1);
        _indicesFeReport.add(new TableInfo.Index("index_feReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoFeReport = new TableInfo("feReport", _columnsFeReport, _foreignKeysFeReport, _indicesFeReport);
        final TableInfo _existingFeReport = TableInfo.read(_db, "feReport");
        if (! _infoFeReport.equals(_existingFeReport)) {
          return new RoomOpenHelper.ValidationResult(false, "feReport(com.zalvomex.inspector.data.model.report.FEReport).\n"
                  + " Expected:\n" + _infoFeReport + "\n"
                  + " Found:\n" + _existingFeReport);
        }
        // Thirteen columns including extraFileCS; time, date and folio are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsIncidenceReport = new HashMap<String, TableInfo.Column>(13);
        _columnsIncidenceReport.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("procedures", new TableInfo.Column("procedures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIncidenceReport.put("extraFileCS", new TableInfo.Column("extraFileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncidenceReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncidenceReport = new HashSet<TableInfo.Index>(1);
        _indicesIncidenceReport.add(new TableInfo.Index("index_incidenceReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoIncidenceReport = new TableInfo("incidenceReport", _columnsIncidenceReport, _foreignKeysIncidenceReport, _indicesIncidenceReport);
        final TableInfo _existingIncidenceReport = TableInfo.read(_db, "incidenceReport");
        if (! _infoIncidenceReport.equals(_existingIncidenceReport)) {
          return new RoomOpenHelper.ValidationResult(false, "incidenceReport(com.zalvomex.inspector.data.model.report.IncidenceReport).\n"
                  + " Expected:\n" + _infoIncidenceReport + "\n"
                  + " Found:\n" + _existingIncidenceReport);
        }
        // The same thirteen names and flags as incidenceReport, listed in a different order, which
        // the name-keyed map makes irrelevant.
        final HashMap<String, TableInfo.Column> _columnsActivityReport = new HashMap<String, TableInfo.Column>(13);
        _columnsActivityReport.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("procedures", new TableInfo.Column("procedures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("folio", new TableInfo.Column("folio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("fileCS", new TableInfo.Column("fileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("extraFileCS", new TableInfo.Column("extraFileCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityReport.put("reportOfflineId", new TableInfo.Column("reportOfflineId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityReport = new HashSet<TableInfo.Index>(1);
        _indicesActivityReport.add(new TableInfo.Index("index_activityReport_reportOfflineId", true, Arrays.asList("reportOfflineId")));
        final TableInfo _infoActivityReport = new TableInfo("activityReport", _columnsActivityReport, _foreignKeysActivityReport, _indicesActivityReport);
        final TableInfo _existingActivityReport = TableInfo.read(_db, "activityReport");
        if (! _infoActivityReport.equals(_existingActivityReport)) {
          return new RoomOpenHelper.ValidationResult(false, "activityReport(com.zalvomex.inspector.data.model.report.ActivityReport).\n"
                  + " Expected:\n" + _infoActivityReport + "\n"
                  + " Found:\n" + _existingActivityReport);
        }
        // Reached only when all 24 tables matched. RoomOpenHelper then goes on, writing the
        // identity row when it had validated a file that lacked one.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5bf59bae8f2a2af17ee2b462e6cee829", "fcf1599a72986681206361fa52c74837");
    // Passes the builder's file name and the callback above to whatever helper factory the builder
    // was given; Room's default is the framework SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned unopened. The first getWritableDatabase or getReadableDatabase call
    // runs the callback, and with it any create, migration or validation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells Room which tables to watch. Writes made through Room's transaction methods mark these
  // tables changed, and observers registered for them are notified. An observer for a table not on
  // this list is rejected, so a new table must be added here too.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS table needs to be mapped to a content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no database views.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "station","task","utask","task_template","utask_template","person","consultancy","personInformation","procedure","document","groupIcon","sasisopa","sasisopaTemplate","sgmDocument","profecoDocument","omReport","compressorReport","vrsReport","hwcReport","scannedReport","frReport","feReport","incidenceReport","activityReport");
  }

  // Deletes every row but keeps the tables, indices and room_master_table. Calls on the main
  // thread throw unless the builder allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's beginTransaction, not the raw database's, so the invalidation tracker syncs first
      // and, once the transaction ends, tells observers of all 24 tables that they changed.
      super.beginTransaction();
      // With no foreign keys between tables, the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `station`");
      _db.execSQL("DELETE FROM `task`");
      _db.execSQL("DELETE FROM `utask`");
      _db.execSQL("DELETE FROM `task_template`");
      _db.execSQL("DELETE FROM `utask_template`");
      _db.execSQL("DELETE FROM `person`");
      _db.execSQL("DELETE FROM `consultancy`");
      _db.execSQL("DELETE FROM `personInformation`");
      _db.execSQL("DELETE FROM `procedure`");
      _db.execSQL("DELETE FROM `document`");
      _db.execSQL("DELETE FROM `groupIcon`");
      _db.execSQL("DELETE FROM `sasisopa`");
      _db.execSQL("DELETE FROM `sasisopaTemplate`");
      _db.execSQL("DELETE FROM `sgmDocument`");
      _db.execSQL("DELETE FROM `profecoDocument`");
      _db.execSQL("DELETE FROM `omReport`");
      _db.execSQL("DELETE FROM `compressorReport`");
      _db.execSQL("DELETE FROM `vrsReport`");
      _db.execSQL("DELETE FROM `hwcReport`");
      _db.execSQL("DELETE FROM `scannedReport`");
      _db.execSQL("DELETE FROM `frReport`");
      _db.execSQL("DELETE FROM `feReport`");
      _db.execSQL("DELETE FROM `incidenceReport`");
      _db.execSQL("DELETE FROM `activityReport`");
      // If any DELETE throws, this line is skipped and endTransaction rolls every delete back, so
      // the tables are never left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // In the finally block, so the transaction is closed even when a DELETE failed.
      super.endTransaction();
      // Forces the write-ahead log into the main file so the freed pages can be reclaimed. Closing
      // the returned cursor releases it right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller still holds an outer transaction
      // it is skipped, and the file keeps its size until a later VACUUM.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns a cached instance without locking. On
  // a miss, the field is checked again while holding this database's monitor, so racing threads
  // build only one StationDAO_Impl. Every accessor here locks the same monitor, which serialises
  // only their first calls.
  @Override
  public StationDAO stationDAO() {
    // Fast path: one volatile read and no lock once the DAO exists.
    if (_stationDAO != null) {
      return _stationDAO;
    } else {
      synchronized(this) {
        // Checked again because another thread may have built the DAO between the first read and
        // taking the lock.
        if(_stationDAO == null) {
          _stationDAO = new StationDAO_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets the instance this block saw.
        return _stationDAO;
      }
    }
  }

  // Same lazy pattern as stationDAO; the TaskDAO_Impl built here is bound to this database and
  // reused for its whole lifetime.
  @Override
  public TaskDAO taskDAO() {
    if (_taskDAO != null) {
      return _taskDAO;
    } else {
      synchronized(this) {
        if(_taskDAO == null) {
          _taskDAO = new TaskDAO_Impl(this);
        }
        return _taskDAO;
      }
    }
  }

  // Builds TaskTemplateDAO_Impl at most once, under this database's monitor, and returns the
  // cached instance afterwards.
  @Override
  public TaskTemplateDAO taskTemplateDAO() {
    if (_taskTemplateDAO != null) {
      return _taskTemplateDAO;
    } else {
      synchronized(this) {
        if(_taskTemplateDAO == null) {
          _taskTemplateDAO = new TaskTemplateDAO_Impl(this);
        }
        return _taskTemplateDAO;
      }
    }
  }

  // Lazily creates and caches the UTaskDAO_Impl; concurrent first calls still receive the same
  // object.
  @Override
  public UTaskDAO utaskDAO() {
    if (_utaskDAO != null) {
      return _utaskDAO;
    } else {
      synchronized(this) {
        if(_utaskDAO == null) {
          _utaskDAO = new UTaskDAO_Impl(this);
        }
        return _utaskDAO;
      }
    }
  }

  // One UTaskTemplateDAO_Impl per database object, created on first request with the same recheck
  // under the lock.
  @Override
  public UTaskTemplateDAO utaskTemplateDAO() {
    if (_utaskTemplateDAO != null) {
      return _utaskTemplateDAO;
    } else {
      synchronized(this) {
        if(_utaskTemplateDAO == null) {
          _utaskTemplateDAO = new UTaskTemplateDAO_Impl(this);
        }
        return _utaskTemplateDAO;
      }
    }
  }

  // Returns the cached ConsultancyDAO_Impl, building it under the lock only when the field is
  // still null.
  @Override
  public ConsultancyDAO consultancyDAO() {
    if (_consultancyDAO != null) {
      return _consultancyDAO;
    } else {
      synchronized(this) {
        if(_consultancyDAO == null) {
          _consultancyDAO = new ConsultancyDAO_Impl(this);
        }
        return _consultancyDAO;
      }
    }
  }

  // Lazy, locked creation of ProcedureDAO_Impl; later calls return the stored instance without
  // synchronising.
  @Override
  public ProcedureDAO procedureDAO() {
    if (_procedureDAO != null) {
      return _procedureDAO;
    } else {
      synchronized(this) {
        if(_procedureDAO == null) {
          _procedureDAO = new ProcedureDAO_Impl(this);
        }
        return _procedureDAO;
      }
    }
  }

  // Same pattern for PersonDAO_Impl; the field is written only inside the synchronized block.
  @Override
  public PersonDAO personDAO() {
    if (_personDAO != null) {
      return _personDAO;
    } else {
      synchronized(this) {
        if(_personDAO == null) {
          _personDAO = new PersonDAO_Impl(this);
        }
        return _personDAO;
      }
    }
  }

  // Creates IncidenceReportDAO_Impl on first use and caches it in its volatile field.
  @Override
  public IncidenceReportDAO incidenceReportDAO() {
    if (_incidenceReportDAO != null) {
      return _incidenceReportDAO;
    } else {
      synchronized(this) {
        if(_incidenceReportDAO == null) {
          _incidenceReportDAO = new IncidenceReportDAO_Impl(this);
        }
        return _incidenceReportDAO;
      }
    }
  }

  // HWCReportDAO_Impl is built once per database object and shared by all callers.
  @Override
  public HWCReportDAO hwcReportDAO() {
    if (_hwcReportDAO != null) {
      return _hwcReportDAO;
    } else {
      synchronized(this) {
        if(_hwcReportDAO == null) {
          _hwcReportDAO = new HWCReportDAO_Impl(this);
        }
        return _hwcReportDAO;
      }
    }
  }

  // Named frReport but returns the FRReportDAO; it caches in the field of the same name.
  @Override
  public FRReportDAO frReport() {
    if (_frReport != null) {
      return _frReport;
    } else {
      synchronized(this) {
        if(_frReport == null) {
          _frReport = new FRReportDAO_Impl(this);
        }
        return _frReport;
      }
    }
  }

  // One ScannedReportDAO_Impl per database object, created lazily with the double check.
  @Override
  public ScannedReportDAO scannedReportDAO() {
    if (_scannedReportDAO != null) {
      return _scannedReportDAO;
    } else {
      synchronized(this) {
        if(_scannedReportDAO == null) {
          _scannedReportDAO = new ScannedReportDAO_Impl(this);
        }
        return _scannedReportDAO;
      }
    }
  }

  // Lazy, cached OMReportDAO_Impl; the second null check keeps a racing thread from replacing it.
  @Override
  public OMReportDAO omReportDAO() {
    if (_omReportDAO != null) {
      return _omReportDAO;
    } else {
      synchronized(this) {
        if(_omReportDAO == null) {
          _omReportDAO = new OMReportDAO_Impl(this);
        }
        return _omReportDAO;
      }
    }
  }

  // Builds FEReportDAO_Impl under the monitor on first call, then serves it from the volatile
  // field.
  @Override
  public FEReportDAO feReportDAO() {
    if (_feReportDAO != null) {
      return _feReportDAO;
    } else {
      synchronized(this) {
        if(_feReportDAO == null) {
          _feReportDAO = new FEReportDAO_Impl(this);
        }
        return _feReportDAO;
      }
    }
  }

  // Same lazy, synchronized creation for CompressorReportDAO_Impl.
  @Override
  public CompressorReportDAO compressorReportDAO() {
    if (_compressorReportDAO != null) {
      return _compressorReportDAO;
    } else {
      synchronized(this) {
        if(_compressorReportDAO == null) {
          _compressorReportDAO = new CompressorReportDAO_Impl(this);
        }
        return _compressorReportDAO;
      }
    }
  }

  // VRSReportDAO_Impl is created once and reused; calls after the first never take the lock.
  @Override
  public VRSReportDAO vrsReportDAO() {
    if (_vrsReportDAO != null) {
      return _vrsReportDAO;
    } else {
      synchronized(this) {
        if(_vrsReportDAO == null) {
          _vrsReportDAO = new VRSReportDAO_Impl(this);
        }
        return _vrsReportDAO;
      }
    }
  }

  // Lazily creates the SasisopaDAO_Impl and caches it for this database's lifetime.
  @Override
  public SasisopaDAO sasisopaDAO() {
    if (_sasisopaDAO != null) {
      return _sasisopaDAO;
    } else {
      synchronized(this) {
        if(_sasisopaDAO == null) {
          _sasisopaDAO = new SasisopaDAO_Impl(this);
        }
        return _sasisopaDAO;
      }
    }
  }

  // One SasisopaTemplateDAO_Impl per database object, built under the shared monitor.
  @Override
  public SasisopaTemplateDAO sasisopaTemplateDAO() {
    if (_sasisopaTemplateDAO != null) {
      return _sasisopaTemplateDAO;
    } else {
      synchronized(this) {
        if(_sasisopaTemplateDAO == null) {
          _sasisopaTemplateDAO = new SasisopaTemplateDAO_Impl(this);
        }
        return _sasisopaTemplateDAO;
      }
    }
  }

  // Returns the cached PersonInformationDAO_Impl, creating it on first request.
  @Override
  public PersonInformationDAO personInformationDAO() {
    if (_personInformationDAO != null) {
      return _personInformationDAO;
    } else {
      synchronized(this) {
        if(_personInformationDAO == null) {
          _personInformationDAO = new PersonInformationDAO_Impl(this);
        }
        return _personInformationDAO;
      }
    }
  }

  // Same double-checked creation for DocumentDAO_Impl.
  @Override
  public DocumentDAO documentDAO() {
    if (_documentDAO != null) {
      return _documentDAO;
    } else {
      synchronized(this) {
        if(_documentDAO == null) {
          _documentDAO = new DocumentDAO_Impl(this);
        }
        return _documentDAO;
      }
    }
  }

  // Lazily builds GroupIconDAO_Impl; later calls return the same instance without locking.
  @Override
  public GroupIconDAO groupIconDAO() {
    if (_groupIconDAO != null) {
      return _groupIconDAO;
    } else {
      synchronized(this) {
        if(_groupIconDAO == null) {
          _groupIconDAO = new GroupIconDAO_Impl(this);
        }
        return _groupIconDAO;
      }
    }
  }

  // Creates SgmDocumentDAO_Impl once, under the lock, and caches it.
  @Override
  public SgmDocumentDAO sgmDocumentDAO() {
    if (_sgmDocumentDAO != null) {
      return _sgmDocumentDAO;
    } else {
      synchronized(this) {
        if(_sgmDocumentDAO == null) {
          _sgmDocumentDAO = new SgmDocumentDAO_Impl(this);
        }
        return _sgmDocumentDAO;
      }
    }
  }

  // One ProfecoDocumentDAO_Impl per database object, built on first use.
  @Override
  public ProfecoDocumentDAO profecoDocumentDAO() {
    if (_profecoDocumentDAO != null) {
      return _profecoDocumentDAO;
    } else {
      synchronized(this) {
        if(_profecoDocumentDAO == null) {
          _profecoDocumentDAO = new ProfecoDocumentDAO_Impl(this);
        }
        return _profecoDocumentDAO;
      }
    }
  }

  // Last accessor: lazily creates and caches ActivityReportDAO_Impl with the same unlocked read
  // and locked recheck as the rest.
  @Override
  public ActivityReportDAO activityReportDAO() {
    if (_activityReportDAO != null) {
      return _activityReportDAO;
    } else {
      synchronized(this) {
        if(_activityReportDAO == null) {
          _activityReportDAO = new ActivityReportDAO_Impl(this);
        }
        return _activityReportDAO;
      }
    }
  }
}
