/*
 * Opens a single Room database, inSpectorDatabase, for the whole process and hands out one DAO per
 * table group through abstract getters that Room implements. Schema changes are recorded as seven
 * migrations, each raising the version by exactly one, from 1 up to 8. Room chains them when it
 * opens an older file, so a version 5 file runs 5 to 6 and then each later step in turn. When no
 * chain covers the stored version, fallbackToDestructiveMigration lets Room drop and recreate the
 * tables, losing local rows. After migrating, Room checks every table against its entity
 * definitions, so the SQL here must match them column for column.
 */
package com.zalvomex.inspector.data.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zalvomex.inspector.data.db.dao.ConsultancyDAO;
import com.zalvomex.inspector.data.db.dao.DocumentDAO;
import com.zalvomex.inspector.data.db.dao.GroupIconDAO;
import com.zalvomex.inspector.data.db.dao.PersonDAO;
import com.zalvomex.inspector.data.db.dao.PersonInformationDAO;
import com.zalvomex.inspector.data.db.dao.ProcedureDAO;
import com.zalvomex.inspector.data.db.dao.ProfecoDocumentDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaDAO;
import com.zalvomex.inspector.data.db.dao.SasisopaTemplateDAO;
import com.zalvomex.inspector.data.db.dao.SgmDocumentDAO;
import com.zalvomex.inspector.data.db.dao.StationDAO;
import com.zalvomex.inspector.data.db.dao.TaskDAO;
import com.zalvomex.inspector.data.db.dao.TaskTemplateDAO;
import com.zalvomex.inspector.data.db.dao.UTaskDAO;
import com.zalvomex.inspector.data.db.dao.UTaskTemplateDAO;
import com.zalvomex.inspector.data.db.dao.report.ActivityReportDAO;
import com.zalvomex.inspector.data.db.dao.report.CompressorReportDAO;
import com.zalvomex.inspector.data.db.dao.report.FEReportDAO;
import com.zalvomex.inspector.data.db.dao.report.FRReportDAO;
import com.zalvomex.inspector.data.db.dao.report.HWCReportDAO;
import com.zalvomex.inspector.data.db.dao.report.IncidenceReportDAO;
import com.zalvomex.inspector.data.db.dao.report.OMReportDAO;
import com.zalvomex.inspector.data.db.dao.report.ScannedReportDAO;
import com.zalvomex.inspector.data.db.dao.report.VRSReportDAO;

/**
 * Abstract because Room generates the concrete subclass at build time.
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * A lazily built singleton, assigned only inside the synchronized getInstance, so at most one
     * instance exists per process.
     */
    private static AppDatabase instance;

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and build two
     * databases. Later calls return the cached instance and ignore their context.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // getApplicationContext keeps the long-lived singleton from holding on to an Activity
            // or other short-lived context passed by the first caller.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    "inSpectorDatabase")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                            MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    /**
     * SQLite's ALTER TABLE cannot change a primary key, so station gets id as its key by copying
     * the rows into station_temp, dropping station and renaming the copy. The copy lists every old
     * column except vapourRecoverySystem, so that new column takes DEFAULT 0 on each copied row.
     * The same step adds the sasisopa, sasisopaTemplate and sgmDocument tables.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //Create tmp table with the new primary key
            database.execSQL("CREATE TABLE IF NOT EXISTS station_temp " +
                    "(`address` TEXT, " +
                    "`businessName` TEXT, " +
                    "`crePermission` TEXT, " +
                    "`complete` INTEGER NOT NULL, " +
                    "`dispensers` TEXT, " +
                    "`doneTasks` INTEGER NOT NULL, " +
                    "`email` TEXT, " +
                    "`fuelTanks` TEXT, " +
                    "`id` INTEGER, " +
                    "`idConsultancy` INTEGER, " +
                    "`idLegalRepresentative` INTEGER, " +
                    "`location` TEXT, " +
                    "`legalRepresentativeName` TEXT, " +
                    "`monitoringWells` INTEGER NOT NULL, " +
                    "`name` TEXT, " +
                    "`observationWells` INTEGER NOT NULL, " +
                    "`phoneNumber` TEXT, " +
                    "`progress` INTEGER NOT NULL, " +
                    "`rfc` TEXT, " +
                    "`stationTaskId` INTEGER, " +
                    "`totalTasks` INTEGER NOT NULL, " +
                    "`type` INTEGER NOT NULL, " +
                    "`workers` INTEGER NOT NULL, " +
                    "`workShifts` TEXT, " +
                    "`vapourRecoverySystem` INTEGER NOT NULL DEFAULT 0, " +
                    "PRIMARY KEY(`id`))");

            //Copy the data
            database.execSQL("INSERT INTO station_temp (address, businessName, crePermission, complete, dispensers, doneTasks, email, fuelTanks, id, idConsultancy, idLegalRepresentative, location, legalRepresentativeName, monitoringWells, name, observationWells, phoneNumber, progress, rfc, stationTaskId, totalTasks, type, workers, workShifts) " +
                    "SELECT address, businessName, crePermission, complete, dispensers, doneTasks, email, fuelTanks, id, idConsultancy, idLegalRepresentative, location, legalRepresentativeName, monitoringWells, name, observationWells, phoneNumber, progress, rfc, stationTaskId, totalTasks, type, workers, workShifts FROM station");

            //drop index
            database.execSQL("DROP INDEX IF EXISTS station.id");

            //Remove old station table
            database.execSQL("DROP TABLE station");

            //Rename the new table
            database.execSQL("ALTER TABLE station_temp RENAME TO station");

            //Create the indexes for the new table
            database.execSQL("CREATE UNIQUE INDEX index_station_id ON station (id)");

            //Create Sasisopa table
            database.execSQL("CREATE TABLE `sasisopa` (`brigade` TEXT, `evidencesDate` TEXT, `sasisopaDocuments` TEXT, `fullSasisopa` TEXT, `stationId` INTEGER, PRIMARY KEY(`stationId`))");
            // Each primary key gets a unique index named index_<table>_<column>, Room's naming
            // pattern, which its post-migration schema check looks for. sasisopa is keyed by
            // stationId, so a station has at most one row.
            database.execSQL("CREATE UNIQUE INDEX index_sasisopa_stationId ON sasisopa (stationId)");
            //Create Sasisopa Template table
            database.execSQL("CREATE TABLE `sasisopaTemplate` (`fileCS` TEXT, `id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
            // sasisopaTemplate and the later sgmDocument and profecoDocument tables share one
            // shape: fileCS, id and name, keyed and uniquely indexed on id.
            database.execSQL("CREATE UNIQUE INDEX index_sasisopaTemplate_id ON sasisopaTemplate (id)");
            //Create Sgm Document table
            database.execSQL("CREATE TABLE IF NOT EXISTS sgmDocument " +
                    "(`fileCS` TEXT, " +
                    "`id` INTEGER, " +
                    "`name` TEXT, " +
                    "PRIMARY KEY(`id`))");
            // Because sgmDocument is created with IF NOT EXISTS, that statement is skipped when a
            // table of the same name already exists.
            database.execSQL("CREATE UNIQUE INDEX index_sgmDocument_id ON sgmDocument (id)");
        }
    };

    /**
     * Adds three columns to existing tables and creates seven report tables, each with a unique
     * index on reportOfflineId.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so
            // DEFAULT 0 is required and fills every existing station row with 0.
            database.execSQL("ALTER TABLE station ADD COLUMN paymentStatus INTEGER NOT NULL DEFAULT 0");

            // task and utask both gain the same offline flag, so existing rows in both start at 0.
            database.execSQL("ALTER TABLE task ADD COLUMN offline INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE utask ADD COLUMN offline INTEGER NOT NULL DEFAULT 0");

            // Every report table ends with the same block of columns: date, folio, id, fileCS,
            // name, signature and taskId. It is followed by reportOfflineId as INTEGER PRIMARY KEY
            // AUTOINCREMENT, so SQLite gives each row a local key while id stays a nullable plain
            // column. These are the fields the report adapter clears when it builds a correction.
            database.execSQL("CREATE TABLE IF NOT EXISTS omReport " +
                    "(`activityType` TEXT, " +
                    "`cottonClothes` INTEGER NOT NULL, " +
                    "`description` TEXT, " +
                    "`endTime` INTEGER NOT NULL, " +
                    "`faceMask` INTEGER NOT NULL, " +
                    "`gloves` INTEGER NOT NULL, " +
                    "`goggles` INTEGER NOT NULL, " +
                    "`helmet` INTEGER NOT NULL, " +
                    "`hwgReport` TEXT, " +
                    "`industrialShoes` INTEGER NOT NULL, " +
                    "`kneepads` INTEGER NOT NULL, " +
                    "`maintenanceType` TEXT, " +
                    "`observations` TEXT, " +
                    "`personnelNames` TEXT, " +
                    "`personnelType` TEXT, " +
                    "`procedures` TEXT, " +
                    "`protectiveGoggles` INTEGER NOT NULL, " +
                    "`startTime` INTEGER NOT NULL, " +
                    "`toolsAndMaterials` TEXT, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            // The same pair of statements, a table then its index_<table>_reportOfflineId index,
            // repeats for each report table below.
            database.execSQL("CREATE UNIQUE INDEX index_omReport_reportOfflineId ON omReport (reportOfflineId)");

            // pressure, startTime and endTime are NOT NULL integers with no default, so every
            // insert must supply them; the text columns may be null.
            database.execSQL("CREATE TABLE IF NOT EXISTS compressorReport " +
                    "(`brand` TEXT, " +
                    "`controlNumber` TEXT, " +
                    "`endTime` INTEGER NOT NULL, " +
                    "`hwgReport` TEXT, " +
                    "`model` TEXT, " +
                    "`modifications` TEXT, " +
                    "`observations` TEXT, " +
                    "`pressure` INTEGER NOT NULL, " +
                    "`purge` TEXT, " +
                    "`securityValve` TEXT, " +
                    "`startTime` INTEGER NOT NULL, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_compressorReport_reportOfflineId ON compressorReport (reportOfflineId)");

            // Besides the shared block, vrsReport has only text fields and no time columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS vrsReport " +
                    "(`emergencyStop` TEXT, " +
                    "`observations` TEXT, " +
                    "`vrsAlarm` TEXT, " +
                    "`vrsDispensary` TEXT, " +
                    "`vrsTanks` TEXT, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_vrsReport_reportOfflineId ON vrsReport (reportOfflineId)");

            // quantity is the only NOT NULL column outside the shared block.
            database.execSQL("CREATE TABLE IF NOT EXISTS hwcReport " +
                    "(`carrierCompany` TEXT, " +
                    "`finalDestination` TEXT, " +
                    "`manifestNumber` TEXT, " +
                    "`nextPhase` TEXT, " +
                    "`quantity` INTEGER NOT NULL, " +
                    "`unity` TEXT, " +
                    "`waste` TEXT, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_hwcReport_reportOfflineId ON hwcReport (reportOfflineId)");

            // Beyond the shared block, scannedReport adds only hwgReport.
            database.execSQL("CREATE TABLE IF NOT EXISTS scannedReport " +
                    "(`hwgReport` TEXT, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_scannedReport_reportOfflineId ON scannedReport (reportOfflineId)");

            // All seven integer columns here are NOT NULL; the three columns added to this table
            // in the 7 to 8 step are not.
            database.execSQL("CREATE TABLE IF NOT EXISTS frReport " +
                    "(`diesel` INTEGER NOT NULL, " +
                    "`endTime` INTEGER NOT NULL, " +
                    "`magna` INTEGER NOT NULL, " +
                    "`premium` INTEGER NOT NULL, " +
                    "`receiveName` TEXT, " +
                    "`remission` INTEGER NOT NULL, " +
                    "`remissionNumber` TEXT, " +
                    "`startTime` INTEGER NOT NULL, " +
                    "`volumetric` INTEGER NOT NULL, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_frReport_reportOfflineId ON frReport (reportOfflineId)");

            // fireExtinguishers is held in a single TEXT column between the start and end times.
            database.execSQL("CREATE TABLE IF NOT EXISTS feReport " +
                    "(`endTime` INTEGER NOT NULL, " +
                    "`fireExtinguishers` TEXT, " +
                    "`startTime` INTEGER NOT NULL, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_feReport_reportOfflineId ON feReport (reportOfflineId)");

            // activityReport, created in the 6 to 7 step, has the same columns as this table once
            // extraFileCS is added to it there.
            database.execSQL("CREATE TABLE IF NOT EXISTS incidenceReport " +
                    "(`area` TEXT, " +
                    "`description` TEXT, " +
                    "`procedures` TEXT, " +
                    "`time` INTEGER NOT NULL, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            // Room runs a migration inside a transaction, so a failing statement anywhere in this
            // step rolls back the whole step and opening the database fails.
            database.execSQL("CREATE UNIQUE INDEX index_incidenceReport_reportOfflineId ON incidenceReport (reportOfflineId)");
        }
    };

    /**
     * Both person columns are nullable TEXT without a default, so existing rows read NULL for
     * them.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE person ADD COLUMN localBCard TEXT");
            database.execSQL("ALTER TABLE person ADD COLUMN localSignature TEXT");
        }
    };

    /**
     * profecoDocument repeats the fileCS, id and name shape of sgmDocument.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS profecoDocument " +
                    "(`fileCS` TEXT, " +
                    "`id` INTEGER, " +
                    "`name` TEXT, " +
                    "PRIMARY KEY(`id`))");
            database.execSQL("CREATE UNIQUE INDEX index_profecoDocument_id ON profecoDocument (id)");
        }
    };

    /**
     * disabled follows the same NOT NULL DEFAULT 0 rule, so every existing consultancy reads 0
     * after the upgrade.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE consultancy ADD COLUMN disabled INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Adds extraFileCS to incidenceReport, omReport, compressorReport and vrsReport, and creates
     * activityReport with the column already present. hwcReport, scannedReport, frReport and
     * feReport do not get it.
     */
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE incidenceReport ADD COLUMN extraFileCS TEXT");

            // Has its own autoincrement offline key and a matching unique index, like the tables
            // from the 2 to 3 step.
            database.execSQL("CREATE TABLE IF NOT EXISTS activityReport " +
                    "(`area` TEXT, " +
                    "`description` TEXT, " +
                    "`procedures` TEXT, " +
                    "`time` INTEGER NOT NULL, " +
                    "`date` INTEGER NOT NULL, " +
                    "`folio` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`fileCS` TEXT, " +
                    "`name` TEXT, " +
                    "`signature` TEXT, " +
                    "`extraFileCS` TEXT, " +
                    "`taskId` INTEGER, " +
                    "`reportOfflineId` INTEGER PRIMARY KEY AUTOINCREMENT)");
            database.execSQL("CREATE UNIQUE INDEX index_activityReport_reportOfflineId ON activityReport (reportOfflineId)");

            database.execSQL("ALTER TABLE omReport ADD COLUMN extraFileCS TEXT");
            database.execSQL("ALTER TABLE compressorReport ADD COLUMN extraFileCS TEXT");
            database.execSQL("ALTER TABLE vrsReport ADD COLUMN extraFileCS TEXT");
        }
    };

    /**
     * The three new frReport columns have no NOT NULL, so they need no default and existing rows
     * hold NULL in them.
     */
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE frReport ADD COLUMN finalVol INTEGER");
            database.execSQL("ALTER TABLE frReport ADD COLUMN tankNumber TEXT");
            database.execSQL("ALTER TABLE frReport ADD COLUMN waste INTEGER");
        }
    };

    /**
     * Room generates each getter below, and every DAO they return works against this single
     * database instance.
     */
    public abstract StationDAO stationDAO();

    public abstract TaskDAO taskDAO();

    public abstract TaskTemplateDAO taskTemplateDAO();

    public abstract UTaskDAO utaskDAO();

    public abstract UTaskTemplateDAO utaskTemplateDAO();

    public abstract ConsultancyDAO consultancyDAO();

    public abstract ProcedureDAO procedureDAO();

    public abstract PersonDAO personDAO();

    public abstract IncidenceReportDAO incidenceReportDAO();

    public abstract HWCReportDAO hwcReportDAO();

    public abstract FRReportDAO frReport();

    public abstract ScannedReportDAO scannedReportDAO();

    public abstract OMReportDAO omReportDAO();

    public abstract FEReportDAO feReportDAO();

    public abstract CompressorReportDAO compressorReportDAO();

    public abstract VRSReportDAO vrsReportDAO();

    public abstract SasisopaDAO sasisopaDAO();

    public abstract SasisopaTemplateDAO sasisopaTemplateDAO();

    public abstract PersonInformationDAO personInformationDAO();

    public abstract DocumentDAO documentDAO();

    public abstract GroupIconDAO groupIconDAO();

    public abstract SgmDocumentDAO sgmDocumentDAO();

    public abstract ProfecoDocumentDAO profecoDocumentDAO();

    /**
     * activityReport, the table created in the 6 to 7 step, is reached through this accessor.
     */
    public abstract ActivityReportDAO activityReportDAO();
}
