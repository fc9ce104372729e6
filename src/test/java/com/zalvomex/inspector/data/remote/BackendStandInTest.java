/*
 * Exercises AppDataManager's network calls against the local server that setUp restarts, including
 * its geocoding endpoints. TestSupport.response turns each callback-style call into a returned
 * retrofit Response, so each test reads the code and body directly. The database is reset as well,
 * because AppDataManager is built on the application context. The tests cover sign-in outcomes,
 * creating and reading a station, file upload and download, and geocoding by address and by
 * position.
 */
package com.zalvomex.inspector.data.remote;

import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.GeocoderResponseProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** AppDataManager and AppApiHelper against the running backend and geocoding stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        dataManager = new AppDataManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInAnswersByUserAndPassword() throws Exception {
        // The password is hashed with CommonUtils.md5 in the same way for all three attempts, so
        // only the e-mail or the password changes between them.
        Response<EntityResponse<Person>> good = TestSupport.response(
                cb -> dataManager.signInUser("gerente@ejemplo.mx", CommonUtils.md5("gerente123"), cb));
        assertEquals(200, good.body().getCode());
        assertEquals(5, good.body().getItem().getRole());

        Response<EntityResponse<Person>> unknown = TestSupport.response(
                cb -> dataManager.signInUser("nadie@ejemplo.mx", CommonUtils.md5("gerente123"), cb));
        // An unknown e-mail and a wrong password are told apart by the body's code, 471 and 472,
        // while a success carries 200 and the person.
        assertEquals(471, unknown.body().getCode());

        Response<EntityResponse<Person>> wrong = TestSupport.response(
                cb -> dataManager.signInUser("gerente@ejemplo.mx", CommonUtils.md5("otra"), cb));
        assertEquals(472, wrong.body().getCode());
    }

    @Test
    public void createdStationIsReadBack() throws Exception {
        Station station = new Station();
        station.setName("Estación Sur");
        station.setRfc("ESU010101AAA");
        // The station is sent without an id; the id the server assigns comes back in the item and
        // is then used to read the station.
        Response<EntityResponse<Station>> created = TestSupport.response(cb -> dataManager.createStation(station, cb));
        assertEquals(200, created.body().getCode());
        Long id = created.body().getItem().getId();
        assertNotNull(id);

        Response<EntityResponse<Station>> read = TestSupport.response(cb -> dataManager.getStationFromApi(id, cb));
        assertEquals("Estación Sur", read.body().getItem().getName());
        assertEquals("ESU010101AAA", read.body().getItem().getRfc());
    }

    @Test
    public void uploadedFileDownloadsTheSameBytes() throws Exception {
        byte[] bytes = "%PDF-1.4 prueba".getBytes(StandardCharsets.UTF_8);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "manifiesto.pdf",
                RequestBody.create(MediaType.parse("application/pdf"), bytes));
        // Unlike the callback methods, uploadFile returns a Call that is executed synchronously
        // here; the returned item's thumbnail is the URL the download below fetches.
        FileCS file = dataManager.uploadFile(part, "manifiesto.pdf", "station/100/", false).execute().body().getItem();
        assertNotNull(file.getThumbnail());

        Response<ResponseBody> download = TestSupport.response(cb -> dataManager.downloadFileFromUrl(file.getThumbnail(), cb));
        // The bytes are compared in full, so any change to the PDF body on upload or on download
        // fails the test.
        assertArrayEquals(bytes, download.body().bytes());
    }

    @Test
    public void geocodingByAddressAndByPosition() throws Exception {
        Response<ResponseBody> byAddress = TestSupport.response(
                cb -> dataManager.getLocationFromAddress("Av. Juarez 100", "", cb));
        // The raw JSON body is parsed by GeocoderResponseProcessor; the 1e-4 degree tolerance
        // allows for rounding of the returned coordinates.
        GeocoderResponseProcessor place = new GeocoderResponseProcessor(byAddress.body().string());
        assertEquals(19.4352, place.getLocation().latitude, 1e-4);
        assertEquals(-99.1412, place.getLocation().longitude, 1e-4);

        Response<ResponseBody> byPosition = TestSupport.response(
                cb -> dataManager.getAddressFromLocation("19.4353,-99.1411", "", cb));
        GeocoderResponseProcessor address = new GeocoderResponseProcessor(byPosition.body().string());
        assertEquals("Avenida Juárez", address.getAddressComponents().getRoute());

        Response<ResponseBody> nowhere = TestSupport.response(
                cb -> dataManager.getLocationFromAddress("Calle Inexistente 999 Narnia", "", cb));
        // For an address with no match, the processor returns null address components instead of
        // throwing.
        assertNull(new GeocoderResponseProcessor(nowhere.body().string()).getAddressComponents());
    }
}
