package com.zalvomex.inspector.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.zalvomex.inspector.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

/**
 * Static helpers used across the app: JSON, dates, files, intents and country look-ups.
 * A "wrapped date" is a date packed into an int as yyyyMMdd (2023-05-09 is 20230509) and a time
 * string is a 24-hour "HHmm" (9:05 is "0905"). Files are shared with other apps through the
 * FileProvider with authority FILE_PROVIDER_SUFFIX appended to the package name.
 */
public final class CommonUtils {

    /**
     * Same authority as the camera intents of the app use: package name + ".provider".
     */
    private static final String FILE_PROVIDER_SUFFIX = ".provider";
    private static final String WRAPPED_DATE_PATTERN = "yyyyMMdd";
    private static final String PDF_MIME_TYPE = "application/pdf";

    private static final Gson gson = new Gson();

    private CommonUtils() {
    }

    //region JSON

    /**
     * Serializes with Gson. An object Gson cannot serialize (e.g. a Throwable on a JVM that
     * forbids reflective access to java.* classes) gives its toString() instead, since this is also
     * used to log errors.
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(object);
        }
    }

    /**
     * Returns null for null or empty JSON. With an array class (X[].class) it returns an X[].
     */
    public static <T> T toObject(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, classOfT);
    }

    /**
     * Same as toObject(String, Class) for generic types built with a Gson TypeToken.
     */
    public static <T> T toObject(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, typeOfT);
    }

    //endregion

    //region Comparison and text

    /**
     * Null-safe equals: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Lowercase hexadecimal MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops the accents and other combining marks: "Camión Ñandú" becomes "Camion Nandu". null
     * gives "".
     */
    public static String removeAccentFromString(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isWebsiteValid(String website) {
        return website != null && Patterns.WEB_URL.matcher(website).matches();
    }

    public static DecimalFormat getCustomDecimalFormat(String pattern) {
        return new DecimalFormat(pattern);
    }

    /**
     * Sorts list positions given as numeric strings from highest to lowest, so that removing them
     * in that order does not shift the positions still to remove.
     */
    public static class ComparatorOtherDocuments implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            return Integer.compare(Integer.parseInt(s2), Integer.parseInt(s1));
        }
    }

    //endregion

    //region Dates and times

    /**
     * The wrapped date (yyyyMMdd) of the given date, in the default time zone.
     */
    public static int getWrappedDateFromDate(Date date) {
        return Integer.parseInt(new SimpleDateFormat(WRAPPED_DATE_PATTERN, Locale.US).format(date));
    }

    /**
     * Midnight of the wrapped date (yyyyMMdd), in the default time zone. null when the value is
     * not a date.
     */
    public static Date getDateFromWrappedDate(int wrappedDate) {
        SimpleDateFormat format = new SimpleDateFormat(WRAPPED_DATE_PATTERN, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(String.format(Locale.US, "%08d", wrappedDate));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A wrapped date for labels, e.g. 20230509 gives "09 may 2023" (month name in the device
     * language).
     */
    public static String getFormatDateFromWrappedDate(int wrappedDate) {
        return formatWrappedDate(wrappedDate, "dd MMM yyyy");
    }

    /**
     * A wrapped date in short form for list rows, e.g. 20230509 gives "09/05/23".
     */
    public static String getCompactFormatDateFromWrappedDate(int wrappedDate) {
        return formatWrappedDate(wrappedDate, "dd/MM/yy");
    }

    /**
     * A yyyyMMdd date as typed in date fields, e.g. 20230509 gives "09/05/2023".
     */
    public static String getFormatDateFromDate(int yyyyMMdd) {
        return formatWrappedDate(yyyyMMdd, "dd/MM/yyyy");
    }

    private static String formatWrappedDate(int wrappedDate, String pattern) {
        Date date = getDateFromWrappedDate(wrappedDate);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The same day at 00:00:00.000.
     */
    public static Date resetTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Whole days from the second date to the first: positive when the first is later.
     */
    public static long daysBetween(Date date1, Date date2) {
        TimeZone timeZone = TimeZone.getDefault();
        long time1 = date1.getTime() + timeZone.getOffset(date1.getTime());
        long time2 = date2.getTime() + timeZone.getOffset(date2.getTime());
        return (time1 - time2) / (24L * 60 * 60 * 1000);
    }

    /**
     * A "HHmm" time for display in 12-hour form, e.g. "1405" gives "2:05 PM". null or a value
     * that is not a time gives "".
     */
    public static String getFormattedTime(String time) {
        Calendar calendar = parseTime(time);
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Today at the "HHmm" time, for the time pickers. null or a value that is not a time gives the
     * current time.
     */
    public static Calendar getDateFromTimeString(String time) {
        Calendar calendar = parseTime(time);
        return calendar == null ? Calendar.getInstance() : calendar;
    }

    private static Calendar parseTime(String time) {
        if (time == null || time.length() != 4 || !TextUtils.isDigitsOnly(time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    //endregion

    //region Files

    /**
     * A new empty file in dir named prefix + a unique number + extension (a missing leading dot is
     * added, so "png" and ".png" both give a .png file). Earlier files are not replaced, which is
     * why callers clear the directory by prefix first. null if the file cannot be created.
     */
    public static File createPrivateFile(String prefix, String extension, File dir) {
        try {
            return File.createTempFile(prefix, normalizeExtension(extension), dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as createPrivateFile(String, String, File) in the app's cache directory.
     */
    public static File createPrivateFile(Context context, String prefix, String extension) {
        return createPrivateFile(prefix, extension, context.getCacheDir());
    }

    /**
     * A new empty PDF file in the app's files directory.
     */
    public static File createPrivateDocumentFile(Context context) {
        return createPrivateFile("Document", ".pdf", context.getFilesDir());
    }

    /**
     * A new empty JPEG in DCIM/inSpector on the external storage for the camera to write the
     * photo into; null when external storage is not mounted.
     */
    public static File createImageFilePDF() throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "inSpector");
        storageDir.mkdirs();
        return File.createTempFile(timeStamp, ".jpg", storageDir);
    }

    private static String normalizeExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return extension.startsWith(".") ? extension : "." + extension;
    }

    /**
     * Deletes the files of dir whose names start with prefix. Subdirectories are left alone.
     */
    public static void clearDirectory(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    /**
     * Copies the file at source (a path or a file:// Uri string) to the path destination,
     * replacing it. Returns false, leaving destination as it was, when source cannot be read; a
     * content:// Uri cannot be read here, as there is no Context to resolve it.
     */
    public static boolean cloneFile(String source, String destination) {
        String sourcePath = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
        try {
            InputStream inputStream = new FileInputStream(sourcePath);
            try {
                copy(inputStream, new File(destination));
            } finally {
                inputStream.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file behind the Uri. A file:// Uri (or a bare path) gives that file; any other Uri
     * (content://) is copied into a new file in the app's cache directory, which is returned. null
     * when the content cannot be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = createPrivateFile(context, "file", extension);
        if (file == null) {
            return null;
        }
        try {
            InputStream inputStream = resolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            try {
                copy(inputStream, file);
            } finally {
                inputStream.close();
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    private static void copy(InputStream inputStream, File destination) throws IOException {
        OutputStream outputStream = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * True when the path lies inside the app's private data directory (files, cache...), i.e. it
     * is a copy the app made itself and may delete.
     */
    public static boolean isPathFromApplicationDir(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        return dataDir != null && new File(path).getAbsolutePath().startsWith(new File(dataDir).getAbsolutePath() + File.separator);
    }

    /**
     * Same as NetworkUtils.writeResponseBodyToDisk.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        return NetworkUtils.writeResponseBodyToDisk(body, file);
    }

    //endregion

    //region Intents

    /**
     * Lets the user pick an app to view the local file at path. The MIME type comes from the file
     * extension; files without a known one (the joined SGM/SASISOPA documents) are PDFs.
     */
    public static void openDocument(Context context, String path) {
        String mimeType = getMimeTypeFromPath(path);
        Intent intent = getViewIntent(context, path, mimeType);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the local PDF at path in the default PDF viewer, read-only.
     */
    public static void openPdfViewer(Context context, String path) {
        Intent intent = getViewIntent(context, path, PDF_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent getViewIntent(Context context, String path, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + FILE_PROVIDER_SUFFIX,
                new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String getMimeTypeFromPath(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null :
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return mimeType == null ? PDF_MIME_TYPE : mimeType;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the dialer with the number typed in; the user still has to call.
     */
    public static void showDialer(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a new email to the address in the user's email app.
     */
    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the app's page in the store app (market:// link).
     */
    public static void openAppDetailsOnPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    //endregion

    //region UI

    /**
     * Shows and returns a spinner dialog the user cannot dismiss; the caller cancels it.
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Same as showLoadingDialog(Context) with a message.
     */
    public static ProgressDialog showLoadingDialog(Context context, @StringRes int message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(message));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The drawable (vector drawables included) wrapped for tinting.
     */
    public static Drawable getDrawableFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        return DrawableCompat.wrap(drawable).mutate();
    }

    /**
     * The drawable (vector drawables included) drawn on a bitmap of its intrinsic size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = getDrawableFromVectorDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //endregion

    //region Countries (parallel arrays R.array.CountryName, CountryCode and CountryIso)

    /**
     * The phone code of the country name, "" if unknown.
     */
    public static String getCountryCodeFromName(Context context, String countryName) {
        return lookUp(context, R.array.CountryName, R.array.CountryCode, countryName);
    }

    /**
     * The ISO code of the country name, "" if unknown.
     */
    public static String getIsoByCountryName(Context context, String countryName) {
        return lookUp(context, R.array.CountryName, R.array.CountryIso, countryName);
    }

    /**
     * The country name of the ISO code, "" if unknown.
     */
    public static String getCountryNameByIso(Context context, String iso) {
        return lookUp(context, R.array.CountryIso, R.array.CountryName, iso);
    }

    /**
     * The name of the first country with the phone code, "" if unknown.
     */
    public static String getCountryNameByCountryCode(Context context, String countryCode) {
        return lookUp(context, R.array.CountryCode, R.array.CountryName, countryCode);
    }

    /**
     * The ISO code of the first country with the phone code, "" if unknown.
     */
    public static String getCountryIsoFromCountryCode(Context context, String countryCode) {
        return lookUp(context, R.array.CountryCode, R.array.CountryIso, countryCode);
    }

    private static String lookUp(Context context, int keyArray, int valueArray, String key) {
        if (key == null) {
            return "";
        }
        String[] keys = context.getResources().getStringArray(keyArray);
        String[] values = context.getResources().getStringArray(valueArray);
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (key.equalsIgnoreCase(keys[i])) {
                return values[i];
            }
        }
        return "";
    }

    //endregion
}
