/*
 * On attach, this creates the adapter with itself as the presenter, gives the adapter to the view
 * and passes the data manager's group-icon LiveData to the view to observe. Lists that come back
 * through holdGroupIconList go into the adapter. A selection puts the icon id into a new intent
 * for the view to return.
 */
package com.zalvomex.inspector.ui.brandstationlist;

import android.content.Intent;

import com.zalvomex.inspector.adapter.BrandStationAdapter;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.ui.base.BasePresenter;

import java.util.List;

public class BrandStationListPresenter<V extends BrandStationListMvpView> extends BasePresenter<V>
    implements BrandStationListMvpPresenter<V> {

  private BrandStationAdapter adapter;

  @Override
  public void onAttach(V mvpView) {
    super.onAttach(mvpView);

    adapter = new BrandStationAdapter(this);
    getMvpView().setAdapter(adapter);
    getMvpView().addObserveToGroupIcon(dataManager.getAllGroupIcon());
  }

  @Override
  public void onSelectItem(GroupIcon groupIcon) {
    Intent intent = new Intent();
    // The caller reads the selected icon's id under the "UserId" extra key.
    intent.putExtra("UserId", groupIcon.getId());
    getMvpView().backToStation(intent);
  }

  @Override
  public void holdGroupIconList(List<GroupIcon> groupIcon) {
    // adapter is only created in onAttach, so this must not be called before the presenter is
    // attached.
    adapter.addItem(groupIcon);
  }
}
