/*
 * Asks the backend to build the tasks for one station and shows a notification that tracks the
 * progress. onHandleIntent reads the station id, gets the scheduled-task count to use as the
 * progress maximum, posts the notification and then starts two separate request chains through
 * AppDataManager. One chain calls buildTaskByStation again after each accepted response until the
 * returned item reaches status 3. The other polls the station task every second and updates the
 * notification from its progress value. Both chains share stationTaskId, totaltask and the
 * notification builder and manager fields.
 */
package com.zalvomex.inspector.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.StationTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuildTaskStationService extends IntentService {

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    /**
     * Station id from the IdStation extra, 0 when absent; both request chains use it.
     */
    long stationTaskId;
    /**
     * Progress maximum: the scheduled-task count, read once when the intent is handled.
     */
    private int totaltask;

    AppDataManager appDataManager;

    public BuildTaskStationService() {
        super("BuildTaskStationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        stationTaskId = intent.getLongExtra("IdStation", 0);
        appDataManager = new AppDataManager(this);
        // The count is read before makeNotification, which uses it as the maximum of the progress
        // bar.
        totaltask = appDataManager.getScheduleTaskCount();
        makeNotification();
        executeTasks();
        requestStationTaskProgress();
    }

    private void makeNotification() {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        // Starts at 0 percent with a determinate bar out of totaltask; auto-cancel is off, so a
        // tap does not remove the notification while the work runs.
        mBuilder.setContentTitle(getString(R.string.building_tasks))
                .setContentText(String.format(getString(R.string.on_process), 0))
                .setAutoCancel(false)
                .setProgress(totaltask, 0, false);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward; the builder is tied to the same channel id
        // that is created below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    "NOTIFICATION_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_HIGH);

            // Sound and vibration are switched off even though importance is high, so the repeated
            // updates stay silent.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);

            mBuilder.setChannelId(getString(R.string.default_notification_channel_id));

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Notification id 0 is used by every update and by the final cancel, so each of them
        // replaces the same entry.
        mNotificationManager.notify(0, mBuilder.build());
    }

    private void executeTasks() {
        Callback<EntityResponse<StationTask>> callback = new Callback<EntityResponse<StationTask>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationTask>> call, Response<EntityResponse<StationTask>> response) {
                EntityResponse<StationTask> res = response.body();
                if (res == null) return;
                // Only body codes 200 and 400 continue; any other code, a null body or a failure
                // ends this chain with no further call.
                if (res.getCode() != 200 && res.getCode() != 400) return;
                // Status 3 stops the loop; any other status issues the build call again right
                // away.
                if (response.body().getItem().getStatus() == 3) return;
                executeTasks();
            }

            @Override
            public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {

            }
        };
        appDataManager.buildTaskByStation(stationTaskId, callback);
    }

    private void updateProgressNotification(int progress){
        // The percent uses integer math: progress 7 with totaltask 20 gives 700 / 20 = 35.
        mBuilder.setContentText(String.format(getString(R.string.on_process), progress*100/totaltask));
        // The bar value is capped at the maximum, so progress 25 out of 20 shows a full bar of 20.
        mBuilder.setProgress(totaltask, progress > totaltask? totaltask : progress, false);
        mNotificationManager.notify(0, mBuilder.build());

        // Once progress reaches the total, the notification is removed right after its last
        // update.
        if(progress >= totaltask)
            mNotificationManager.cancel(0);
    }

    private void requestStationTaskProgress(){

        Callback<EntityResponse<StationTask>> callback = new Callback<EntityResponse<StationTask>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationTask>> call, Response<EntityResponse<StationTask>> response) {
                // A null body returns before anything is rescheduled, which also ends the polling.
                if (response.body() == null) return;
                updateProgressNotification(response.body().getItem().getProgress());
                // The next poll is posted one second later: this callback runs on the main thread,
                // where a sleep would freeze the screen. Only status 3 stops it.
                if(response.body().getItem().getStatus() != 3){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestStationTaskProgress();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {

            }
        };
        // Each poll is one getStationTask call; the next call is scheduled only from that call's
        // response.
        appDataManager.getStationTask(stationTaskId, callback);
    }
}
