/*
 * Sends each message to logcat and, when a directory is set, also queues it to be appended to a
 * file by one background thread. setLogLevel sets the directory and level together and creates
 * that thread the first time a directory is given. d, i and e test the level, write to logcat,
 * then pass the line to writeToFile. writeToFile reads the directory and writer under the class
 * lock and queues the append.
 */
package com.rentetor.dongwu.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide logger over android.util.Log. Messages below the level set by setLogLevel are dropped.
 * Once a directory is set, every message that passes is also appended, on a background thread,
 * to a daily file "log_yyyy-MM-dd.txt" in that directory.
 */
public class LogEx {

    /**
     * isLoggable compares ordinals, so the declaration order matters: a level lets through itself
     * and every constant after it. With INFO set, d is dropped (ordinal 1 < 2) while i and e pass.
     * NONE, being last, drops all three.
     */
    public enum LogLevelType {
        TYPE_LOG_LEVEL_VERBOSE,
        TYPE_LOG_LEVEL_DEBUG,
        TYPE_LOG_LEVEL_INFO,
        TYPE_LOG_LEVEL_WARN,
        TYPE_LOG_LEVEL_ERROR,
        TYPE_LOG_LEVEL_NONE
    }

    private static LogLevelType sLevel = LogLevelType.TYPE_LOG_LEVEL_DEBUG;
    private static String sLogDir;
    private static ExecutorService sWriter;

    private LogEx() {
    }

    /**
     * Sets the directory the log files go to (null keeps logcat only) and the lowest level logged.
     */
    public static synchronized void setLogLevel(String logDir, LogLevelType level) {
        sLogDir = logDir;
        // A null level falls back to DEBUG rather than failing later in isLoggable.
        sLevel = level == null ? LogLevelType.TYPE_LOG_LEVEL_DEBUG : level;
        // The executor is made only once and kept afterwards; a later null directory just makes
        // writeToFile return before queuing anything.
        if (sLogDir != null && sWriter == null) {
            sWriter = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "LogEx-writer");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(LogLevelType.TYPE_LOG_LEVEL_DEBUG)) {
            // String.valueOf turns a null msg into the text "null" for logcat; the file line gets
            // the same text through string concatenation.
            Log.d(tag, String.valueOf(msg));
            writeToFile("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(LogLevelType.TYPE_LOG_LEVEL_INFO)) {
            Log.i(tag, String.valueOf(msg));
            writeToFile("I", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(LogLevelType.TYPE_LOG_LEVEL_ERROR)) {
            Log.e(tag, String.valueOf(msg));
            writeToFile("E", tag, msg);
        }
    }

    private static boolean isLoggable(LogLevelType level) {
        return level.ordinal() >= sLevel.ordinal();
    }

    private static void writeToFile(final String level, final String tag, final String msg) {
        final String dir;
        final ExecutorService writer;
        // Both fields are read under the lock that setLogLevel holds, so this call sees the pair
        // from a single setLogLevel call.
        synchronized (LogEx.class) {
            dir = sLogDir;
            writer = sWriter;
        }
        if (dir == null || writer == null) {
            return;
        }
        // The time is taken on the caller's thread, so a message logged at 23:59:59.999 goes to
        // that day's file even if the queue reaches it after midnight.
        final Date now = new Date();
        writer.execute(() -> {
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
            File file = new File(dir, "log_" + day + ".txt");
            // Append mode, opened and closed for each line. On failure the line is lost from the
            // file and only a logcat warning remains.
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w("LogEx", "cannot write " + file + ": " + e.getMessage());
            }
        });
    }
}
