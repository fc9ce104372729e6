/*
 * Owns the gallery's list state and adapter and answers both the screen and the adapter's row
 * callbacks. onAttach builds the adapter, fills it from the launch extras (a JSON list under
 * "list" and a limit under "imageMax"), hands it to the view and refreshes the add button and
 * empty message. A capture runs createImageFile, which remembers the photo path, then
 * onActivityResult, which turns that path into a new item and clears the launched flag. listFile
 * receives the same additions and deletions, while the adapter's own list is what getListFile, the
 * viewer and saving use.
 */
package com.zalvomex.inspector.newimpl.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.newimpl.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryPresenter <V extends GalleryMvpView> extends BasePresenter<V> implements GalleryMvpPresenter<V> {

    private ArrayList<FileCS> listFile;
    private GalleryImagesAdapter adapter;
    private Uri imageUri;
    private boolean isCameraLaunched;
    private String pathImage;
    /**
     * Number of items at which the add button is hidden; it stays 0 when the screen gets no
     * extras, which keeps the button hidden.
     */
    private int imageMax;

    public GalleryPresenter() {
        listFile = new ArrayList<>();
        imageMax =0;
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // The adapter has to exist before parseBundle, which adds the incoming items to it.
        adapter = new GalleryImagesAdapter(this);
        parseBundle(getMvpView().getBundle());
        getMvpView().setAdapter(adapter);
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                FileCS file = new FileCS();
                // pathImage was set by createImageFile just before the camera started.
                file.setThumbnail(pathImage);
                listFile.add(file);
                adapter.addItem(file);
            }

            // Cleared on any result, including a cancel, so the next tap can launch the camera
            // again.
            isCameraLaunched = false;
            updateView();
        }
    }

    @Override
    public void onCameraClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt(AppConstants.OriginImage, 2);
        getMvpView().launchImageCameraPicker(bundle);
    }

    private void parseBundle(Bundle bundle) {
        if(bundle == null)
            return;

        FileCS[] fileList = CommonUtils.toObject(bundle.getString("list"), FileCS[].class);
        // Defaults to 3 when the extras lack imageMax.
        imageMax = bundle.getInt("imageMax", 3);

        if(fileList != null) {
            // Each incoming item goes into both listFile and the adapter, in the same order.
            for (FileCS file: fileList) {
                listFile.add(file);
                adapter.addItem(file);
            }
        }

        onEmptyList();
    }


    @Override
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getMvpView().getmContext().getFilesDir();

        storageDir.mkdirs();

        String imageFileName = timeStamp;
        // createTempFile appends a unique number to the timestamp prefix and creates the empty
        // file in the app's internal files directory, so two captures in the same second still get
        // distinct names.
        File image = File.createTempFile(imageFileName /* prefix */, ".jpg" /* suffix */, storageDir /* directory */);

        // Save a file: path for use with ACTION_VIEW intents
        pathImage = image.getAbsolutePath();
        return image;
    }

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public boolean isCameraLaunched() {
        return isCameraLaunched;
    }

    @Override
    public void setCameraLaunched(boolean cameraLaunched) {
        isCameraLaunched = cameraLaunched;
    }

    private void updateView() {
        showFabAddImage();
        onEmptyList();
    }

    @Override
    public void showFabAddImage() {
        // Example: with imageMax 3, two items keep the button visible and a third hides it, since
        // 3 > 3 is false.
        getMvpView().showFabAddImage(imageMax > adapter.getItemCount());
    }

    @Override
    public void onEmptyList() {
        updateEmptyListMessage(adapter.getItems());
    }

    @Override
    public void upItem(int position) {
        adapter.upItem(position);
    }

    @Override
    public void downItem(int position) {
        adapter.downItem(position);
    }

    @Override
    public void onClickItem(int position) {
        if(position < 0)
            return;

        Bundle bundle = new Bundle();
        // The viewer gets the whole current list as JSON plus the tapped index.
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(adapter.getItems()));
        bundle.putInt("PositionObject", position);
        getMvpView().launchImageViewer(bundle);
    }

    @Override
    public void deleteItem(int adapterPosition) {
        if(adapterPosition < 0)
            return;

        // The adapter has already updated the empty message and add button; listFile then drops
        // the same index.
        adapter.deleteItem(adapterPosition);
        listFile.remove(adapterPosition);
    }

    @Override
    public RequestManager getGlide() {
        // Uses the view's context, which GalleryActivity supplies as the application context.
        return Glide.with(getMvpView().getmContext());
    }


    /**
     * Show text message to the view
     * @param list List to show
     */
    private void updateEmptyListMessage(ArrayList<FileCS> list) {
        int resMessage = R.string.photo_list_empty;
        boolean isEmpty = list == null || list.size() == 0;
        getMvpView().showEmptyListMessage(resMessage, isEmpty);
    }

    @Override
    public ArrayList<FileCS> getListFile() {
        // Returns the adapter's list, so the saved result follows the order the user set with the
        // move arrows.
        return adapter.getItems();
    }


    @Override
    public void onDetach() {

        adapter = null;
        listFile = null;
        imageUri = null;
        isCameraLaunched = false;
        pathImage = null;

        super.onDetach();
    }
}
