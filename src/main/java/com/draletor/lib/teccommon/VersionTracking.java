/*
 * Tracks app versions across runs through static calls: init takes a version string and an app
 * data path, and isFirstRun answers either with no argument or for a given version string.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VersionTracking {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public VersionTracking(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VersionTracking obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Instances carry a handle but have no methods of their own; delete frees an owned native object
   * once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_VersionTracking(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static void init(String appVersion, String appDataPath) {
    TECCommonNativeWrapperJNI.teccommon_VersionTracking_init(appVersion, appDataPath);
  }

  public static boolean isFirstRun() {
    return TECCommonNativeWrapperJNI.teccommon_VersionTracking_isFirstRun__SWIG_0();
  }

  public static boolean isFirstRun(String appVersion) {
    return TECCommonNativeWrapperJNI.teccommon_VersionTracking_isFirstRun__SWIG_1(appVersion);
  }

}
