package com.rentetor.dongwu.utils.saveFile;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.utils.log.LogEx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped trace lines to text files in MyApplication's save path: push/MQTT traces
 * to "Logs.txt", cloud sign-check failures to "CheckSign.txt". Callers write only when the
 * matching switch in MyApplication is "1".
 */
public class SaveToFile {

    private static final String TAG = "SaveToFile";

    private SaveToFile() {
    }

    public static void saveToFileLogs(String text) {
        append("Logs.txt", text);
    }

    public static void saveToFileCheckSign(String text) {
        append("CheckSign.txt", text);
    }

    private static synchronized void append(String fileName, String text) {
        String dir = MyApplication.getmSavePath();
        if (dir == null) {
            LogEx.e(TAG, "no save path, dropped: " + text);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        File file = new File(dir, fileName);
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(time + " " + text + "\n");
        } catch (IOException e) {
            LogEx.e(TAG, "cannot write " + file + ": " + e.getMessage());
        }
    }
}
