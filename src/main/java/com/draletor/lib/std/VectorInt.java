/*
 * Makes a native int vector usable as a java.util.List<Integer>. Reads, writes, size and removal
 * all forward nativePtr to TECCommonNativeWrapperJNI, and Java boxing converts between int and
 * Integer at the boundary. Whether delete frees the native vector depends on swigCMemOwn, which
 * every public constructor except the pointer-wrapping one sets to true.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VectorInt extends java.util.AbstractList<Integer>  {
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native vector, zero after delete. Each call also passes this, which keeps the
   * wrapper reachable while native code runs, so finalize cannot free the vector during the call.
   */
  private transient long nativePtr;

  public VectorInt(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  /**
   * A null wrapper maps to 0.
   */
  public static long getCPtr(VectorInt obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorInt(nativePtr);
      }
      nativePtr = 0;
    }
  }
  VectorInt(java.util.Collection<Integer> c) {
    this();
    reserve(c.size());
    for (Integer e : c) {
      push_back(e);
    }
  }

  @Override
  public Integer get(int i) {
    return jget(i);
  }
  /**
   * get boxes the native int. set unboxes val, so set(i, null) throws NullPointerException.
   */
  @Override
  public Integer set(int i, Integer val) {
    return jset(i, val);
  }

  public VectorInt() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorInt__SWIG_0(), true);
  }

  public VectorInt(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorInt__SWIG_1(n), true);
  }

  public VectorInt(VectorInt other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorInt__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_reserve(nativePtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_clear(nativePtr, this);
  }

  public void push_back(int x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_push_back(nativePtr, this, x);
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_size(nativePtr, this);
  }

  /**
   * Overriding removeRange makes subList(a, b).clear() remove elements through native code. add
   * and remove(int) still throw UnsupportedOperationException from AbstractList.
   */
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  private int jget(int index) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_jget(nativePtr, this, index);
  }

  private int jset(int index, int val) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorInt_jset(nativePtr, this, index, val);
  }

}
