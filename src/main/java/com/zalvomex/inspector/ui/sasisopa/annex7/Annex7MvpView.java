/*
 * Lets the presenter set a slot's icon by number and presence.
 */
package com.zalvomex.inspector.ui.sasisopa.annex7;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex7MvpView extends MvpView {

    void updateDocumentIconScanned(int doc, boolean exist);
}
