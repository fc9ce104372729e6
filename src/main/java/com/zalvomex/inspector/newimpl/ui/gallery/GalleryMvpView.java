/*
 * Operations the gallery presenter calls on its screen: reading launch extras, setting the
 * adapter, starting camera or viewer, toggling empty message and add button.
 */
package com.zalvomex.inspector.newimpl.ui.gallery;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.zalvomex.inspector.newimpl.ui.base.MvpView;

interface GalleryMvpView extends MvpView {

    Bundle getBundle();
    void launchImageCameraPicker(Bundle bundle);
    void setAdapter(GalleryImagesAdapter adapter);
    void launchImageViewer(Bundle bundle);
    void showEmptyListMessage(@StringRes int message, boolean isEmpty);
    void showFabAddImage(boolean isEditMoe);

}
