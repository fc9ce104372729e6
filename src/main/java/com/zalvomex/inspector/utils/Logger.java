/*
 * Sends every log call to Bugsnag as metadata rather than to a console. Each call stores its text
 * under the section named by locator and a key naming the level, so a later call with the same
 * locator and level replaces the earlier text. The stored metadata goes out with the error reports
 * Bugsnag sends afterwards. Overloads that take a Class use its simple name as locator, and
 * customizeLoggerInfo sets the user attached to those reports.
 */
package com.zalvomex.inspector.utils;

import com.bugsnag.android.Bugsnag;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.Person;

import retrofit2.Call;
import retrofit2.Response;

public class Logger {
    private static final String EMPTY = "";
    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    private static final String DEBUG = "DEBUG";
    private static final String WARNING = "WARNING";
    private static final String VERBOSE = "VERBOSE";
    private static final String TAG = Logger.class.getSimpleName();

    public static void v(String locator, String format, Object... args) {
        Bugsnag.addMetadata(locator, VERBOSE, Logger.format(format, args));
    }

    public static void v(String locator, String msg, Throwable e) {
        String message = String.format("%s %s", msg, CommonUtils.toJson(e));
        Bugsnag.addMetadata(locator, VERBOSE, message);
    }

    /**
     * Here, and in the d, w and i overloads that take a Throwable, only the text is stored and the
     * Throwable is not recorded. Only v and e with msg, and e with format arguments, append its
     * toJson text.
     */
    public static void v(String locator, String format, Throwable e, Object... args) {
        Bugsnag.addMetadata(locator, VERBOSE, Logger.format(format, args));
    }

    public static void d(String locator, String format, Object... args) {
        Bugsnag.addMetadata(locator, DEBUG, Logger.format(format, args));
    }

    public static void d(String locator, String msg, Throwable e) {
        Bugsnag.addMetadata(locator, DEBUG, msg);
    }

    public static void d(String locator, String format, Throwable e, Object... args) {
        Bugsnag.addMetadata(locator, DEBUG, Logger.format(format, args));
    }

    public static void w(String locator, String format, Object... args) {
        Bugsnag.addMetadata(locator, WARNING, Logger.format(format, args));
    }

    public static void w(String locator, String msg, Throwable e) {
        Bugsnag.addMetadata(locator, WARNING, msg);
    }

    public static void w(String locator, String format, Throwable e, Object... args) {
        Bugsnag.addMetadata(locator, WARNING, Logger.format(format, args));
    }

    public static void i(String locator, String format, Object... args) {
        Bugsnag.addMetadata(locator, INFO, Logger.format(format, args));
    }

    public static void i(String locator, String msg, Throwable e) {
        Bugsnag.addMetadata(locator, INFO, msg);
    }

    public static void i(String locator, String format, Throwable e, Object... args) {
        Bugsnag.addMetadata(locator, INFO, Logger.format(format, args));
    }

    public static void e(Class clazz, String format, Object... args) {
        Logger.e(clazz.getSimpleName(), format, args);
    }

    public static void e(String locator, String format, Object... args) {

        Bugsnag.addMetadata(locator, ERROR, Logger.format(format, args));
    }
    public static void e(String locator,String msg, Throwable e) {
        String message = String.format("%s %s", msg, CommonUtils.toJson(e));
        Bugsnag.addMetadata(locator, ERROR, message);
    }

    public static void e(Class clazz, Response response) {
        // This and the next two overloads pass two Strings, which selects e(String, String) over
        // the varargs form because fixed-arity overloads are tried first. The text is stored
        // as-is, and a % in it is not read as a format specifier.
        Logger.e(clazz.getSimpleName(), response.toString());
    }

    public static void e(Class clazz,Throwable t, Call call) {
        Logger.e(clazz.getSimpleName(), String.format("%s %s", t.getMessage(), call.request().toString()));
    }

    public static void e(Class clazz, DefaultResponse body) {
        Logger.e(clazz.getSimpleName(), body.toString());
    }


    public static void e(String locator,String msg) {
        Bugsnag.addMetadata(locator, ERROR, msg);
    }

    public static void e(String locator,String format, Throwable e, Object... args) {
        Bugsnag.addMetadata(locator, ERROR, String.format("%s %s", format(format, args), CommonUtils.toJson(e)));
    }

    private static String format(String format, Object... args) {
        // A null format becomes an empty string. A bad format, e.g. "%d" with argument "x", throws
        // IllegalFormatConversionException; that is recorded as a warning under this class's name,
        // and the raw "%d" is returned. The warning's own format is valid, so this does not
        // recurse.
        String safeFormat = format != null ? format : EMPTY;
        try {
            return String.format(safeFormat, args);
        } catch (RuntimeException e) {
            Logger.w(TAG, "format error. reason=%s, format=%s", e.getMessage(), format);
            return safeFormat;
        }
    }

    public static void customizeLoggerInfo(final Person me) {

        // A null person sets the Bugsnag user to empty strings, which replaces any user set by an
        // earlier call.
        if (me == null){
            Bugsnag.setUser("","","");
            return;
        }
        else {
            // The display name joins first and last name with one space; a null part appears as
            // the text null.
            Bugsnag.setUser(String.valueOf(me.getId()), me.getEmail(),
                    String.format(
                            "%s %s",
                            me.getName(),
                            me.getLastName()));
        }



    }

}
