/*
 * Checks that a station, a task, a session person and an O&M report written through AppDataManager
 * can be read back from the Room database. setUp resets the database before it builds a new
 * AppDataManager on the Robolectric application, so the test starts with no rows. The test does
 * not assume the first three saves are finished. It polls until all three can be read, and only
 * then stores the report. Every value is then read back through TestSupport.background and
 * compared field by field.
 */
package com.zalvomex.inspector.data;

import android.content.Context;

import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.OMReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The local database: what AppDataManager stores comes back through Room. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the manager is built, so the reads below can only find rows that
        // this test wrote.
        TestSupport.resetDatabase();
        Context context = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(context);
    }

    @Test
    public void stationTaskReportAndSessionPersonAreStoredAndReadBack() throws Exception {
        Station station = new Station();
        station.setId(7L);
        station.setName("Estación Centro");
        dataManager.saveStation(station, null);

        Task task = new Task();
        task.setId(30L);
        task.setStationId(7L);
        task.setDate(20260105);
        dataManager.saveTasks(Collections.singletonList(task), null);

        final OMReport report = new OMReport();
        report.setTaskId(30L);
        report.setDescription("Limpieza de dispensarios");

        Person person = new Person();
        person.setId(5L);
        person.setEmail("gerente@ejemplo.mx");
        person.setRole(5);
        dataManager.savePersonInSession(person);

        // All three reads must succeed together before the report is stored; the report is tied to
        // task 30 and is read back by that task id.
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getStationFromDB() != null
                && dataManager.getTaskById(30L) != null && dataManager.getUserInSessionFromDB() != null));
        // saveOMReport returns nothing, so the lambda returns null only to satisfy the helper's
        // value-returning shape.
        TestSupport.background(() -> {
            dataManager.saveOMReport(Arrays.asList(report));
            return null;
        });

        assertEquals("Estación Centro", TestSupport.background(() -> dataManager.getStationFromDB()).getName());
        assertEquals(Long.valueOf(7L), TestSupport.background(() -> dataManager.getTaskById(30L)).getStationId());
        List<OMReport> reports = TestSupport.background(() -> dataManager.getOMReportByTaskId(30L));
        // Exactly one report is expected: the single report saved above for task 30.
        assertEquals(1, reports.size());
        assertEquals("Limpieza de dispensarios", reports.get(0).getDescription());
        Person stored = TestSupport.background(() -> dataManager.getUserInSessionFromDB());
        assertNotNull(stored);
        assertEquals("gerente@ejemplo.mx", stored.getEmail());
        // The session id is read directly rather than through background, and must match the id 5
        // set on the saved person.
        assertEquals(Long.valueOf(5L), dataManager.getUserInSessionId());
    }
}
