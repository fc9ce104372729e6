/*
 * Country list screen operations: show or hide the empty-results message, and deliver the chosen
 * country intent.
 */
package com.zalvomex.inspector.ui.countrylist;

import android.content.Intent;

import com.zalvomex.inspector.ui.base.MvpView;

public interface CountryListMvpView extends MvpView {

  void showNoResultsMessage(boolean show);
  void onChooseCountry(Intent intentMessage);
}
