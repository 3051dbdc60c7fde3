package com.draletor.stubs;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.tec.LogLevels;
import com.draletor.lib.teccommon.DiagnosticLogger;
import com.draletor.lib.teccommon.DiagnosticLoggerParams;
import com.draletor.lib.teccommon.TECAppInfo;
import com.draletor.lib.teccommon.TECZip;
import com.draletor.lib.teccommon.types.OperatingSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the native library teccommonjni (the maker's common C++ library behind
 * com.draletor.lib.TECCommonNativeWrapperJNI): a Robolectric shadow of the natives the app
 * reaches. Diagnostic logging writes rotating log files, CrashRecovery keeps a marker file,
 * TECAppInfo describes the app in XML and TECZip writes real zip archives. Native objects are
 * handles into a table; every other native of the wrapper keeps Robolectric's no-op.
 */
@Implements(value = TECCommonNativeWrapperJNI.class, isInAndroidSdk = false)
public class ShadowTECCommonNativeWrapperJNI {

    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static long add(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        return (T) OBJECTS.get(handle);
    }

    /**
     * In SWIG-generated wrappers this native caches the Java callback methods used by directors
     * when the class loads; the stub's empty body caches nothing.
     */
    @Implementation
    protected static void swig_module_init() {
    }

    // ---- DiagnosticLoggerParams: plain values.

    private static final class Params {
        String logsDirPath = "";
        String logFilename = "";
        long logFileRotationSize;
        long maxTotalLogsSize;
    }

    @Implementation
    protected static long new_teccommon_DiagnosticLoggerParams() {
        return add(new Params());
    }

    @Implementation
    protected static void delete_teccommon_DiagnosticLoggerParams(long handle) {
        OBJECTS.remove(handle);
    }

    @Implementation
    protected static void teccommon_DiagnosticLoggerParams_logsDirPath_set(long handle, DiagnosticLoggerParams p, String value) {
        ((Params) get(handle)).logsDirPath = value;
    }

    @Implementation
    protected static String teccommon_DiagnosticLoggerParams_logsDirPath_get(long handle, DiagnosticLoggerParams p) {
        return ((Params) get(handle)).logsDirPath;
    }

    @Implementation
    protected static void teccommon_DiagnosticLoggerParams_logFilename_set(long handle, DiagnosticLoggerParams p, String value) {
        ((Params) get(handle)).logFilename = value;
    }

    @Implementation
    protected static String teccommon_DiagnosticLoggerParams_logFilename_get(long handle, DiagnosticLoggerParams p) {
        return ((Params) get(handle)).logFilename;
    }

    @Implementation
    protected static void teccommon_DiagnosticLoggerParams_logFileRotationSize_set(long handle, DiagnosticLoggerParams p, long value) {
        ((Params) get(handle)).logFileRotationSize = value;
    }

    @Implementation
    protected static long teccommon_DiagnosticLoggerParams_logFileRotationSize_get(long handle, DiagnosticLoggerParams p) {
        return ((Params) get(handle)).logFileRotationSize;
    }

    @Implementation
    protected static void teccommon_DiagnosticLoggerParams_maxTotalLogsSize_set(long handle, DiagnosticLoggerParams p, long value) {
        ((Params) get(handle)).maxTotalLogsSize = value;
    }

    @Implementation
    protected static long teccommon_DiagnosticLoggerParams_maxTotalLogsSize_get(long handle, DiagnosticLoggerParams p) {
        return ((Params) get(handle)).maxTotalLogsSize;
    }

    // ---- DiagnosticLogger: one log for the process, written by every named logger.

    private static final Object LOG_LOCK = new Object();
    private static Params sLog;
    private static File sLogFile;
    private static int sLogCounter;
    private static final Deque<File> LOG_FILES = new ArrayDeque<>();

    @Implementation
    protected static void teccommon_DiagnosticLogger_initDiagnosticLogging__SWIG_1(long handle, DiagnosticLoggerParams p) {
        Params given = get(handle);
        synchronized (LOG_LOCK) {
            sLog = new Params();
            sLog.logsDirPath = given.logsDirPath;
            sLog.logFilename = given.logFilename;
            sLog.logFileRotationSize = given.logFileRotationSize;
            sLog.maxTotalLogsSize = given.maxTotalLogsSize;
            sLogFile = null;
            LOG_FILES.clear();
            // Files of earlier runs are the oldest, in the order they were written.
            File[] existing = new File(sLog.logsDirPath).listFiles(File::isFile);
            if (existing != null) {
                Arrays.sort(existing, Comparator.comparingLong(File::lastModified));
                LOG_FILES.addAll(Arrays.asList(existing));
            }
        }
    }

    @Implementation
    protected static long new_teccommon_DiagnosticLogger(String name) {
        return add(name);
    }

    @Implementation
    protected static void delete_teccommon_DiagnosticLogger(long handle) {
        OBJECTS.remove(handle);
    }

    @Implementation
    protected static void teccommon_DiagnosticLogger_logString(long handle, DiagnosticLogger logger, int level, String message) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + LogLevels.swigToEnum(level) + " " + get(handle) + ": " + message + "\n";
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        synchronized (LOG_LOCK) {
            if (sLog == null) {
                return;
            }
            try {
                if (sLogFile == null || sLogFile.length() + bytes.length > sLog.logFileRotationSize) {
                    sLogFile = new File(sLog.logsDirPath, logFileName(sLog.logFilename, sLogCounter++));
                    LOG_FILES.addLast(sLogFile);
                }
                try (FileOutputStream out = new FileOutputStream(sLogFile, true)) {
                    out.write(bytes);
                }
                long total = 0;
                for (File file : LOG_FILES) {
                    total += file.length();
                }
                while (total > sLog.maxTotalLogsSize && LOG_FILES.size() > 1) {
                    File oldest = LOG_FILES.removeFirst();
                    total -= oldest.length();
                    oldest.delete();
                }
            } catch (IOException e) {
                System.err.println("Could not write log file: " + e);
            }
        }
    }

    /** Expands %Y %m %d %H %M %S (now) and %N (the counter) in the file name pattern. */
    static String logFileName(String pattern, int counter) {
        String now = new SimpleDateFormat("yyyy MM dd HH mm ss", Locale.US).format(new Date());
        String[] f = now.split(" ");
        return pattern.replace("%Y", f[0]).replace("%m", f[1]).replace("%d", f[2])
                .replace("%H", f[3]).replace("%M", f[4]).replace("%S", f[5])
                .replace("%N", Integer.toString(counter));
    }

    // ---- CrashRecovery: a marker file that only a clean shutdown removes.

    private static File sMarker;

    @Implementation
    protected static boolean teccommon_CrashRecovery_init(String dirPath) {
        sMarker = new File(dirPath, "crash_marker.txt");
        boolean earlierRunCrashed = sMarker.exists();
        appendToMarker("Run started " + new Date() + "\n");
        return earlierRunCrashed;
    }

    @Implementation
    protected static void teccommon_CrashRecovery_addCrashMessage(String message) {
        appendToMarker(message + "\n");
    }

    @Implementation
    protected static String teccommon_CrashRecovery_getMarkerFilePath() {
        return sMarker == null ? "" : sMarker.getAbsolutePath();
    }

    @Implementation
    protected static void teccommon_CrashRecovery_shutdown() {
        if (sMarker != null) {
            sMarker.delete();
        }
    }

    private static synchronized void appendToMarker(String text) {
        if (sMarker == null) {
            return;
        }
        try (Writer writer = new FileWriter(sMarker, true)) {
            writer.write(text);
        } catch (IOException e) {
            System.err.println("Could not write crash marker: " + e);
        }
    }

    // ---- TECAppInfo: the values in the order App.getInfo passes them.

    @Implementation
    protected static long teccommon_TECAppInfo_createInstance(String appVersion, String appBuildDate, int os, String osVersion, String device) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("AppVersion", appVersion);
        info.put("AppBuildDate", appBuildDate);
        info.put("OS", OperatingSystem.swigToEnum(os).name());
        info.put("OSVersion", osVersion);
        info.put("Device", device);
        return add(info);
    }

    @Implementation
    protected static void delete_teccommon_TECAppInfo(long handle) {
        OBJECTS.remove(handle);
    }

    @Implementation
    protected static String teccommon_TECAppInfo_getSaveStateXml(long handle, TECAppInfo appInfo) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<appInfo>\n");
        Map<String, String> info = get(handle);
        for (Map.Entry<String, String> e : info.entrySet()) {
            xml.append("  <").append(e.getKey()).append('>').append(SimulatedSdk.escape(e.getValue()))
                    .append("</").append(e.getKey()).append(">\n");
        }
        return xml.append("</appInfo>\n").toString();
    }

    // ---- TECZip: entries gathered in order, written when the zip is closed.

    private static final class Zip {
        final File file;
        final Map<String, byte[]> entries = new LinkedHashMap<>();

        Zip(File file) {
            this.file = file;
        }
    }

    @Implementation
    protected static long teccommon_TECZip_createInstance(String filePath) {
        return add(new Zip(new File(filePath)));
    }

    @Implementation
    protected static void delete_teccommon_TECZip(long handle) {
        OBJECTS.remove(handle);
    }

    /** The app passes the contents first and the name in the zip second. */
    @Implementation
    protected static boolean teccommon_TECZip_addFileContents(long handle, TECZip zip, String contents, String name) {
        ((Zip) get(handle)).entries.put(name, contents.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Source first, name in the zip second; an empty name is the file's own; a missing file is skipped. */
    @Implementation
    protected static boolean teccommon_TECZip_addFile(long handle, TECZip zip, String source, String name) {
        File file = new File(source);
        if (!file.isFile()) {
            return true;
        }
        try {
            ((Zip) get(handle)).entries.put(name.isEmpty() ? file.getName() : name, Files.readAllBytes(file.toPath()));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Source directory first, its name in the zip second; a missing directory adds nothing. */
    @Implementation
    protected static boolean teccommon_TECZip_addDirectory(long handle, TECZip zip, String source, String name) {
        File dir = new File(source);
        String prefix = name.isEmpty() ? dir.getName() : name;
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        ((Zip) get(handle)).entries.put(prefix + "/", new byte[0]);
        boolean ok = true;
        for (File child : children) {
            ok &= child.isDirectory()
                    ? teccommon_TECZip_addDirectory(handle, zip, child.getPath(), prefix + "/" + child.getName())
                    : teccommon_TECZip_addFile(handle, zip, child.getPath(), prefix + "/" + child.getName());
        }
        return ok;
    }

    @Implementation
    protected static boolean teccommon_TECZip_closeZipFile(long handle, TECZip zip) {
        Zip z = get(handle);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : z.entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        } catch (IOException e) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(z.file)) {
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
