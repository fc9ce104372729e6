/*
 * Stands in for the com.utils.net.MStdHttp HTTP helper, a library that is not served here.
 * Local replacement written for this project; only the members the app calls.
 */
package com.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET through HttpURLConnection. A URL on the Google geocoding endpoint is sent to the
 * address in System property "geocoding.url" instead, so no request leaves this machine.
 */
public final class MStdHttp {

    private static final String GEOCODING_PREFIX = "https://maps.googleapis.com/maps/api/geocode/json";
    private static final String GEOCODING_DEFAULT = "http://127.0.0.1:8089/maps/api/geocode/json";

    private MStdHttp() {
    }

    /**
     * Returns the response body as a UTF-8 String, or null on any failure (including an HTTP error
     * status).
     */
    public static String executeHTTPGet(String url) {
        if (url.startsWith(GEOCODING_PREFIX)) {
            url = System.getProperty("geocoding.url", GEOCODING_DEFAULT) + url.substring(GEOCODING_PREFIX.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
