/*
 * Local replacement for CropImage of the Android Image Cropper library
 * (com.theartofdev.edmodo.cropper), which is not served to this build. It keeps only the members
 * the app calls. The library's own crop Activity does not exist here (the app crops in its own
 * screen with CropImageView), so nothing returns CROP_IMAGE_ACTIVITY_REQUEST_CODE in practice.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Request code and result reading of the library's crop Activity.
 */
public final class CropImage {

    /** The library's request code for its crop Activity. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /**
     * The result carried by data: its data Uri, or an error when no intent came back.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null)
            return new ActivityResult(null, null, new IllegalStateException("No crop result"));
        return new ActivityResult(null, data.getData(), null);
    }

    /**
     * A CropResult delivered through onActivityResult.
     */
    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Bitmap bitmap, Uri uri, Exception error) {
            super(bitmap, uri, error);
        }
    }
}
