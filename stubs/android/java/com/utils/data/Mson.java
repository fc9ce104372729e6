/*
 * Stands in for the com.utils.data.Mson JSON helper, a library that is not served here.
 * Local replacement written for this project; only the members the app calls, on Gson.
 */
package com.utils.data;

import com.google.gson.Gson;

/**
 * Static JSON helper on one shared Gson instance.
 */
public final class Mson {

    private static final Gson GSON = new Gson();

    private Mson() {
    }

    /**
     * Parses json into a classOfT; a null json gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
