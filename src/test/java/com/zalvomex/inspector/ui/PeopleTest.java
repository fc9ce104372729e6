/*
 * UI and service tests about people: a user's profile and a new station user in AddUserActivity,
 * the consultant's ConsultancyProfileActivity, country search, the signature pad, push tokens and
 * library geocoding. Screens are launched through TestSupport, and the screens they start are
 * usually not run but answered with crafted result intents. Where lifecycle matters, answer wraps
 * this in pause and resume. Outcomes are checked on the server through AppDataManager, unwrapped
 * by item. tokenOwner reads the server's private token map by reflection. setUp restarts the
 * server and resets the database, and tearDown clears the geocoding.url property that one test
 * sets.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.utils.service.GoogleApis;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonInformation;
import com.zalvomex.inspector.data.prefs.AppPreferenceHelper;
import com.zalvomex.inspector.service.MyFirebaseMessagingService;
import com.zalvomex.inspector.ui.adduser.AddUserActivity;
import com.zalvomex.inspector.ui.consultancyprofile.ConsultancyProfileActivity;
import com.zalvomex.inspector.ui.countrylist.CountryListActivity;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;
import com.zalvomex.inspector.ui.signature.SignatureActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People: a user's profile, the consultant's profile, country list, signature, push token, geocoding. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private Application app;
    private AppDataManager data;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        data = new AppDataManager(app);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests in the same JVM from sending library geocoding
        // requests to the local server's endpoint.
        System.clearProperty("geocoding.url");
    }

    /** Signs in and opens "profile" in the station list's overflow menu; returns the intent it starts. */
    private Intent openProfile(String email, String password) throws Exception {
        GasStationListActivity list = TestSupport.launch(GasStationListActivity.class, TestSupport.logIn(email, password));
        // A RoboMenuItem carrying only the id drives the overflow handler without building a real
        // menu.
        list.onMenuItemClick(new RoboMenuItem(R.id.action_profile));
        return TestSupport.nextStartedActivity();
    }

    /** The stand-in's push tokens and the person each belongs to. */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // Reads a private field by reflection; owner is null when the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @SuppressWarnings("unchecked")
    private static Long tokenOwner(String token) throws Exception {
        // TestSupport's static "server" field holds a StubServer, whose "api" object keeps a
        // "tokens" map from each token to a person id.
        Object api = field(StubServer.class, field(TestSupport.class, null, "server"), "api");
        synchronized (api) {
            // The map is read while holding api's monitor; a token that was never sent gives null.
            return ((Map<String, Long>) field(api.getClass(), api, "tokens")).get(token);
        }
    }

    private static void draw(View pad) {
        // One stroke from (10,10) to (80,40): all three events share down time t, at event times
        // t, t+10 and t+20. Without such a stroke the signature screen does not save, as the test
        // of drawing shows.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 40, 0));
    }

    /** A PNG in the app's cache, as the crop and signature screens leave one. */
    private Uri png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is 40x40 ARGB; PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // For a TextInputLayout the inner EditText is read; any other id must be a TextView, or
        // the cast fails.
        return (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).getText().toString();
    }

    /** Picks an item of the list dialog shown last. */
    private static void chooseItem(int position) {
        ListView list = ((AlertDialog) TestSupport.latestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void typeIn(android.app.Dialog dialog, int id, String text) {
        ((TextInputLayout) dialog.findViewById(id)).getEditText().setText(text);
    }

    private <T> T item(TestSupport.Enqueue<EntityResponse<T>> call) throws Exception {
        // The body's single item is unwrapped, so a failed call with no body throws here rather
        // than returning null.
        return TestSupport.response(call).body().getItem();
    }

    @Test
    public void ownerEditsAndSavesTheirProfile() throws Exception {
        Intent intent = openProfile("propietario@ejemplo.mx", "propietario123");
        // An owner's profile opens AddUserActivity, whereas the consultant's profile opens
        // ConsultancyProfileActivity in the later tests.
        assertEquals(AddUserActivity.class.getName(), intent.getComponent().getClassName());
        AddUserActivity user = TestSupport.launch(AddUserActivity.class, intent);
        // The name comes from the server, so it is awaited before any field is changed.
        TestSupport.await(() -> text(user, R.id.AddUser_tilName).equals("Jorge"));
        assertEquals("México", text(user, R.id.AddUser_tilCountry));
        assertEquals(app.getString(R.string.Role4), text(user, R.id.AddUser_tilRole));

        // Checks: an empty name on save, a bad e-mail while typing.
        TestSupport.type(user, R.id.AddUser_tilName, "");
        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        assertEquals(app.getString(R.string.LoginText5), TestSupport.errorOf(user, R.id.AddUser_tilName));
        TestSupport.type(user, R.id.AddUser_tilEmail, "jorge@");
        assertEquals(app.getString(R.string.LoginText7), TestSupport.errorOf(user, R.id.AddUser_tilEmail));
        TestSupport.type(user, R.id.AddUser_tilEmail, "propietario@ejemplo.mx");
        TestSupport.type(user, R.id.AddUser_tilName, "Jorge Luis");

        // Country, blood type, photo, signature and benzene PDF from their screens.
        user.findViewById(R.id.AddUser_etCountry).performClick();
        shadowOf(user).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CountryISO", "CO").putExtra("CountryCode", "57"));
        assertEquals("Colombia", text(user, R.id.AddUser_tilCountry));
        user.findViewById(R.id.AddUser_etBloodType).performClick();
        PopupMenu bloodTypes = ShadowPopupMenu.getLatestPopupMenu();
        // The blood-type popup's listener is called with the O+ item, and that value is later
        // confirmed on the server.
        shadowOf(bloodTypes).getOnMenuItemClickListener().onMenuItemClick(bloodTypes.getMenu().findItem(R.id.action_opos));
        user.findViewById(R.id.AddUser_ivProfileImage).performClick();
        chooseItem(1);
        Intent crop = TestSupport.nextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Item 1 of the image dialog leads to cropping, where OriginImage is 1 for this screen;
        // the consultant profile passes 2.
        assertEquals(1, crop.getIntExtra(AppConstants.OriginImage, 0));
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("UriFile", png("perfil.png")));
        user.findViewById(R.id.AddUser_ivSignature).performClick();
        // The signature screen answers with a data Uri, while crop and PDF answers use the
        // "UriFile" extra.
        shadowOf(user).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png("firma.png")));
        user.findViewById(R.id.AddUser_btnUploadBenzene).performClick();
        File benzene = new File(app.getCacheDir(), "benceno.pdf");
        // The PDF is written before answering, because the answer carries only its path.
        java.nio.file.Files.write(benzene.toPath(), "%PDF-1.4 benceno".getBytes("UTF-8"));
        shadowOf(user).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("UriFile", benzene.getAbsolutePath()));

        // Password: the current one must match.
        user.findViewById(R.id.AddUser_etPassword).performClick();
        TestSupport.await(() -> TestSupport.shownDialogWith(R.id.UpdatePassword_tilPassword) != null);
        AlertDialog password = (AlertDialog) TestSupport.shownDialogWith(R.id.UpdatePassword_tilPassword);
        typeIn(password, R.id.UpdatePassword_currentPassword, "otra");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong current password sets an error on its field and leaves the dialog open for the
        // second attempt.
        assertEquals(app.getString(R.string.PerfilText42),
                ((TextInputLayout) password.findViewById(R.id.UpdatePassword_currentPassword)).getError().toString());
        typeIn(password, R.id.UpdatePassword_currentPassword, "propietario123");
        typeIn(password, R.id.UpdatePassword_tilPassword, "nueva123");
        typeIn(password, R.id.UpdatePassword_tilRepeatPassword, "nueva123");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        TestSupport.await(() -> app.getString(R.string.change_saved).equals(ShadowToast.getTextOfLatestToast()));
        Person saved = item(cb -> data.getPerson(11L, cb));
        assertEquals("Jorge Luis", saved.getName());
        assertEquals("CO", saved.getCountry());
        assertEquals("57", saved.getCountryCode());
        // The server stores the MD5 of the new password, not the password itself.
        assertEquals(CommonUtils.md5("nueva123"), saved.getPassword());
        // Blob names are compared by prefix because everything after the consultancy folder and
        // the file kind is generated.
        assertTrue(saved.getProfileImage().getBlobName().startsWith("CAC100101AB1/Consultancy/profile"));
        assertTrue(saved.getSignature().getBlobName().startsWith("CAC100101AB1/Consultancy/signatur"));
        PersonInformation information = item(cb -> data.getPersonInformationFromApi(11L, cb));
        assertEquals("O+", information.getBloodType());
        assertTrue(information.getBenzene().getBlobName().startsWith("CAC100101AB1/Consultancy/benzene"));
        // The session keeps the new signature's downloaded copy.
        Person session = TestSupport.background(() -> data.getUserInSessionFromDB());
        assertEquals(saved.getSignature().getBlobName(), session.getSignature().getBlobName());
        // The session person keeps a local path to the downloaded signature, and that file must
        // exist on disk.
        assertTrue(new File(session.getLocalSignature()).exists());

        // Share the business card made for the new name.
        TestSupport.await(() -> { user.findViewById(R.id.AddUser_ivShareCard).performClick();
            return shadowOf(app).peekNextStartedActivity() != null; });
        // The share is wrapped in a chooser, so the real share intent is taken from EXTRA_INTENT,
        // and its text must equal the card's dynamic link.
        Intent share = TestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved.getBCard().getDynamicLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewStationUserIsCreatedOnceTheEmailIsFree() throws Exception {
        TestSupport.logIn("gerente@ejemplo.mx", "gerente123");
        // New-user mode: no user id and no preset role, for the station in session.
        AddUserActivity user = TestSupport.launch(AddUserActivity.class, new Intent(app, AddUserActivity.class)
                .putExtra(AppConstants.USER_ROLE_KEY, 0).putExtra(AppConstants.IS_CONSULTANCY_KEY, false));
        assertEquals(app.getString(R.string.ReguText1), user.getTitle().toString());
        assertFalse(user.findViewById(R.id.AddUser_tilPassword).isShown());
        assertEquals("52", text(user, R.id.AddUser_tilCountryCode));
        TestSupport.type(user, R.id.AddUser_tilName, "Rosa");
        TestSupport.type(user, R.id.AddUser_tilLastName, "Méndez Gil");
        TestSupport.type(user, R.id.AddUser_tilEmail, "operador@ejemplo.mx");
        TestSupport.type(user, R.id.AddUser_tilCellPhone, "5598765432");
        TestSupport.type(user, R.id.AddUser_tilJobTitle, "Encargada de turno");
        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        // Saving with every field but the role filled in stops at the role error.
        assertEquals(app.getString(R.string.ReguText30), TestSupport.errorOf(user, R.id.AddUser_tilRole));

        user.findViewById(R.id.AddUser_etRole).performClick();
        PopupMenu roles = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(roles).getOnMenuItemClickListener().onMenuItemClick(roles.getMenu().findItem(R.id.role6));
        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        // The first e-mail already belongs to a user on the server, so saving shows ReguText22 and
        // creates nothing.
        TestSupport.await(() -> app.getString(R.string.ReguText22).equals(TestSupport.latestDialogMessage()));

        TestSupport.type(user, R.id.AddUser_tilEmail, "rosa@ejemplo.mx");
        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        // A free e-mail brings up a confirmation naming the address, and accepting it creates the
        // user and finishes the screen.
        TestSupport.await(() -> app.getString(R.string.ReguText21, "rosa@ejemplo.mx").equals(TestSupport.latestDialogMessage()));
        ((android.app.AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(user::isFinishing);
        Intent created = shadowOf(user).getResultIntent();
        // The result carries the full name built from first and last names, together with the new
        // person's id.
        assertEquals("Rosa Méndez Gil", created.getStringExtra("UserName"));
        Person person = item(cb -> data.getPerson(created.getLongExtra("UserId", 0), cb));
        assertEquals("rosa@ejemplo.mx", person.getEmail());
        assertEquals(6, person.getRole());
        // The new user is attached to the station in session, 100.
        assertEquals(Long.valueOf(100), person.getRefId());
    }

    /** Pulls a SwipeRefreshLayout down: it shows its spinner and calls the listener it was given. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The swipe gesture is not simulated: the spinner is turned on and the private mListener
        // field is invoked, so this depends on that library field name.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, layout, "mListener")).onRefresh();
    }

    @Test
    public void pullingTheProfileDownReloadsTheUserFromTheServer() throws Exception {
        AddUserActivity user = TestSupport.launch(AddUserActivity.class, openProfile("propietario@ejemplo.mx", "propietario123"));
        TestSupport.await(() -> text(user, R.id.AddUser_tilJobTitle).equals("Representante legal"));
        Person changed = item(cb -> data.getPerson(11L, cb));
        changed.setJobTitle("Apoderado legal");
        // The server copy is changed behind the open screen, so only a reload can show the new job
        // title.
        TestSupport.response(cb -> data.updatePerson(changed, cb));
        SwipeRefreshLayout layout = user.findViewById(R.id.AddUser_srl);
        pull(layout);
        TestSupport.await(() -> text(user, R.id.AddUser_tilJobTitle).equals("Apoderado legal"));
        // The spinner must be off once the reload has applied.
        assertFalse(layout.isRefreshing());
    }

    /** Answers a screen's started intent the way Android does: the screen pauses, gets the result, resumes. */
    private static void answer(ActivityController<?> screen, Intent started, Intent result) {
        // The order pause, result, resume matches Android's, so a screen that reloads data in
        // onResume sees the result before resuming.
        screen.pause();
        shadowOf(screen.get()).receiveResult(started, Activity.RESULT_OK, result);
        screen.resume();
    }

    @Test
    public void consultantUpdatesProfileAndConsultancy() throws Exception {
        ActivityController<ConsultancyProfileActivity> screen = Robolectric.buildActivity(
                ConsultancyProfileActivity.class, openProfile("consultor@ejemplo.mx", "consultor123")).setup();
        ConsultancyProfileActivity profile = screen.get();
        TestSupport.await(() -> text(profile, R.id.ConsultancyProfile_tilName).equals("Carla")
                && text(profile, R.id.ConsultancyProfile_tilRFC).equals("CAC100101AB1"));
        // The RFC field is filled in but disabled, so it cannot be edited.
        assertFalse(profile.findViewById(R.id.ConsultancyProfile_tilRFC).isEnabled());

        TestSupport.type(profile, R.id.ConsultancyProfile_tilCompanyName, "Consultoría Ambiental S.C.");
        TestSupport.type(profile, R.id.ConsultancyProfile_tilBusinessPhone, "5555123499");
        profile.findViewById(R.id.ConsultancyProfile_etAddress).performClick();
        Intent locator = TestSupport.nextStartedActivity();
        // The locator receives the consultancy's stored location; its latitude 19.4284 comes from
        // the server's data.
        assertEquals(19.4284, ((LatLng) locator.getParcelableExtra("Location")).latitude, 1e-6);
        answer(screen, locator, new Intent().putExtra("Address", "Av. Juárez 100, Centro, 06000 Ciudad de México")
                .putExtra("Location", new LatLng(19.4352, -99.1412)));
        assertEquals("Av. Juárez 100, Centro, 06000 Ciudad de México", text(profile, R.id.ConsultancyProfile_tilAddress));
        profile.findViewById(R.id.ConsultancyProfile_ivProfileImage).performClick();
        chooseItem(0);
        Intent crop = TestSupport.nextStartedActivity();
        // OriginImage 2 tells the crop screen that it was opened from the consultancy profile.
        assertEquals(2, crop.getIntExtra(AppConstants.OriginImage, 0));
        answer(screen, crop, new Intent().putExtra("UriFile", png("perfil.png")));

        profile.findViewById(R.id.ConsultancyProfile_btnUpdate).performClick();
        TestSupport.await(() -> app.getString(R.string.change_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Company name, phone, address and location are saved on the consultancy (id 1), and the
        // profile image on the person (id 10).
        Consultancy consultancy = item(cb -> data.getConsuntancyInfo(1L, cb));
        assertEquals("Consultoría Ambiental S.C.", consultancy.getBusinessName());
        assertEquals("5555123499", consultancy.getOfficePhone());
        assertEquals("Av. Juárez 100, Centro, 06000 Ciudad de México", consultancy.getAddress());
        assertEquals(19.4352, consultancy.getLocation().getLatitude(), 1e-6);
        Person person = item(cb -> data.getPerson(10L, cb));
        assertTrue(person.getProfileImage().getBlobName().startsWith("CAC100101AB1/Consultancy/profile"));
        // Saving from a tap on update leaves the profile open, unlike the mandatory-signature case
        // below.
        assertFalse(profile.isFinishing());
    }

    @Test
    public void closingTheProfileWhileItSavesDoesNoHarm() throws Exception {
        ActivityController<ConsultancyProfileActivity> screen = Robolectric.buildActivity(
                ConsultancyProfileActivity.class, openProfile("consultor@ejemplo.mx", "consultor123")).setup();
        ConsultancyProfileActivity profile = screen.get();
        TestSupport.await(() -> text(profile, R.id.ConsultancyProfile_tilName).equals("Carla"));
        TestSupport.type(profile, R.id.ConsultancyProfile_tilCompanyName, "Consultoría Ambiental S.C.");
        profile.findViewById(R.id.ConsultancyProfile_btnUpdate).performClick();
        // The screen is destroyed right after the update click, before any answer can reach it.
        screen.pause().stop().destroy();
        // A later answer of the stand-in comes after the one to the closed screen.
        Person person = item(cb -> data.getPerson(10L, cb));
        // The name was not edited, so it must be unchanged after the save raced with the closed
        // screen.
        assertEquals("Carla", person.getName());
    }

    @Test
    public void aConsultantWithoutSignatureIsLedToSignAndTheProfileClosesOnceSaved() throws Exception {
        Person noSignature = item(cb -> data.getPerson(10L, cb));
        noSignature.setSignature(null);
        // Removing the signature on the server first is what makes the list screen prompt after
        // sign-in.
        TestSupport.response(cb -> data.updatePerson(noSignature, cb));
        TestSupport.launch(GasStationListActivity.class, TestSupport.logIn("consultor@ejemplo.mx", "consultor123"));
        TestSupport.await(() -> TestSupport.shownDialogWith(android.R.id.message) != null);
        AlertDialog prompt = (AlertDialog) TestSupport.shownDialogWith(android.R.id.message);
        assertEquals(app.getString(R.string.HomeText2), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt opens the profile, which starts the signature pad by itself.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityController<ConsultancyProfileActivity> screen = Robolectric.buildActivity(
                ConsultancyProfileActivity.class, TestSupport.nextStartedActivity()).setup();
        // The signature pad opens at once, in mandatory mode.
        Intent pad = TestSupport.nextStartedActivity();
        // AddSignature true marks the mandatory mode the profile uses when a signature is missing.
        assertTrue(pad.getBooleanExtra("AddSignature", false));
        SignatureActivity signature = TestSupport.launch(SignatureActivity.class, pad);
        draw(signature.findViewById(R.id.Signature_svPad));
        signature.findViewById(R.id.Signature_btnSave).performClick();
        // The profile's data must have loaded before the pad is answered, so the save that follows
        // includes it.
        TestSupport.await(() -> text(screen.get(), R.id.ConsultancyProfile_tilName).equals("Carla"));
        answer(screen, pad, shadowOf(signature).getResultIntent());
        // In mandatory mode the profile saves the signature and closes itself once the save is
        // done.
        TestSupport.await(() -> screen.get().isFinishing());
        Person signed = item(cb -> data.getPerson(10L, cb));
        assertTrue(signed.getSignature().getBlobName().startsWith("CAC100101AB1/Consultancy/signature"));
    }

    @Test
    public void aSignatureIsDrawnAndReturnedAsAnImage() throws Exception {
        ConsultancyProfileActivity profile = TestSupport.launch(ConsultancyProfileActivity.class,
                openProfile("consultor@ejemplo.mx", "consultor123"));
        profile.findViewById(R.id.ConsultancyProfile_ivSignature).performClick();
        SignatureActivity signature = TestSupport.launch(SignatureActivity.class, TestSupport.nextStartedActivity());
        signature.findViewById(R.id.Signature_btnSave).performClick();
        // Saving an empty pad keeps the screen open, with no result.
        assertFalse(signature.isFinishing());

        draw(signature.findViewById(R.id.Signature_svPad));
        signature.findViewById(R.id.Signature_btnSave).performClick();
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent result = shadowOf(signature).getResultIntent();
        // The result's data Uri is a file path, and the image written there must not be empty.
        File image = new File(result.getData().getPath());
        assertTrue(image.length() > 0);
        // AddSignature is false when the pad is opened by tapping the signature, as opposed to the
        // mandatory flow.
        assertEquals(false, result.getBooleanExtra("AddSignature", true));
    }

    @Test
    public void aCountryIsPickedBySearching() throws Exception {
        ConsultancyProfileActivity profile = TestSupport.launch(ConsultancyProfileActivity.class,
                openProfile("consultor@ejemplo.mx", "consultor123"));
        profile.findViewById(R.id.ConsultancyProfile_etCountry).performClick();
        CountryListActivity countries = TestSupport.launch(CountryListActivity.class, TestSupport.nextStartedActivity());
        MenuItem search = ((Toolbar) countries.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // The search item must be expanded before its SearchView can take queries.
        SearchView query = (SearchView) search.getActionView();
        query.setQuery("zzz", false);
        // A query with no match shows the no-results label.
        TestSupport.await(() -> countries.findViewById(R.id.CountryList_tvNoResults).isShown());
        RecyclerView list = countries.findViewById(R.id.CountryList_rvCountry);
        query.setQuery("Perú", false);
        // The accented query matches exactly one country.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        query.setQuery("colom", false);
        // A partial lowercase query also matches one; the wait includes the row being laid out, so
        // the click can reach row 0.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertFalse(countries.findViewById(R.id.CountryList_tvNoResults).isShown());
        list.getChildAt(0).performClick();
        assertTrue(countries.isFinishing());
        Intent chosen = shadowOf(countries).getResultIntent();
        assertEquals("CO", chosen.getStringExtra("CountryISO"));
        assertEquals("57", chosen.getStringExtra("CountryCode"));
    }

    @Test
    public void aNewPushTokenIsStoredAndSentForTheUserInSession() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo registered = app.getPackageManager().resolveService(event, 0);
        // The manifest must register MyFirebaseMessagingService for the messaging event action.
        assertEquals(MyFirebaseMessagingService.class.getName(), registered.serviceInfo.name);

        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get().onNewToken("token-1");
        assertEquals("token-1", new AppPreferenceHelper(app).getFirebaseToken());
        // Before sign-in the token is kept in preferences only and is not sent, so the server has
        // no owner for it.
        assertNull(tokenOwner("token-1"));

        TestSupport.logIn("gerente@ejemplo.mx", "gerente123");
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get().onNewToken("token-2");
        assertEquals("token-2", new AppPreferenceHelper(app).getFirebaseToken());
        // With a session user, the new token is also sent and recorded on the server for person
        // 12.
        TestSupport.await(() -> Long.valueOf(12).equals(tokenOwner("token-2")));
    }

    @Test
    public void anAddressIsGeocodedThroughTheLibrary() {
        // GoogleApis is pointed at the local server's geocode path through the geocoding.url
        // property, which tearDown clears.
        System.setProperty("geocoding.url", "http://127.0.0.1:" + TestSupport.STUB_PORT + "/maps/api/geocode/json");
        GoogleApis.GAResponse found = new GoogleApis("").geoCodeAddress("Paseo de la Reforma 222, Juárez");
        assertEquals("OK", found.status);
        // The coordinates are floats, so a float tolerance of 0.0001 is used.
        assertEquals(19.4284f, found.results.get(0).geometry.location.lat, 0.0001f);
        assertEquals(-99.1625f, found.results.get(0).geometry.location.lng, 0.0001f);
        // The second address component, at index 1, carries the street name.
        assertEquals("Paseo de la Reforma", found.results.get(0).address_components.get(1).long_name);

        GoogleApis.GAResponse none = new GoogleApis("").geoCodeAddress("Calle Inexistente 1");
        assertEquals("ZERO_RESULTS", none.status);
        // No match gives ZERO_RESULTS with an empty results list, not a null one.
        assertTrue(none.results.isEmpty());
    }
}
