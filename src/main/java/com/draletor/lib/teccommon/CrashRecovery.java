/*
 * Wraps a native crash-recovery facility whose static methods each make one call into
 * TECCommonNativeWrapperJNI: starting it with a marker directory, reporting the marker file path,
 * adding crash messages and shutting it down.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class CrashRecovery {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public CrashRecovery(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CrashRecovery obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it. Clearing the flag and zeroing the
   * handle make repeat calls do nothing, including the one from finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_CrashRecovery(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static boolean init(String markerDirPath) {
    return TECCommonNativeWrapperJNI.teccommon_CrashRecovery_init(markerDirPath);
  }

  public static String getMarkerFilePath() {
    return TECCommonNativeWrapperJNI.teccommon_CrashRecovery_getMarkerFilePath();
  }

  public static void addCrashMessage(String crashMessage) {
    TECCommonNativeWrapperJNI.teccommon_CrashRecovery_addCrashMessage(crashMessage);
  }

  public static void shutdown() {
    TECCommonNativeWrapperJNI.teccommon_CrashRecovery_shutdown();
  }

}
