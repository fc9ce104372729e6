/*
 * Presenter contract for the PDF preview screen, combining the base MVP presenter with the
 * adapter's delete listener so one object handles both screen events and list taps.
 */
package com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview;

import android.content.Intent;

import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.io.File;

public interface PdfCreatorPreviewMvpPresenter<V extends PdfCreatorPreviewMvpView> extends MvpPresenter<V>,
        PdfCreatorPreviewAdapter.ScannerListener {
    File createImageFile();
    int getItemAdapter();
    void createPdf();
    void onActivityResultPresenter(int requestCode, int resultCode, Intent data);
    void onConfirmAddFilePresenter(String name);
    void showDialogNamePresenter();
}
