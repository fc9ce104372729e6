/*
 * Lists countries in a vertical RecyclerView and filters them from a search box in the toolbar.
 * onCreate builds the CountryAdapter with this activity passed in, and the menu's SearchView later
 * sends each submitted or typed query to that adapter's filter. Through the view interface, the
 * screen can show or hide a no-results message and return a chosen country's intent as its result.
 * No presenter is created here, so the adapter works with the activity directly.
 */
package com.zalvomex.inspector.ui.countrylist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.CountryAdapter;
import com.zalvomex.inspector.ui.base.BaseActivity;

public class CountryListActivity extends BaseActivity
    implements CountryListMvpView {

  private RecyclerView rvCountry;
  private SearchView searchView;
  private View tvNoResults;
  private CountryAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_country_list);
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The adapter is created here, before onCreateOptionsMenu runs, so the search listener always
    // finds a non-null adapter.
    setUpView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // The home button finishes without calling setResult, so the caller sees a cancelled result.
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_bar, menu);
    MenuItem menuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) menuItem.getActionView();
    // getActionView can return null, and the listener is only attached when a SearchView is
    // present.
    if(searchView != null)
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
          adapter.getFilter().filter(query);
          // Returning false leaves the SearchView to do its default submit handling, and the
          // filter has already been applied.
          return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          // The filter runs on every edit, so the list narrows as the user types.
          adapter.getFilter().filter(newText);
          return false;
        }
      });
    return super.onCreateOptionsMenu(menu);
  }

  private void setUpView() {
    rvCountry = findViewById(R.id.CountryList_rvCountry);
    tvNoResults = findViewById(R.id.CountryList_tvNoResults);
    adapter = new CountryAdapter(this);
    rvCountry.setAdapter(adapter);
    rvCountry.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
  }

  @Override
  public void showNoResultsMessage(boolean show) {
    // GONE is used instead of INVISIBLE so the hidden message takes no layout space.
    tvNoResults.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public Context getmContext() {
    return getApplicationContext();
  }

  @Override
  public void onChooseCountry(Intent intentMessage) {
    // The chosen country's intent goes back to the caller as RESULT_OK, and the screen closes.
    setResult(RESULT_OK, intentMessage);
    finish();
  }
}
