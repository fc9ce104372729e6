/*
 * Screen that collects camera photos into a list and turns them into one PDF. Tapping the add
 * button runs the permission checks and then launches the camera app, which writes into a file
 * path this activity keeps. The presenter resizes that photo, sends it through ScannerActivity,
 * and adds the returned image path to the list. The Create PDF menu item is visible only while the
 * list has items and opens a name dialog. Confirming the name makes the presenter build, upload
 * and save the PDF, after which the activity finishes with RESULT_OK.
 */
package com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.clans.fab.FloatingActionButton;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.scanner_pdf.file_name.FileNameDialog;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import vi.pdfscanner.activity.scanner.ScannerActivity;

public class PdfCreatorPreviewActivity extends BaseActivity implements PdfCreatorPreviewMvpView {
    private PdfCreatorPreviewMvpPresenter<PdfCreatorPreviewMvpView> presenter;
    private RecyclerView rvList;
    private FloatingActionButton fabAddPhoto;
    private MenuItem miDone;

    private FileNameDialog fileNameDialog;
    /**
     * Absolute path of the file the camera app writes into. The presenter later replaces it with
     * the resized copy's path, and it is kept in the saved instance state.
     */
    private String mPhotoTakenFromCameraPath;
    private boolean isRequestingPermission;

    //region overrides
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_creator_preview, menu);
        miDone = menu.findItem(R.id.action_create_pdf);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides Create PDF while the list is empty, so a PDF is only built from at least one page.
        // The presenter also toggles the item directly after each add and delete.
        miDone.setVisible(presenter.getItemAdapter() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_create_pdf){
            // This only opens the name dialog. The PDF is built once the dialog reports a name
            // through onConfirmAddFile.
            presenter.showDialogNamePresenter();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, which acts only on the camera code and the scanner's
        // code 7338. The settings screen's result is ignored, so permissions are checked again
        // only on the next tap.
        presenter.onActivityResultPresenter(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because each request carries a single permission. A
        // grant runs the checks again, which either asks for the next permission or opens the
        // camera; a denial does nothing here.
        if (requestCode == AppConstants.REQUEST_PERMISSIONS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                checkPermissions();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_creator_preview);
        // setUp must run before the presenter attaches. onAttach immediately passes the adapter to
        // rvList through setAdapter, and rvList would still be null otherwise.
        setUp();
        presenter = new PdfCreatorPreviewPresenter<>();
        presenter.onAttach(this);
    }

    protected void setUp() {
        rvList = findViewById(R.id.PdfCreator_rvList);
        fabAddPhoto = findViewById(R.id.fabAddPhoto);
        fabAddPhoto.setOnClickListener(this);
        fileNameDialog = FileNameDialog.newInstance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAddPhoto){
            try {
                checkPermissions();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region Utils and others
    private void checkPermissions() throws IOException {
        // Permissions are handled one at a time, camera first and storage second, and each grant
        // re-enters this method. Traced on Android 12 with neither permission granted: the first
        // tap asks for CAMERA, the grant leads to a request for WRITE_EXTERNAL_STORAGE, and that
        // grant opens the camera. From Android 13 on, storage is never requested. When
        // PermissionUtil.shouldAskPermission() is false, the camera opens at once.
        if( PermissionUtil.shouldAskPermission() ){

            if( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                    PermissionUtil.checkPermission2(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
                }else {
                    dispatchTakePictureIntent();
                }
            }else if( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ){
                // On grant, onRequestPermissionsResult runs checkPermissions again, so the camera
                // is launched without another tap.
                PermissionUtil.checkPermission2(this, Manifest.permission.CAMERA, permissionListener);
            } else if( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
                    PermissionUtil.checkPermission2(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
                } else {
                    dispatchTakePictureIntent();
                }
            }

        }else{
            dispatchTakePictureIntent();
        }
    }

    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // If no file is returned, the camera is not started and the tap has no visible effect.
            File photoFile = CommonUtils.createImageFilePDF();
            if (photoFile != null) {
                // The path is stored before launching because the capture result carries no file
                // path. The presenter reads it back through getmPhotoTakenFromCameraPath.
                mPhotoTakenFromCameraPath = photoFile.getAbsolutePath();
                // The authority, the package name followed by .provider, must match a FileProvider
                // declared for this app, or getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        this.getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Each app able to handle the capture intent gets read and write access to the
                // URI, since the camera app writes the full-size photo into it.
                for (ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    this.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, AppConstants.REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Callbacks from PermissionUtil.checkPermission2. A first request goes to the system dialog,
     * an earlier denial shows a rationale with a retry, and a disabled permission points to system
     * settings. An existing grant re-runs the checks to reach the next step.
     */
    private final PermissionUtil.PermissionAskListener2 permissionListener = new PermissionUtil.PermissionAskListener2() {
        @Override
        public void onNeedPermission( String permission ) {
            isRequestingPermission = true;
            ActivityCompat.requestPermissions(PdfCreatorPreviewActivity.this,
                    new String[]{permission},
                    AppConstants.REQUEST_PERMISSIONS );
        }

        @Override
        public void onPermissionPreviouslyDenied( String permission ) {
            showPermissionRationalDescriptionDialog(permission);
        }

        @Override
        public void onPermissionDisabled( String permission ) {
            showSettingsForPermissionDialog(permission);
        }

        @Override
        public void onPermissionGranted( String permission ) {
            try {
                checkPermissions();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The message is the permission's rationale text plus the deny question, joined by one space;
     * permissions other than storage get only the question. The dialog cannot be cancelled by
     * tapping outside, so the user must pick a button.
     */
    private void showPermissionRationalDescriptionDialog( final String permission ){
        String message;

        switch (permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = getString(R.string.message_rationale_write_external_permission_save_photo);
                break;
            default:
                message = "";
        }

        message = String.format("%s %s", message, getString(R.string.want_to_deny_this_permission));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_permission_denied);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry asks the system directly rather than going back through PermissionUtil.
                // Its answer arrives in onRequestPermissionsResult.
                isRequestingPermission = true;
                ActivityCompat.requestPermissions(PdfCreatorPreviewActivity.this,
                        new String[]{permission},
                        AppConstants.REQUEST_PERMISSIONS );
            }
        });
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private void showSettingsForPermissionDialog( String permission ){
        String message;
        switch (permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = getString( R.string.write_external_storage_not_allowed );
                break;
            default:
                message = "";
        }

        message = String.format("%s %s", message, getString(R.string.go_to_system_settings));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_permission_denied);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens this app's details page in system settings, identified by a package URI,
                // where the user can grant the permission by hand.
                Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult( intent, AppConstants.REQUEST_PERMISSION_SETTING);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    //endregion

    //region preserve data
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The activity can be destroyed and recreated while the camera app is in front. Keeping
        // the photo path here lets the camera result still find its file.
        savedInstanceState.putString("FilePathKey", mPhotoTakenFromCameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPhotoTakenFromCameraPath = savedInstanceState.getString("FilePathKey");
    }
    //endregion



    @Override
    public void openScannerActivity(String pathName, String name) {
        // The 7338 request code is matched as a literal in the presenter's
        // onActivityResultPresenter, so both must change together. The scanner gets the resized
        // photo path and the original file name.
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("path", pathName);
        intent.putExtra("name", name);
        intent.putExtra("from_camera", false);
        startActivityForResult(intent, 7338);
    }

    @Override
    public void activityResult() {
        // The presenter calls this only after the procedure save answers with code 200.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void setAdapter(PdfCreatorPreviewAdapter adapter) {
        rvList.setAdapter(adapter);
    }

    @Override
    public String getmPhotoTakenFromCameraPath() {
        return mPhotoTakenFromCameraPath;
    }

    @Override
    public void setmPhotoTakenFromCameraPath(String path) {
        mPhotoTakenFromCameraPath = path;
    }

    @Override
    public RequestManager getGlide() {
        return Glide.with(this);
    }

    @Override
    public void showVisibleMiDone(boolean visible) {
        miDone.setVisible(visible);
    }

    @Override
    public void showDialogName() {
        // isAdded stops a second Create PDF tap from adding the same fragment instance while it is
        // already showing.
        if (!fileNameDialog.isAdded())
            fileNameDialog.show(getSupportFragmentManager(), "fileNameDialog");
    }

    @Override
    public void onCancelAddFile() {
        //do nothing
    }

    @Override
    public void onConfirmAddFile(String name) {
        presenter.onConfirmAddFilePresenter(name);
    }

    @Override
    public Bundle getBundle() {
        // The presenter reads customProcedureId from these extras. A null result leaves that id at
        // 0.
        return getIntent() != null ? getIntent().getExtras() : null;
    }
}
