/*
 * Presents a native vector of FlowDevices as a java.util.List<FlowDevices>. Writes convert each
 * enum with swigValue() and reads rebuild it with FlowDevices.swigToEnum, while size, emptiness,
 * clearing and range removal go straight to TECCommonNativeWrapperJNI. Native memory is released
 * by delete only when swigCMemOwn is set.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.teccommon.types.FlowDevices;

public class VectorFlowDevices extends java.util.AbstractList<FlowDevices>  {
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VectorFlowDevices(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VectorFlowDevices obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  /**
   * Native memory is freed here only when the collector finalizes this wrapper, so call delete for
   * prompt release.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorFlowDevices(nativePtr);
      }
      nativePtr = 0;
    }
  }
  /**
   * Reserves once for c.size(), then appends in iteration order. Each element is converted with
   * swigValue(), so a null element throws NullPointerException.
   */
  VectorFlowDevices(java.util.Collection<FlowDevices> c) {
    this();
    reserve(c.size());
    for (FlowDevices e : c) {
      push_back(e);
    }
  }

  @Override
  public FlowDevices get(int i) {
    return jget(i);
  }
  @Override
  public FlowDevices set(int i, FlowDevices val) {
    return jset(i, val);
  }

  public VectorFlowDevices() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDevices__SWIG_0(), true);
  }

  public VectorFlowDevices(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDevices__SWIG_1(n), true);
  }

  public VectorFlowDevices(VectorFlowDevices other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorFlowDevices__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_reserve(nativePtr, this, n);
  }

  /**
   * Asks native code directly instead of comparing size() to zero as AbstractCollection would.
   */
  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_clear(nativePtr, this);
  }

  public void push_back(FlowDevices x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_push_back(nativePtr, this, x.swigValue());
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_size(nativePtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  /**
   * jget and jset both turn the native result back into a FlowDevices constant with swigToEnum.
   * jset first unwraps val with swigValue(), which throws NullPointerException for null.
   */
  private FlowDevices jget(int index) {
    return FlowDevices.swigToEnum(com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_jget(nativePtr, this, index));
  }

  private FlowDevices jset(int index, FlowDevices val) {
    return FlowDevices.swigToEnum(com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorFlowDevices_jset(nativePtr, this, index, val.swigValue()));
  }

}
