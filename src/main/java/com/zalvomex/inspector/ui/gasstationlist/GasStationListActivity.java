/*
 * Shows the signed-in user's gas station list under a collapsing toolbar, acting as the passive
 * view for a presenter created in onCreate and detached in onDestroy. The presenter supplies the
 * adapter, empty-state message, business card and dialogs to show. The activity forwards searches,
 * refreshes, menu choices and results from the screens it launches back to the presenter. The
 * search box and its shadow icons exist only after the options menu is prepared, so their callers
 * check for null or rely on that order. A pending password change and a pending signature prompt
 * are coordinated through three boolean flags.
 */
package com.zalvomex.inspector.ui.gasstationlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Consultancy;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.adduser.AddUserActivity;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.consultancyprofile.ConsultancyProfileActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.listcollaborators.ListCollaboratorsActivity;
import com.zalvomex.inspector.ui.scheduletask.ScheduleTaskActivity;
import com.zalvomex.inspector.ui.stationinfo.StationInfoActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

import java.lang.reflect.Field;

public class GasStationListActivity extends BaseActivity implements GasStationListMvpView, View.OnClickListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private GasStationListMvpPresenter<GasStationListMvpView> presenter;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView ivStationImage, ivBusinessCard, ivShareCard, ivEditCard;
    private RecyclerView rvStationList;
    private SwipeRefreshLayout srl;
    private AlertDialog alertDialog;

    private MenuItem miSearchCollapsed, miOverflow, miCollaborators, miSearch;

    private SearchView searchView;
    private View ivSearchShadow, ivOverflow, btnAddStation;

    private PopupMenu popup;

    private TextView tvNoItemsMessage;

    /**
     * Latest text typed or submitted in the search box, saved through the presenter on pause so
     * onResume can restore it.
     */
    private String queryStringTmp;
    /**
     * Set once the user has changed the password; saved across recreation and stops the
     * update-password dialog from appearing again. Reset on sign-out.
     */
    private boolean passwordUpdated;
    /**
     * True while the forced password dialog is pending, so a signature prompt arriving meanwhile
     * is deferred rather than stacked on top of it.
     */
    private boolean updatePassowrdDialogShown;
    /**
     * Marks a signature prompt deferred by goProfileToAddSignature, replayed by
     * verifyNeedProfileSignature once the password is saved.
     */
    private boolean setSignatureDialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_list);

        setUpView();

        presenter = new GasStationListPresenter<>();
        // Restored before the presenter attaches, so the saved value is in place for the
        // presenter's first calls.
        if (savedInstanceState != null) {
            passwordUpdated = savedInstanceState.getBoolean("passwordUpdated");
        }
        presenter.onAttach(this);
        presenter.getConsultancy().observe(this, new Observer<Consultancy>() {
            @Override
            public void onChanged(Consultancy consultancy) {
                // Only consultancy accounts get their business name as the toolbar title; other
                // users keep the default title.
                if (consultancy == null || !presenter.isConsultancy()) return;
                collapsingToolbar.setTitle(consultancy.getBusinessName());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every listed request code leads to a refresh; unlisted codes are ignored.
        switch (requestCode) {
            case AppConstants.ADD_STATION:
                if (resultCode == RESULT_OK) {
                    // A new station returned with its id opens task scheduling for it; without
                    // extras only the list refreshes. A Bundle lacking the IdStation key yields 0
                    // from getLong.
                    if (data != null && data.getExtras() != null) {
                        scheduleStationTask(data.getExtras().getLong("IdStation"));
                    }
                    presenter.refreshView();
                }
                break;
            case AppConstants.RC_SCHEDULE_TASKS:
            case AppConstants.RC_DASHBOAD:
            case AppConstants.RC_PROFILE:
                presenter.refreshView();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("passwordUpdated", passwordUpdated);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: the presenter keeps the query so the filter survives leaving the
        // screen.
        presenter.saveLastQuerySearch(queryStringTmp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter answers through setQuerySearch, which resubmits the text and so reruns the
        // search.
        presenter.restoreLastQuerySearch();
    }

    @Override
    public void setQuerySearch(String query) {
        // The SearchView exists only after onPrepareOptionsMenu; before that the restored query is
        // dropped.
        if (searchView == null) return;
        // Passing true submits the query, which fires onQueryTextSubmit and reaches
        // presenter.searchStation.
        searchView.setQuery(query, true);
    }

    private void setUpView() {
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        appBarLayout = findViewById(R.id.GasStatioList_appBar);
        collapsingToolbar = findViewById(R.id.GasStatioList_collapsingToolbarLayout);
        ivBusinessCard = findViewById(R.id.GasStationList_ivBussinesCard);
        rvStationList = findViewById(R.id.GasStatioList_rvList);
        ivShareCard = findViewById(R.id.GasStationList_ivShareCard);
        ivEditCard = findViewById(R.id.GasStationList_ivEditCard);
        srl = findViewById(R.id.GasStationList_srl);
        tvNoItemsMessage = findViewById(R.id.GasStatioList_tvNoItemsMessage);
        ivStationImage = findViewById(R.id.GasStatioList_ivStationImage);
        btnAddStation = findViewById(R.id.GasStatioList_btnAddStation);

        rvStationList.setHasFixedSize(true);
        ivShareCard.setOnClickListener(this);
        ivEditCard.setOnClickListener(this);
        btnAddStation.setOnClickListener(this);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.colorPrimary);

        rvStationList.setLayoutManager(new LinearLayoutManager(this));
        Glide.with(this).load(R.drawable.gas_station2).into(ivStationImage);

        // Hides the search and overflow shadow icons when the app bar is fully collapsed, and
        // restores them with the collapsed-search item once it starts expanding again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // Cached on the first callback; -1 means not measured yet.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to -scrollRange, so the sum is zero only when
                // fully collapsed, e.g. range 300 with offset -300.
                if (scrollRange + verticalOffset == 0) {
                    ivSearchShadow.setVisibility(View.GONE);
                    ivOverflow.setVisibility(View.GONE);
                    isShow = true;
                } else if (isShow) {
                    // Closes an open SearchView so the toolbar goes back to the collapsed search
                    // icon.
                    if (!searchView.isIconified())
                        toolbar.collapseActionView();
                    ivSearchShadow.setVisibility(View.VISIBLE);
                    ivOverflow.setVisibility(View.VISIBLE);
                    miSearch.setVisible(false);
                    miSearchCollapsed.setVisible(true);
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void hideConsultancyOptions() {
        // Menu items are assigned in onPrepareOptionsMenu; before then nothing is hidden.
        if (miCollaborators == null) return;
        btnAddStation.setVisibility(View.GONE);
        miCollaborators.setVisible(false);
        btnAddStation.setVisibility(View.GONE);
    }

    @Override
    public void showDashboard(Long id) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("IdStation", id);
        startActivityForResult(intent, AppConstants.RC_DASHBOAD);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, ItemTouchHelper itemTouchHelper) {
        rvStationList.setAdapter(adapter);
        // Swipe gestures are optional; a null helper leaves the list without them.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rvStationList);
    }

    @Override
    public void showNoItemsMessage(boolean toggle, int message) {
        tvNoItemsMessage.setVisibility(toggle ? View.VISIBLE : View.GONE);
        ivStationImage.setVisibility(toggle ? View.VISIBLE : View.GONE);
        tvNoItemsMessage.setText(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gas_station_list, menu);
        miSearchCollapsed = menu.findItem(R.id.action_search_collapsed);
        miOverflow = menu.findItem(R.id.action_overflow);

        // The popup is anchored to the overflow item's custom action view, so it opens from that
        // icon rather than the system overflow.
        popup = new PopupMenu(this, miOverflow.getActionView());
        popup.getMenuInflater().inflate(R.menu.gas_station_list_overflow, popup.getMenu());

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on every menu preparation, so listeners and view references are fetched again each
        // time the menu is invalidated.
        miCollaborators = popup.getMenu().findItem(R.id.action_collaborators);
        popup.setOnMenuItemClickListener(this);
        toolbar.setOverflowIcon(CommonUtils.getDrawableFromVectorDrawable(this, R.drawable.ic_more_vert_with_shadow_white_24dp));

        miSearch = menu.findItem(R.id.action_search);

        RelativeLayout actionView = (RelativeLayout) miSearchCollapsed.getActionView();
        // Custom action views take the tap themselves, so each forwards it to
        // onOptionsItemSelected to share the same handling.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(miSearchCollapsed);
            }
        });
        ivSearchShadow = actionView.findViewById(R.id.MenuSearch_ivShadow);

        RelativeLayout actionView2 = (RelativeLayout) miOverflow.getActionView();
        actionView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(miOverflow);
            }
        });
        ivOverflow = actionView2.findViewById(R.id.MenuOverflow_ivShadow);

        searchView = (SearchView) miSearch.getActionView();

        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        // Set a white cursor on the search field through reflection; failures are ignored
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor_white);
        } catch (Exception ignored) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryStringTmp = query;
                presenter.searchStation(query);
                // Both callbacks return false, leaving the SearchView's default behaviour in
                // place; every keystroke filters immediately.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryStringTmp = newText;
                presenter.searchStation(newText);
                return false;
            }
        });

        // Called last, once the menu items exist, so a resulting hideConsultancyOptions can find
        // miCollaborators.
        presenter.verifyUserInSession();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // handle item selection
        switch (menuItem.getItemId()) {
            case R.id.action_overflow:
                popup.show();
                break;

            case R.id.action_search_collapsed:
                // Collapses the app bar first so the search field appears in the pinned toolbar,
                // then swaps the collapsed icon for the expanded SearchView.
                appBarLayout.setExpanded(false);
                miSearch.expandActionView();
                miSearchCollapsed.setVisible(false);
                miSearch.setVisible(true);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public Intent getmIntent() {
        return getIntent();
    }


    private void showSignOutAlert() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.StationText7)
                .setMessage(R.string.Dashboard_txt2)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.signOutUser();
                        // Cleared so the next signed-in user can be asked to change the password
                        // again.
                        passwordUpdated = false;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    @Override
    public void goBackToLogIn() {
        finish();
    }

    @Override
    public void onBackPressed() {
        showSignOutAlert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the most recently stored alert so its window is not left behind after the
        // activity is gone; the presenter is detached afterwards.
        if (alertDialog != null) alertDialog.dismiss();
        alertDialog = null;
        presenter.onDetach();
        presenter = null;
    }

    @Override
    public void onErrorConnection(boolean showOption) {
        onErrorConnection(R.string.error_no_internet_connection, showOption, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshView();
            }
        });
    }

    @Override
    public void showUpdatePaswordDialog() {
        // Shown at most once after a successful change.
        if (passwordUpdated) return;
        // Removes the recovery extra from the intent the presenter reads through getmIntent.
        getIntent().removeExtra("RecoveryPass");
        updatePassowrdDialogShown = true;
        View v = getLayoutInflater().inflate(R.layout.layout_dialog_update_password, null);
        final TextInputLayout password = v.findViewById(R.id.UpdatePassword_tilPassword);
        final TextInputLayout repeatPassword = v.findViewById(R.id.UpdatePassword_tilRepeatPassword);
        TextInputLayout currentPassword = v.findViewById(R.id.UpdatePassword_currentPassword);

        // Only the new password and its confirmation are asked for here.
        currentPassword.setVisibility(View.GONE);

        password.setHint(getString(R.string.LoginText16));
        repeatPassword.setHint(getString(R.string.LoginText17));

        // The positive button gets a null listener here and is rewired in onShow, so invalid input
        // keeps the non-cancelable dialog open instead of dismissing it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.LoginText15)
                .setView(v)
                .setPositiveButton(R.string.accept, null)
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // If either field is empty, both are marked with the required-field error.
                        if (password.getEditText().getText().toString().isEmpty() || repeatPassword.getEditText().getText().toString().isEmpty()) {
                            password.setError(getString(R.string.LoginText5));
                            repeatPassword.setError(getString(R.string.LoginText5));
                        } else {
                            if (!password.getEditText().getText().toString().equals(repeatPassword.getEditText().getText().toString())) {
                                // Both errors are cleared first so a stale empty-field error
                                // disappears; only the confirmation field then shows the mismatch.
                                password.setError(null);
                                repeatPassword.setError(null);
                                repeatPassword.setError(getString(R.string.LoginText18));
                                return;
                            }
                            dialog.dismiss();
                            // The password goes to the presenter as an MD5 hash from CommonUtils,
                            // not as typed text, and the loader is shown until the presenter
                            // reports back.
                            presenter.updateUserPassword(CommonUtils.md5(password.getEditText().getText().toString()));
                            showLoading();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void verifyNeedProfileSignature() {
        // Must run first: it clears updatePassowrdDialogShown, otherwise the replayed
        // goProfileToAddSignature would defer itself again.
        notifyPasswordUpdated();
        if (setSignatureDialogShown) {
            setSignatureDialogShown = false;
            goProfileToAddSignature();
        }
    }

    @Override
    public void notifyPasswordUpdated() {
        passwordUpdated = true;
        updatePassowrdDialogShown = false;
        showMessage(R.string.password_change_successful);
    }

    /**
     * Each of these confirmation alerts calls back only on accept; cancel just closes the dialog.
     */
    @Override
    public void showDisableNotificationAlert(final APICallback<Boolean> callback) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt2)
                .setMessage(R.string.StationText8)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    @Override
    public void showDisableStationAlert(final APICallback callback) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt3)
                .setMessage(R.string.GasStationList_txt4)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    @Override
    public void showAttemptResetStation(final OneOptionAlertCallback<Void> callback) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.important)
                .setMessage(R.string.message_reset_station)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveOption(null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    @Override
    public void setBusinessCard(String urlImage) {
        Glide.with(this).clear(ivBusinessCard);
        // A null or empty URL falls back to the bundled stock card; clearing first cancels any
        // earlier load into the same view.
        Glide.with(this)
                .load(TextUtils.isEmpty(urlImage) ? (Object) Integer.valueOf(R.drawable.business_card_stock) : (Object) urlImage)
                .centerCrop()
                .into(ivBusinessCard);
    }

    @Override
    public void goProfileToAddSignature() {
        // If the password dialog is up, only remember the request; verifyNeedProfileSignature
        // shows the prompt after the password is saved.
        if (updatePassowrdDialogShown) {
            setSignatureDialogShown = true;
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.GasStationList_txt2)
                .setMessage(R.string.HomeText2)
                .setPositiveButton(R.string.HomeText3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GasStationListActivity.this, ConsultancyProfileActivity.class);
                        // The AddSignature flag is passed to the profile screen, which is started
                        // without a request code, so coming back does not refresh the list.
                        intent.putExtra("AddSignature", true);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.GasStationList_ivShareCard:
                presenter.shareCard();
                break;
            case R.id.GasStatioList_btnAddStation:
                // The result arrives in onActivityResult under ADD_STATION.
                startActivityForResult(new Intent(this, StationInfoActivity.class), AppConstants.ADD_STATION);
                break;
            case R.id.GasStationList_ivEditCard:
                openProfile();
                break;
        }
    }

    private void openProfile() {
        Intent intent = new Intent(this, ConsultancyProfileActivity.class);
        // Non-consultancy users edit their own user record instead, identified by the session user
        // id; both results come back as RC_PROFILE and refresh the list.
        if (!presenter.isConsultancy()) {
            intent = new Intent(this, AddUserActivity.class);
            intent.putExtra("UserId", presenter.getUserInSessionId());
        }
        startActivityForResult(intent, AppConstants.RC_PROFILE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_collaborators:
                startActivity(new Intent(this, ListCollaboratorsActivity.class));
                break;
            case R.id.action_profile:
                openProfile();
                break;
            case R.id.action_signout:
                showSignOutAlert();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once rather than left running for the reload.
        srl.setRefreshing(false);
        presenter.refreshView();
    }

    @Override
    public void scheduleStationTask(Long idStation) {
        Intent intent = new Intent(this, ScheduleTaskActivity.class);
        intent.putExtra("IdStation", idStation);
        // Returning from scheduling triggers a refresh in onActivityResult.
        startActivityForResult(intent, AppConstants.RC_SCHEDULE_TASKS);
    }
}
