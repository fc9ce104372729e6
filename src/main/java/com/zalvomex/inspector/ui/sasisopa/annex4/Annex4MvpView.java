/*
 * View contract that lets the presenter mark a document slot as scanned or not.
 */
package com.zalvomex.inspector.ui.sasisopa.annex4;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex4MvpView extends MvpView {

    void updateDocumentIconScanned(int documentNumber, boolean scanned);

}
