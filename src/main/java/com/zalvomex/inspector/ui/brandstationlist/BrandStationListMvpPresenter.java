/*
 * Presenter contract for the brand list: it takes a tapped group icon and each new group-icon list
 * the view observes.
 */
package com.zalvomex.inspector.ui.brandstationlist;

import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

public interface BrandStationListMvpPresenter<V extends BrandStationListMvpView> extends
    MvpPresenter<V> {

  void onSelectItem(GroupIcon groupIcon);
  void holdGroupIconList(List<GroupIcon> groupIcon);
}
