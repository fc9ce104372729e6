package com.zalvomex.inspector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers for scanned pages.
 */
public class Utl_Imagen {

    /** Longest side, in pixels, a page photo is reduced to. */
    private static final int MAX_SIDE = 1600;

    private Utl_Imagen() {
    }

    /**
     * Reduces the photo at path so its longest side is at most MAX_SIDE and turns it upright by
     * its EXIF orientation, writing the result to a new private JPEG. Returns that file's path,
     * or path itself when the photo needs no change or cannot be read or written.
     */
    public static String resizeImage(Context context, String path, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return path;

        int degrees;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            degrees = 0;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        if (options.inSampleSize == 1 && degrees == 0)
            return path;

        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null)
            return path;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        File resized = CommonUtils.createPrivateFile(context, "page", ".jpg");
        if (resized == null)
            return path;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(resized);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                return path;
            return resized.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * BitmapFactory.decodeStream over a stream opened and closed here; null when path cannot be
     * read.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
