package com.zalvomex.inspector.ui.listuser;

import android.content.Context;

import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Presenter of the legal-owner picker, also the listener of UserAdapter.
 */
public interface ListUserMvpPresenter<V extends ListUserMvpView> extends MvpPresenter<V> {

    Context getContext();

    void showNoItems(int message);

    void onSelectItem(PersonLite person);

    void searchUser(String query);
}
