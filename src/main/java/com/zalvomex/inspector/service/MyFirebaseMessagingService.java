/*
 * Keeps the Firebase messaging token in step with the app's data: each new token is saved through
 * AppDataManager, and when a user is in session it is also sent on with updateToken. The manager
 * is created in attachBaseContext, which runs before the token callback uses it. Incoming messages
 * get only the base class handling.
 */
package com.zalvomex.inspector.service;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private AppDataManager appDataManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if(appDataManager == null){
            appDataManager = new AppDataManager(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        appDataManager.saveFirebaseToken(token);
        if(appDataManager.hasUserInSession()) {
            // Both callbacks are empty, so the server's answer, or a failure, is neither retried
            // nor reported.
            Callback<EntityResponse<Person>> callback = new Callback<EntityResponse<Person>>() {
                @Override
                public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                }

                @Override
                public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {

                }
            };
            appDataManager.updateToken(callback);
        }
    }
}
