/*
 * Static logging front end that formats text with the US locale and hands it to the single
 * DiagnosticLoggerFacade stored by initDiagnosticLogging. Each level has a plain variant and a
 * Throwable variant; the Throwable variant goes through getMessage, which appends a newline and
 * the stack trace. The Android-style tag methods turn a tag and message into "[tag] message" and
 * route them to a facade level. Until initDiagnosticLogging runs, sLogger is null and any logging
 * call throws NullPointerException, so callers can check isInitialized first.
 */
package com.draletor.teccommon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public final class AppLog {
    /**
     * Private constructor: the class only holds static members and is never instantiated.
     */
    private AppLog() {}

    private static DiagnosticLoggerFacade sLogger;

    public static final String LOG_FILE_FORMAT_BASE = "_%Y%m%d_%H%M%S_%N.log";

    /**
     * A later call replaces the facade for all following log calls; passing null puts the class
     * back into the uninitialized state.
     */
    public final static void initDiagnosticLogging(DiagnosticLoggerFacade logger) {
        sLogger = logger;
    }

    public final static boolean isInitialized() {
        return sLogger != null;
    }

    /**
     * Locale.US keeps number formatting, such as the decimal point, the same on every device; a
     * fmt that does not match args throws IllegalFormatException before the facade is reached.
     */
    public final static void fatal(String fmt, Object... args) {
        sLogger.fatal(String.format(Locale.US, fmt, args));
    }

    public final static void fatal(Throwable e, String fmt, Object... args) {
        sLogger.fatal(getMessage(e, fmt, args));
    }

    public final static void error(String fmt, Object... args) {
        sLogger.error(String.format(Locale.US, fmt, args));
    }

    public final static void error(Throwable e, String fmt, Object... args) {
        sLogger.error(getMessage(e, fmt, args));
    }

    public final static void warning(String fmt, Object... args) {
        sLogger.warning(String.format(Locale.US, fmt, args));
    }

    public final static void warning(Throwable e, String fmt, Object... args) {
        sLogger.warning(getMessage(e, fmt, args));
    }

    public final static void info(String fmt, Object... args) {
        sLogger.info(String.format(Locale.US, fmt, args));
    }

    public final static void info(Throwable e, String fmt, Object... args) {
        sLogger.info(getMessage(e, fmt, args));
    }

    public final static void fine(String fmt, Object... args) {
        sLogger.fine(String.format(Locale.US, fmt, args));
    }

    public final static void fine(Throwable e, String fmt, Object... args) {
        sLogger.fine(getMessage(e, fmt, args));
    }

    /**
     * The Android-style short names map onto facade levels: v to fine, d and i both to info, w to
     * warning, e to error, wtf to fatal. Tag and message are logged as they are, never used as a
     * format, so a '%' in them is plain text.
     */
    public final static void v(String tag, String message) {
        // For example, tag "BT" and message "ready" reach the facade's fine method as "[BT]
        // ready".
        fine("[%s] %s", tag, message);
    }

    public final static void v(String tag, String message, Throwable throwable) {
        fine(throwable, "[%s] %s", tag, message);
    }

    public final static void d(String tag, String message) {
        info("[%s] %s", tag, message);
    }

    public final static void d(String tag, String message, Throwable throwable) {
        info(throwable, "[%s] %s", tag, message);
    }

    public final static void i(String tag, String message) {
        info("[%s] %s", tag, message);
    }

    public final static void i(String tag, String message, Throwable throwable) {
        info(throwable, "[%s] %s", tag, message);
    }

    public final static void w(String tag, String message) {
        warning("[%s] %s", tag, message);
    }

    public final static void w(String tag, String message, Throwable throwable) {
        warning(throwable, "[%s] %s", tag, message);
    }

    /**
     * With no message, the logged text is just "[tag]", followed by a newline and the stack trace.
     */
    public final static void w(String tag, Throwable throwable) {
        warning(throwable, "[%s]", tag);
    }

    public final static void e(String tag, String message) {
        error("[%s] %s", tag, message);
    }

    public final static void e(String tag, String message, Throwable throwable) {
        error(throwable, "[%s] %s", tag, message);
    }

    public final static void wtf(String tag, String message) {
        fatal("[%s] %s", tag, message);
    }

    public final static void wtf(String tag, Throwable throwable) {
        fatal(throwable, "[%s]", tag);
    }

    public final static void wtf(String tag, String message, Throwable throwable) {
        fatal(throwable, "[%s] %s", tag, message);
    }

    /**
     * The result reads, for example, "[BT] lost", a newline, then the throwable's printed stack
     * trace; a null e throws NullPointerException.
     */
    private static String getMessage(Throwable e, String fmt, Object[] args) {
        StringWriter strWriter = new StringWriter();
        strWriter.append(String.format(Locale.US, fmt, args));
        strWriter.append("\n");
        e.printStackTrace(new PrintWriter(strWriter));
        return strWriter.toString();
    }

    /**
     * Receives finished text only, so implementations never format or handle throwables
     * themselves.
     */
    public interface DiagnosticLoggerFacade {
        void fatal(String msg);

        void error(String msg);

        void warning(String msg);

        void info(String msg);

        void fine(String msg);
    }
}
