/*
 * Adds one callback that lets the presenter set a slot's icon.
 */
package com.zalvomex.inspector.ui.sasisopa.annex8;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex8MvpView extends MvpView {
    void updateDocumentIconScanned(int doc, boolean exist);
}
