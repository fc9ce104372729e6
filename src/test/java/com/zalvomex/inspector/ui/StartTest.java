/*
 * Runs start-up and sign-in under Robolectric. The path starts at the launcher intent, goes
 * through SplashActivity to LogInActivity or the update dialog, then through the log-in form and
 * routing by role. Sign-in link requests and deep links through LaunchActivityManager are covered
 * too. setUp resets server and database before each test, and tearDown clears the one System
 * property a test sets. Most tests check the next started intent's component and extras, and
 * follow the chain with TestSupport.launch only where the next screen's behaviour matters.
 */
package com.zalvomex.inspector.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.remote.AppApiHelper;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.base.LaunchActivityManager;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign-in: launch, log in, ask for a sign-in link, open a sign-in link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so this runs after every test, passed or failed;
        // otherwise later splash launches would still see remote version "2" and show the update
        // dialog.
        System.clearProperty("remoteconfig.android_version_name");
    }

    private SplashActivity launchSplash() {
        // Resolves the manifest's launcher entry, so the test also fails if the launcher activity
        // is no longer SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return TestSupport.launch(SplashActivity.class, launcher);
    }

    @Test
    public void launchShowsTheUpdateDialogWhenTheRemoteVersionIsHigher() throws Exception {
        // With remote version name "2" the splash must show the update message.
        System.setProperty("remoteconfig.android_version_name", "2");
        launchSplash();
        TestSupport.await(() -> TestSupport.latestDialogMessage() != null);
        assertEquals(app.getString(R.string.need_to_update_message), TestSupport.latestDialogMessage());
        // No next activity means the dialog blocks the normal start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchWithoutSessionFetchesTheCataloguesAndOpensLogIn() throws Exception {
        launchSplash();
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // With no session the role is 0; the extra's default is also 0, so this also holds when
        // the extra is absent.
        assertEquals(0, next.getIntExtra("UserRole", 0));

        Intent service = TestSupport.nextStartedService();
        assertEquals(UtilsService.class.getName(), service.getComponent().getClassName());
        // The intent service is built and its start command called by hand; the wait ends once
        // task templates and procedure 1 are in the database.
        Robolectric.buildIntentService(UtilsService.class, service).create().get().onStartCommand(service, 0, 1);
        AppDataManager dataManager = new AppDataManager(app);
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getAllTaskTemplate().size() > 0
                && dataManager.getProcedureById(1) != null));
    }

    @Test
    public void launchWithStoredSessionGoesOnWithItsRole() throws Exception {
        AppDataManager dataManager = new AppDataManager(app);
        Person person = new Person();
        person.setId(3L);
        person.setEmail("gerente@ejemplo.mx");
        // Stored as an MD5 hash, the same form the log-in request sends, as the test of signIn
        // below shows.
        person.setPassword(CommonUtils.md5("gerente123"));
        person.setRole(5);
        dataManager.savePersonInSession(person);
        // The session must be in the database before the splash looks for it.
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getUserInSessionFromDB() != null));

        launchSplash();
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("UserRole", 0));
        // The splash carries role 5 and the person's station 100 to log-in.
        assertEquals(100L, next.getLongExtra("IdStation", 0));

        TestSupport.launch(LogInActivity.class, next);
        // With a stored session log-in goes on to the dashboard without any typing.
        Intent dashboard = TestSupport.nextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(100L, dashboard.getLongExtra("IdStation", 0));
    }

    @Test
    public void logInSendsThePasswordInTheRequestBodyAndNotInItsAddress() {
        String password = CommonUtils.md5("gerente123");
        // signIn builds the Retrofit call without running it; request() gives its OkHttp request
        // so the URL can be searched for the hash.
        okhttp3.Request request = new AppApiHelper(app).signIn("gerente@ejemplo.mx", password, "token").request();
        assertFalse(request.url().toString().contains(password));
    }

    @Test
    public void logInChecksItsFieldsAndTheServerAnswer() throws Exception {
        LogInActivity logIn = TestSupport.launch(LogInActivity.class, new Intent(app, LogInActivity.class));
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        // With both fields empty each shows the same required-field error.
        assertEquals(app.getString(R.string.LoginText5), TestSupport.errorOf(logIn, R.id.LogIn_tilEmail));
        assertEquals(app.getString(R.string.LoginText5), TestSupport.errorOf(logIn, R.id.LogIn_tilPassword));

        TestSupport.type(logIn, R.id.LogIn_tilEmail, "gerente@");
        TestSupport.type(logIn, R.id.LogIn_tilPassword, "gerente123");
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        // A malformed address is rejected on the click itself, with no wait, and only the email
        // field shows LoginText7.
        assertEquals(app.getString(R.string.LoginText7), TestSupport.errorOf(logIn, R.id.LogIn_tilEmail));

        TestSupport.type(logIn, R.id.LogIn_tilEmail, "nadie@ejemplo.mx");
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        // An unknown address is an answer from the server, so the error is awaited; it is shown on
        // the email field.
        TestSupport.await(() -> TestSupport.errorOf(logIn, R.id.LogIn_tilEmail) != null);
        assertEquals(app.getString(R.string.LoginText8), TestSupport.errorOf(logIn, R.id.LogIn_tilEmail));

        TestSupport.type(logIn, R.id.LogIn_tilEmail, "gerente@ejemplo.mx");
        TestSupport.type(logIn, R.id.LogIn_tilPassword, "otra");
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        TestSupport.await(() -> TestSupport.errorOf(logIn, R.id.LogIn_tilPassword) != null);
        // A known address with a wrong password puts LoginText6 on the password field instead.
        assertEquals(app.getString(R.string.LoginText6), TestSupport.errorOf(logIn, R.id.LogIn_tilPassword));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Fields still hold valid credentials here, so only the missing network blocks the log-in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        TestSupport.await(() -> logIn.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.error_no_internet_connection),
                ((TextView) logIn.findViewById(R.id.snackbar_text)).getText().toString());
        // No screen starts when the network is missing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logInOpensTheStationListForRoles1To4AndTheDashboardForStationStaff() throws Exception {
        Intent consultant = TestSupport.logIn("consultor@ejemplo.mx", "consultor123");
        assertEquals(GasStationListActivity.class.getName(), consultant.getComponent().getClassName());
        // The FromLogIn extra defaults to false, so it must be present and true.
        assertTrue(consultant.getBooleanExtra("FromLogIn", false));

        Intent owner = TestSupport.logIn("propietario@ejemplo.mx", "propietario123");
        assertEquals(GasStationListActivity.class.getName(), owner.getComponent().getClassName());

        Intent staff = TestSupport.logIn("operador@ejemplo.mx", "operador123");
        assertEquals(DashboardActivity.class.getName(), staff.getComponent().getClassName());
        // Station staff go straight to the dashboard of their station, 100.
        assertEquals(100L, staff.getLongExtra("IdStation", 0));
    }

    @Test
    public void askingForASignInLinkShowsWhereItWasSent() throws Exception {
        LogInActivity logIn = TestSupport.launch(LogInActivity.class, new Intent(app, LogInActivity.class));
        TestSupport.type(logIn, R.id.LogIn_tilEmail, "consultor@ejemplo.mx");
        logIn.findViewById(R.id.LogIn_btnSendLink).performClick();
        TestSupport.await(() -> TestSupport.latestDialogMessage() != null);
        // The dialog repeats the address the link was sent to.
        assertEquals(app.getString(R.string.login_link_sent_message, "consultor@ejemplo.mx"),
                TestSupport.latestDialogMessage());

        TestSupport.type(logIn, R.id.LogIn_tilEmail, "nadie@ejemplo.mx");
        logIn.findViewById(R.id.LogIn_btnSendLink).performClick();
        TestSupport.await(() -> TestSupport.errorOf(logIn, R.id.LogIn_tilEmail) != null);
        // An unknown address gives the same LoginText8 error as a password log-in.
        assertEquals(app.getString(R.string.LoginText8), TestSupport.errorOf(logIn, R.id.LogIn_tilEmail));
    }

    @Test
    public void openingASignInLinkSignsInAndAsksForANewPassword() throws Exception {
        Response<DefaultResponse> sent = TestSupport.response(
                cb -> new AppDataManager(app).sendSignInLink("consultor@ejemplo.mx", cb));
        // The link id comes back in the response's description and becomes the "link" query
        // parameter of the deep link.
        String linkId = sent.body().getDescription();

        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + app.getString(R.string.signin_link_host) + "/signin?link=" + linkId));
        link.setPackage(app.getPackageName());
        // Checks the manifest routes this URL to LaunchActivityManager before launching it
        // directly.
        assertEquals(LaunchActivityManager.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        TestSupport.launch(LaunchActivityManager.class, link);
        Intent logInIntent = TestSupport.nextStartedActivity();
        assertEquals(LogInActivity.class.getName(), logInIntent.getComponent().getClassName());

        TestSupport.launch(LogInActivity.class, logInIntent);
        Intent stationList = TestSupport.nextStartedActivity();
        assertEquals(GasStationListActivity.class.getName(), stationList.getComponent().getClassName());
        // RecoveryPass true is what makes the station list ask for a new password, awaited below.
        assertTrue(stationList.getBooleanExtra("RecoveryPass", false));

        TestSupport.launch(GasStationListActivity.class, stationList);
        TestSupport.await(() -> TestSupport.shownDialogWith(R.id.UpdatePassword_tilPassword) != null);
    }

    @Test
    public void aPasswordLogInAfterAFailedSignInLinkAsksForNoNewPassword() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + app.getString(R.string.signin_link_host) + "/signin?link=caducado"));
        link.setPackage(app.getPackageName());
        TestSupport.launch(LaunchActivityManager.class, link);
        LogInActivity logIn = TestSupport.launch(LogInActivity.class, TestSupport.nextStartedActivity());
        TestSupport.await(() -> TestSupport.latestDialog() != null);
        TestSupport.latestDialog().dismiss();

        TestSupport.type(logIn, R.id.LogIn_tilEmail, "consultor@ejemplo.mx");
        TestSupport.type(logIn, R.id.LogIn_tilPassword, "consultor123");
        logIn.findViewById(R.id.LogIn_btnLogIn).performClick();
        Intent stationList = TestSupport.nextStartedActivity();
        assertEquals(GasStationListActivity.class.getName(), stationList.getComponent().getClassName());
        // The default is true here, so the assertion passes only if the extra is present and
        // false.
        assertFalse(stationList.getBooleanExtra("RecoveryPass", true));
    }

    @Test
    public void aLinkThatIsNotASignInLinkStartsTheAppAsUsual() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + app.getString(R.string.signin_link_host) + "/signinx/abc"));
        link.setPackage(app.getPackageName());
        LaunchActivityManager manager = TestSupport.launch(LaunchActivityManager.class, link);
        Intent splash = TestSupport.nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(manager.isFinishing());
        TestSupport.launch(SplashActivity.class, splash);
        // From there the normal no-session start continues to log-in.
        assertEquals(LogInActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
