/*
 * Exercises three application-wide services in one Robolectric test. An uncaught exception on a
 * background thread must leave exactly one crash report under the external files directory. A
 * LogEx info line must reach that day's log file. Message 1 with arg1 2, posted to the
 * application's handler, must show the custom toast with the type-2 command error text. The steps
 * share only the application context and its external files directory.
 */
package com.rentetor.dongwu;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.rentetor.dongwu.utils.log.LogEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** K9: the app-wide services: a crash is written to a report, logs to the day's file, error codes become toasts. */
    @Test
    public void crashReportLogFileAndErrorToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File files = app.getExternalFilesDir(null);

        // The thread has no handler of its own, so the exception goes to the default
        // uncaught-exception handler; join makes the check below wait until that has run.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("lock table corrupt");
        });
        crashing.start();
        crashing.join();
        // Exactly one report is expected, so the crash directory must start empty; listFiles gives
        // a null array if the directory was never made.
        File[] reports = new File(files, "crash").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("lock table corrupt"));

        LogEx.i("MyApplicationTest", "door opened");
        // The name is built from the current date in yyyy-MM-dd form with US digits, so the test
        // looks for the file the logger opens for today.
        File log = new File(files, "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt");
        // The file is polled every 50 ms for up to 5 s, since the line may be written after
        // LogEx.i returns; the assertion fails once the deadline passes.
        long end = System.currentTimeMillis() + 5000;
        while (!(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("I/MyApplicationTest: door opened"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }

        // The message carries what 1 and arg1 2; idling the main looper lets the handler run and
        // show its toast before the check.
        MyApplication.getmHandler().obtainMessage(1, 2, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from toast_tv rather than from the
        // toast itself.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(app.getString(R.string.error_msg_cmdErrType2), text.getText().toString());
    }
}
