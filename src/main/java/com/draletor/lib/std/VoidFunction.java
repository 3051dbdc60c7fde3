/*
 * Wraps a native callable whose single operation is call(), and lets Java subclasses take part.
 * The no-argument constructor builds a VoidFunctionImpl whose call() forwards back to this object
 * and keeps a pointer-backed proxy around it. makeNative then returns that proxy for such objects
 * and the object itself otherwise.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VoidFunction {
  private VoidFunctionImpl wrapper;
  private VoidFunction proxy;
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VoidFunction(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VoidFunction obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VoidFunction(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * This constructor never sets nativePtr, so it stays 0. new VoidFunction(wrapper) selects the
   * VoidFunctionImpl overload because wrapper is declared with that type.
   */
  public VoidFunction() {
    wrapper = new VoidFunctionImpl() {
      public void call() { VoidFunction.this.call(); }
    };
    this.proxy = new VoidFunction(wrapper);
  }

  public static VoidFunction makeNative(VoidFunction obj) {
    return obj.wrapper == null ? obj : obj.proxy;
  }

  public VoidFunction(VoidFunction wrapper) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VoidFunction__SWIG_0(getCPtr(wrapper), wrapper), true);
  }

  public void call() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VoidFunction_call(nativePtr, this);
  }

  public VoidFunction(VoidFunctionImpl wrapper) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VoidFunction__SWIG_1(VoidFunctionImpl.getCPtr(wrapper), wrapper), true);
  }

}
