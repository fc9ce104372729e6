package com.zalvomex.inspector.ui.sasisopa.signatures;

import com.zalvomex.inspector.adapter.Signature2Adapter;
import com.zalvomex.inspector.ui.base.MvpView;

/**
 * View side of the signatures screen.
 */
public interface SignaturesMvpView extends MvpView {

    /**
     * The presenter calls this from onAttach with the adapter it later fills.
     */
    void setAdapter(Signature2Adapter adapter);
}
