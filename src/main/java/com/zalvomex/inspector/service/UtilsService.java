/*
 * Runs as an IntentService that asks the API once for the app's catalogues and writes each one it
 * receives into the local database through AppDataManager. onHandleIntent builds the data manager
 * and hands a Retrofit callback to requestUtils. Every path through the callback ends in
 * finishWork, which detaches the manager and clears the field. An answer without a body, with a
 * code other than 200 or without an item is logged and nothing is saved.
 */
package com.zalvomex.inspector.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.AppUtil;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the catalogues (task and free-task templates, procedures, group icons, SASISOPA
 * templates, SGM and PROFECO documents) from the API and stores them in the local database.
 */
public class UtilsService extends IntentService {

    /**
     * Created for each intent in onHandleIntent and cleared by finishWork; it is null before the
     * first intent and after finishWork.
     */
    private AppDataManager appDataManager;

    public UtilsService() {
        super("UtilsService");
    }

    /**
     * Starts the service with an empty intent, since onHandleIntent reads nothing from it.
     */
    public static void startUtilsService(Context context) {
        context.startService(new Intent(context, UtilsService.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        appDataManager = new AppDataManager(getApplicationContext());
        Callback<EntityResponse<AppUtil>> callback = new Callback<EntityResponse<AppUtil>>() {
            @Override
            public void onResponse(Call<EntityResponse<AppUtil>> call, Response<EntityResponse<AppUtil>> response) {
                // The body's own code is checked on top of the HTTP status. For example, a 200
                // response whose body carries code 500 is still treated as a failure and nothing
                // is saved.
                if (response.body() == null || response.body().getCode() != 200
                        || response.body().getItem() == null) {
                    Logger.w(UtilsService.class.getSimpleName(), "Error en requestUtils %s", response.message());
                    finishWork();
                    return;
                }
                saveUtils(response.body().getItem());
                finishWork();
            }

            @Override
            public void onFailure(Call<EntityResponse<AppUtil>> call, Throwable t) {
                Logger.e(UtilsService.class.getSimpleName(), "Error en requestUtils %s", t.getLocalizedMessage());
                finishWork();
            }
        };
        // requestUtils takes the callback instead of returning a result, so saving happens in
        // onResponse rather than here.
        appDataManager.requestUtils(callback);
    }

    /**
     * Saves each catalogue the answer holds; a list left out of the answer is null and skipped.
     */
    private void saveUtils(AppUtil utils) {
        if (utils.getTaskTemplates() != null)
            appDataManager.saveTaskTempleteList(utils.getTaskTemplates());
        if (utils.getuTaskTemplates() != null)
            appDataManager.saveUTaskTempleteList(utils.getuTaskTemplates());
        if (utils.getProcedures() != null)
            appDataManager.saveProcedures(utils.getProcedures());
        if (utils.getGroupIcons() != null)
            appDataManager.saveGroupIcons(utils.getGroupIcons());
        if (utils.getSasisopaTemplates() != null)
            appDataManager.saveSasisopaTemplates(utils.getSasisopaTemplates());
        if (utils.getSgmDocuments() != null)
            appDataManager.saveSgmDocuments(utils.getSgmDocuments());
        if (utils.getProfecoDocuments() != null)
            appDataManager.saveProfecoDocuments(utils.getProfecoDocuments());
    }

    private void finishWork() {
        // The guard makes a second call harmless, because the manager is detached at most once and
        // the field is then null.
        if (appDataManager == null) return;
        appDataManager.detach();
        appDataManager = null;
    }
}
