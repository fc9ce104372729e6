package com.zalvomex.inspector.ui.sasisopa.signatures;

import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Presenter of the signatures screen; attaching loads the signers.
 */
public interface SignaturesMvpPresenter<V extends SignaturesMvpView> extends MvpPresenter<V> {
}
