/*
 * Base class for objects that native code can call back. The no-argument constructor creates an
 * owned native object and connects it to this instance, and subclasses override call(). The
 * ownership methods keep swigCMemOwn and the native side in step.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public abstract class VoidFunctionImpl {
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VoidFunctionImpl(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VoidFunctionImpl obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VoidFunctionImpl(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Clears ownership first, so delete only zeroes nativePtr and leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    TECCommonNativeWrapperJNI.std_VoidFunctionImpl_change_ownership(this, nativePtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    TECCommonNativeWrapperJNI.std_VoidFunctionImpl_change_ownership(this, nativePtr, true);
  }

  public void call() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VoidFunctionImpl_call(nativePtr, this);
  }

  public VoidFunctionImpl() {
    // nativePtr must already be set by this() before director_connect receives it.
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VoidFunctionImpl(), true);
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VoidFunctionImpl_director_connect(this, nativePtr, swigCMemOwn, true);
  }

}
