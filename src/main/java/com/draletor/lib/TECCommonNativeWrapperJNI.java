/*
 * Declares the Java entry points of a JNI bridge to the native library "teccommonjni", covering
 * diagnostic logging, string resources, crash recovery, callbacks, standard vectors, locale,
 * dates, version tracking, zip archives and app info. Wrapper classes such as DiagnosticLogger,
 * TECDate or VectorString hold a native address as a long and pass it, together with themselves,
 * to these static methods. A native object's life runs from a new_ or create method that returns
 * its address, through accessors that take that address, to the matching delete_ method that frees
 * it. The library is loaded and its module initialised once, in the static block, before any of
 * these methods can run. The one method with a Java body is the callback path native code uses to
 * run call() on a Java VoidFunctionImpl.
 */
package com.draletor.lib;

import com.draletor.lib.std.VectorByte;
import com.draletor.lib.std.VectorDouble;
import com.draletor.lib.std.VectorFlowDeviceConfigs;
import com.draletor.lib.std.VectorFlowDevices;
import com.draletor.lib.std.VectorInt;
import com.draletor.lib.std.VectorString;
import com.draletor.lib.std.VoidFunction;
import com.draletor.lib.std.VoidFunctionImpl;
import com.draletor.lib.teccommon.DiagnosticLogger;
import com.draletor.lib.teccommon.DiagnosticLoggerParams;
import com.draletor.lib.teccommon.StringResources;
import com.draletor.lib.teccommon.TECAppInfo;
import com.draletor.lib.teccommon.TECLocale;
import com.draletor.lib.teccommon.TECZip;
import com.draletor.lib.teccommon.types.TECDate;

/**
 * Holds only static members and is never instantiated; its static initialiser runs when a wrapper
 * class first touches it, so that first touch is what loads the native library.
 */
public class TECCommonNativeWrapperJNI {
  static {
    // Load failure is caught here rather than left to surface later as an UnsatisfiedLinkError on
    // the first native call.
    try {
        // The name is mapped to the platform's file name and searched on java.library.path, for
        // example libteccommonjni.so on Linux or teccommonjni.dll on Windows.
        System.loadLibrary("teccommonjni");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("Could not load native library.\n" + e);
      // Ends the whole JVM with status 1, not just this class, so an application that embeds this
      // bridge cannot recover from a missing library.
      System.exit(1);
    }
    // This is itself a native method, so it can only run after loadLibrary has succeeded; placing
    // it earlier would fail with an UnsatisfiedLinkError.
    swig_module_init();
  }

  /**
   * Field accessors follow one pattern: jarg1 is the native address and jarg1_ is the Java
   * wrapper, passed along so that it stays reachable and is not finalised while native code uses
   * its address. Size values travel as Java long, and the Java side does no range checking.
   */
  public final static native void teccommon_DiagnosticLoggerParams_logFileRotationSize_set(long jarg1, DiagnosticLoggerParams jarg1_, long jarg2);
  public final static native long teccommon_DiagnosticLoggerParams_logFileRotationSize_get(long jarg1, DiagnosticLoggerParams jarg1_);
  public final static native void teccommon_DiagnosticLoggerParams_maxTotalLogsSize_set(long jarg1, DiagnosticLoggerParams jarg1_, long jarg2);
  public final static native long teccommon_DiagnosticLoggerParams_maxTotalLogsSize_get(long jarg1, DiagnosticLoggerParams jarg1_);
  /**
   * String fields are passed as Java strings, and the native side converts them in both directions
   * on every call.
   */
  public final static native void teccommon_DiagnosticLoggerParams_logFilename_set(long jarg1, DiagnosticLoggerParams jarg1_, String jarg2);
  public final static native String teccommon_DiagnosticLoggerParams_logFilename_get(long jarg1, DiagnosticLoggerParams jarg1_);
  public final static native void teccommon_DiagnosticLoggerParams_logsDirPath_set(long jarg1, DiagnosticLoggerParams jarg1_, String jarg2);
  public final static native String teccommon_DiagnosticLoggerParams_logsDirPath_get(long jarg1, DiagnosticLoggerParams jarg1_);
  /**
   * Returns the address of a new native params object; the caller must later pass that address
   * exactly once to delete_teccommon_DiagnosticLoggerParams and must not use it afterwards.
   */
  public final static native long new_teccommon_DiagnosticLoggerParams();
  public final static native void delete_teccommon_DiagnosticLoggerParams(long jarg1);
  /**
   * The constructor takes a single string and returns the new logger's address, which must later
   * be freed through delete_teccommon_DiagnosticLogger further down.
   */
  public final static native long new_teccommon_DiagnosticLogger(String jarg1);
  public final static native void teccommon_DiagnosticLogger_setTag(long jarg1, DiagnosticLogger jarg1_, String jarg2);
  public final static native void teccommon_DiagnosticLogger_removeTag(long jarg1, DiagnosticLogger jarg1_);
  /**
   * The int argument is forwarded unchanged, and the Java side does not check its range before the
   * native call.
   */
  public final static native void teccommon_DiagnosticLogger_logString(long jarg1, DiagnosticLogger jarg1_, int jarg2, String jarg3);
  /**
   * The __SWIG_0 and __SWIG_1 suffixes tell apart two overloads of one native function: one with
   * no arguments and one that takes a params object by address. Neither takes a logger, so logging
   * set-up is global rather than per instance.
   */
  public final static native void teccommon_DiagnosticLogger_initDiagnosticLogging__SWIG_0();
  public final static native void teccommon_DiagnosticLogger_initDiagnosticLogging__SWIG_1(long jarg1, DiagnosticLoggerParams jarg1_);
  public final static native void teccommon_DiagnosticLogger_resetDiagnosticLogging();
  public final static native boolean teccommon_DiagnosticLogger_isLoggingStarted();
  /**
   * Static queries on the global logging state; their results depend on whether and how
   * initDiagnosticLogging was called beforehand.
   */
  public final static native String teccommon_DiagnosticLogger_getLogsDirPath();
  /**
   * Each constant is read through a getter, so every call crosses into native code; the Java side
   * keeps no copy of the value.
   */
  public final static native String NEWLINE_SPACES_get();
  public final static native String TEC_TYPES_SCHEMA_NAMESPACE_get();
  public final static native String TEC_TYPES_SCHEMA_FILENAME_get();
  public final static native String TEC_TYPES_SCHEMA_VERSION_get();
  public final static native float IN_WC_CONVERSION_FACTOR_get();
  public final static native float AREA_MIN_get();
  public final static native float AREA_MAX_get();
  /**
   * The PRECISION getters return int while the matching MIN and MAX getters return float, so
   * callers handle the limits and the precision as separate types.
   */
  public final static native int AREA_PRECISION_get();
  public final static native float STANDARD_BAROMETRIC_PRESSURE_get();
  public final static native int BAROMETRIC_PRESSURE_MIN_get();
  public final static native int BAROMETRIC_PRESSURE_MAX_get();
  public final static native int ALTITUDE_FEET_MIN_get();
  public final static native int ALTITUDE_FEET_MAX_get();
  public final static native int ALTITUDE_METERS_MIN_get();
  public final static native int ALTITUDE_METERS_MAX_get();
  public final static native float SURFACE_AREA_MIN_get();
  public final static native float SURFACE_AREA_MAX_get();
  public final static native int SURFACE_AREA_PRECISION_get();
  public final static native float VOLUME_MIN_get();
  public final static native float VOLUME_MAX_get();
  public final static native int VOLUME_PRECISION_get();
  public final static native float AIR_HANDLER_FLOW_RATE_MIN_get();
  public final static native float AIR_HANDLER_FLOW_RATE_MAX_get();
  public final static native int AIR_HANDLER_FLOW_RATE_PRECISION_get();
  public final static native int AIR_TEMPERATURE_FAHRENHEIT_MIN_get();
  public final static native int AIR_TEMPERATURE_FAHRENHEIT_MAX_get();
  public final static native int AIR_TEMPERATURE_CELSIUS_MIN_get();
  public final static native int AIR_TEMPERATURE_CELSIUS_MAX_get();
  public final static native int TIME_AVERAGE_PERIOD_MIN_get();
  public final static native int TIME_AVERAGE_PERIOD_MAX_get();
  public final static native float FAN_ADJUST_RATE_MIN_get();
  public final static native float FAN_ADJUST_RATE_MAX_get();
  public final static native int FAN_ADJUST_RATE_PRECISION_get();
  public final static native int TARGET_TOLERANCE_PRECISION_get();
  public final static native float TARGET_TOLERANCE_MIN_get();
  public final static native float TARGET_TOLERANCE_MAX_get();
  public final static native int TARGET_SEARCH_TIME_MIN_get();
  public final static native int TARGET_SEARCH_TIME_MAX_get();
  /**
   * These constants come back as Java long rather than int or float, and their values are defined
   * only on the native side.
   */
  public final static native long CRUISE_TARGET_MAX_DEFAULT_get();
  public final static native long CRUISE_TARGET_MAX_AH_FLOW_get();
  public final static native long PRESSURE_IN_WC_DEFAULT_PRECISION_get();
  public final static native long PRESSURE_PA_DEFAULT_PRECISION_get();
  public final static native float AH_FLOW_NSOP_MIN_get();
  public final static native float AH_FLOW_TFSOP_MIN_get();
  public final static native long DG8_PRESSURE_LIMIT_get();
  public final static native long DG1000_PRESSURE_LIMIT_get();
  public final static native long DG700_PRESSURE_LIMIT_get();
  /**
   * Gain adjustments are read as double, while most other limits here are float, so the native
   * side's wider precision is kept for them.
   */
  public final static native double DG8_GAIN_ADJUST_get();
  public final static native double DG1000_GAIN_ADJUST_get();
  public final static native float DG8_BATTERY_ALARM_get();
  public final static native float DG8_BATTERY_LOW_get();
  public final static native float DG8_BATTERY_CRITICAL_get();
  public final static native float DG1000_BATTERY_ALARM_get();
  public final static native float DG1000_BATTERY_LOW_get();
  public final static native float DG1000_BATTERY_CRITICAL_get();
  public final static native float DG700_BATTERY_LOW_get();
  public final static native float DG700_BATTERY_CRITICAL_get();
  public final static native int HIGH_PRESSURE_LIMIT_MIN_get();
  public final static native int HIGH_PRESSURE_LIMIT_MAX_get();
  public final static native double TRUEFLOW_FILTER_GRILLE_ADJUSTMENT_get();
  /**
   * Both date constants come back as long, like the addresses returned elsewhere in this class,
   * but the Java side gives no meaning to the value.
   */
  public final static native long EPOCH_DATE_get();
  public final static native long INVALID_DATE_get();
  /**
   * Looks up a string by key in the resources object at the given address; the returned Java
   * string is produced by the native side on each call.
   */
  public final static native String teccommon_StringResources_getString(long jarg1, StringResources jarg1_, String jarg2);
  /**
   * Is a factory in place of a new_ constructor: it takes one string and returns the address of a
   * resources object, which must be freed with delete_teccommon_StringResources.
   */
  public final static native long teccommon_StringResources_createStringResources(String jarg1);
  public final static native void delete_teccommon_StringResources(long jarg1);
  /**
   * Crash recovery is driven by static functions with no object address; init returns a boolean
   * result and shutdown takes no arguments.
   */
  public final static native void teccommon_CrashRecovery_addCrashMessage(String jarg1);
  public final static native boolean teccommon_CrashRecovery_init(String jarg1);
  public final static native void teccommon_CrashRecovery_shutdown();
  public final static native String teccommon_CrashRecovery_getMarkerFilePath();
  /**
   * Runs call() on the native object at the given address.
   */
  public final static native void std_VoidFunctionImpl_call(long jarg1, VoidFunctionImpl jarg1_);
  /**
   * Passes the Java object, its address and a flag to the native side, which adjusts who owns the
   * native object. Its result affects whether freeing the wrapper also frees the native object.
   */
  public final static native void std_VoidFunctionImpl_change_ownership(VoidFunctionImpl jarg1_, long jarg1, boolean jarg2);
  /**
   * Links the native object at jarg1 to the Java object jarg1_, so that native calls to call() can
   * reach the Java override through std_SwigDirector_std_VoidFunctionImpl_call. The two flags are
   * passed through unchanged.
   */
  public final static native void std_VoidFunctionImpl_director_connect(VoidFunctionImpl jarg1_, long jarg1, boolean jarg2, boolean jarg3);
  public final static native long new_std_VoidFunctionImpl();
  public final static native void delete_std_VoidFunctionImpl(long jarg1);
  /**
   * Private, so only the static initialiser above can reach it, and it runs once per class load.
   */
  static private native void swig_module_init();
  /**
   * Callback entry that native code uses for a linked VoidFunctionImpl: it simply calls call() on
   * the given Java object, so a subclass override runs on whatever thread native code is using. It
   * is public and static because it is looked up and called from native code, not from Java.
   */
  public static void std_SwigDirector_std_VoidFunctionImpl_call(VoidFunctionImpl jself) {
    jself.call();
  }

  public final static native void std_VoidFunction_call(long jarg1, VoidFunction jarg1_);
  /**
   * Two constructors for a native function object, one that copies another VoidFunction and one
   * that wraps a VoidFunctionImpl. Each is given by its address plus the Java wrapper, which is
   * kept reachable for the call.
   */
  public final static native long new_std_VoidFunction__SWIG_0(long jarg1, VoidFunction jarg1_);
  public final static native long new_std_VoidFunction__SWIG_1(long jarg1, VoidFunctionImpl jarg1_);
  public final static native void delete_std_VoidFunction(long jarg1);
  /**
   * Destructors for classes whose other entry points sit higher up; delete_teccommon_CrashRecovery
   * exists even though the crash recovery functions above take no object address.
   */
  public final static native void delete_teccommon_DiagnosticLogger(long jarg1);
  public final static native void delete_teccommon_CrashRecovery(long jarg1);
  /**
   * Each vector type has the same set of methods: __SWIG_0 makes an empty vector, __SWIG_1 takes a
   * long count, and __SWIG_2 copies the vector at the given address. Every one returns a new
   * address that needs its own delete_ call.
   */
  public final static native long new_std_VectorString__SWIG_0();
  public final static native long new_std_VectorString__SWIG_1(long jarg1);
  public final static native long new_std_VectorString__SWIG_2(long jarg1, VectorString jarg1_);
  /**
   * Capacity and reserve use long counts, while size, element indices and removeRange bounds use
   * int, so the Java side addresses at most Integer.MAX_VALUE elements.
   */
  public final static native long std_VectorString_capacity(long jarg1, VectorString jarg1_);
  public final static native void std_VectorString_reserve(long jarg1, VectorString jarg1_, long jarg2);
  public final static native void std_VectorString_clear(long jarg1, VectorString jarg1_);
  public final static native int std_VectorString_size(long jarg1, VectorString jarg1_);
  public final static native boolean std_VectorString_isEmpty(long jarg1, VectorString jarg1_);
  /**
   * jget and jset take an int index and pass it to native code as is, and jset returns an element
   * value of the vector's type.
   */
  public final static native String std_VectorString_jget(long jarg1, VectorString jarg1_, int jarg2);
  public final static native String std_VectorString_jset(long jarg1, VectorString jarg1_, int jarg2, String jarg3);
  public final static native void std_VectorString_push_back(long jarg1, VectorString jarg1_, String jarg2);
  /**
   * Takes two int bounds that select the elements to remove; they are passed through unchanged.
   */
  public final static native void std_VectorString_removeRange(long jarg1, VectorString jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorString(long jarg1);
  /**
   * Same layout as VectorString, with int elements.
   */
  public final static native long new_std_VectorInt__SWIG_0();
  public final static native long new_std_VectorInt__SWIG_1(long jarg1);
  public final static native long new_std_VectorInt__SWIG_2(long jarg1, VectorInt jarg1_);
  public final static native long std_VectorInt_capacity(long jarg1, VectorInt jarg1_);
  public final static native void std_VectorInt_reserve(long jarg1, VectorInt jarg1_, long jarg2);
  public final static native void std_VectorInt_clear(long jarg1, VectorInt jarg1_);
  public final static native int std_VectorInt_size(long jarg1, VectorInt jarg1_);
  public final static native boolean std_VectorInt_isEmpty(long jarg1, VectorInt jarg1_);
  public final static native int std_VectorInt_jget(long jarg1, VectorInt jarg1_, int jarg2);
  public final static native int std_VectorInt_jset(long jarg1, VectorInt jarg1_, int jarg2, int jarg3);
  public final static native void std_VectorInt_push_back(long jarg1, VectorInt jarg1_, int jarg2);
  public final static native void std_VectorInt_removeRange(long jarg1, VectorInt jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorInt(long jarg1);
  /**
   * Same layout as VectorString, with double elements.
   */
  public final static native long new_std_VectorDouble__SWIG_0();
  public final static native long new_std_VectorDouble__SWIG_1(long jarg1);
  public final static native long new_std_VectorDouble__SWIG_2(long jarg1, VectorDouble jarg1_);
  public final static native long std_VectorDouble_capacity(long jarg1, VectorDouble jarg1_);
  public final static native void std_VectorDouble_reserve(long jarg1, VectorDouble jarg1_, long jarg2);
  public final static native void std_VectorDouble_clear(long jarg1, VectorDouble jarg1_);
  public final static native int std_VectorDouble_size(long jarg1, VectorDouble jarg1_);
  public final static native boolean std_VectorDouble_isEmpty(long jarg1, VectorDouble jarg1_);
  public final static native double std_VectorDouble_jget(long jarg1, VectorDouble jarg1_, int jarg2);
  public final static native double std_VectorDouble_jset(long jarg1, VectorDouble jarg1_, int jarg2, double jarg3);
  public final static native void std_VectorDouble_push_back(long jarg1, VectorDouble jarg1_, double jarg2);
  public final static native void std_VectorDouble_removeRange(long jarg1, VectorDouble jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorDouble(long jarg1);
  /**
   * Same layout as VectorString, with Java byte elements, which are signed in Java; a native value
   * of 200, for example, is read back as -56.
   */
  public final static native long new_std_VectorByte__SWIG_0();
  public final static native long new_std_VectorByte__SWIG_1(long jarg1);
  public final static native long new_std_VectorByte__SWIG_2(long jarg1, VectorByte jarg1_);
  public final static native long std_VectorByte_capacity(long jarg1, VectorByte jarg1_);
  public final static native void std_VectorByte_reserve(long jarg1, VectorByte jarg1_, long jarg2);
  public final static native void std_VectorByte_clear(long jarg1, VectorByte jarg1_);
  public final static native int std_VectorByte_size(long jarg1, VectorByte jarg1_);
  public final static native boolean std_VectorByte_isEmpty(long jarg1, VectorByte jarg1_);
  public final static native byte std_VectorByte_jget(long jarg1, VectorByte jarg1_, int jarg2);
  public final static native byte std_VectorByte_jset(long jarg1, VectorByte jarg1_, int jarg2, byte jarg3);
  public final static native void std_VectorByte_push_back(long jarg1, VectorByte jarg1_, byte jarg2);
  public final static native void std_VectorByte_removeRange(long jarg1, VectorByte jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorByte(long jarg1);
  /**
   * The elements of this vector cross JNI as plain int values, so jget, jset and push_back
   * exchange ints rather than wrapper objects.
   */
  public final static native long new_std_VectorFlowDeviceConfigs__SWIG_0();
  public final static native long new_std_VectorFlowDeviceConfigs__SWIG_1(long jarg1);
  public final static native long new_std_VectorFlowDeviceConfigs__SWIG_2(long jarg1, VectorFlowDeviceConfigs jarg1_);
  public final static native long std_VectorFlowDeviceConfigs_capacity(long jarg1, VectorFlowDeviceConfigs jarg1_);
  public final static native void std_VectorFlowDeviceConfigs_reserve(long jarg1, VectorFlowDeviceConfigs jarg1_, long jarg2);
  public final static native void std_VectorFlowDeviceConfigs_clear(long jarg1, VectorFlowDeviceConfigs jarg1_);
  public final static native int std_VectorFlowDeviceConfigs_size(long jarg1, VectorFlowDeviceConfigs jarg1_);
  public final static native boolean std_VectorFlowDeviceConfigs_isEmpty(long jarg1, VectorFlowDeviceConfigs jarg1_);
  public final static native int std_VectorFlowDeviceConfigs_jget(long jarg1, VectorFlowDeviceConfigs jarg1_, int jarg2);
  public final static native int std_VectorFlowDeviceConfigs_jset(long jarg1, VectorFlowDeviceConfigs jarg1_, int jarg2, int jarg3);
  public final static native void std_VectorFlowDeviceConfigs_push_back(long jarg1, VectorFlowDeviceConfigs jarg1_, int jarg2);
  public final static native void std_VectorFlowDeviceConfigs_removeRange(long jarg1, VectorFlowDeviceConfigs jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorFlowDeviceConfigs(long jarg1);
  /**
   * Same layout again with int elements, so the Java side cannot tell an element of this vector
   * from one of VectorFlowDeviceConfigs.
   */
  public final static native long new_std_VectorFlowDevices__SWIG_0();
  public final static native long new_std_VectorFlowDevices__SWIG_1(long jarg1);
  public final static native long new_std_VectorFlowDevices__SWIG_2(long jarg1, VectorFlowDevices jarg1_);
  public final static native long std_VectorFlowDevices_capacity(long jarg1, VectorFlowDevices jarg1_);
  public final static native void std_VectorFlowDevices_reserve(long jarg1, VectorFlowDevices jarg1_, long jarg2);
  public final static native void std_VectorFlowDevices_clear(long jarg1, VectorFlowDevices jarg1_);
  public final static native int std_VectorFlowDevices_size(long jarg1, VectorFlowDevices jarg1_);
  public final static native boolean std_VectorFlowDevices_isEmpty(long jarg1, VectorFlowDevices jarg1_);
  public final static native int std_VectorFlowDevices_jget(long jarg1, VectorFlowDevices jarg1_, int jarg2);
  public final static native int std_VectorFlowDevices_jset(long jarg1, VectorFlowDevices jarg1_, int jarg2, int jarg3);
  public final static native void std_VectorFlowDevices_push_back(long jarg1, VectorFlowDevices jarg1_, int jarg2);
  public final static native void std_VectorFlowDevices_removeRange(long jarg1, VectorFlowDevices jarg1_, int jarg2, int jarg3);
  public final static native void delete_std_VectorFlowDevices(long jarg1);
  /**
   * Two locale constructors, one taking two ints and one taking two strings, and each takes two
   * chars after them; the getters below read back two ints and the two chars.
   */
  public final static native long new_teccommon_TECLocale__SWIG_0(int jarg1, int jarg2, char jarg3, char jarg4);
  public final static native long new_teccommon_TECLocale__SWIG_1(String jarg1, String jarg2, char jarg3, char jarg4);
  public final static native int teccommon_TECLocale_language_get(long jarg1, TECLocale jarg1_);
  public final static native int teccommon_TECLocale_country_get(long jarg1, TECLocale jarg1_);
  /**
   * Java char is a 16-bit UTF-16 unit, so the separators exchanged here are single characters and
   * cannot be surrogate pairs.
   */
  public final static native char teccommon_TECLocale_decimalSeparator_get(long jarg1, TECLocale jarg1_);
  public final static native char teccommon_TECLocale_groupSeparator_get(long jarg1, TECLocale jarg1_);
  public final static native void delete_teccommon_TECLocale(long jarg1);
  /**
   * TECDate can be built empty, from three ints, from either of two string forms or as today.
   * Every such call returns the address of a new native date that delete_teccommon_types_TECDate
   * must free.
   */
  public final static native long new_teccommon_types_TECDate__SWIG_0();
  public final static native long new_teccommon_types_TECDate__SWIG_1(int jarg1, int jarg2, int jarg3);
  public final static native long teccommon_types_TECDate_fromFirmwareDateString(String jarg1);
  public final static native long teccommon_types_TECDate_fromDateString(String jarg1);
  public final static native long teccommon_types_TECDate_today();
  /**
   * The date getters return int fields, and toDateString formats the date on the native side.
   */
  public final static native String teccommon_types_TECDate_toDateString(long jarg1, TECDate jarg1_);
  public final static native int teccommon_types_TECDate_getYear(long jarg1, TECDate jarg1_);
  public final static native int teccommon_types_TECDate_getMonth(long jarg1, TECDate jarg1_);
  public final static native int teccommon_types_TECDate_getDay(long jarg1, TECDate jarg1_);
  public final static native void delete_teccommon_types_TECDate(long jarg1);
  /**
   * Version tracking is global: init takes two strings, and isFirstRun has a no-argument form and
   * a form taking one string.
   */
  public final static native void teccommon_VersionTracking_init(String jarg1, String jarg2);
  public final static native boolean teccommon_VersionTracking_isFirstRun__SWIG_0();
  public final static native boolean teccommon_VersionTracking_isFirstRun__SWIG_1(String jarg1);
  public final static native void delete_teccommon_VersionTracking(long jarg1);
  /**
   * Returns the address of a zip writer built from one string; files and directories are then
   * added through that address, and closeZipFile finishes it before delete_teccommon_TECZip frees
   * it.
   */
  public final static native long teccommon_TECZip_createInstance(String jarg1);
  public final static native void delete_teccommon_TECZip(long jarg1);
  /**
   * Each add method and closeZipFile report success as a boolean, so a failure shows up as false
   * rather than as an exception.
   */
  public final static native boolean teccommon_TECZip_addDirectory(long jarg1, TECZip jarg1_, String jarg2, String jarg3);
  public final static native boolean teccommon_TECZip_addFile(long jarg1, TECZip jarg1_, String jarg2, String jarg3);
  public final static native boolean teccommon_TECZip_addFileContents(long jarg1, TECZip jarg1_, String jarg2, String jarg3);
  public final static native boolean teccommon_TECZip_closeZipFile(long jarg1, TECZip jarg1_);
  /**
   * Static and separate from any writer instance, taking two strings and reporting its result as
   * an int.
   */
  public final static native int teccommon_TECZip_unzipArchive(String jarg1, String jarg2);
  /**
   * Builds an app-info object from four strings and an int, and returns its address for the
   * getters below.
   */
  public final static native long teccommon_TECAppInfo_createInstance(String jarg1, String jarg2, int jarg3, String jarg4, String jarg5);
  public final static native String teccommon_TECAppInfo_getAppVersion(long jarg1, TECAppInfo jarg1_);
  public final static native String teccommon_TECAppInfo_getAppBuildDate(long jarg1, TECAppInfo jarg1_);
  public final static native String teccommon_TECAppInfo_getAppCopyrightYear(long jarg1, TECAppInfo jarg1_);
  /**
   * getOs returns an int code where the other getters return strings.
   */
  public final static native int teccommon_TECAppInfo_getOs(long jarg1, TECAppInfo jarg1_);
  public final static native String teccommon_TECAppInfo_getDevice(long jarg1, TECAppInfo jarg1_);
  public final static native String teccommon_TECAppInfo_getOsVersion(long jarg1, TECAppInfo jarg1_);
  public final static native String teccommon_TECAppInfo_getSaveStateXml(long jarg1, TECAppInfo jarg1_);
  /**
   * Frees the app-info object; its address must not be passed to the getters above afterwards.
   */
  public final static native void delete_teccommon_TECAppInfo(long jarg1);
}
