/*
 * Wraps a native key-to-string table loaded from a file. createStringResources builds the table
 * and getString looks up a key through its long handle.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class StringResources {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  public StringResources(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(StringResources obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and finalize cannot both free the table.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_StringResources(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getString(String key) {
    return TECCommonNativeWrapperJNI.teccommon_StringResources_getString(swigCPtr, this, key);
  }

  /**
   * Returns null if the native string table could not be created.
   */
  public static StringResources createStringResources(String fileToLoadPath) {
    long cPtr = TECCommonNativeWrapperJNI.teccommon_StringResources_createStringResources(fileToLoadPath);
    // A nonzero handle is wrapped as owned, so delete or finalize frees the table; a zero handle
    // yields no wrapper.
    return (cPtr == 0) ? null : new StringResources(cPtr, true);
  }

}
