/*
 * Presenter contract for the crop screen, mapping a crop result and source URI to the screen's
 * result.
 */
package com.zalvomex.inspector.ui.cropimage;

import android.net.Uri;

import com.zalvomex.inspector.ui.base.MvpPresenter;
import com.theartofdev.edmodo.cropper.CropImageView;

public interface CropImageMvpPresenter <V extends CropImageMvpView> extends MvpPresenter<V> {
    void handleResult(CropImageView.CropResult result, Uri imageUri);
}
