/*
 * Gallery presenter contract: the presenter also acts as the adapter's row listener, receives
 * camera results, and keeps the capture state (file, content URI, launched flag) that
 * GalleryActivity reads and sets around starting the camera.
 */
package com.zalvomex.inspector.newimpl.ui.gallery;

import android.content.Intent;
import android.net.Uri;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.newimpl.ui.base.MvpPresenter;
import com.zalvomex.inspector.newimpl.ui.base.MvpView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

interface GalleryMvpPresenter<V extends MvpView> extends MvpPresenter<V>, GalleryImagesAdapter.GalleryImagesListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCameraClicked();


    File createImageFile() throws IOException;

    Uri getImageUri();

    void setImageUri(Uri imageUri);

    boolean isCameraLaunched();

    void setCameraLaunched(boolean cameraLaunched);


    ArrayList<FileCS> getListFile();
}
