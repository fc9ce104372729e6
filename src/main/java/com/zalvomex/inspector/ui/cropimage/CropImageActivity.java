/*
 * Lets the user pick a gallery image or take a camera photo, then crop and rotate it, and returns
 * the result to the caller. onResume drives the flow: on first resume it starts the picker or,
 * after permission checks, the camera; once either returns it sets launchOrigin, and the next
 * resume loads imageUri into the crop view. The crop action saves the cropped image to a cache
 * file, and the presenter turns the crop result into a result code and intent that come back
 * through finishCrop. imageUri and the flags are saved in the instance state so the flow survives
 * recreation.
 */
package com.zalvomex.inspector.ui.cropimage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CropImageActivity extends BaseActivity implements CropImageMvpView {

    private String TAG = CropImageActivity.class.getSimpleName();
    private CropImageView mCropImageView;
    /**
     * URI of the image being cropped: either the picked gallery item or the FileProvider URI the
     * camera writes to. The presenter also returns it when the crop yields only a bitmap.
     */
    private Uri imageUri;
    /**
     * imageOrigin picks the source, and defaults to 2 (camera) when the extra is absent. ratioX
     * and ratioY fix the crop aspect, with 0 meaning free. resultActivity holds the last code
     * handed to finishCrop.
     */
    private int imageOrigin, ratioX, ratioY, resultActivity;
    /**
     * isRequestingPermission makes the next onResume do nothing, since a permission dialog pauses
     * and resumes the activity. launchOrigin turns true once the picker or camera has returned,
     * which switches onResume to loading the image and shows the crop menu items. isCameraLaunched
     * stops a second camera launch until the camera result arrives.
     */
    private boolean isRequestingPermission, launchOrigin, isCameraLaunched;
    private CropImagePresenter<CropImageMvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        //region Set up MVP
        presenter = new CropImagePresenter<>();
        // The presenter needs this view attached before any crop result reaches handleResult;
        // onDestroy detaches it.
        presenter.onAttach(this);
        //endregion.
        this.restoreInstance(savedInstanceState);
        // Restoring first lets a recreated activity keep its saved flags. parseBundle then
        // overwrites origin and ratios from the launching intent's extras when they are present.
        this.parseBundle();
        // Must run after parseBundle, because the crop shape and aspect ratio depend on ratioX and
        // ratioY.
        this.setUpView();
    }

    /**
     * Reads back the values written by onSaveInstanceState, so the keys must match those there. A
     * null bundle means a fresh start, which leaves every field at its default.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        this.imageUri = savedInstanceState.getParcelable(AppConstants.URIFile);
        this.imageOrigin = savedInstanceState.getInt("imageOrigin");
        this.ratioX = savedInstanceState.getInt("ratioX");
        this.ratioY = savedInstanceState.getInt("ratioY");
        this.isRequestingPermission = savedInstanceState.getBoolean("isRequestingPermission");
        this.launchOrigin = savedInstanceState.getBoolean("launchOrigin");
        this.isCameraLaunched = savedInstanceState.getBoolean("isCameraLaunched");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs again after onCreate has already restored the same bundle, so the fields keep the
        // same values before onResume.
        this.restoreInstance(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each source result only records state here. The image itself is loaded in onResume,
        // which runs after this callback.
        switch (requestCode) {
            case AppConstants.RC_SELECT_PICTURE:
                launchOrigin = true;
                // On success the picked URI is stored and onResume loads it; any other result
                // finishes the activity with the invalid-resource code.
                if (resultCode == Activity.RESULT_OK) imageUri = data.getData();
                else {
                    resultActivity = AppConstants.RC_INVALID_RESOURCE;
                    this.finishCrop(null, resultActivity);
                }
                break;
            case AppConstants.RC_TAKE_PHOTO:
                // Clearing isCameraLaunched allows a later camera launch. On success imageUri
                // already points at the file passed as EXTRA_OUTPUT, so nothing is read from data.
                isCameraLaunched = false;
                launchOrigin = true;
                // A cancelled capture leaves through the back action instead of showing an empty
                // crop view.
                if (resultCode == Activity.RESULT_CANCELED) {
                    resultActivity = 0;
                    this.onBackPressed();
                }
                break;
            case AppConstants.RC_PERMISSIONS:
                // Returning from the system settings screen re-checks permissions, which either
                // asks again or launches the camera.
                this.checkPermissions();
                break;
        }
        // Checked outside the switch, so a crop activity result is passed to the presenter the
        // same way as an in-view crop result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            presenter.handleResult(result, this.imageUri);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_image, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The crop and rotate actions appear only after an image source has returned; onResume
        // calls invalidateOptionsMenu to refresh them.
        menu.findItem(R.id.action_crop).setVisible(launchOrigin);
        menu.findItem(R.id.action_rotate_right).setVisible(launchOrigin);
        menu.findItem(R.id.action_rotate_left).setVisible(launchOrigin);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_crop:
                try {
                    // The source image is cloned into a new cache file and the crop is saved to
                    // that copy, so the output goes to the copy rather than to the picked or
                    // captured original.
                    File f = File.createTempFile("temp_photo_gallery", ".jpg", getCacheDir());
                    CommonUtils.cloneFile(imageUri.toString(), f.getAbsolutePath());
                    // Saves asynchronously at JPEG quality 100, and onCropImageComplete receives
                    // the result.
                    mCropImageView.saveCroppedImageAsync(Uri.fromFile(new File(f.getAbsolutePath())), Bitmap.CompressFormat.JPEG, 100);
                } catch (IOException e) {
                    // A failed copy is only logged; the activity stays open and sets no result.
                    e.printStackTrace();
                }
                break;
            case R.id.action_rotate_left:
                // Negative degrees rotate counter-clockwise and positive degrees clockwise, in
                // 90-degree steps.
                mCropImageView.rotateImage(-90);
                break;
            case R.id.action_rotate_right:
                mCropImageView.rotateImage(90);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set before anything else so that the onResume following the permission dialog skips
        // relaunching the picker or camera.
        this.isRequestingPermission = true;
        boolean isGrantAllPermissions = true;
        // Stops at the first denied permission and shows one dialog for it. If the user can still
        // be asked, the rationale dialog offers a retry. Otherwise, for instance after the user
        // chose not to be asked again, the settings dialog is shown.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            isGrantAllPermissions = isGrantAllPermissions && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission))
                    this.showPermissionRationalDescriptionDialog(permission);
                else
                    this.showSettingsForPermissionDialog(permission);
                return;
            }
        }
        // With every permission granted, checkPermissions finds none missing and launches the
        // camera. An empty result array also leaves the flag true, so checkPermissions runs again.
        if (isGrantAllPermissions)
            this.checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases, in order. Returning from a permission dialog only clears the flag. After
        // the picker or camera has returned, the image is loaded, or the activity finishes if
        // imageUri is null. Otherwise this is the first resume and the chosen source is started.
        if (isRequestingPermission) {
            isRequestingPermission = false;
        } else if (launchOrigin) {
            if (imageUri != null) {
                invalidateOptionsMenu();
                // Loads asynchronously, and onSetImageUriComplete finishes the activity if loading
                // fails.
                mCropImageView.setImageUriAsync(imageUri);
            } else {
                resultActivity = AppConstants.RC_INVALID_RESOURCE;
                this.finishCrop(null, resultActivity);
            }
        } else {
            // 1 = pick from gallery, 2 = take a photo with the camera
            if (imageOrigin == 1) {
                // Picks any image type from the gallery, and the result comes back as
                // RC_SELECT_PICTURE. An imageOrigin other than 1 or 2 starts nothing.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, AppConstants.RC_SELECT_PICTURE);
            } else if (imageOrigin == 2) {
                // The camera is launched only once CAMERA is held and, below API 33, the storage
                // write permission too.
                this.checkPermissions();
            }
        }
    }

    /**
     * Explains why the denied permission is needed and offers to ask again; declining finishes the
     * activity without setting a result. Any other permission gets an empty lead text, so the
     * message then starts with a space.
     */
    private void showPermissionRationalDescriptionDialog(final String permission) {
        String message = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = getString(R.string.message_rationale_camera_permission_get_photo);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = getString(R.string.message_rationale_write_external_permission_save_photo);
                break;
        }
        message = String.format("%s %s", message, getString(R.string.want_to_deny_this_permission));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_permission_denied);
        // The dialog can't be cancelled, so the user must either retry or leave.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Set before the request so that the resume after the system prompt does not
                // restart the flow.
                isRequestingPermission = true;
                ActivityCompat.requestPermissions(CropImageActivity.this, new String[]{permission}, AppConstants.RC_PERMISSIONS);
            }
        });
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Used when the system will no longer show the prompt. The positive button opens this app's
     * details screen in system settings, and returning from it lands in onActivityResult under
     * RC_PERMISSIONS, which re-checks.
     */
    private void showSettingsForPermissionDialog(String permission) {
        String message = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = getString(R.string.camera_permission_not_allowed);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = getString(R.string.write_external_storage_not_allowed);
                break;
        }
        message = String.format("%s %s", message, getString(R.string.go_to_system_settings));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_permission_denied);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI makes the settings intent open this app's own page.
                i.setData(Uri.fromParts("package", CropImageActivity.this.getPackageName(), null));
                startActivityForResult(i, AppConstants.RC_PERMISSIONS);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Collects only the permissions not yet held, and below API 33 (TIRAMISU) storage write is
     * also required. Example: with camera held and storage missing on API 30, the request has one
     * item; on API 33 nothing is missing and the camera launches directly.
     */
    private void checkPermissions() {
        List<String> listPermissions = new ArrayList<>();
        if (!hasPermission(Manifest.permission.CAMERA))
            listPermissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            listPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (listPermissions.size() > 0)
            requestPermissionsSafely(listPermissions.toArray(new String[listPermissions.size()]), AppConstants.RC_PERMISSIONS);
        else
            this.dispatchTakePictureIntent();
    }

    /**
     * With no extras, imageOrigin stays at 0 rather than the default of 2, so onResume starts
     * neither source. With extras present, an absent origin key means camera.
     */
    private void parseBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageOrigin = extras.getInt(AppConstants.OriginImage, 2);
            ratioX = extras.getInt(AppConstants.RatioX, 0);
            ratioY = extras.getInt(AppConstants.RatioY, 0);
        }
    }

    private void setUpView() {
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);

        CropImageView.CropShape cropShape;
        // A 1:1 ratio gives an oval crop, which is circular once the aspect is fixed. Any other
        // pair, including the 0 defaults, gives a rectangle; for example ratioX 4 and ratioY 3
        // give a rectangle fixed at 4:3.
        if (ratioX == 1 && ratioY == 1)
            cropShape = CropImageView.CropShape.OVAL;
        else
            cropShape = CropImageView.CropShape.RECTANGLE;
        mCropImageView.setCropShape(cropShape);
        mCropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropImageView.setGuidelines(CropImageView.Guidelines.ON);
        // Allow fixed aspect ratio only
        if (ratioX != 0 && ratioY != 0) {
            // Both ratios must be non-zero. If either is 0, as with ratioX 3 and ratioY 0, the
            // crop window stays freely resizable.
            Pair<Integer, Integer> aspectRatio = new Pair<>(ratioX, ratioY);
            mCropImageView.setAspectRatio(aspectRatio.first, aspectRatio.second);
            mCropImageView.setFixedAspectRatio(true);
        }
        mCropImageView.setShowCropOverlay(true);
        mCropImageView.setShowProgressBar(true);
        mCropImageView.setAutoZoomEnabled(true);
        // Auto zoom enlarges the image as the crop window shrinks, up to four times.
        mCropImageView.setMaxZoom(4);
    }

    /**
     * Starts the camera writing into a new file exposed through the app's FileProvider. It does
     * nothing when a camera launch is already pending, when no app handles image capture, or when
     * createImageFile returns null because external storage is not mounted. A failure to create
     * the file finishes the activity with the invalid-resource code.
     */
    private void dispatchTakePictureIntent() {
        if (isCameraLaunched) return;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e(TAG, "Error " + ex.getMessage());
                resultActivity = AppConstants.RC_INVALID_RESOURCE;
                this.finishCrop(null, resultActivity);
                return;
            }
            if (photoFile != null) {
                // The authority is the package name plus ".provider", and it must match the
                // FileProvider authority registered for the app.
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // Every app that can handle the capture gets read and write access to the URI, so
                // whichever one the user picks can write the photo.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, AppConstants.RC_TAKE_PHOTO);
                // Set after the launch so that onResume cannot start a second camera before
                // RC_TAKE_PHOTO comes back.
                isCameraLaunched = true;
            }
        }
    }

    /**
     * Creates an empty .jpg file whose name is a yyyyMMdd_HHmmss timestamp plus a random part, in
     * an inSpector folder under the public DCIM directory. Returns null when external storage is
     * not mounted.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = null;
        File image = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            storageDir = new File(f + "/inSpector");
            storageDir.mkdirs();
            image = File.createTempFile(
                    timeStamp,  /* prefix */
                    ".jpg",  /* suffix */
                    storageDir      /* directory */
            );
        }
        return image;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The view's asynchronous save ends here, and the presenter builds the returned intent and
        // calls finishCrop.
        presenter.handleResult(result, imageUri);
    }

    @SuppressWarnings("unused")
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a load failure needs handling; on success the image is already shown for cropping.
        if (error != null) {
            this.finishCrop(null, AppConstants.RC_INVALID_RESOURCE);
        }
    }

    @Override
    public void finishCrop(Intent returnedIntent, int resultCode) {
        // The code is either RESULT_OK or the invalid-resource code, and the intent may be null.
        this.setResult(resultCode, returnedIntent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listeners stops pending loads or saves from calling back into a destroyed
        // activity.
        if (mCropImageView != null) {
            mCropImageView.setOnSetImageUriCompleteListener(null);
            mCropImageView.setOnCropImageCompleteListener(null);
        }
        presenter.onDetach();
        presenter = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in restoreInstance. The flags matter most: without them,
        // a recreated activity would relaunch the picker or camera.
        outState.putParcelable(AppConstants.URIFile, imageUri);
        outState.putInt("imageOrigin", imageOrigin);
        outState.putInt("ratioX", ratioX);
        outState.putInt("ratioY", ratioY);
        outState.putBoolean("isRequestingPermission", isRequestingPermission);
        outState.putBoolean("launchOrigin", launchOrigin);
        outState.putBoolean("isCameraLaunched", isCameraLaunched);
    }

}
