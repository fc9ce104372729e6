/*
 * View contract that lets the presenter mark the single document icon as scanned or not.
 */
package com.zalvomex.inspector.ui.sasisopa.annex9;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex9MvpView extends MvpView {
    void updateDocumentIconScanned(int requestCode, boolean scanned);
}
