/*
 * Sets up the application process. On create it records the app properties, starts rotating
 * diagnostic log files under the logs directory, routes AppLog output into that logger, registers
 * a default notification channel on Android 8.0 and later, and binds the process to Wi-Fi.
 * onStarted and onStopped start and stop crash recovery. getInfo packages app and device details
 * into a TECAppInfo.
 */
package com.draletor.itec700_android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.draletor.lib.tec.LogLevels;
import com.draletor.lib.teccommon.DiagnosticLogger;
import com.draletor.lib.teccommon.DiagnosticLoggerParams;
import com.draletor.lib.teccommon.TECAppInfo;
import com.draletor.lib.teccommon.types.OperatingSystem;
import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECApp;

public class App extends TECApp {

    private static final String TAG = "App";

    private static final String APP_NAME_SHORT = "TECGauge";

    private DiagnosticLogger mLogger;

    /**
     * Device details are formatted as the release plus the API level in brackets, and as
     * manufacturer and model joined by a colon.
     */
    public static TECAppInfo getInfo() {
        return TECAppInfo.createInstance(TECApp.getAppVersion(), TECApp.getAppBuildDate(),
                OperatingSystem.OS_ANDROID, Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT  + ")",
                Build.MANUFACTURER + ":" + Build.MODEL);
    }

    @Override
    public void onStarted() {
        AppLog.i(TAG, "onStarted");
        mHandlingCrash = AppCrashRecovery.initCrashRecovery(this);
        AppLog.i(TAG, "mHandlingCrash: " + mHandlingCrash);
    }

    @Override
    public void onStopped() {
        AppLog.i(TAG, "onStopped");
        AppCrashRecovery.shutdown();
    }

    @Override
    public void onCreate() {
        // Tests the debuggable bit of the application flags, so debugging is true only for builds
        // marked debuggable.
        boolean debugging = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        // The properties are assigned before super.onCreate() runs, so they are already set during
        // the base class's onCreate.
        mAppProperties = new TECApp.AppProperties("2.6.2", 131,
                1616111529324L, debugging);

        super.onCreate();

        DiagnosticLoggerParams params = new DiagnosticLoggerParams();
        params.setLogFilename(APP_NAME_SHORT + "_%Y%m%d_%H%M%S_%N.log");
        params.setLogsDirPath(getLogsDir().getAbsolutePath());

        // Each log file rotates at 64 * 1024 = 65536 bytes, and the total kept is capped at five
        // files' worth, 5 * 65536 = 327680 bytes.
        params.setLogFileRotationSize(64 * 1024L);

        params.setMaxTotalLogsSize(5 * params.getLogFileRotationSize());
        DiagnosticLogger.initDiagnosticLogging(params);
        mLogger = new DiagnosticLogger(APP_NAME_SHORT);

        // This routing must come after initDiagnosticLogging and the mLogger assignment, because
        // every facade method writes through mLogger.
        AppLog.initDiagnosticLogging(new AppLog.DiagnosticLoggerFacade() {
            @Override
            public void fatal(String msg) {
                // Each facade method maps one AppLog level onto the matching LogLevels value of
                // the same logger.
                mLogger.logString(LogLevels.fatal, msg);
            }

            @Override
            public void error(String msg) {
                mLogger.logString(LogLevels.error, msg);
            }

            @Override
            public void warning(String msg) {
                mLogger.logString(LogLevels.warning, msg);
            }

            @Override
            public void info(String msg) {
                mLogger.logString(LogLevels.info, msg);
            }

            @Override
            public void fine(String msg) {
                mLogger.logString(LogLevels.fine, msg);
            }
        });

        AppLog.info(getClass().getSimpleName() + " onCreate");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // These calls are only required for Oreo and greater.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, and in that case the channel is skipped.
            if (null != notificationManager) {
                String channelName = this.getString(R.string.default_notification_channel_name);
                // Low importance means notifications on this channel make no sound, and
                // setShowBadge(false) keeps them off the launcher badge.
                NotificationChannel channel = new NotificationChannel(Constants.DEFAULT_NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(this.getString(R.string.default_notification_channel_description));
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Runs last, after logging and the notification channel are set up.
        TECApp.bindProcessToWifi();
    }
}
