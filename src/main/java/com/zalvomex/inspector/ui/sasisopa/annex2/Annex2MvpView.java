/*
 * View contract for annex 2: per-slot document icon state, the list adapter, and toggling the
 * empty-list message.
 */
package com.zalvomex.inspector.ui.sasisopa.annex2;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.ui.base.MvpView;

public interface Annex2MvpView extends MvpView {

    void updateDocumentIconScanned(int doc, boolean exist);

    void setAdapter(RecyclerView.Adapter adapter);

    void showNoItemsMessage(boolean show);
}
