/*
 * Turns a crop result into the screen's returned intent and result code, and hands both to the
 * attached view's finishCrop.
 */
package com.zalvomex.inspector.ui.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImagePresenter<V extends CropImageMvpView> extends BasePresenter<V> implements CropImageMvpPresenter<V>{

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void handleResult(CropImageView.CropResult result, Uri imageUri) {
        Intent returnedIntent;
        int resultCode;
        // A saved file's URI takes priority, and a bitmap-only result returns the source imageUri
        // instead. With neither, the intent stays empty and the code is invalid-resource. An error
        // gives a null intent with that same code.
        if (result.getError() == null) {
            returnedIntent = new Intent();
            if (result.getUri() != null) {
                returnedIntent.putExtra(AppConstants.URIFile, result.getUri());
                resultCode = Activity.RESULT_OK;
            } else if (result.getBitmap() != null) {
                returnedIntent.putExtra(AppConstants.URIFile, imageUri);
                resultCode = Activity.RESULT_OK;
            } else
                resultCode = AppConstants.RC_INVALID_RESOURCE;
        } else {
            returnedIntent = null;
            resultCode = AppConstants.RC_INVALID_RESOURCE;
        }
        getMvpView().finishCrop(returnedIntent, resultCode);
    }
}
