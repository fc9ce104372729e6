/*
 * Two stateless helpers. One reports whether the active network is connected or connecting. The
 * other streams an OkHttp response body into a file and returns success as a boolean. The private
 * constructor blocks instantiation.
 */
package com.zalvomex.inspector.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the result is then
        // false; a network still connecting already counts as true.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            body.contentLength();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            // Copies up to 4096 bytes per read until read returns -1 at end of stream, writing
            // only the count actually read; a 10,000-byte body read in full chunks takes writes of
            // 4096, 4096 and 1808.
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // Any IOException while opening, reading or writing yields false, and the finally
            // block still closes whichever streams were opened.
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
                // Returning from finally overrides the try's result, so a failed close reports
                // false even after a complete copy.
                return false;
            }
        }
    }
}
