/*
 * Runs the station list of a consultant or legal owner under Robolectric. Tests reach it by
 * launching the intent TestSupport.logIn returns for a known user. They then drive rows, swipes,
 * toolbar search and overflow, and the collaborator, station-info, add-user and profile screens
 * opened from it. Effects are checked both on screen and by reading the server back through
 * dataManager. Results between screens are delivered by hand with receiveResult. The private
 * helpers find rows by displayed name and read popup items by title; a missing row, collaborator
 * or item throws AssertionError. setUp resets server and database before every test.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.BCard;
import com.zalvomex.inspector.data.model.ConsultancyBasicData;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.StationLite;
import com.zalvomex.inspector.ui.adduser.AddUserActivity;
import com.zalvomex.inspector.ui.base.LaunchActivityManager;
import com.zalvomex.inspector.ui.consultancyprofile.ConsultancyProfileActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;
import com.zalvomex.inspector.ui.listcollaborators.ListCollaboratorsActivity;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.ui.scheduletask.ScheduleTaskActivity;
import com.zalvomex.inspector.ui.stationinfo.StationInfoActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Station list of a consultant or legal owner, opened from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    private Application app;
    /**
     * Built after the resets in setUp; the tests use it to create users and read stations and
     * persons straight from the server.
     */
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // Every test starts with the same two consultancy stations, Centro (id 100) and Vallarta
        // (id 101).
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void consultantSeesTheConsultancyStationsAndALegalOwnerItsOwnAfterPullToRefresh() throws Exception {
        GasStationListActivity consultant = openConsultantList();
        // The collapsing toolbar's title is the consultancy's name once its data has loaded.
        TestSupport.await(() -> "Consultoría Ambiental del Centro S.A. de C.V.".equals(String.valueOf(
                ((CollapsingToolbarLayout) consultant.findViewById(R.id.GasStatioList_collapsingToolbarLayout)).getTitle())));
        assertEquals(View.GONE, consultant.findViewById(R.id.GasStatioList_tvNoItemsMessage).getVisibility());

        // A new role-4 user owns no station yet.
        Person owner = newPerson("Rosa", "Ibarra", "rosa@ejemplo.mx", 4);
        GasStationListActivity list = openList("rosa@ejemplo.mx", "clave123");
        TestSupport.await(() -> list.findViewById(R.id.GasStatioList_tvNoItemsMessage).getVisibility() == View.VISIBLE);
        // An empty list shows StationText2, unlike the no-match text of a search.
        assertEquals(app.getString(R.string.StationText2), text(list, R.id.GasStatioList_tvNoItemsMessage));

        Station station = TestSupport.<EntityResponse<Station>>response(cb -> dataManager.getStationFromApi(101L, cb)).body().getItem();
        // Makes the new user the legal representative of station 101 on the server.
        station.setIdLegalRepresentative(owner.getId());
        TestSupport.<EntityResponse<Station>>response(cb -> dataManager.updateStation(station, cb));
        // onRefresh is called directly, as a pull-to-refresh would; the reloaded list must hold
        // just that station.
        list.onRefresh();
        TestSupport.await(() -> names(list).equals(Arrays.asList("Estación Vallarta")));
        assertEquals(View.GONE, list.findViewById(R.id.GasStatioList_tvNoItemsMessage).getVisibility());
    }

    @Test
    public void searchIgnoresAccentsAndKeepsItsQueryAcrossPauseAndResume() throws Exception {
        // The controller is kept so the test can pause, stop and resume the screen; setup() takes
        // it to the resumed state.
        ActivityController<GasStationListActivity> controller = Robolectric.buildActivity(GasStationListActivity.class,
                TestSupport.logIn("consultor@ejemplo.mx", "consultor123")).setup();
        GasStationListActivity list = controller.get();
        TestSupport.await(() -> names(list).size() == 2);
        ((View) list.findViewById(R.id.MenuSearch_ivShadow).getParent()).performClick();
        // Upper case with an accent still matches Vallarta, so both case and accents are ignored.
        TestSupport.type(list, R.id.search_src_text, "VALLÁRTA");
        TestSupport.await(() -> names(list).equals(Arrays.asList("Estación Vallarta")));

        TestSupport.type(list, R.id.search_src_text, "nada");
        TestSupport.await(() -> names(list).isEmpty());
        // No match shows UserText6, not the empty-list text.
        assertEquals(app.getString(R.string.UserText6), text(list, R.id.GasStatioList_tvNoItemsMessage));

        TestSupport.type(list, R.id.search_src_text, "centro");
        TestSupport.await(() -> names(list).equals(Arrays.asList("Estación Centro")));
        row(list, "Estación Centro").performClick();
        Intent dashboard = TestSupport.nextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(100L, dashboard.getLongExtra("IdStation", 0));
        // The dashboard is started for a result with request code RC_DASHBOAD, which is how the
        // list learns the user came back.
        assertEquals(AppConstants.RC_DASHBOAD, shadowOf(list).getNextStartedActivityForResult().requestCode);

        // Back from the dashboard: the list is reloaded while stopped, the query is applied again on resume.
        controller.pause().stop();
        // Both stations show again while stopped, so the reload itself ignores the query.
        shadowOf(list).receiveResult(dashboard, Activity.RESULT_CANCELED, null);
        TestSupport.await(() -> names(list).size() == 2);
        controller.restart().start().resume();
        TestSupport.await(() -> names(list).equals(Arrays.asList("Estación Centro")));
        // The search box still holds the query after resume.
        assertEquals("centro", text(list, R.id.search_src_text));
    }

    @Test
    public void swipingARowLeftCallsTheStationAndRightWritesToIt() throws Exception {
        GasStationListActivity list = openConsultantList();
        // A negative fraction drags left; the station's phone becomes a tel: URI in an ACTION_DIAL
        // intent.
        swipe(list, row(list, "Estación Centro"), -0.8f);
        Intent dial = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5555001100"), dial.getData());
        // The row springs back to its place after the action.
        TestSupport.await(() -> row(list, "Estación Centro").getTranslationX() == 0);

        swipe(list, row(list, "Estación Vallarta"), 0.8f);
        // Writing goes through a chooser; the wrapped ACTION_SENDTO intent carries the station's
        // mailto: address.
        Intent chooser = TestSupport.nextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:vallarta@ejemplo.mx"), email.getData());
        TestSupport.await(() -> row(list, "Estación Vallarta").getTranslationX() == 0);
    }

    @Test
    public void notificationsTurnOffAfterAConfirmAndOnAtOnce() throws Exception {
        GasStationListActivity list = openConsultantList();
        // iconOf gives 0 until the row has a drawable, so this waits for the row to be bound.
        TestSupport.await(() -> iconOf(list, "Estación Centro") != 0);
        row(list, "Estación Centro").findViewById(R.id.GasStationItem_llNotification).performClick();
        // Turning notifications off asks for StationText8 first.
        assertEquals(app.getString(R.string.StationText8), TestSupport.latestDialogMessage());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> !serverStation(100).isActiveNotification());

        // The row then shows the notifications-off icon.
        TestSupport.await(() -> iconOf(list, "Estación Centro") == R.drawable.ic_notifications_off_pending_grey_24dp);
        row(list, "Estación Centro").findViewById(R.id.GasStationItem_llNotification).performClick();
        // Turning them back on asks nothing.
        assertNull(TestSupport.latestDialog());
        TestSupport.await(() -> serverStation(100).isActiveNotification());
        TestSupport.await(() -> iconOf(list, "Estación Centro") == R.drawable.ic_notification_pending_24dp);
        // Station 101 keeps its notifications, so only the clicked row's station changed.
        assertTrue(serverStation(101).isActiveNotification());
    }

    @Test
    public void consultantDisablesAStationAfterAConfirmAndEnablesItAtOnce() throws Exception {
        GasStationListActivity list = openConsultantList();
        Switch enabled = row(list, "Estación Vallarta").findViewById(R.id.GasStationItem_swEnableStation);
        // The consultant sees the enable switch, and the station starts enabled.
        assertEquals(View.VISIBLE, enabled.getVisibility());
        assertTrue(enabled.isChecked());

        row(list, "Estación Vallarta").findViewById(R.id.GasStationItem_llEnableStation).performClick();
        // Disabling asks GasStationList_txt4 first; enabling afterwards does not.
        assertEquals(app.getString(R.string.GasStationList_txt4), TestSupport.latestDialogMessage());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> !switchOf(list, "Estación Vallarta").isChecked());
        assertFalse(serverStation(101).isEnabled());

        row(list, "Estación Vallarta").findViewById(R.id.GasStationItem_llEnableStation).performClick();
        TestSupport.await(() -> switchOf(list, "Estación Vallarta").isChecked());
        assertTrue(serverStation(101).isEnabled());
        // Station 100 was never touched and stays enabled.
        assertTrue(serverStation(100).isEnabled());
    }

    @Test
    public void consultantResetsAStationAfterAConfirmAndSchedulesItAgain() throws Exception {
        GasStationListActivity list = openConsultantList();
        row(list, "Estación Centro").findViewById(R.id.GasStationItem_tvResetStation).performClick();
        // Reset asks message_reset_station first.
        assertEquals(app.getString(R.string.message_reset_station), TestSupport.latestDialogMessage());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();

        Intent schedule = TestSupport.nextStartedActivity();
        assertEquals(ScheduleTaskActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(100L, schedule.getLongExtra("IdStation", 0));
        // After the reset the station has no task id on the server, and the schedule screen opens
        // for station 100.
        assertNull(TestSupport.<EntityResponse<Station>>response(cb -> dataManager.getStationFromApi(100L, cb))
                .body().getItem().getStationTaskId());
        TestSupport.launch(ScheduleTaskActivity.class, schedule);
    }

    @Test
    public void addingAStationOpensStationInfoAndThenItsSchedule() throws Exception {
        GasStationListActivity list = openConsultantList();
        list.findViewById(R.id.GasStatioList_btnAddStation).performClick();
        Intent add = TestSupport.nextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), add.getComponent().getClassName());
        // StationInfo is started for a result with request code ADD_STATION, which makes the list
        // open the schedule once it gets the result.
        assertEquals(AppConstants.ADD_STATION, shadowOf(list).getNextStartedActivityForResult().requestCode);
        StationInfoActivity info = TestSupport.launch(StationInfoActivity.class, add);
        TestSupport.type(info, R.id.AddStation_tilStationName, "Estación Norte");
        TestSupport.type(info, R.id.AddStation_tilBusinessName, "Gasolinera Norte S.A. de C.V.");
        TestSupport.type(info, R.id.AddStation_tilStationRFC, "GNO010101AA1");
        TestSupport.type(info, R.id.AddStation_tilEmail, "norte@ejemplo.mx");
        TestSupport.type(info, R.id.AddStation_tilPhoneNumber, "8112345678");
        // The pickers answer as StationInfo reads them.
        pick(info, R.id.AddStation_ivStationBrandImage, new Intent().putExtra("UserId", 3));
        pick(info, R.id.AddStation_etLegalOwner, new Intent().putExtra("UserName", "Jorge Salinas Vega").putExtra("UserId", 11L));
        pick(info, R.id.AddStation_etAddress, new Intent().putExtra("Address", "Av. Constitución 400, Monterrey, N.L.")
                .putExtra("Location", new LatLng(25.67, -100.31)));
        info.findViewById(R.id.AddStation_etVRS).performClick();
        // The VRS field opens a popup list; the item titled with the "no" string is chosen.
        clickPopupItem(app.getString(R.string.no));
        info.findViewById(R.id.AddStation_btnNext).performClick();
        // Next saves the station and finishes StationInfo once the server answers.
        TestSupport.await(info::isFinishing);

        // Robolectric does not pass results between activities, so StationInfo's result is handed
        // to the list by hand.
        shadowOf(list).receiveResult(add, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        Intent schedule = TestSupport.nextStartedActivity();
        assertEquals(ScheduleTaskActivity.class.getName(), schedule.getComponent().getClassName());
        // The schedule's IdStation is the new station's id; reading it back from the server
        // confirms the name saved.
        long id = schedule.getLongExtra("IdStation", 0);
        assertEquals("Estación Norte", TestSupport.<EntityResponse<Station>>response(
                cb -> dataManager.getStationFromApi(id, cb)).body().getItem().getName());
        TestSupport.await(() -> names(list).contains("Estación Norte"));
    }

    @Test
    public void shareSendsTheBusinessCardLink() throws Exception {
        Person consultant = new Person();
        consultant.setEmail("consultor@ejemplo.mx");
        consultant.setName("Carla");
        // The card link is fetched straight from the server for the same consultant, so the shared
        // text must equal it.
        String link = TestSupport.<EntityResponse<BCard>>response(
                cb -> dataManager.getBusinessCard(consultant, "Consultoría", cb)).body().getItem().getDynamicLink();
        GasStationListActivity list = openConsultantList();
        list.findViewById(R.id.GasStationList_ivShareCard).performClick();
        Intent chooser = TestSupport.nextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHeaderEditIconOpensTheProfile() throws Exception {
        GasStationListActivity list = openConsultantList();
        list.findViewById(R.id.GasStationList_ivEditCard).performClick();
        assertEquals(ConsultancyProfileActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overflowOpensCollaboratorsAndProfileAndSignsOutAfterAConfirm() throws Exception {
        GasStationListActivity list = openConsultantList();
        // The menu is rebuilt and the always-true wait gives that rebuild a turn before the
        // overflow is read.
        list.invalidateOptionsMenu();
        TestSupport.await(() -> true);
        // A consultant gets three items; a legal owner gets two, as a later test checks.
        assertEquals(Arrays.asList("Colaboradores", "Mi perfil", "Cerrar sesión"), overflow(list));
        clickOverflow(list, "Colaboradores");
        assertEquals(ListCollaboratorsActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        clickOverflow(list, "Mi perfil");
        Intent profile = TestSupport.nextStartedActivity();
        assertEquals(ConsultancyProfileActivity.class.getName(), profile.getComponent().getClassName());

        clickOverflow(list, "Cerrar sesión");
        assertEquals(app.getString(R.string.Dashboard_txt2), TestSupport.latestDialogMessage());
        // Cancelling the sign-out confirm leaves the list open.
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(list.isFinishing());

        // Back asks the same Dashboard_txt2 question as the overflow's sign-out.
        list.onBackPressed();
        assertEquals(app.getString(R.string.Dashboard_txt2), TestSupport.latestDialogMessage());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(list::isFinishing);
        // Confirming finishes the list and clears the session from preferences.
        assertNull(dataManager.getUserInSessionFromPreferences());
    }

    @Test
    public void collaboratorsAreFilteredAndEachRowActsOnItsCollaborator() throws Exception {
        // A new role-3 collaborator joins the existing one.
        Person ana = newPerson("Ana", "Pérez", "ana@ejemplo.mx", 3);
        GasStationListActivity list = openConsultantList();
        clickOverflow(list, "Colaboradores");
        ListCollaboratorsActivity screen = TestSupport.launch(ListCollaboratorsActivity.class, TestSupport.nextStartedActivity());
        TestSupport.await(() -> collaborators(screen).equals(Arrays.asList("Ana Pérez", "Jorge Salinas Vega")));

        ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search).expandActionView();
        // "PEREZ" matches Pérez, so this search also ignores case and accents.
        TestSupport.type(screen, R.id.search_src_text, "PEREZ");
        TestSupport.await(() -> collaborators(screen).equals(Arrays.asList("Ana Pérez")));
        TestSupport.type(screen, R.id.search_src_text, "nadie");
        TestSupport.await(() -> collaborators(screen).isEmpty());
        // No match shows the ListCollaborators_tvNoItems text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ListCollaborators_tvNoItems).getVisibility());
        // An empty query brings back both collaborators and hides that text.
        TestSupport.type(screen, R.id.search_src_text, "");
        TestSupport.await(() -> collaborators(screen).size() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.ListCollaborators_tvNoItems).getVisibility());

        View row = collaborator(screen, "Ana Pérez");
        // A freshly created person still awaits validation, so the row offers to resend the email.
        assertEquals(View.VISIBLE, row.findViewById(R.id.CollaboratorItem_rlPendingValidation).getVisibility());
        row.findViewById(R.id.CollaboratorItem_btnResendEmail).performClick();
        TestSupport.await(() -> app.getString(R.string.collaborator_validation_email_sent).equals(ShadowToast.getTextOfLatestToast()));
        row.findViewById(R.id.CollaboratorItem_ivSendWhatsApp).performClick();
        // WhatsApp takes the phone with its spaces removed ("55 1111 2222" becomes "5511112222"),
        // while the call below keeps them.
        assertEquals(Uri.parse("whatsapp://send?phone=5511112222"), TestSupport.nextStartedActivity().getData());
        row.findViewById(R.id.CollaboratorItem_ivCall).performClick();
        assertEquals(Uri.parse("tel:55 1111 2222"), TestSupport.nextStartedActivity().getData());

        row.findViewById(R.id.CollaboratorItem_ivChangeRole).performClick();
        AlertDialog roles = (AlertDialog) TestSupport.latestDialog();
        // Choosing list position 0 saves role 2 on the server, and the job title line starts with
        // RolePerson[2] followed by " |".
        roles.getListView().performItemClick(null, 0, 0);
        roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String role2 = app.getResources().getStringArray(R.array.RolePerson)[2];
        TestSupport.await(() -> text(collaborator(screen, "Ana Pérez"), R.id.CollaboratorItem_tvJobTitle).startsWith(role2 + " |"));
        assertEquals(2, TestSupport.<EntityResponse<Person>>response(cb -> dataManager.getPerson(ana.getId(), cb)).body().getItem().getRole());
        // The change-role icon is INVISIBLE on the other collaborator's row.
        assertEquals(View.INVISIBLE, collaborator(screen, "Jorge Salinas Vega").findViewById(R.id.CollaboratorItem_ivChangeRole).getVisibility());

        collaborator(screen, "Ana Pérez").findViewById(R.id.CollaboratorItem_ivDelete).performClick();
        // The delete confirm names the collaborator.
        assertEquals(app.getString(R.string.collaborator_delete_message, "Ana Pérez"), TestSupport.latestDialogMessage());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> collaborators(screen).equals(Arrays.asList("Jorge Salinas Vega")));
        // The server answers a deleted person with code 404 in the response body.
        assertEquals(404, TestSupport.<EntityResponse<Person>>response(cb -> dataManager.getPerson(ana.getId(), cb)).body().getCode());
    }

    @Test
    public void aConsultantAddsACollaboratorWithTheRolePickedAndRole3MayNot() throws Exception {
        ListCollaboratorsActivity screen = openCollaborators(openConsultantList());
        // Starts with just the existing collaborator.
        TestSupport.await(() -> collaborators(screen).equals(Arrays.asList("Jorge Salinas Vega")));
        shadowOf(screen).clickMenuItem(R.id.action_add_person);
        Intent request = TestSupport.nextStartedActivity();
        // The add-person screen opened from collaborators is told it adds for a consultancy.
        assertTrue(request.getBooleanExtra("isConsultancy", false));
        AddUserActivity user = TestSupport.launch(AddUserActivity.class, request);
        TestSupport.type(user, R.id.AddUser_tilName, "Luis");
        TestSupport.type(user, R.id.AddUser_tilLastName, "Torres");
        TestSupport.type(user, R.id.AddUser_tilEmail, "luis@ejemplo.mx");
        TestSupport.type(user, R.id.AddUser_tilCellPhone, "5512345678");
        TestSupport.type(user, R.id.AddUser_tilJobTitle, "Auxiliar");
        user.findViewById(R.id.AddUser_etRole).performClick();
        PopupMenu roles = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the role2 item, as a tap on it would.
        shadowOf(roles).getOnMenuItemClickListener().onMenuItemClick(roles.getMenu().findItem(R.id.role2));
        user.findViewById(R.id.AddUser_btnAddUser).performClick();
        // The success dialog names the address of the new user.
        TestSupport.await(() -> app.getString(R.string.ReguText21, "luis@ejemplo.mx").equals(TestSupport.latestDialogMessage()));
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(user::isFinishing);
        // The new user's result is handed back by hand, as the list does not get it by itself.
        shadowOf(screen).receiveResult(request, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        TestSupport.await(() -> collaborators(screen).equals(Arrays.asList("Jorge Salinas Vega", "Luis Torres")));
        // The result carries the new user's id under "UserId", and the server holds role 2 for it.
        long id = shadowOf(user).getResultIntent().getLongExtra("UserId", 0);
        assertEquals(2, TestSupport.<EntityResponse<Person>>response(cb -> dataManager.getPerson(id, cb)).body().getItem().getRole());

        newPerson("Ana", "Pérez", "ana@ejemplo.mx", 3);
        // A role-3 user of the same consultancy sees both stations.
        GasStationListActivity list = openList("ana@ejemplo.mx", "clave123");
        TestSupport.await(() -> names(list).size() == 2);
        ListCollaboratorsActivity other = openCollaborators(list);
        // For that user the add-person menu item is hidden.
        assertFalse(((Toolbar) other.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_add_person).isVisible());
    }

    @Test
    public void legalOwnerHasNoCollaboratorsNorAddButtonAndEditsItsOwnUser() throws Exception {
        GasStationListActivity list = openList("propietario@ejemplo.mx", "propietario123");
        TestSupport.await(() -> names(list).size() == 2);
        // A legal owner's overflow has no Colaboradores item, and the add-station button is GONE.
        assertEquals(Arrays.asList("Mi perfil", "Cerrar sesión"), overflow(list));
        assertEquals(View.GONE, list.findViewById(R.id.GasStatioList_btnAddStation).getVisibility());
        clickOverflow(list, "Mi perfil");
        Intent profile = TestSupport.nextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), profile.getComponent().getClassName());
        // "Mi perfil" opens that owner's own user, id 11, in AddUserActivity rather than the
        // consultancy profile.
        assertEquals(11L, profile.getLongExtra("UserId", 0));
    }

    @Test
    public void linkLogInAsksForANewPasswordAndThenForTheMissingSignature() throws Exception {
        newPerson("Ana", "Pérez", "ana@ejemplo.mx", 2);
        String linkId = TestSupport.<DefaultResponse>response(cb -> dataManager.sendSignInLink("ana@ejemplo.mx", cb))
                .body().getDescription();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + app.getString(R.string.signin_link_host) + "/signin?link=" + linkId));
        // Log-in is followed by the station list with RecoveryPass set, which asks for a new
        // password.
        TestSupport.launch(LaunchActivityManager.class, link);
        TestSupport.launch(LogInActivity.class, TestSupport.nextStartedActivity());
        TestSupport.launch(GasStationListActivity.class, TestSupport.nextStartedActivity());

        Dialog password = TestSupport.shownDialogWith(R.id.UpdatePassword_tilPassword);
        typeIn(password, R.id.UpdatePassword_tilPassword, "nueva123");
        typeIn(password, R.id.UpdatePassword_tilRepeatPassword, "nueva124");
        button(password, DialogInterface.BUTTON_POSITIVE).performClick();
        // Differing entries put LoginText18 on the repeat field and change nothing.
        assertEquals(app.getString(R.string.LoginText18),
                ((TextInputLayout) password.findViewById(R.id.UpdatePassword_tilRepeatPassword)).getError().toString());
        typeIn(password, R.id.UpdatePassword_tilRepeatPassword, "nueva123");
        button(password, DialogInterface.BUTTON_POSITIVE).performClick();

        // Once the password is saved, HomeText2 asks for the missing signature.
        TestSupport.await(() -> app.getString(R.string.HomeText2).equals(TestSupport.latestDialogMessage()));
        assertEquals(app.getString(R.string.password_change_successful), ShadowToast.getTextOfLatestToast());
        // Signing in with the MD5 of the new password gives code 200, so the server holds it.
        assertEquals(200, TestSupport.<EntityResponse<Person>>response(
                cb -> dataManager.signInUser("ana@ejemplo.mx", CommonUtils.md5("nueva123"), cb)).body().getCode());
        button(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        Intent profile = TestSupport.nextStartedActivity();
        assertEquals(ConsultancyProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Confirming opens the consultancy profile with AddSignature set.
        assertTrue(profile.getBooleanExtra("AddSignature", false));
    }

    // ---------------------------------------------------------------- helpers

    private GasStationListActivity openList(String email, String password) throws Exception {
        // logIn gives the intent log-in would start; launching it builds the list for that user.
        return TestSupport.launch(GasStationListActivity.class, TestSupport.logIn(email, password));
    }

    /** The consultant's list once both stations of the consultancy show. */
    private GasStationListActivity openConsultantList() throws Exception {
        GasStationListActivity list = openList("consultor@ejemplo.mx", "consultor123");
        TestSupport.await(() -> names(list).size() == 2);
        return list;
    }

    /** A user of consultancy 1 created on the server, with password "clave123" and no signature. */
    private Person newPerson(String name, String lastName, String email, int role) throws Exception {
        Person person = new Person();
        // Reference id 1 ties the person to consultancy 1.
        person.setRefId(1L);
        person.setRole(role);
        person.setName(name);
        person.setLastName(lastName);
        person.setEmail(email);
        // The row's call and WhatsApp intents are built from this phone number.
        person.setPhoneNumber("55 1111 2222");
        person.setJobTitle("Auxiliar");
        person.setPassword(CommonUtils.md5("clave123"));
        // Returns the server's copy, so getId is the id the server assigned.
        return TestSupport.<EntityResponse<Person>>response(cb -> dataManager.createReferencedPerson(person, cb))
                .body().getItem();
    }

    private ListCollaboratorsActivity openCollaborators(GasStationListActivity list) throws Exception {
        clickOverflow(list, "Colaboradores");
        // The overflow click starts the collaborators screen, which is then launched from its
        // intent.
        return TestSupport.launch(ListCollaboratorsActivity.class, TestSupport.nextStartedActivity());
    }

    private StationLite serverStation(long id) throws Exception {
        // Reads the station flags from the server through the consultancy's basic data, not from
        // the screen.
        Response<EntityResponse<ConsultancyBasicData>> response =
                TestSupport.response(cb -> dataManager.getConsuntancyBasicData(1L, 10L, cb));
        for (StationLite station : response.body().getItem().getStationList()) {
            if (station.getId() == id) {
                return station;
            }
        }
        // An id not in the list fails the test instead of returning null.
        throw new AssertionError("no station " + id);
    }

    private static String text(Activity activity, int id) {
        // Activity form, used for texts outside the rows.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // View form, used to read a text inside one row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> collaborators(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.ListCollaborators_rvList);
        List<String> names = new ArrayList<>();
        // Reads only the rows laid out as RecyclerView children, in on-screen order; rows not laid
        // out are not seen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(text(rv.getChildAt(i), R.id.CollaboratorItem_tvName));
        }
        return names;
    }

    private static View collaborator(Activity screen, String name) {
        RecyclerView rv = screen.findViewById(R.id.ListCollaborators_rvList);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.CollaboratorItem_tvName).equals(name)) {
                return rv.getChildAt(i);
            }
        }
        // The message lists the names on screen to show what was found instead.
        throw new AssertionError("no collaborator " + name + " in " + collaborators(screen));
    }

    private static List<String> names(Activity list) {
        RecyclerView rv = list.findViewById(R.id.GasStatioList_rvList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Names of laid-out rows only, in on-screen order; empty when nothing is laid out.
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.GasStationItem_tvGasStationName)).getText().toString());
        }
        return names;
    }

    private static View row(Activity list, String name) {
        RecyclerView rv = list.findViewById(R.id.GasStatioList_rvList);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.GasStationItem_tvGasStationName)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The message lists the names on screen to show what was found instead.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static Switch switchOf(Activity list, String name) {
        // Finds the row again on every call, so callers polling through await see the rebound row,
        // not a stale one.
        return row(list, name).findViewById(R.id.GasStationItem_swEnableStation);
    }

    private static int iconOf(Activity list, String name) {
        ImageView icon = row(list, name).findViewById(R.id.GasStationItem_ivNotification);
        // Gives the resource id the drawable was created from, or 0 when no drawable is set yet.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static View button(Dialog dialog, int which) {
        // Covers both the AppCompat and the framework AlertDialog; any other Dialog type throws
        // ClassCastException.
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
    }

    private static void typeIn(Dialog dialog, int id, String text) {
        ((TextInputLayout) dialog.findViewById(id)).getEditText().setText(text);
    }

    /** Drags the row sideways by this fraction of its width and lets go. */
    private static void swipe(Activity list, View row, float fraction) {
        RecyclerView rv = list.findViewById(R.id.GasStatioList_rvList);
        // The drag starts at the row's centre, in RecyclerView coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // With a 1000 px row and fraction -0.8, each of ten moves adds 80 px to the left, one
        // every 20 ms, reaching x - 800 at 200 ms.
        for (int step = 1; step <= 10; step++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    x + row.getWidth() * fraction * step / 10, y, 0));
        }
        // The finger lifts at the final offset 20 ms after the last move.
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP,
                x + row.getWidth() * fraction, y, 0));
        // Two seconds on the main looper let the swipe finish and the row settle before the caller
        // checks the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a picker field of StationInfo and answers the screen it opens with this result. */
    private static void pick(Activity info, int id, Intent result) throws Exception {
        info.findViewById(id).performClick();
        // The picker's request is answered with RESULT_OK and this result intent.
        shadowOf(info).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK, result);
    }

    private void clickPopupItem(String title) throws Exception {
        // Waits for the popup window to exist and be showing before its list is read.
        TestSupport.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // Items are matched by the text of their adapter item; a missing title throws
                // AssertionError.
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Opens the toolbar's overflow popup and returns its item titles. */
    private List<String> overflow(Activity list) throws Exception {
        ((View) list.findViewById(R.id.MenuOverflow_ivShadow).getParent()).performClick();
        // Waits for the popup window to exist and be showing before its list is read.
        TestSupport.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Titles come from the adapter's items, in popup order.
            titles.add(items.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private void clickOverflow(Activity list, String title) throws Exception {
        // overflow opens the popup again, and the item at the title's position is clicked in that
        // same popup.
        int position = overflow(list).indexOf(title);
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getChildAt(position), position, position);
    }
}
