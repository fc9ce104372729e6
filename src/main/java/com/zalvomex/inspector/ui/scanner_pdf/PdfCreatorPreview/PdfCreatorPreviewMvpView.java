/*
 * View contract for the PDF preview screen. Besides screen actions, it exposes the camera photo
 * path for the presenter to read and replace, and it also acts as the add button's click listener
 * and the file name dialog's listener.
 */
package com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.ui.scanner_pdf.file_name.FileNameDialog;

public interface PdfCreatorPreviewMvpView extends MvpView, View.OnClickListener, FileNameDialog.FileNameDialogListener {
    void openScannerActivity(String pathName, String name);
    void activityResult();
    void setAdapter(PdfCreatorPreviewAdapter adapter);
    String getmPhotoTakenFromCameraPath();
    void setmPhotoTakenFromCameraPath(String path);
    RequestManager getGlide();
    void showVisibleMiDone(boolean visible);
    void showDialogName();
    Bundle getBundle();
}
