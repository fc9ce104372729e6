/*
 * View contract for the crop screen: takes image-load and crop-complete callbacks from the crop
 * view, and closes with a result.
 */
package com.zalvomex.inspector.ui.cropimage;

import android.content.Intent;

import com.zalvomex.inspector.ui.base.MvpView;
import com.theartofdev.edmodo.cropper.CropImageView;

public interface CropImageMvpView extends MvpView, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener  {
    void finishCrop(Intent returnedIntent, int resultCode);
}
