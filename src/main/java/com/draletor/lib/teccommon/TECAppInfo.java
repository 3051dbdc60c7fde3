package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.teccommon.types.OperatingSystem;

public class TECAppInfo {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  public TECAppInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TECAppInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_TECAppInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Throws IllegalStateException if the native instance could not be created.
   */
  public static TECAppInfo createInstance(String appVersion, String appBuildDate, OperatingSystem os, String osVersion, String device) {
    // The OperatingSystem is sent as its int code; a null os throws NullPointerException before
    // any native call.
    long cPtr = TECCommonNativeWrapperJNI.teccommon_TECAppInfo_createInstance(appVersion, appBuildDate, os.swigValue(), osVersion, device);
    if (cPtr == 0)
      throw new IllegalStateException("Could not create " + TECAppInfo.class);
    // Ownership passes to the wrapper, so delete or finalize frees the native object.
    return new TECAppInfo(cPtr, true);
  }

  public String getAppVersion() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getAppVersion(swigCPtr, this);
  }

  public String getAppBuildDate() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getAppBuildDate(swigCPtr, this);
  }

  public String getAppCopyrightYear() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getAppCopyrightYear(swigCPtr, this);
  }

  public OperatingSystem getOs() {
    // swigToEnum turns the stored int code back into an OperatingSystem.
    return OperatingSystem.swigToEnum(TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getOs(swigCPtr, this));
  }

  public String getOsVersion() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getOsVersion(swigCPtr, this);
  }

  public String getDevice() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getDevice(swigCPtr, this);
  }

  public String getSaveStateXml() {
    return TECCommonNativeWrapperJNI.teccommon_TECAppInfo_getSaveStateXml(swigCPtr, this);
  }

}
