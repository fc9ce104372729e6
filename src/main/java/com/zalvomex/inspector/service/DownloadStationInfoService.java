/*
 * Fetches one station's data from the API in the background; startGetInfoStation starts it with
 * the station id. onHandleIntent skips a null intent or a zero id, then asks a new AppDataManager
 * for the station. On success the manager is detached and dropped; errors are ignored.
 */
package com.zalvomex.inspector.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.remote.APICallback;

public class DownloadStationInfoService extends IntentService {

    private AppDataManager appDataManager;

    public DownloadStationInfoService() {
        super("DownloadStationInfoService");
    }

    public static void startGetInfoStation(Context context, Long stationTaskId) {
        Intent intent = new Intent(context, DownloadStationInfoService.class);
        intent.putExtra("IdStation", stationTaskId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        long stationTaskId = intent.getLongExtra("IdStation", 0);
        // 0 is the getLongExtra default, so a missing extra also ends here.
        if (stationTaskId == 0) return;
        appDataManager = new AppDataManager(getApplicationContext());
        APICallback<Boolean> callback = new APICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                finishWork();
            }

            @Override
            public void onError(Object error) {

            }
        };
        appDataManager.getStationFromApi(stationTaskId, callback);
    }

    private void finishWork() {
        // The null guard makes any call after the manager has been detached do nothing.
        if (appDataManager == null) return;
        appDataManager.detach();
        appDataManager = null;
    }
}
