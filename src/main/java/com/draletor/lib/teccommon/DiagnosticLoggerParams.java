/*
 * Holds four settings in a native record reached through a long handle: a logs directory path, a
 * log file name, a rotation size and a total size cap. Each setter writes one field through
 * TECCommonNativeWrapperJNI and the matching getter reads it back. The no-arg constructor gives an
 * instance that owns its record, which can then be passed to
 * DiagnosticLogger.initDiagnosticLogging, which takes its handle via getCPtr.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;

/**
 * Parameters to be passed to the initialization function.
 */
public class DiagnosticLoggerParams {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public DiagnosticLoggerParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to a zero handle, so callers such as DiagnosticLogger can pass an absent params
   * object.
   */
  public static long getCPtr(DiagnosticLoggerParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The native record is freed only when owned; a wrapper built on a borrowed handle only drops
   * it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_DiagnosticLoggerParams(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DiagnosticLoggerParams() {
    this(TECCommonNativeWrapperJNI.new_teccommon_DiagnosticLoggerParams(), true);
  }

  public void setLogsDirPath(String value) {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logsDirPath_set(swigCPtr, this, value);
  }

  public String getLogsDirPath() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logsDirPath_get(swigCPtr, this);
  }

  public void setLogFilename(String value) {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logFilename_set(swigCPtr, this, value);
  }

  public String getLogFilename() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logFilename_get(swigCPtr, this);
  }

  public void setLogFileRotationSize(long value) {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logFileRotationSize_set(swigCPtr, this, value);
  }

  public long getLogFileRotationSize() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_logFileRotationSize_get(swigCPtr, this);
  }

  public void setMaxTotalLogsSize(long value) {
    TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_maxTotalLogsSize_set(swigCPtr, this, value);
  }

  public long getMaxTotalLogsSize() {
    return TECCommonNativeWrapperJNI.teccommon_DiagnosticLoggerParams_maxTotalLogsSize_get(swigCPtr, this);
  }

}
