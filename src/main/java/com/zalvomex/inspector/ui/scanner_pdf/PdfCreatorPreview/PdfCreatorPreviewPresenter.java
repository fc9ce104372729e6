/*
 * Holds the page image list and drives the PDF flow for the preview screen. Camera results are
 * resized and sent to the scanner, and the scanner's output path is appended to the adapter. After
 * a name is confirmed, createPdf writes one LETTER page per image. uploadFile then sends the PDF,
 * and on code 200 saveProcess stores a custom procedure pointing at the uploaded file before the
 * view finishes. The loading indicator stays on from the start of the upload until the save
 * answers or either call fails.
 */
package com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.bumptech.glide.RequestManager;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.otherdocs.OtherDocsPresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.Utl_Imagen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PdfCreatorPreviewPresenter<V extends PdfCreatorPreviewMvpView> extends BasePresenter<V> implements PdfCreatorPreviewMvpPresenter<V> {
    private PdfCreatorPreviewAdapter adapter;
    /**
     * Read from the screen's extras at attach time; Bundle.getInt gives 0 when the key is absent.
     * The saved procedure receives this value plus one, so 4 becomes 5.
     */
    private int customProcedureId;
    private String name;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        adapter = new PdfCreatorPreviewAdapter(this);
        getMvpView().setAdapter(adapter);
        parseBundle();
    }

    private void parseBundle() {
        Bundle bundle = getMvpView().getBundle();
        if (bundle != null) {
            customProcedureId = bundle.getInt("customProcedureId");
        }
    }

    @Override
    public File createImageFile() {
        // File.createTempFile inserts random digits between the timestamp prefix and .jpg, so two
        // calls within the same second still get distinct names. On IOException, null is returned.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    timeStamp,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public int getItemAdapter() {
        return adapter.getItemCount();
    }

    @Override
    public void createPdf() {
        Document document = new Document();
        File outputFile = null;
        FileOutputStream outputStream = null;
        try {
            File path = new File(String.format("%s/inspector", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()));

            if (!path.exists())
                path.mkdirs();

            outputFile = new File(path, new Date().getTime() + ".pdf");
            outputStream = new FileOutputStream(outputFile.getAbsolutePath());
            PdfWriter.getInstance(document, outputStream);
            document.open();

            for (String item : adapter.getItems()) {
                // Each path becomes one page, in list order. A path that cannot be read throws,
                // and control goes to the catch block.
                Image image = Image.getInstance(item);
                image.setAlignment(Element.ALIGN_CENTER);
                // Every page is LETTER size, and scaleToFit keeps each image's aspect ratio inside
                // its margins. The page size is set before newPage because it only applies to the
                // page that follows.
                Rectangle rectangle = PageSize.LETTER;
                // With the default 36 point margins, the box on a 612 by 792 point LETTER page is
                // 540 by 720. A 3000 by 4000 photo scales by 0.18 to exactly 540 by 720. A 4000 by
                // 3000 photo is limited by its width and becomes 540 by 405.
                image.scaleToFit(rectangle.getWidth() - document.leftMargin() - document.rightMargin(),
                        rectangle.getHeight() - document.topMargin() - document.bottomMargin());
                document.setPageSize(rectangle);
                document.newPage();
                document.add(image);
            }
            document.close();
            // Clearing the stream marks the PDF as complete. An exception thrown later, inside
            // uploadFile, then does not make the catch block delete the finished file.
            outputStream = null;
            FileCS fileCS = new FileCS();
            fileCS.setThumbnail(outputFile.getAbsolutePath());
            uploadFile(fileCS);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An open stream means a partial file exists, so it is closed and deleted. If the
            // failure came before the stream opened, nothing is deleted.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                outputFile.delete();
            }
            getMvpView().showMessage(R.string.error_with_resource);
        }
    }

    @Override
    public void onActivityResultPresenter(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The File is built from the original path before that path is replaced. As a
                // result, photo.getName() is the camera file's name, while the scanner gets the
                // resized copy's path.
                File photo = new File(getMvpView().getmPhotoTakenFromCameraPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                getMvpView().setmPhotoTakenFromCameraPath(
                        Utl_Imagen.resizeImage(
                                getMvpView().getmContext(),
                                getMvpView().getmPhotoTakenFromCameraPath(), options
                        ));
                getMvpView().openScannerActivity(getMvpView().getmPhotoTakenFromCameraPath(), photo.getName());

            }
        } else if (requestCode == 7338) {
            // Any result other than RESULT_OK from the scanner, including the user backing out,
            // shows the error message.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The scanner returns its image as a Uri in the URI extra. Only the path part
                    // is stored, and it is later opened as a File.
                    Uri uri = data.getExtras().getParcelable("URI");
                    adapter.add(uri.getPath());
                    getMvpView().showVisibleMiDone(adapter.getItemCount() > 0);
                } else {
                    getMvpView().showMessage(R.string.error_with_resource);
                }
            } else {
                getMvpView().showMessage(R.string.error_with_resource);
            }
        }
    }

    private void uploadFile(FileCS fileCS) {
        // Loading is hidden only on an upload error or when saveProcess gets its answer.
        getMvpView().showLoading();
        File file = new File(fileCS.getThumbnail());

        RequestBody reqFileImage = RequestBody.create(MediaType.parse("application/pdf"), file);
        MultipartBody.Part bodyImg = MultipartBody.Part.createFormData("file", file.getName(), reqFileImage);

        String nombreRfc = dataManager.getConsultancyRfc();
        Long nombreEstacion = dataManager.getStationId();

        // Server folder built from the consultancy Rfc value and the station id; for example, ABC
        // and 12 give ABC/Stations/12/procedures/.
        String path = nombreRfc + "/" + "Stations" + "/" + nombreEstacion + "/" + "procedures" + "/";

        Callback callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // Only a body with code 200 continues to the save. Otherwise loading is hidden and
                // the response is logged, with no message shown to the user.
                if (response.body() != null && response.body().getCode() == 200) {
                    CustomProcedure customProcedure = new CustomProcedure();
                    customProcedure.setFileCS(response.body().getItem());
                    customProcedure.setName(name);
                    customProcedure.setStationId(dataManager.getStationId());
                    customProcedure.setCustomProcedureId(customProcedureId + 1);
                    saveProcess(customProcedure);
                } else {
                    getMvpView().hideLoading();
                    Logger.e(PdfCreatorPreviewPresenter.class, response);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };

        // The name passed to the upload is the current time in milliseconds with a .png ending,
        // separate from the local PDF's name.
        String fileName = String.format("%d.png", new Date().getTime());
        dataManager.uploadFile(bodyImg, fileName, path, callback);
    }

    public void saveProcess(CustomProcedure model) {
        Callback callback = new Callback<EntityResponse<CustomProcedure>>() {
            @Override
            public void onResponse(Call<EntityResponse<CustomProcedure>> call, Response<EntityResponse<CustomProcedure>> response) {
                // Loading is hidden first for every answer. A body with a code other than 200 then
                // ends with no message and without finishing the screen.
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(response));
                    getMvpView().onError(R.string.error_communication_failed);
                } else if (response.body().getCode() == 200) {
                    getMvpView().activityResult();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<CustomProcedure>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(OtherDocsPresenter.class.getSimpleName(), CommonUtils.toJson(t));
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.saveCustomProcedure(model, callback);
    }

    @Override
    public RequestManager getGlide() {
        return getMvpView().getGlide();
    }

    @Override
    public void onDeleteClicked(int position) {
        // Removing the last page also hides Create PDF.
        adapter.removeItem(position);
        getMvpView().showVisibleMiDone(adapter.getItemCount() > 0);
    }

    @Override
    public void onConfirmAddFilePresenter(String name) {
        // The name is stored before createPdf because it is read only later, inside the
        // asynchronous upload callback.
        this.name = name;
        createPdf();
    }

    @Override
    public void showDialogNamePresenter() {
        getMvpView().showDialogName();
    }
}
