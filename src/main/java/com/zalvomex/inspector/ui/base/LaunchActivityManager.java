package com.zalvomex.inspector.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;

/**
 * Activity that handles incoming deep links and redirects to the proper screen once the link
 * has been processed.
 */
public class LaunchActivityManager extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
    }

    /**
     * Parses the link from the intent. A "signin" link ends the current session; an intent
     * without a link path redirects to the splash screen.
     */
    private void parseIntent(Intent intent) {

        // Only an intent whose data has at least one path segment is treated as a link. Any other
        // intent goes to the splash screen.
        if (intent != null && intent.getData() != null &&
                intent.getData().getPathSegments().size() != 0) {
            // Only the first path segment selects the action. For example, a path of /signin/abc
            // gives "signin".
            String option = intent.getData().getPathSegments().get(0);

            // Any first segment other than "signin" goes to the splash screen.
            switch (option) {
                case "signin":
                    deleteUserInSession(intent);
                    break;
                default:
                    Intent mIntent = new Intent(this, SplashActivity.class);
                    mIntent.setData(intent.getData());
                    startActivity(mIntent);
                    finish();
                    break;
            }


        } else {
            Intent mIntent = new Intent(this, SplashActivity.class);
            mIntent.setData(intent.getData());
            startActivity(mIntent);
            finish();
        }

    }

    /**
     * Removes the stored user from the session and then opens the log in screen with the link,
     * whether the removal succeeded or not.
     */
    private void deleteUserInSession(Intent intent) {

        // Both callbacks open the log in screen in the same way, so the link is followed even if
        // removing the user fails.
        APICallback callback = new APICallback<Boolean>(){

            @Override
            public void onSuccess(Boolean response) {

                Intent mIntent = new Intent(LaunchActivityManager.this, LogInActivity.class);
                // The original link data is forwarded so the log in screen can read it.
                mIntent.setData(intent.getData());
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
                // Together they clear the existing task, so Back cannot return to earlier screens.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }

            @Override
            public void onError(Object error) {

                Intent mIntent = new Intent(LaunchActivityManager.this, LogInActivity.class);
                mIntent.setData(intent.getData());
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);

            }
        };

        AppDataManager mAppDataManager = new AppDataManager(this);
        mAppDataManager.removeUserPreferences(callback);

    }

}
