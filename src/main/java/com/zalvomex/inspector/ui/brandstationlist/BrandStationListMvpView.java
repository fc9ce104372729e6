/*
 * Operations the brand list presenter drives on its screen: install an adapter, observe the
 * group-icon LiveData, and return a result intent.
 */
package com.zalvomex.inspector.ui.brandstationlist;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.ui.base.MvpView;

import java.util.List;

public interface BrandStationListMvpView extends MvpView {

  void setAdapter(RecyclerView.Adapter adapter);
  void addObserveToGroupIcon(LiveData<List<GroupIcon>> allGroupIcon);
  void backToStation(Intent intent);
}
