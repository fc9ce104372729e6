/*
 * Robolectric tests that drive the station screens end to end against a test server: each test
 * signs in, opens screens by tapping views, and checks both what the screens show and what the
 * server holds afterwards. Helpers tap a view, take the intent the app started, launch that
 * activity or run that service by hand, and feed activity results back to the caller. Server data
 * is read and changed through the AppDataManager built in setUp, using the same callback calls the
 * app uses. Tests that need the downloaded catalogues call startApp first, and every dashboard is
 * opened through the dashboard helper so its station download runs before anything is checked.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.enums.RegulationTypeEnum;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Notification;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationBasicData;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.service.BuildTaskStationService;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.addresslocator.AddressLocatorActivity;
import com.zalvomex.inspector.ui.adduser.AddUserActivity;
import com.zalvomex.inspector.ui.base.LaunchActivityManager;
import com.zalvomex.inspector.ui.brandstationlist.BrandStationListActivity;
import com.zalvomex.inspector.ui.documentation.AddDocumentationActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;
import com.zalvomex.inspector.ui.listuser.ListUserActivity;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.ui.notifications.NotificationsActivity;
import com.zalvomex.inspector.ui.otherdocs.OtherDocsActivity;
import com.zalvomex.inspector.ui.sasisopa.SasisopaActivity;
import com.zalvomex.inspector.ui.scheduletask.ScheduleTaskActivity;
import com.zalvomex.inspector.ui.sgm.SgmActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.stationinfo.StationInfoActivity;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import retrofit2.Response;

import static com.zalvomex.inspector.TestSupport.await;
import static com.zalvomex.inspector.TestSupport.background;
import static com.zalvomex.inspector.TestSupport.errorOf;
import static com.zalvomex.inspector.TestSupport.latestDialog;
import static com.zalvomex.inspector.TestSupport.latestDialogMessage;
import static com.zalvomex.inspector.TestSupport.launch;
import static com.zalvomex.inspector.TestSupport.logIn;
import static com.zalvomex.inspector.TestSupport.nextStartedActivity;
import static com.zalvomex.inspector.TestSupport.nextStartedService;
import static com.zalvomex.inspector.TestSupport.response;
import static com.zalvomex.inspector.TestSupport.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One station: dashboard, station information, brand, address, legal owner, schedule, notifications. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    /**
     * The Robolectric application, used for strings, system services and the shadow queues of
     * started activities and popups.
     */
    private Application app;
    /**
     * Built fresh for each test and used only for direct server and database calls that set up or
     * check state outside the screens.
     */
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a restarted server and an empty local database, so the fixed ids
        // below (stations 100 and 101, person 12) point at the same records every time.
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
    }

    /** Runs a service the app started, as Android would. */
    private static String text(Activity activity, int id) {
        // Reads the current text of a plain TextView; the cast throws ClassCastException if the id
        // belongs to another kind of view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextInputLayout's field. */
    private static String field(Activity activity, int id) {
        // getEditText returns the layout's inner field; a layout without one would cause a
        // NullPointerException here.
        return ((TextInputLayout) activity.findViewById(id)).getEditText().getText().toString();
    }

    private static String className(Intent intent) {
        // Only explicit intents carry a component; an implicit one, such as the dial intent, has
        // none and would fail here.
        return intent.getComponent().getClassName();
    }

    /** The next screen the app starts, which must be of this class. */
    private static Intent expect(Class<?> screen) throws Exception {
        // Takes the next intent from the shadow's queue of started activities, so each expect uses
        // up one start; if a test skips a start, later checks read the wrong intent.
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), className(intent));
        return intent;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses a button of the dialog shown last (android or androidx AlertDialog). */
    private static void press(int button) throws Exception {
        // A dialog may be shown from a callback, so the helper waits until one exists before
        // clicking.
        await(() -> latestDialog() != null);
        Dialog dialog = latestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        // The always-true await is the same step used after many taps in this class before their
        // effects are checked.
        await(() -> true);
    }

    private Person serverPerson(long id) throws Exception {
        // response blocks until the callback returns the server reply, so the person read here is
        // the server's current copy and not the local one.
        Response<EntityResponse<Person>> response = response(cb -> dataManager.getPerson(id, cb));
        return response.body().getItem();
    }

    /** Something done on an opened screen. */
    private interface Act<T> {
        /**
         * Allows a lambda that throws, so picker steps can call await and the other helpers
         * directly.
         */
        void on(T screen) throws Exception;
    }

    /** Taps a view that opens a picker, acts on the picker and hands its result back. */
    private static <T extends Activity> T pick(Activity caller, int viewId, Class<T> picker, Act<T> act)
            throws Exception {
        // The full round trip of startActivityForResult: tap, take the request, launch the picker,
        // let the lambda finish it, then give its code and data to the caller. Pickers can nest,
        // as the legal-owner picker starts the add-user screen from inside its own lambda.
        click(caller, viewId);
        Intent request = expect(picker);
        T screen = launch(picker, request);
        act.on(screen);
        // The result is read only after the picker calls finish; reading it earlier would return
        // the default result.
        await(screen::isFinishing);
        // Robolectric does not deliver results between activities launched on their own, so this
        // hands the result to the caller's onActivityResult as if Android had done it.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Taps a view that opens a screen and opens that screen. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) throws Exception {
        click(from, viewId);
        // Unlike pick, no result is returned to the caller; the opened screen is given to the test
        // to work on.
        return launch(screen, expect(screen));
    }

    /** The first row of the list (waited for) that holds a text containing this text. */
    private static View row(RecyclerView rv, String text) throws Exception {
        View[] found = new View[1];
        // find runs again on each check until the list has bound a row with the text; the array
        // holds the last match so it can be returned from the lambda.
        await(() -> (found[0] = find(rv, text)) != null);
        return found[0];
    }

    /**
     * Depth-first search for a TextView whose text contains the given text. Below the top level it
     * returns the group that directly holds that TextView, and at the RecyclerView level it swaps
     * that for the row. Example: list, then row layout, then TextView; find(row) returns row, and
     * find(list) sees a RecyclerView and also returns row. Only the first match in child order is
     * returned.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text))
                return group instanceof RecyclerView ? child : group;
            if (child instanceof ViewGroup) {
                View inner = find((ViewGroup) child, text);
                if (inner != null)
                    return group instanceof RecyclerView ? child : inner;
            }
        }
        return null;
    }

    /** Drags the row sideways by this fraction of its width and lets go. */
    private static void swipe(RecyclerView rv, View row, float fraction) {
        // Gestures start at the centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each adding a tenth of the distance. With fraction -0.8 and a 100
        // px wide row, the finger goes left 8 px per step to 80 px left of centre, and the UP at
        // 220 ms lands at the same spot.
        for (int step = 1; step <= 10; step++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    x + row.getWidth() * fraction * step / 10, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x + row.getWidth() * fraction, y, 0));
        // Runs two seconds of the main looper so the swipe animation ends and any dialog it opens
        // is shown before the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The row at this position of the list, scrolled into view. */
    private static View rowAt(RecyclerView rv, int position) throws Exception {
        // A holder exists only for positions that are laid out, so the list is scrolled first and
        // the test waits for a layout pass before reading the holder.
        rv.scrollToPosition(position);
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View stackerRow(Activity activity, int stackerId) {
        // Each stacker view holds an inner RecyclerView of rows, and the forms under test start
        // with one row, so child 0 is that first row.
        return ((RecyclerView) activity.findViewById(stackerId).findViewById(R.id.ViewStaker_llStaker)).getChildAt(0);
    }

    /**
     * Sets the text of a field inside a stacker row, where TestSupport.type, which takes an
     * activity, cannot reach.
     */
    private static void type(View row, int id, String text) {
        ((TextInputLayout) row.findViewById(id)).getEditText().setText(text);
    }

    private void clickPopupItem(String title) throws Exception {
        // The popup opens after the tap, so the helper waits for the newest popup window and
        // treats its content as a ListView of choices.
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Each item whose text matches is clicked, with no stop after the first match; getChildAt
        // gives the row view only for items on screen.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title))
                items.performItemClick(items.getChildAt(i), i, i);
        }
    }

    private Station serverStation(long id) throws Exception {
        // Reads the station from the server API rather than from the local copy, so saves done by
        // the screens can be checked.
        Response<EntityResponse<Station>> response = response(cb -> dataManager.getStationFromApi(id, cb));
        return response.body().getItem();
    }

    /** Launches the app as its launcher does: the catalogues are fetched, the log-in screen opens. */
    private void startApp() throws Exception {
        // The same launcher intent the home screen would send, so the splash screen follows its
        // normal start path.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(SplashActivity.class, launcher);
        // The screen the splash starts is thrown away; only the catalogue service it starts
        // matters here.
        nextStartedActivity();
        TestSupport.runService(UtilsService.class, nextStartedService());
        // The catalogues are ready once the local database holds scheduled-task entries; the count
        // is read off the main thread through background.
        await(() -> background(() -> dataManager.getScheduleTaskCount() > 0));
    }

    /** Opens the dashboard for this intent and lets it download its station. */
    private DashboardActivity dashboard(Intent intent) throws Exception {
        // Checks that the sign-in or the station list led to the dashboard before launching it.
        assertEquals(DashboardActivity.class.getName(), className(intent));
        DashboardActivity dashboard = launch(DashboardActivity.class, intent);
        // The dashboard must start the station download as its first service; running it fills in
        // the station that the checks below read.
        Intent service = nextStartedService();
        assertEquals(DownloadStationInfoService.class.getName(), className(service));
        TestSupport.runService(DownloadStationInfoService.class, service);
        // A non-empty business name shows that the downloaded station has reached the screen.
        await(() -> !text(dashboard, R.id.Dashboard_tvBusinessName).isEmpty());
        return dashboard;
    }

    /** A consultant signs in and opens the named station from the station list. */
    private Intent fromStationList(String stationName) throws Exception {
        // A consultant sees a list of stations; the one whose row contains the given text is
        // tapped, and the started intent, expected to be the dashboard, is returned unopened.
        GasStationListActivity list = launch(GasStationListActivity.class,
                logIn("consultor@ejemplo.mx", "consultor123"));
        row(list.findViewById(R.id.GasStatioList_rvList), stationName).findViewById(R.id.GasStationItem_root).performClick();
        return nextStartedActivity();
    }

    @Test
    public void dashboardShowsTheStationAndOpensItsScreens() throws Exception {
        startApp();
        DashboardActivity dashboard = dashboard(logIn("gerente@ejemplo.mx", "gerente123"));
        // The station name can show up after the business name, so the test waits for it as well.
        await(() -> !text(dashboard, R.id.Dashboard_tvStationName).isEmpty());
        assertEquals("Servicio Juárez S.A. de C.V.", text(dashboard, R.id.Dashboard_tvBusinessName));
        assertEquals("Gasolinera Azul - Estación Centro", text(dashboard, R.id.Dashboard_tvStationName));
        // Station staff see the button to call the consultancy, and tapping it sends ACTION_DIAL
        // with a tel: URI instead of placing the call.
        assertEquals(app.getString(R.string.CALLCONS), text(dashboard, R.id.Dashboard_btnCall));
        click(dashboard, R.id.Dashboard_btnCall);
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5555123400", dial.getDataString());

        // Buttons and screens are paired by index: each tap must start the screen at the same
        // index.
        int[] buttons = {R.id.Dashboard_btnTaskList, R.id.Dashboard_btnOthers, R.id.Dashboard_btnStationInfo,
                R.id.Dashboard_btnNotifications, R.id.Dashboard_btnSasisopa, R.id.Dashboard_btnSgm};
        Class<?>[] screens = {TasksActivity.class, OtherTasksActivity.class, StationInfoActivity.class,
                NotificationsActivity.class, SasisopaActivity.class, SgmActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(dashboard, buttons[i]);
            Intent next = nextStartedActivity();
            assertEquals(screens[i].getName(), className(next));
            // The first three screens get the station id 100 as an extra; the other three get
            // none, so getLongExtra returns the default 0.
            assertEquals(i < 3 ? 100L : 0L, next.getLongExtra("IdStation", 0));
        }
    }

    @Test
    public void dashboardOfAStationWithoutScheduleOffersToScheduleIt() throws Exception {
        startApp();
        // Station 101 has no task schedule yet; a consultant opening it sees the call-station
        // label and no sign-out button.
        DashboardActivity dashboard = dashboard(fromStationList("Vallarta"));
        await(() -> !text(dashboard, R.id.Dashboard_tvStationName).isEmpty());
        assertEquals("Petro Verde - Estación Vallarta", text(dashboard, R.id.Dashboard_tvStationName));
        assertEquals(app.getString(R.string.CALLSTAT), text(dashboard, R.id.Dashboard_btnCall));
        assertEquals(View.GONE, dashboard.findViewById(R.id.Dashboard_btnSignOut).getVisibility());
        click(dashboard, R.id.Dashboard_btnCall);
        assertEquals("tel:3336001100", nextStartedActivity().getDataString());

        // Without a schedule the Others button shows a dialog instead of a screen, and confirming
        // it opens scheduling for station 101.
        click(dashboard, R.id.Dashboard_btnOthers);
        assertEquals(app.getString(R.string.dashboard_need_schedule), latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent schedule = expect(ScheduleTaskActivity.class);
        assertEquals(101L, schedule.getLongExtra("IdStation", 0));

        // Resets station 100 on the server so it has no schedule either; station staff then get
        // another message, and confirming starts no screen.
        TestSupport.<DefaultResponse>response(cb -> dataManager.resetStation(100L, cb));
        DashboardActivity staff = dashboard(logIn("administrador@ejemplo.mx", "admin123"));
        click(staff, R.id.Dashboard_btnTaskList);
        assertEquals(app.getString(R.string.dashboard_need_schedule_other), latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dashboardSignsStationStaffOut() throws Exception {
        DashboardActivity dashboard = dashboard(logIn("gerente@ejemplo.mx", "gerente123"));
        // Back on the dashboard asks before leaving; the negative button keeps the screen open.
        dashboard.onBackPressed();
        assertEquals(app.getString(R.string.Dashboard_txt2), latestDialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());

        click(dashboard, R.id.Dashboard_btnSignOut);
        press(DialogInterface.BUTTON_POSITIVE);
        await(dashboard::isFinishing);
        // After the sign-out is confirmed, no user is left in session in the local database.
        assertNull(background(dataManager::getUserInSessionFromDB));
    }

    @Test
    public void dashboardAsksForANewPasswordAfterASignInLinkThenForTheSignature() throws Exception {
        // With the signature cleared on the server, the dashboard has to ask for one after the
        // password step.
        Person gerente = serverPerson(12L);
        gerente.setSignature(null);
        response(cb -> dataManager.updatePerson(gerente, cb));
        Response<DefaultResponse> sent = response(cb -> dataManager.sendSignInLink("gerente@ejemplo.mx", cb));
        // The server returns the id of the sign-in link in the description of its reply, and the
        // test builds the link URL from the host in the resources.
        String linkId = sent.body().getDescription();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + app.getString(R.string.signin_link_host)
                + "/signin?link=" + linkId));
        // The link goes through LaunchActivityManager to the log-in screen, which starts the
        // dashboard with RecoveryPass set, meaning a new password is due.
        launch(LaunchActivityManager.class, link);
        launch(LogInActivity.class, nextStartedActivity());
        Intent intent = nextStartedActivity();
        assertTrue(intent.getBooleanExtra("RecoveryPass", false));
        dashboard(intent);

        Dialog password = shownDialogWith(R.id.UpdatePassword_tilPassword);
        TextInputLayout first = password.findViewById(R.id.UpdatePassword_tilPassword);
        TextInputLayout second = password.findViewById(R.id.UpdatePassword_tilRepeatPassword);
        first.getEditText().setText("nueva123");
        // The two fields differ by one character, so the first tap must leave the mismatch error
        // on the repeat field and save nothing.
        second.getEditText().setText("nueva124");
        ((AlertDialog) password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.LoginText18), second.getError().toString());
        second.getEditText().setText("nueva123");
        ((AlertDialog) password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> app.getString(R.string.HomeText2).equals(latestDialogMessage()));
        // The server stores the MD5 of the new password, not the password itself.
        assertEquals(CommonUtils.md5("nueva123"), serverPerson(12L).getPassword());
        // The next dialog leads to the user's own profile for id 12, where the missing signature
        // can be added.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent profile = expect(AddUserActivity.class);
        assertEquals(12L, profile.getLongExtra("UserId", 0));
    }

    @Test
    public void consultantCreatesAStationPickingBrandAddressAndLegalOwner() throws Exception {
        startApp();
        GasStationListActivity list = launch(GasStationListActivity.class,
                logIn("consultor@ejemplo.mx", "consultor123"));
        // The whole new-station form is filled inside one pick, so its result intent can give the
        // new id; the brand, address and owner pickers are nested picks from the form.
        StationInfoActivity info = pick(list, R.id.GasStatioList_btnAddStation, StationInfoActivity.class, form -> {
            TestSupport.type(form, R.id.AddStation_tilStationName, "Estación Norte");
            TestSupport.type(form, R.id.AddStation_tilBusinessName, "Gasolinera Norte S.A. de C.V.");
            TestSupport.type(form, R.id.AddStation_tilStationRFC, "GNO010101AA1");
            TestSupport.type(form, R.id.AddStation_tilEmail, "norte@ejemplo.mx");
            TestSupport.type(form, R.id.AddStation_tilPhoneNumber, "8188001100");
            TestSupport.type(form, R.id.AddStation_tilWorkerCount, "6");
            pick(form, R.id.AddStation_ivStationBrandImage, BrandStationListActivity.class, brands -> {
                RecyclerView grid = brands.findViewById(R.id.BrandStationList_rvList);
                await(() -> grid.getChildCount() == 3);
                // The third brand (index 2) is picked, which the server later stores as type 3.
                grid.getChildAt(2).findViewById(R.id.BrandStationItem_vRoot).performClick();
            });
            pick(form, R.id.AddStation_etAddress, AddressLocatorActivity.class, locator -> {
                // The locator fills the address on its own from the start location; confirming
                // opens a dialog whose positive button accepts it.
                await(() -> text(locator, R.id.AddressLocator_etAutocomplete).startsWith("Avenida Juárez 100"));
                click(locator, R.id.AddressLocator_btnConfirm);
                press(DialogInterface.BUTTON_POSITIVE);
            });
            pick(form, R.id.AddStation_etLegalOwner, ListUserActivity.class, users ->
                    row(users.findViewById(R.id.ListUser_rvList), "Jorge Salinas Vega").performClick());
            click(form, R.id.AddStation_etVRS);
            // Setting the vapour recovery choice to "no" is what makes the saved flag false.
            clickPopupItem(app.getString(R.string.no));

            View shift = stackerRow(form, R.id.AddStation_vsWorkShift);
            shift.findViewById(R.id.WorkShift_etStartShift).performClick();
            ((TimePickerDialog) latestDialog()).updateTime(6, 0);
            press(DialogInterface.BUTTON_POSITIVE);
            shift.findViewById(R.id.WorkShift_etEndShift).performClick();
            ((TimePickerDialog) latestDialog()).updateTime(14, 30);
            press(DialogInterface.BUTTON_POSITIVE);
            View tank = stackerRow(form, R.id.AddStation_vsTanks);
            type(tank, R.id.FuelTank_tilCapacity, "50000");
            // The premium button maps to fuel type 2 on the server.
            tank.findViewById(R.id.FuelTank_rbPremium).performClick();
            tank.findViewById(R.id.FuelTank_etYear).performClick();
            // Confirming the year picker without a change saves the current year, which is checked
            // against Calendar below.
            press(DialogInterface.BUTTON_POSITIVE);
            View dispenser = stackerRow(form, R.id.AddStation_vsDispenser);
            type(dispenser, R.id.Dispenser_tilIdentifier, "D1");
            type(dispenser, R.id.Dispenser_tilHoses, "2");
            dispenser.findViewById(R.id.Dispenser_cbDiesel).performClick();

            click(form, R.id.AddStation_btnNext);
        });
        // The form finishes with the new station's id, and scheduling tasks for that same station
        // opens right after.
        long id = shadowOf(info).getResultIntent().getLongExtra("IdStation", 0);
        Intent schedule = expect(ScheduleTaskActivity.class);
        assertEquals(id, schedule.getLongExtra("IdStation", 0));

        Station station = serverStation(id);
        assertEquals("Estación Norte", station.getName());
        assertEquals(3, station.getType());
        // The picked owner is the person with id 11 on the server.
        assertEquals(11L, (long) station.getIdLegalRepresentative());
        assertEquals("Avenida Juárez 100, Centro, Cuauhtémoc, Ciudad de México, México, 06000.", station.getAddress());
        assertFalse(station.isVapourRecoverySystem());
        assertEquals("1430", station.getWorkShifts().get(0).getEnd());
        assertEquals(2, station.getFuelTanks().get(0).getFuelType());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), station.getFuelTanks().get(0).getYear());
        assertTrue(station.getDispensers().get(0).isDiesel());
    }

    @Test
    public void aNewLegalOwnerIsCreatedFromTheOwnerPickerAndPicked() throws Exception {
        GasStationListActivity list = launch(GasStationListActivity.class,
                logIn("consultor@ejemplo.mx", "consultor123"));
        StationInfoActivity info = open(list, R.id.GasStatioList_btnAddStation, StationInfoActivity.class);
        ListUserActivity picker = pick(info, R.id.AddStation_etLegalOwner, ListUserActivity.class, users -> {
            // The add-person menu item of the owner list opens the user form with role 4, the role
            // the new person gets on the server.
            shadowOf(users).clickMenuItem(R.id.action_add_person);
            Intent request = expect(AddUserActivity.class);
            assertEquals(4, request.getIntExtra("UserRole", 0));
            AddUserActivity user = launch(AddUserActivity.class, request);
            TestSupport.type(user, R.id.AddUser_tilName, "Rosa");
            TestSupport.type(user, R.id.AddUser_tilLastName, "Ibarra");
            TestSupport.type(user, R.id.AddUser_tilEmail, "rosa@ejemplo.mx");
            TestSupport.type(user, R.id.AddUser_tilCellPhone, "8112345678");
            TestSupport.type(user, R.id.AddUser_tilJobTitle, "Propietaria");
            click(user, R.id.AddUser_btnAddUser);
            press(DialogInterface.BUTTON_POSITIVE);
            await(user::isFinishing);
            // The new user's result is handed to the owner list, which then finishes with that
            // user; the outer pick waits for that and passes it back to the station form.
            shadowOf(users).receiveResult(request, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        });
        assertEquals("Rosa Ibarra", field(info, R.id.AddStation_tilLegalOwner));
        // The owner list's result carries the new person's id, which is used to load the person
        // from the server.
        Person owner = serverPerson(shadowOf(picker).getResultIntent().getLongExtra("UserId", 0));
        assertEquals("rosa@ejemplo.mx", owner.getEmail());
        assertEquals(4, owner.getRole());
    }

    @Test
    public void newStationFormFlagsEachMissingOrWrongField() throws Exception {
        GasStationListActivity list = launch(GasStationListActivity.class,
                logIn("consultor@ejemplo.mx", "consultor123"));
        click(list, R.id.GasStatioList_btnAddStation);
        StationInfoActivity form = launch(StationInfoActivity.class, nextStartedActivity());
        assertEquals(app.getString(R.string.AddSText1), form.getTitle().toString());
        // Next on an empty form shows a summary dialog and puts the "required" error on each of
        // the eight required fields.
        click(form, R.id.AddStation_btnNext);
        assertEquals(app.getString(R.string.AddSText33), latestDialogMessage());
        String missing = app.getString(R.string.LoginText5);
        for (int id : new int[]{R.id.AddStation_tilStationName, R.id.AddStation_tilBusinessName, R.id.AddStation_tilStationRFC,
                R.id.AddStation_tilLegalOwner, R.id.AddStation_tilEmail, R.id.AddStation_tilAddress,
                R.id.AddStation_tilPhoneNumber, R.id.AddStation_tilVRS}) {
            assertEquals(missing, errorOf(form, id));
        }

        // Errors are set while typing: a partial email and a five-digit phone each get their own
        // error, and a filled name has its error cleared.
        TestSupport.type(form, R.id.AddStation_tilEmail, "norte@");
        assertEquals(app.getString(R.string.LoginText7), errorOf(form, R.id.AddStation_tilEmail));
        TestSupport.type(form, R.id.AddStation_tilPhoneNumber, "81880");
        assertEquals(app.getString(R.string.PerfilText45), errorOf(form, R.id.AddStation_tilPhoneNumber));
        TestSupport.type(form, R.id.AddStation_tilStationName, "Estación Norte");
        assertNull(errorOf(form, R.id.AddStation_tilStationName));

        View tank = stackerRow(form, R.id.AddStation_vsTanks);
        type(tank, R.id.FuelTank_tilCapacity, "50000");
        // A tank with only a capacity is flagged twice: the fuel-type error becomes visible and
        // the year field gets the "required" error.
        click(form, R.id.AddStation_btnNext);
        assertEquals(View.VISIBLE, tank.findViewById(R.id.FuelTank_tvFuelTypeError).getVisibility());
        assertEquals(missing, ((TextInputLayout) tank.findViewById(R.id.FuelTank_tilYear)).getError().toString());
        // Hoses typed and then cleared count as none, so a dispenser with a fuel but no hoses is flagged.
        View dispenser = stackerRow(form, R.id.AddStation_vsDispenser);
        type(dispenser, R.id.Dispenser_tilHoses, "2");
        type(dispenser, R.id.Dispenser_tilHoses, "");
        dispenser.findViewById(R.id.Dispenser_cbDiesel).performClick();
        click(form, R.id.AddStation_btnNext);
        assertEquals(missing, ((TextInputLayout) dispenser.findViewById(R.id.Dispenser_tilHoses)).getError().toString());
        // With any field still flagged, the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void stationInfoFollowsTheRoleRulesAndSavesOnlyAChange() throws Exception {
        DashboardActivity dashboard = dashboard(fromStationList("Centro"));
        StationInfoActivity info = open(dashboard, R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        // The owner's name is filled in only after the station loads, so the test waits for it
        // before checking the other fields.
        await(() -> text(info, R.id.AddStation_etLegalOwner).equals("Jorge Salinas Vega"));
        assertEquals(app.getString(R.string.InfoEs), info.getTitle().toString());
        assertEquals("Estación Centro", field(info, R.id.AddStation_tilStationName));
        assertEquals(app.getString(R.string.yes), text(info, R.id.AddStation_etVRS));
        // For an existing station a consultant cannot change the owner, RFC or vapour recovery
        // fields, and the button reads Save.
        assertFalse(info.findViewById(R.id.AddStation_tilLegalOwner).isEnabled());
        assertFalse(info.findViewById(R.id.AddStation_tilStationRFC).isEnabled());
        assertFalse(info.findViewById(R.id.AddStation_tilVRS).isEnabled());
        assertEquals(app.getString(R.string.SAVE), text(info, R.id.AddStation_btnNext));
        click(info, R.id.AddStation_btnCreDocs);
        Intent docs = expect(AddDocumentationActivity.class);
        // The CRE documents screen gets the regulation type as the enum's ordinal, plus the
        // station id.
        assertEquals(RegulationTypeEnum.CRE.ordinal(), docs.getIntExtra("RegulationType", -1));
        assertEquals(100L, docs.getLongExtra("IdStation", 0));
        click(info, R.id.AddStation_btnOthersDocs);
        expect(OtherDocsActivity.class);

        // Save with nothing changed neither closes the screen nor saves.
        click(info, R.id.AddStation_btnNext);
        await(() -> true);
        assertFalse(info.isFinishing());
        TestSupport.type(info, R.id.AddStation_tilPhoneNumber, "5555001199");
        // Back with an unsaved change asks to discard it; the negative button keeps the screen and
        // the change, and the later Save stores it on the server.
        info.onBackPressed();
        assertEquals(app.getString(R.string.AddSText36), latestDialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(info.isFinishing());
        click(info, R.id.AddStation_btnNext);
        await(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("5555001199", serverStation(100).getPhoneNumber());

        // A second tank made like the first is still a change, and it is saved.
        StationInfoActivity again = open(dashboard, R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        await(() -> field(again, R.id.AddStation_tilPhoneNumber).equals("5555001199"));
        // The second stacker row (child 1) is a new, empty tank added after the saved one.
        View second = ((RecyclerView) again.findViewById(R.id.AddStation_vsTanks).findViewById(R.id.ViewStaker_llStaker)).getChildAt(1);
        type(second, R.id.FuelTank_tilCapacity, "60000");
        // The Magna button maps to fuel type 1, against 2 for premium above.
        second.findViewById(R.id.FuelTank_rbMagna).performClick();
        click(again, R.id.AddStation_btnNext);
        await(again::isFinishing);
        assertEquals(60000, serverStation(100).getFuelTanks().get(1).getCapacity(), 0);
        assertEquals(1, serverStation(100).getFuelTanks().get(1).getFuelType());

        DashboardActivity staff = dashboard(logIn("administrador@ejemplo.mx", "admin123"));
        // For the staff user the form is read only: Save is hidden and the ASEA documents button
        // only shows a toast.
        StationInfoActivity readOnly = open(staff, R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        await(() -> field(readOnly, R.id.AddStation_tilPhoneNumber).equals("5555001199"));
        assertEquals(View.GONE, readOnly.findViewById(R.id.AddStation_btnNext).getVisibility());
        click(readOnly, R.id.AddStation_btnAseaDocs);
        assertEquals(app.getString(R.string.SgmText20), ShadowToast.getTextOfLatestToast());
        Station changed = serverStation(100);
        changed.setEmail("centro2@ejemplo.mx");
        TestSupport.<EntityResponse<Station>>response(cb -> dataManager.updateStation(changed, cb));
        // A refresh reloads from the server, so the email changed directly on the server shows up
        // in the form.
        readOnly.onRefresh();
        await(() -> field(readOnly, R.id.AddStation_tilEmail).equals("centro2@ejemplo.mx"));
    }

    @Test
    public void theConsultancyPicksAnotherBrandAndStationStaffCannot() throws Exception {
        startApp();
        StationInfoActivity info = open(dashboard(fromStationList("Vallarta")), R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        await(() -> !text(info, R.id.AddStation_etLegalOwner).isEmpty());
        pick(info, R.id.AddStation_ivStationBrandImage, BrandStationListActivity.class, brands -> {
            RecyclerView grid = brands.findViewById(R.id.BrandStationList_rvList);
            await(() -> grid.getChildCount() == 3);
            // A consultant can change the brand of station 101, and the save stores type 3.
            grid.getChildAt(2).findViewById(R.id.BrandStationItem_vRoot).performClick();
        });
        click(info, R.id.AddStation_btnNext);
        await(info::isFinishing);
        assertEquals(3, serverStation(101).getType());

        StationInfoActivity staff = open(dashboard(logIn("gerente@ejemplo.mx", "gerente123")),
                R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        await(() -> !text(staff, R.id.AddStation_etLegalOwner).isEmpty());
        // For station staff, tapping the brand image starts no picker.
        click(staff, R.id.AddStation_ivStationBrandImage);
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addressIsPickedOnTheMapAndCompletedInTheDialog() throws Exception {
        StationInfoActivity info = open(dashboard(fromStationList("Centro")), R.id.Dashboard_btnStationInfo, StationInfoActivity.class);
        await(() -> !text(info, R.id.AddStation_etLegalOwner).isEmpty());
        pick(info, R.id.AddStation_etAddress, AddressLocatorActivity.class, locator -> {
            // The locator is opened at the station's saved location, passed as a LatLng extra.
            assertEquals(new LatLng(19.4352, -99.1412), locator.getIntent().getParcelableExtra("Location"));
            TextView place = locator.findViewById(R.id.AddressLocator_etAutocomplete);
            await(() -> place.getText().toString().equals("Avenida Juárez 100, Centro, Ciudad de México, México"));

            View map = locator.findViewById(R.id.AddressLocator_map);
            long now = SystemClock.uptimeMillis();
            // The drag ends far off the map's top edge, moving the map to a place with no address,
            // so the text field is set to a single space.
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, -30000, 0));
            await(() -> place.getText().toString().equals(" "));
            click(locator, R.id.AddressLocator_btnConfirm);
            // Confirming that blank place shows the invalid-address dialog instead of returning a
            // result.
            assertEquals(app.getString(R.string.address_locator_invalid_address), latestDialogMessage());
            press(DialogInterface.BUTTON_POSITIVE);

            // Coordinates typed as "lat, lng" and sent with the search action are looked up, and
            // the field then shows the address found there.
            place.setText("20.6736, -103.3755");
            place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> place.getText().toString().startsWith("Avenida Vallarta 2440"));
            click(locator, R.id.AddressLocator_btnConfirm);
            // Confirming a found place opens a dialog to edit its parts; the city and interior
            // number set there end up in the address text.
            await(() -> shownDialogWith(R.id.BasicInfoFragment_etCity) != null);
            Dialog components = shownDialogWith(R.id.BasicInfoFragment_etCity);
            assertEquals("Avenida Vallarta", ((TextView) components.findViewById(R.id.BasicInfoFragment_etStreet)).getText().toString());
            ((TextView) components.findViewById(R.id.BasicInfoFragment_etCity)).setText("Guadalajara");
            ((TextView) components.findViewById(R.id.BasicInfoFragment_etInNumber)).setText("5");
            press(DialogInterface.BUTTON_POSITIVE);
        });
        // The full address is put together from the edited parts, with the interior number after
        // "int", and saved with the searched coordinates.
        String address = "Avenida Vallarta 2440 int 5, Arcos Vallarta, Guadalajara, Jalisco, México, 44130.";
        assertEquals(address, text(info, R.id.AddStation_etAddress));
        click(info, R.id.AddStation_btnNext);
        await(info::isFinishing);
        Station station = serverStation(100);
        assertEquals(address, station.getAddress());
        assertEquals(20.6736, station.getLocation().getLatitude(), 1e-9);
        assertEquals(-103.3755, station.getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void tasksAreScheduledAndBuiltForAStationWithoutThem() throws Exception {
        startApp();
        DashboardActivity dashboard = dashboard(fromStationList("Vallarta"));
        click(dashboard, R.id.Dashboard_btnTaskList);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent request = nextStartedActivity();
        ScheduleTaskActivity schedule = launch(ScheduleTaskActivity.class, request);
        RecyclerView rows = schedule.findViewById(R.id.ScheduleTask_rvList);
        // Scheduling lists seven tasks, and saving before every one has a date shows a toast
        // instead of finishing.
        await(() -> rows.getAdapter().getItemCount() == 7);
        click(schedule, R.id.ScheduleTask_btnSave);
        assertEquals(app.getString(R.string.schedule_task_missing_dates), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) {
            // Each row gets its own date, one day apart; the marker for a missing date hides once
            // a row has a date.
            rowAt(rows, i).findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
            ((DatePickerDialog) latestDialog()).updateDate(2030, Calendar.MARCH, 1 + i);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(View.GONE, rowAt(rows, 0).findViewById(R.id.ScheduleTask_vSetDate).getVisibility());
        click(schedule, R.id.ScheduleTask_btnSave);
        await(schedule::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        // Saving links a new station task to station 101 on the server and starts the service that
        // builds the tasks.
        Long stationTaskId = serverStation(101).getStationTaskId();
        assertTrue(stationTaskId != null && stationTaskId > 0);

        Intent build = nextStartedService();
        assertEquals(BuildTaskStationService.class.getName(), className(build));
        TestSupport.runService(BuildTaskStationService.class, build);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The build shows one notification while it runs and removes it when done; the looper is
        // run a second at a time until it is gone.
        await(() -> shadowOf(notifications).size() == 1);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(notifications).size() == 0;
        });
        Response<EntityResponse<StationTask>> built = response(cb -> dataManager.getStationTask(stationTaskId, cb));
        // The built station task ends with status 3, and the day picked for the first row holds
        // exactly one task.
        assertEquals(3, built.body().getItem().getStatus());
        Response<EntityCollectionResponse<Task>> tasks = response(cb ->
                dataManager.listTaskDateStatus(stationTaskId, null, "20300301", "20300301", null, null, cb));
        assertEquals(1, tasks.body().getItems().size());

        // The schedule's OK result makes the dashboard download the station again, and the local
        // copy then carries the station task id.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        TestSupport.runService(DownloadStationInfoService.class, nextStartedService());
        await(() -> background(() -> dataManager.getStationFromDB().getStationTaskId() != null));
        // Taps the task list until no schedule dialog appears, dismissing each one, as the
        // dashboard may still hold the old station for a moment.
        await(() -> {
            click(dashboard, R.id.Dashboard_btnTaskList);
            Dialog needSchedule = latestDialog();
            if (needSchedule != null)
                needSchedule.dismiss();
            return needSchedule == null;
        });
        expect(TasksActivity.class);
    }

    @Test
    public void notificationsAreListedRefreshedDeletedAfterAConfirmAndTurnedOn() throws Exception {
        // Notifications for station 100 are turned off first, so the toggle at the end has to turn
        // them back on.
        response(cb -> dataManager.tunrOffNotification(cb, 100L));
        NotificationsActivity notifications = open(dashboard(logIn("gerente@ejemplo.mx", "gerente123")),
                R.id.Dashboard_btnNotifications, NotificationsActivity.class);
        RecyclerView rv = notifications.findViewById(R.id.Notifications_rvlist);
        // The list holds two notifications once loading ends, and the empty-list view stays
        // hidden.
        await(() -> rv.getChildCount() == 2 && !TestSupport.loading());
        assertEquals("Actividad atrasada", text(notifications, R.id.NotificationItem_tvTitle));
        assertEquals(View.GONE, notifications.findViewById(R.id.Notifications_clNoItems).getVisibility());

        // A left swipe of 80% asks before deleting; the negative button puts the row back at
        // translation 0.
        swipe(rv, row(rv, "Actividad atrasada"), -0.8f);
        assertEquals(app.getString(R.string.attempt_delete_notification), latestDialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        await(() -> row(rv, "Actividad atrasada").getTranslationX() == 0);
        // A right swipe asks the same, and confirming removes the row from the adapter.
        swipe(rv, row(rv, "Actividad atrasada"), 0.8f);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // A refresh loads from the server, which still has the other notification.
        notifications.onRefresh();
        await(() -> rv.getChildCount() == 1 && find(rv, "Reporte registrado") != null);
        // Once the server has none left, a refresh empties the list under the message.
        Response<EntityCollectionResponse<Notification>> left = response(cb -> dataManager.listNotifications(12L, 100L, cb));
        TestSupport.<DefaultResponse>response(cb -> dataManager.deleteNotification(left.body().getItems().get(0).getId(), cb));
        notifications.onRefresh();
        await(() -> notifications.findViewById(R.id.Notifications_clNoItems).getVisibility() == View.VISIBLE
                && rv.getChildCount() == 0);

        // The toggle in the menu turns notifications back on, as read from the station's basic
        // data on the server.
        shadowOf(notifications).clickMenuItem(R.id.action_toggle_notifications);
        await(() -> !TestSupport.loading());
        Response<EntityResponse<StationBasicData>> basic = response(cb -> dataManager.getStationBasicData(12L, cb));
        assertTrue(basic.body().getItem().isActiveNotification());
    }
}
