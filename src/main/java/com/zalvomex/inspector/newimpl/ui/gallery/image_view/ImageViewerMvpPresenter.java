/*
 * Presenter contract for the image viewer; it is also the adapter's listener and receives the page
 * index on each page change.
 */
package com.zalvomex.inspector.newimpl.ui.gallery.image_view;

import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.newimpl.ui.base.MvpPresenter;
import com.zalvomex.inspector.newimpl.ui.base.MvpView;

public interface ImageViewerMvpPresenter<V extends MvpView> extends MvpPresenter<V>, ImageViewerAdapter.ImageViewerListener {
    @Override
    RequestManager getGlide();

    void onPageChange(int i);
}
