/*
 * Shows the notification list screen: it binds the list views, then creates and attaches the
 * presenter, which hands back the adapter and swipe helper through setAdapter. Two LiveData
 * observers pass the session user and station to the presenter, which loads the list once both are
 * known. Pull-to-refresh, the toolbar toggle and the delete confirmation dialog all forward to the
 * presenter. The presenter calls back into this screen to show or hide the empty-state message.
 */
package com.zalvomex.inspector.ui.notifications;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BaseActivity;

public class NotificationsActivity extends BaseActivity implements NotificationsMvpView, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rvList;
    private View clNoItems;
    private ImageView ivIlustration;
    private SwipeRefreshLayout srl;
    /**
     * Created in onCreate after the views are bound; every menu, dialog and refresh action goes
     * through it.
     */
    private NotificationsMvpPresenter<NotificationsMvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the presenter is attached, because onAttach immediately calls
        // setAdapter, which needs rvList to be bound already.
        setUpView();

        presenter = new NotificationsPresenter<>();
        presenter.onAttach(this);

        // Every emission is forwarded as is; the presenter drops null values and decides when
        // there is enough to fetch.
        presenter.getUserInSession().observe(this, new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                presenter.holdPerson(person);
            }
        });
        presenter.getStation().observe(this, new Observer<Station>() {
            @Override
            public void onChanged(Station station) {
                presenter.holdStation(station);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen, and the event still falls through to the
                // superclass call below.
                super.finish();
                break;
            case R.id.action_toggle_notifications:
                presenter.toggleNotification();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpView() {
        rvList = findViewById(R.id.Notifications_rvlist);
        clNoItems = findViewById(R.id.Notifications_clNoItems);
        ivIlustration = findViewById(R.id.Notifications_ivIlustration);
        srl = findViewById(R.id.Notifications_srl);
        srl.setOnRefreshListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        srl.setColorSchemeResources(R.color.colorPrimary);

        Glide.with(this)
                .load(R.drawable.ic_no_notification_200dp)
                .into(ivIlustration);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, ItemTouchHelper itemTouchHelper) {
        rvList.setAdapter(adapter);
        // With a null helper the rows are shown but cannot be swiped.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rvList);
    }

    @Override
    public void showNoItemsMessage(boolean isEmpty) {
        clNoItems.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeleteNotificationAlert(final int position) {
        // The dialog cannot be dismissed without a button, so every swipe ends in either a delete
        // request or a redraw of the row at that position.
        new AlertDialog.Builder(this)
                .setMessage(R.string.attempt_delete_notification)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.deleteNotification(position);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.cancelDeleteNotification(position);
                    }
                }).create().show();
    }

    @Override
    public void onRefresh() {
        presenter.fetchList();
        // The spinner is stopped at once; progress during the request is shown through the
        // presenter's showLoading and hideLoading calls instead.
        srl.setRefreshing(false);
    }
}
