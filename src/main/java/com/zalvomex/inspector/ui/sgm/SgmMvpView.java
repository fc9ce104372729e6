/*
 * Lists the calls a presenter may make on the SGM screen; the view also serves as the check-change
 * listener for its tank buttons.
 */
package com.zalvomex.inspector.ui.sgm;

import android.widget.CompoundButton;

import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.MvpView;

public interface SgmMvpView extends MvpView, CompoundButton.OnCheckedChangeListener {
    void updateView(String stationName);
    void showFuelError(boolean show);
    void showSoftwareError(boolean show);
    void showAnex1Error(boolean show);
    void showAnex2Error(boolean show);
    void showGenerationDocWarning(APICallback<Boolean> callback);
}
