/*
 * Controls diagnostic logging through TECCommonNativeWrapperJNI. Static methods start logging with
 * defaults or with a DiagnosticLoggerParams, reset it, report whether it has started and give the
 * logs directory. Each instance is created from a name, sets or removes a tag and writes messages
 * at a LogLevels level, passing its long handle on every call; after delete that handle is zero.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.tec.LogLevels;

public class DiagnosticLogger {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public DiagnosticLogger(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DiagnosticLogger obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and finalize cannot both free the native logger; only an
   * owned logger is freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_DiagnosticLogger(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static void initDiagnosticLogging() {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_initDiagnosticLogging__SWIG_0();
  }

  public static void initDiagnosticLogging(DiagnosticLoggerParams params) {
    // A null params passes a zero handle, since getCPtr maps null to 0.
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_initDiagnosticLogging__SWIG_1(DiagnosticLoggerParams.getCPtr(params), params);
  }

  public static void resetDiagnosticLogging() {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_resetDiagnosticLogging();
  }

  public static boolean isLoggingStarted() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_isLoggingStarted();
  }

  public static String getLogsDirPath() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_getLogsDirPath();
  }

  public DiagnosticLogger(String name) {
    // The new native logger is owned, so delete or finalize frees it.
    this(TECCommonNativeWrapperJNI.new_teccommon_DiagnosticLogger(name), true);
  }

  public void setTag(String tag) {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_setTag(swigCPtr, this, tag);
  }

  public void removeTag() {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_removeTag(swigCPtr, this);
  }

  public void logString(LogLevels level, String message) {
    // The level is sent as its int code, for example warning as 4. A null level throws
    // NullPointerException here.
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLogger_logString(swigCPtr, this, level.swigValue(), message);
  }

}
