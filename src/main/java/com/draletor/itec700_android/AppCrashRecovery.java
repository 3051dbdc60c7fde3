/*
 * Installs a process-wide uncaught exception handler that records each crash's stack trace with
 * CrashRecovery and then hands the crash to the previous default handler. It then initialises
 * CrashRecovery in a private app directory. getMarkerFilePath and shutdown forward to
 * CrashRecovery.
 */
package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.lib.teccommon.CrashRecovery;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppCrashRecovery {

    private AppCrashRecovery() { }

    public static boolean initCrashRecovery(final Context context) {

        // The previous handler is captured before it is replaced, so normal crash handling still
        // runs after the message is recorded.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                StringWriter stackTrace = new StringWriter();
                e.printStackTrace(new PrintWriter(stackTrace));
                CrashRecovery.addCrashMessage(stackTrace.toString());
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        // The init result is returned so App can store it as mHandlingCrash.
        return CrashRecovery.init(context.getDir("", Context.MODE_PRIVATE).getAbsolutePath());
    }

    public static String getMarkerFilePath() {
        return CrashRecovery.getMarkerFilePath();
    }

    public static void shutdown() {
        CrashRecovery.shutdown();
    }
}
