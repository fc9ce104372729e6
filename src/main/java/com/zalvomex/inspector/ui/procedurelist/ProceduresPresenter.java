package com.zalvomex.inspector.ui.procedurelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.CustomProcedureAdapter;
import com.zalvomex.inspector.adapter.ProcedureAdapter;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both adapters share one id list: standard procedures add their id, custom ones their
 * customProcedureId (above 12), which is how the reports cite them.
 */
public class ProceduresPresenter<V extends ProceduresMvpView> extends BasePresenter<V> implements ProceduresMvpPresenter<V> {

    /** Standard procedure ids go up to this value; custom procedure ids follow it. */
    private static final int LAST_STANDARD_PROCEDURE_ID = 12;

    private final List<Long> selectedIds = new ArrayList<>();
    private boolean selectMode;
    private ProcedureAdapter procedureAdapter;
    private CustomProcedureAdapter customProcedureAdapter;
    private long lastCustomProcedureId = LAST_STANDARD_PROCEDURE_ID;

    @Override
    public void onAttach(V mvpView) {
        onAttach(mvpView, null);
    }

    /**
     * Reads "SelectMode" and the current selection ("FileList", a JSON id list) from the intent,
     * or the selection from the saved state after recreation.
     */
    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        Intent intent = getMvpView().getmIntent();
        selectMode = intent.getBooleanExtra(AppConstants.SELECT_MODE_KEY, false);
        String ids = savedInstanceState != null
                ? savedInstanceState.getString(AppConstants.FILE_LIST_KEY)
                : intent.getStringExtra(AppConstants.FILE_LIST_KEY);
        Long[] list = CommonUtils.toObject(ids, Long[].class);
        if (list != null)
            Collections.addAll(selectedIds, list);

        procedureAdapter = new ProcedureAdapter(this, selectMode, selectedIds);
        customProcedureAdapter = new CustomProcedureAdapter(this, selectMode, selectedIds);
        getMvpView().setAdapters(procedureAdapter, customProcedureAdapter);
        requestCustomProcedures();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString(AppConstants.FILE_LIST_KEY, CommonUtils.toJson(selectedIds));
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public LiveData<List<Procedure>> getProcedures() {
        return dataManager.getProcedures();
    }

    @Override
    public void holdProcedures(List<Procedure> procedures) {
        procedureAdapter.addAll(procedures);
        getMvpView().showEmptyProcedures(procedureAdapter.getItemCount() == 0);
    }

    @Override
    public void requestCustomProcedures() {
        getMvpView().showLoading();
        Callback<EntityCollectionResponse<CustomProcedure>> callback = new Callback<EntityCollectionResponse<CustomProcedure>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<CustomProcedure>> call, Response<EntityCollectionResponse<CustomProcedure>> response) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                if (response.body() == null || response.body().getCode() != 0) {
                    Logger.e(ProceduresPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                holdCustomProcedures(response.body().getItems());
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<CustomProcedure>> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                Logger.e(ProceduresPresenter.class, t, call);
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.customProcedureList(dataManager.getStationId(), callback);
    }

    private void holdCustomProcedures(List<CustomProcedure> procedures) {
        if (procedures == null)
            procedures = new ArrayList<>();
        for (CustomProcedure procedure : procedures)
            lastCustomProcedureId = Math.max(lastCustomProcedureId, procedure.getCustomProcedureId());
        customProcedureAdapter.addAll(procedures);
        getMvpView().showEmptyCustomProcedures(procedures.isEmpty());
    }

    /**
     * A remote document is downloaded to a private file first; a local one opens at once.
     */
    @Override
    public void openDocument(Procedure procedure) {
        FileCS fileCS = procedure.getFileCS();
        if (fileCS == null || TextUtils.isEmpty(fileCS.getThumbnail())) {
            getMvpView().onError(R.string.document_not_exist);
            return;
        }
        if (!URLUtil.isValidUrl(fileCS.getThumbnail())) {
            launchPdfViewer(fileCS.getThumbnail());
            return;
        }
        getMvpView().showLoading();
        final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "Procedure", ".pdf");
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                if (file != null && response.body() != null && NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                    launchPdfViewer(file.getAbsolutePath());
                } else {
                    Logger.e(ProceduresPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() == null)
                    return;
                getMvpView().hideLoading();
                Logger.e(ProceduresPresenter.class, t, call);
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
    }

    /**
     * Roles 3, 5 and 6 get the PDF viewer, the others the app chooser, as on the report screens.
     */
    private void launchPdfViewer(String path) {
        int role = dataManager.getUserInSessionFromPreferences().getRole();
        if (role == 3 || role == 5 || role == 6)
            CommonUtils.openPdfViewer(getMvpView().getmContext(), path);
        else
            CommonUtils.openDocument(getMvpView().getmContext(), path);
    }

    @Override
    public void onClickAddCustomProcedure() {
        getMvpView().openAddCustomProcedure((int) lastCustomProcedureId);
    }

    @Override
    public void onClickDone() {
        getMvpView().finishWithSelection(new ArrayList<>(selectedIds));
    }
}
