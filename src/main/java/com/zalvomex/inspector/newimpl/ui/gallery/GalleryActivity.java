/*
 * Hosts the photo gallery screen: it shows the list of captured images, launches the camera to add
 * more, and returns the final list to its caller. onCreate inflates the layout, binds the views in
 * setUp, then attaches a GalleryPresenter, which reads the launch extras through getBundle and
 * pushes the adapter and visibility state back through the GalleryMvpView methods. A capture
 * request goes from presenter.onCameraClicked to launchImageCameraPicker, then checkPermissions,
 * then dispatchTakePictureIntent. The camera result is forwarded to the presenter from
 * onActivityResult, and the save menu item serializes the presenter's list and finishes with
 * RESULT_OK.
 */
package com.zalvomex.inspector.newimpl.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.newimpl.ui.base.BaseActivity;
import com.zalvomex.inspector.newimpl.ui.gallery.image_view.ImageViewerActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GalleryActivity extends BaseActivity<GalleryMvpPresenter> implements GalleryMvpView {

    private String TAG = "CamImageActivity";

    /**
     * Set to true whenever a system permission request is started, either from the listener or
     * from the rationale dialog's retry button; onDestroy resets it.
     */
    private boolean isRequestingPermission;
    /**
     * Receives the outcome of PermissionUtil.checkPermission2 and routes it to a plain system
     * request, a rationale dialog, a dialog leading to system settings, or, once granted, a fresh
     * pass through checkPermissions so the camera can start.
     */
    private final PermissionUtil.PermissionAskListener2 permissionListener = new PermissionUtil.PermissionAskListener2() {
        @Override
        public void onNeedPermission(String permission) {
            isRequestingPermission = true;
            ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{permission},
                    AppConstants.REQUEST_PERMISSIONS);
        }

        @Override
        public void onPermissionPreviouslyDenied(String permission) {
            showPermissionRationalDescriptionDialog(permission);
        }

        @Override
        public void onPermissionDisabled(String permission) {
            showSettingsForPermissionDialog(permission);
        }

        @Override
        public void onPermissionGranted(String permission) {
            checkPermissions();
        }
    };

    private FloatingActionMenu fabAddImage;
    private RecyclerView rvMultimediaList;
    private TextView tvEmptyList;

    private int resultActivity;

    private Menu mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        activeHomeBackButton();
        presenter = new GalleryPresenter<>();
        // setUp must run before onAttach, because onAttach hands the adapter to rvMultimediaList
        // and sets tvEmptyList and the add button, which would still be null otherwise.
        setUp();

        presenter.onAttach(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_gallery_image, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.GalleryImage_miSave:

                // Saving returns the adapter's current list, in the order the user arranged it, as
                // JSON under FilePathKey; setBundle then sets RESULT_OK and finishes this screen.
                Bundle bundle = new Bundle();
                bundle.putString("FilePathKey", CommonUtils.toJson(presenter.getListFile()));
                setBundle(bundle);

                break;
        }
        return (true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter only reacts to REQUEST_TAKE_PHOTO, where it adds the new photo and clears
        // its camera-launched flag.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request in this class asks for a single permission, so only grantResults[0] is
        // checked; a denial or an empty result array leaves the camera unlaunched.
        if (requestCode == AppConstants.REQUEST_PERMISSIONS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        }
    }

    @Override
    protected void setUp() {
        fabAddImage = (FloatingActionMenu) findViewById(R.id.GalleryImages_fabAddImage);
        rvMultimediaList = (RecyclerView) findViewById(R.id.GalleryImages_rvMultimediaList);
        rvMultimediaList.setLayoutManager(new LinearLayoutManager(getmContext()));
        tvEmptyList = (TextView) findViewById(R.id.GalleryImages_tvEmptyList);

        // Tapping the menu button starts a capture through the presenter.
        fabAddImage.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCameraClicked();
            }
        });
    }

    @Override
    public void launchImageCameraPicker(Bundle bundle) {
        // The capture starts only through checkPermissions, which either launches the camera now
        // or asks for a permission first.
        checkPermissions();
    }


    /**
     * Verifica si existen los permisos
     */
    private void checkPermissions() {
        /* Verifica el permiso de camara */
        if (PermissionUtil.shouldAskPermission()) {
            // With camera permission granted the capture starts, whatever the storage permission
            // state or API level.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < 33
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    dispatchTakePictureIntent();
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult calls checkPermissions again after a grant, so the camera starts
                // then.
                PermissionUtil.checkPermission2(this, Manifest.permission.CAMERA, permissionListener);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < 33) {
                    PermissionUtil.checkPermission2(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
                } else {
                    dispatchTakePictureIntent();
                }
            }
        } else {
            // When PermissionUtil.shouldAskPermission reports that no runtime check is needed, the
            // camera starts directly.
            dispatchTakePictureIntent();
        }
    }

    @Override
    public void launchImageViewer(Bundle bundle) {
        // The bundle comes from the presenter's onClickItem and carries the JSON list and the
        // tapped position.
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showEmptyListMessage(@StringRes int message, boolean isEmpty) {
        // The text is only set when the message is shown; hiding it leaves the previous text in
        // place.
        tvEmptyList.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            tvEmptyList.setText(message);
        }
    }

    private void dispatchTakePictureIntent() {

        // The presenter's launched flag stops a second camera intent while one is already running;
        // it is cleared in the presenter's onActivityResult for REQUEST_TAKE_PHOTO.
        if(presenter.isCameraLaunched())
            return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // createImageFile also records the file's path in the presenter, which
            // onActivityResult later uses as the new item's thumbnail.
            try {
                photoFile = presenter.createImageFile();
            } catch (IOException ex) {
                Log.e(TAG, "Error " + ex.getMessage());
                resultActivity = -2;
                // On failure the screen is closed and photoFile stays null, so no camera is
                // launched.
                this.onBackPressed();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus .provider, which has to match the
                // FileProvider declared for this app; the content URI is kept in the presenter for
                // the extra and the permission grants below.
                presenter.setImageUri(FileProvider.getUriForFile(
                        this.getApplicationContext(),
                        getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                        photoFile));

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, presenter.getImageUri());
                // Every activity that can handle the capture intent gets read and write access to
                // the URI, since the file lives in this app's private files directory.
                List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    grantUriPermission(packageName, presenter.getImageUri(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivityForResult(takePictureIntent, AppConstants.REQUEST_TAKE_PHOTO);
                // The flag is set only after the intent has started, so the early returns above
                // leave it false.
                presenter.setCameraLaunched(true);
            }
        }
    }

    /**
     * Muestra un mensaje en pantalla indicando el permiso que no se a otorgado.
     *
     * @param permission Permiso requerido
     */
    private void showPermissionRationalDescriptionDialog(final String permission) {
        // Only WRITE_EXTERNAL_STORAGE has a specific explanation; for any other permission, such
        // as CAMERA, permissionType stays empty and the message holds only the generic text after
        // a leading space.
        String permissionType = "";
        String dialogTitle = getString(R.string.title_permission_denied);
        switch (permission) {
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionType = getString(R.string.message_rationale_write_external_permission_save_photo);
                break;
        }

        String dialogMessage = String.format("%s %s", permissionType, getString(R.string.want_to_deny_this_permission));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        // Not cancelable, so the user has to pick retry or accept the denial.
        builder.setCancelable(false);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        isRequestingPermission = true;
                        // Retry requests the permission again directly; the result arrives in
                        // onRequestPermissionsResult, which runs checkPermissions again on a
                        // grant.
                        ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{permission},
                                AppConstants.REQUEST_PERMISSIONS);
                    }
                });
        // Accepting the denial only closes the dialog, so no photo is taken.
        builder.setNegativeButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Muestra un mensaje para direccionar a la configuración del sistema.
     *
     * @param permission Permiso requerido
     */
    private void showSettingsForPermissionDialog(String permission) {
        String permissionType = "";
        String dialogTitle = getString(R.string.title_permission_denied);
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionType = getString(R.string.write_external_storage_not_allowed);
                break;
        }
        // As in the rationale dialog, only WRITE_EXTERNAL_STORAGE gets its own text before the
        // generic settings prompt.
        String dialogMessage = String.format("%s %s", permissionType, getString(R.string.go_to_system_settings));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setCancelable(false);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens this app's details page in system settings, where the user can
                        // enable the permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, AppConstants.REQUEST_PERMISSION_SETTING);
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void setAdapter(GalleryImagesAdapter adapter) {
        rvMultimediaList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Bundle getBundle() {
        // Returns the launching intent's extras, which the presenter parses in onAttach for the
        // existing list and the image limit.
        return getIntent() != null ? getIntent().getExtras() : null;
    }

    /**
     * Called from the save menu item; this screen closes with RESULT_OK and the given extras.
     */
    public void setBundle(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public Context getmContext() {
        // Returns the application context, so Glide requests and the files directory taken from it
        // belong to the application rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void showFabAddImage(boolean isEditMoe) {
        // Driven by the presenter: visible while fewer images are listed than the allowed maximum.
        fabAddImage.setVisibility(isEditMoe ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        isRequestingPermission = false;

        fabAddImage = null;
        rvMultimediaList = null;
        tvEmptyList = null;
        TAG = null;

        resultActivity = 0;

        mGallery = null;

        super.onDestroy();
    }
}
