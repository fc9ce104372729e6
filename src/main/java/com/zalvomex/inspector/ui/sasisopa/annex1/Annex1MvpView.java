/*
 * View contract for annex 1, through which the presenter installs the signature list adapter.
 */
package com.zalvomex.inspector.ui.sasisopa.annex1;

import com.zalvomex.inspector.adapter.SignatureAdapter;
import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex1MvpView extends MvpView {

    void setAdapter(SignatureAdapter adapter);
}
