/*
 * Static logging facade over android.util.Log that prefixes each message with the calling class,
 * method and line, and can also append lines to a text file. Three static switches shared by all
 * callers control it: logging on or off, file output on or off, and the file path. Every level
 * method follows the same path. When logging is on, it builds the prefix with getLocation, logs
 * through Log at its level and, if file output is on, passes the prefixed message to logInFile.
 */
package com.fenvotor.vpn.presentation.services;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class Logger {
    /**
     * Logging starts on and file output off, so by default messages reach only logcat.
     */
    private static boolean fLoggingOn = true;
    private static boolean fWriteToFile = false;
    /**
     * This is a relative path, so File resolves it against the process's current directory unless
     * setFilename supplies an absolute one.
     */
    private static String strFilename = "sdcard/logger.log";
    //--------------------------------------------------------------------------------------------//

    public static void setLogging(boolean on) { fLoggingOn = on; }
    //--------------------------------------------------------------------------------------------//

    public static void setFilename(String filename) { strFilename = filename; }
    //--------------------------------------------------------------------------------------------//

    public static void setWriteToFile(boolean write) { fWriteToFile = write; }
    //--------------------------------------------------------------------------------------------//

    public static int v(String tag, String msg) {
        // Returns Log's result, or 0 when logging is off.
        int res = 0;
        if (fLoggingOn) {
            // The prefix must be built inside a Logger method, because getLocation finds the
            // caller as the first frame after Logger's own frames.
            msg = getLocation() + msg;
            res = Log.v(tag, msg);
            if (fWriteToFile)
                logInFile(Log.VERBOSE, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Log with stack trace string appended
     */
    public static int v(String tag, String msg, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            // The throwable goes only to logcat; the file receives the prefixed message without
            // the stack trace.
            res = Log.v(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.VERBOSE, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int d(String tag, String msg) {
        int res = 0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.d(tag, msg);
            if (fWriteToFile)
                logInFile(Log.DEBUG, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Log with stack trace string appended
     */
    public static int d(String tag, String msg, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.d(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.DEBUG, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int e(String tag, String msg) {
        int res =0 ;
        if (fLoggingOn) {

            msg = getLocation() + msg;
            res = Log.e(tag, msg);
            if (fWriteToFile)
                logInFile(Log.ERROR, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Log with stack trace string appended
     */
    public static int e(String tag, String msg, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.e(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.ERROR, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int i(String tag, String msg) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.i(tag, msg);
            if (fWriteToFile)
                logInFile(Log.INFO, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Log with stack trace string appended
     */
    public static int i(String tag, String msg, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.i(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.INFO, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int w(String tag, String msg) {
        int res = 0;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.w(tag, msg);
            if (fWriteToFile)
                logInFile(Log.WARN, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Log with stack trace string appended
     */
    public static int w(String tag, String msg, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {
            msg = getLocation() + msg;
            res = Log.w(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.WARN, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int w(String tag, Throwable tr) {
        int res =0 ;
        if (fLoggingOn) {

            // With no message, the logged text is only the caller prefix, such as
            // "[MainActivity:onCreate:42]: ", and the file line gets only that prefix too.
            String msg = getLocation();
            res = Log.w(tag, msg, tr);
            if (fWriteToFile)
                logInFile(Log.WARN, tag, msg);
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    public static int logInFile(int type, String tag, String msg) {
        // Returns 1 when the line was written and 0 when creating or writing the file threw an
        // IOException; the level methods ignore this value.
        int res = 1;
        File f = new File(strFilename);
        try {
            if (!f.exists())
                f.createNewFile();

            // The timestamp uses the default locale's date-time format.
            DateFormat formatter = SimpleDateFormat.getDateTimeInstance();

            String strTime  = formatter.format(Calendar.getInstance().getTimeInMillis());

            // Append mode keeps earlier lines, and try-with-resources closes the writer, which
            // flushes the line, even when append throws.
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(f, true))) {
                // Each line holds the level number, a tab, the time, the tag in parentheses, a tab
                // and the message. The level is Log's numeric constant, so a debug entry begins
                // with 3 and an error entry with 6.
                buf.append(type + "\t" + strTime + " (" + tag + ")\t" + msg + "\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            res = 0;
        }
        return res;
    }
    //--------------------------------------------------------------------------------------------//

    /**
     * Get class, method and line number of the caller
     * @return "[ClassName:method:line]: "
     */
    private static String getLocation() {
        // Matching uses startsWith on Logger's full name, so nested or anonymous classes of
        // Logger, whose names add a "$" suffix, also count as Logger frames.
        final String className = Logger.class.getName();
        final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (StackTraceElement trace : traces) {
            try {
                if (found) {
                    if (!trace.getClassName().startsWith(className)) {
                        // The class is loaded only to get its simple name. If loading fails, the
                        // exception is printed and the loop moves on to the next frame.
                        Class<?> clazz = Class.forName(trace.getClassName());
                        return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":" + trace.getLineNumber() + "]: ";
                    }
                } else if (trace.getClassName().startsWith(className)) {
                    found = true;
                    continue;
                }
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Returned when no frame outside Logger follows a Logger frame.
        return "[]: ";
    }
    //--------------------------------------------------------------------------------------------//

    private static String getClassName(Class<?> clazz) {
        // Anonymous classes have an empty simple name, so the method climbs to enclosing classes
        // until one has a name; an anonymous Runnable inside Foo reports "Foo". A null class
        // yields an empty name.
        if ( clazz != null ) {
            if ( !TextUtils.isEmpty(clazz.getSimpleName()) ) {
                return clazz.getSimpleName();
            }

            return getClassName(clazz.getEnclosingClass());
        }

        return "";
    }
    //--------------------------------------------------------------------------------------------//


}
