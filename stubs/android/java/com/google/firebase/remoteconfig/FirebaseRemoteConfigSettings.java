package com.google.firebase.remoteconfig;

/**
 * Local stand-in for Firebase Remote Config's settings: only the builder the splash screen uses.
 * FirebaseRemoteConfig (the stand-in) reads its values on every fetch, so the minimum fetch
 * interval is accepted and not applied.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
