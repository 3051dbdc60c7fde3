/*
 * Exposes a native vector of FlowDeviceConfigs values as a java.util.List. Elements cross into
 * native code as their swigValue() and come back through FlowDeviceConfigs.swigToEnum, so the Java
 * enum constants themselves are never stored. The native vector's lifetime follows swigCMemOwn:
 * delete, or finalize through it, frees the vector only when this wrapper owns it.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.teccommon.types.FlowDeviceConfigs;

public class VectorFlowDeviceConfigs extends java.util.AbstractList<FlowDeviceConfigs>  {
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  /**
   * Wraps an existing native pointer. ownPtr true makes this wrapper responsible for freeing it in
   * delete, while false leaves freeing to whoever created it.
   */
  public VectorFlowDeviceConfigs(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VectorFlowDeviceConfigs obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorFlowDeviceConfigs(nativePtr);
      }
      nativePtr = 0;
    }
  }
  VectorFlowDeviceConfigs(java.util.Collection<FlowDeviceConfigs> c) {
    this();
    // A null element throws NullPointerException inside push_back when swigValue() is called on
    // it, after any earlier elements have already been appended.
    reserve(c.size());
    for (FlowDeviceConfigs e : c) {
      push_back(e);
    }
  }

  @Override
  public FlowDeviceConfigs get(int i) {
    return jget(i);
  }
  @Override
  public FlowDeviceConfigs set(int i, FlowDeviceConfigs val) {
    return jset(i, val);
  }

  public VectorFlowDeviceConfigs() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDeviceConfigs__SWIG_0(), true);
  }

  public VectorFlowDeviceConfigs(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDeviceConfigs__SWIG_1(n), true);
  }

  /**
   * getCPtr(other) yields 0 when other is null. The native vector built here is owned by the new
   * wrapper.
   */
  public VectorFlowDeviceConfigs(VectorFlowDeviceConfigs other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDeviceConfigs__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_reserve(nativePtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_clear(nativePtr, this);
  }

  public void push_back(FlowDeviceConfigs x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_push_back(nativePtr, this, x.swigValue());
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_size(nativePtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  /**
   * The raw value read from native code is mapped back to a FlowDeviceConfigs constant with
   * swigToEnum.
   */
  private FlowDeviceConfigs jget(int index) {
    return FlowDeviceConfigs.swigToEnum(com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_jget(nativePtr, this, index));
  }

  /**
   * set(i, null) fails here with NullPointerException from val.swigValue() before the native call.
   * The value returned by native code is mapped through swigToEnum.
   */
  private FlowDeviceConfigs jset(int index, FlowDeviceConfigs val) {
    return FlowDeviceConfigs.swigToEnum(com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDeviceConfigs_jset(nativePtr, this, index, val.swigValue()));
  }

}
