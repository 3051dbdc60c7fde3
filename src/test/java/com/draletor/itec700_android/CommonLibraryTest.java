/*
 * Checks the app's log rotation, its crash marker and its error-report flow under Robolectric.
 * Each test replaces the default uncaught-exception handler with a no-op before it runs and puts
 * the saved handler back afterwards. The log test writes through AppLog and reads the files back
 * from TECApp's logs folder. The crash test raises an exception through the installed handler and
 * then calls App.onStarted as a new process would. The report tests start the service through
 * Host, tap the dialog's positive button and drain the main looper. They then check the zip and
 * the send intent the activity started.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.draletor.stubs.Host;
import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Logging, crash recovery and the error report, through the app's classes over teccommonjni's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /**
     * Default handler saved before each test, so that one test's replacement handler does not
     * carry over into the next.
     */
    private Thread.UncaughtExceptionHandler mHandler;

    @Before
    public void keepHandler() {
        // Must be read before the replacement below, or the saved value would be the no-op itself.
        mHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Stands for the platform's handler, which would end the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
    }

    @After
    public void restoreHandler() {
        // JUnit runs @After even when the test fails, so the saved handler always comes back.
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
    }

    @Test
    public void logsRotateAndKeepTheirTotalCap() {
        // Each message carries 1000 characters of filler, so 400 lines write roughly 400,000
        // bytes. That is well past five 64 KiB files (327,680 bytes), which forces both rotation
        // and deletion of the oldest file.
        char[] filler = new char[1000];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 400; i++) {
            AppLog.info("line %d %s", i, new String(filler));
        }
        File[] files = TECApp.getLogsDir().listFiles();
        long total = 0;
        for (File file : files) {
            // Every file name is the TECGauge_ prefix, an 8-digit and a 6-digit group, then a
            // counter, with the .log extension.
            assertTrue(file.getName(), file.getName().matches("TECGauge_\\d{8}_\\d{6}_\\d+\\.log"));
            // No single file may grow past the 64 KiB rotation size.
            assertTrue(file.length() <= 64 * 1024);
            total += file.length();
        }
        // At least five files shows that rotation happened several times. A total at most 5 × 64
        // KiB shows that older files were removed to keep the cap.
        assertTrue("rotated: " + files.length, files.length >= 5);
        assertTrue("capped: " + total, total <= 5 * 64 * 1024);
        String all = readAll(files);
        assertFalse("the oldest file went", all.contains("line 0 x"));
        // "INFO".toLowerCase() gives "info", so the newest record must show the lowercase level,
        // then the TECGauge tag, then its text.
        assertTrue(all.contains("INFO".toLowerCase() + " TECGauge: line 399"));

        // A '%' in a message is plain text.
        AppLog.i("Fan", "at 100% now");
        // AppLog.i puts its tag in square brackets before the message, and the '%' must come
        // through as written.
        assertTrue(readAll(TECApp.getLogsDir().listFiles()).contains("[Fan] at 100% now"));
    }

    @Test
    public void crashMarkerSurvivesOnlyAnUncleanStop() throws Exception {
        // Starting the service is a normal start, so no crash is being handled yet.
        ServiceController<TECSDKService> service = Host.startService();
        assertFalse(TECApp.isHandlingCrash());

        // Calls the currently installed default handler directly with this thread, so nothing
        // actually dies while the crash path runs.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File marker = new File(AppCrashRecovery.getMarkerFilePath());
        // The marker file records the exception's message.
        assertTrue(new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8).contains("boom"));

        // The next process starts without the clean stop.
        ((App) RuntimeEnvironment.getApplication()).onStarted();
        // The marker left by the crash makes the next start report that it is handling a crash.
        assertTrue(TECApp.isHandlingCrash());

        // Destroying the service is the clean stop: it removes the marker, so the following start
        // finds no crash.
        service.destroy();
        assertFalse(marker.exists());
        ((App) RuntimeEnvironment.getApplication()).onStarted();
        assertFalse(TECApp.isHandlingCrash());
    }

    /** A mail app that sends data of the given type. */
    private static void addMailApp(String dataType) throws Exception {
        // The package manager must know the activity before an intent filter can be attached to
        // it.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(dataType);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit startActivity calls resolve only activities whose filter has CATEGORY_DEFAULT,
        // and the MIME type decides which report intent this mail app accepts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    @Test
    public void errorReportZipsTheDataAndMailsIt() throws Exception {
        Host.startService();
        // A zip type lets the report's intent with an attachment resolve.
        addMailApp("application/zip");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // reportError first shows a confirmation dialog, and only its positive button starts the
        // report.
        ErrorReportFeedback.reportError(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper, so the zip is written and the mail started
        // before the checks.
        ShadowLooper.idleMainLooper();

        // The report's zip is read from this name in TECApp's temporary folder.
        File zip = new File(TECApp.getTemporaryDir(), "TECGaugeData.zip");
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                names.add(entry.getName());
            }
            // appInfo.xml must carry the version string and the Android OS value.
            String appInfo = new String(zipFile.getInputStream(zipFile.getEntry("appInfo.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(appInfo, appInfo.contains("<AppVersion>2.6.2 (131)") && appInfo.contains("<OS>OS_ANDROID</OS>"));
        }
        // Names ending in "/" are directory entries. containsAll lets the zip hold more than
        // these.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("appInfo.xml", "captures/", "crash_marker.txt",
                "persistent_model_state.xml", "logs/")));

        // The report starts its mail activity for a result.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        Uri uri = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment goes out as a content URI under the app's FileProvider authority, not as
        // a file path.
        assertEquals("content", uri.getScheme());
        assertEquals(Constants.FILEPROVIDER_AUTHORITY, uri.getAuthority());
    }

    @Test
    public void errorReportWithoutAttachmentStillMails() throws Exception {
        Host.startService();
        // Only a text/plain mail app exists, so only a report without an attachment can resolve.
        addMailApp("text/plain");
        // A folder where the zip goes: the zip can't be written.
        File blocked = new File(TECApp.getTemporaryDir(), "TECGaugeData.zip/kept");
        // mkdirs returns false if the path already exists, so this also proves the blocking folder
        // was made here.
        assertTrue(blocked.mkdirs());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ErrorReportFeedback.reportError(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With the zip unwritable, the mail still goes out as plain text and carries no stream
        // extra.
        assertEquals("text/plain", sent.getType());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void errorReportWithoutMailAppSaysSo() {
        // No mail app is registered in this test.
        Host.startService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorReportFeedback.reportError(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Nothing is started when no app can take the mail.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The report replaces the confirmation with a new dialog whose standard message view holds
        // the explanation.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals(activity.getString(R.string.report_error_email_not_available_message), message.getText().toString());
    }

    /**
     * Counts occurrences of part in text, overlaps included, because each search restarts one past
     * the last hit. Example: count("aaa", "aa") finds index 0, then 1, then none, and returns 2.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /**
     * Concatenates the files in the order given. Callers only use contains on the result, so the
     * order of listFiles does not matter.
     */
    private static String readAll(File[] files) {
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            try {
                sb.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A read error becomes an AssertionError, so the calling test fails instead of
                // declaring a checked exception.
                throw new AssertionError(e);
            }
        }
        return sb.toString();
    }
}
