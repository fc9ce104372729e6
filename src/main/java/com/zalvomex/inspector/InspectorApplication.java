package com.zalvomex.inspector;

import android.app.Application;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.EndpointConfiguration;

import java.util.Collections;

/**
 * The app's Application. It starts Bugsnag, which utils.Logger writes to, before any screen opens.
 * Reports never leave the device: the release stage is not an enabled one and the endpoints are
 * this machine.
 */
public class InspectorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A placeholder key of the required form (32 hexadecimal digits).
        Configuration configuration = new Configuration("00000000000000000000000000000000");
        configuration.setReleaseStage("local");
        configuration.setEnabledReleaseStages(Collections.singleton("production"));
        configuration.setEndpoints(new EndpointConfiguration(
                "http://127.0.0.1/notify", "http://127.0.0.1/sessions"));
        configuration.setAutoTrackSessions(false);
        Bugsnag.start(this, configuration);
    }
}
