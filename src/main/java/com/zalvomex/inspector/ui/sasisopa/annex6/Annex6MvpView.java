/*
 * View contract that lets the presenter mark a document slot as scanned or not.
 */
package com.zalvomex.inspector.ui.sasisopa.annex6;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex6MvpView extends MvpView {

    void updateDocumentIconScanned(int type, boolean scanned);
}
