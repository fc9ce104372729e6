/*
 * Builds a version-1 database file by hand from the /db/v1.sql resource and adds one station row
 * to it. It then opens that file through AppDatabase.getInstance, so Room upgrades it with its
 * migrations. The test checks that the station survives, with a payment status of 0 that version 1
 * had no column for. It also checks that every table has the same columns as a database Room
 * creates from scratch, comparing the two through the schema helper.
 */
package com.zalvomex.inspector.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zalvomex.inspector.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** A database written by version 1 of the app opens through AppDatabase's migrations. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    @Test
    public void version1DatabaseMigratesToTheTablesOfANewOneAndKeepsItsStations() throws Exception {
        TestSupport.resetDatabase();
        Context context = RuntimeEnvironment.getApplication();
        // The file is written where the app's database named inSpectorDatabase lives, so
        // getInstance below opens this old file rather than creating a new one.
        File file = context.getDatabasePath("inSpectorDatabase");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/db/v1.sql"), StandardCharsets.UTF_8))) {
            String line;
            // The resource is executed one line at a time, so each SQL statement in it must sit on
            // a single line; blank lines are skipped.
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    old.execSQL(line);
                }
            }
        }
        // paymentStatus is not among these columns, so the later check that it reads 0 shows that
        // the migration supplied the value.
        old.execSQL("INSERT INTO station (complete, doneTasks, id, monitoringWells, observationWells,"
                + " progress, totalTasks, type, workers, name) VALUES (0, 0, 7, 0, 0, 0, 0, 0, 0, 'Norte')");
        // Room reads this user_version to decide which migrations must run from version 1 upward.
        old.setVersion(1);
        old.close();

        final AppDatabase migrated = AppDatabase.getInstance(context);
        assertEquals("Norte", TestSupport.background(() -> migrated.stationDAO().getStation(7L)).getName());
        assertEquals(0, TestSupport.background(() -> migrated.stationDAO().getStation(7L)).getPaymentStatus());

        // A separately named database built with no migrations gives the schema Room expects for
        // the current version, to serve as the reference.
        AppDatabase fresh = Room.databaseBuilder(context, AppDatabase.class, "fresh").build();
        Map<String, String> expected = TestSupport.background(() -> schema(fresh.getOpenHelper().getWritableDatabase()));
        Map<String, String> actual = TestSupport.background(() -> schema(migrated.getOpenHelper().getWritableDatabase()));
        assertEquals(expected, actual);
        fresh.close();
    }

    /** Each table's columns (name, type, not null, primary key) as PRAGMA table_info lists them. */
    private static Map<String, String> schema(SupportSQLiteDatabase db) {
        // Maps each table name to a string such as "id INTEGER NN PK, name TEXT, ". NN is added
        // when notnull is 1, PK when the primary-key position is above 0, and each column ends
        // with a comma.
        Map<String, String> tables = new TreeMap<>();
        // Android's and Room's bookkeeping tables are left out because they can differ between a
        // migrated file and a freshly built one.
        try (Cursor names = db.query("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'room_master_table', 'sqlite_sequence')")) {
            while (names.moveToNext()) {
                StringBuilder columns = new StringBuilder();
                try (Cursor info = db.query("PRAGMA table_info(`" + names.getString(0) + "`)")) {
                    while (info.moveToNext()) {
                        columns.append(info.getString(1)).append(' ').append(info.getString(2))
                                .append(info.getInt(3) == 1 ? " NN" : "").append(info.getInt(5) > 0 ? " PK" : "")
                                .append(", ");
                    }
                }
                tables.put(names.getString(0), columns.toString());
            }
        }
        return tables;
    }
}
