/*
 * Shows group icons in a three-column grid and returns the chosen one to the calling screen.
 * onCreate sets up the RecyclerView first and then attaches a new presenter, which installs its
 * adapter and hands back a LiveData for this activity to observe. Each list emitted by that
 * LiveData goes back to the presenter, and a selection ends in backToStation, which sets the
 * result and closes the screen.
 */
package com.zalvomex.inspector.ui.brandstationlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.ui.base.BaseActivity;

import java.util.List;

public class BrandStationListActivity extends BaseActivity
    implements BrandStationListMvpView {

  private BrandStationListMvpPresenter<BrandStationListMvpView> presenter;
  private RecyclerView rvBrandList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brand_statio_list);

    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // This has to run before the presenter is attached, because onAttach calls setAdapter, which
    // needs rvBrandList to be set already.
    setUpView();
    presenter = new BrandStationListPresenter<>();
    presenter.onAttach(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // The home button finishes without calling setResult, so the caller gets a cancelled result.
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  private void setUpView(){
    rvBrandList = findViewById(R.id.BrandStationList_rvList);
    rvBrandList.setLayoutManager(new GridLayoutManager(this, 3));
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    rvBrandList.setAdapter(adapter);
  }

  @Override
  public void addObserveToGroupIcon(LiveData<List<GroupIcon>> allGroupIcon) {
    // The observer is bound to this activity's lifecycle, so lists arrive only while the activity
    // is active.
    allGroupIcon.observe(this, new Observer<List<GroupIcon>>() {
      @Override
      public void onChanged(List<GroupIcon> groupIcons) {
        presenter.holdGroupIconList(groupIcons);
      }
    });
  }

  @Override
  public void backToStation(Intent intent) {
    setResult(RESULT_OK, intent);
    finish();
  }
}
