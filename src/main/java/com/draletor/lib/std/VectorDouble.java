/*
 * Exposes a native double vector through the java.util.List<Double> interface. Size, emptiness,
 * element access, clearing and range removal each forward nativePtr to a TECCommonNativeWrapperJNI
 * call instead of keeping Java-side state. The swigCMemOwn flag decides whether delete frees the
 * native vector or only forgets its address.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VectorDouble extends java.util.AbstractList<Double>  {
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VectorDouble(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VectorDouble obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent. A non-owning wrapper only zeroes its pointer, and an owning one
   * drops swigCMemOwn before the native free, so any later call, including the one from finalize,
   * finds nativePtr zero and does nothing.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorDouble(nativePtr);
      }
      nativePtr = 0;
    }
  }
  /**
   * Package-private. It reserves c.size() slots up front, then pushes each element in iteration
   * order, unboxing it, so a null element throws NullPointerException.
   */
  VectorDouble(java.util.Collection<Double> c) {
    this();
    reserve(c.size());
    for (Double e : c) {
      push_back(e);
    }
  }

  @Override
  public Double get(int i) {
    return jget(i);
  }
  @Override
  public Double set(int i, Double val) {
    return jset(i, val);
  }

  /**
   * The no-argument, size and copy constructors all pass true for ownership, so delete frees the
   * native vector they create.
   */
  public VectorDouble() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorDouble__SWIG_0(), true);
  }

  public VectorDouble(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorDouble__SWIG_1(n), true);
  }

  public VectorDouble(VectorDouble other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorDouble__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_reserve(nativePtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_clear(nativePtr, this);
  }

  public void push_back(double x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_push_back(nativePtr, this, x);
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_size(nativePtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  private double jget(int index) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_jget(nativePtr, this, index);
  }

  private double jset(int index, double val) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorDouble_jset(nativePtr, this, index, val);
  }

}
