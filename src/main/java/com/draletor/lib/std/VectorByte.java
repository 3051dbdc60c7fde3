/*
 * Presents a native byte vector as a java.util.List<Byte>. Every list operation passes nativePtr
 * to a TECCommonNativeWrapperJNI function, so the elements never live on the Java heap. The
 * swigCMemOwn flag decides whether delete, called directly or from finalize, frees that native
 * vector, and after delete the pointer is zero.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VectorByte extends java.util.AbstractList<Byte>  {
  /**
   * Set only when this wrapper must free the native vector. delete clears it before freeing, so
   * calling delete again never frees twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VectorByte(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VectorByte obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorByte(nativePtr);
      }
      nativePtr = 0;
    }
  }
  VectorByte(java.util.Collection<Byte> c) {
    // Elements are appended in iteration order after a single reserve of c.size(). A null element
    // throws NullPointerException when it is unboxed for push_back.
    this();
    reserve(c.size());
    for (Byte e : c) {
      push_back(e);
    }
  }

  @Override
  public Byte get(int i) {
    return jget(i);
  }
  /**
   * Unboxes val, so set(i, null) throws NullPointerException before any native call is made.
   */
  @Override
  public Byte set(int i, Byte val) {
    return jset(i, val);
  }

  public VectorByte() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorByte__SWIG_0(), true);
  }

  public VectorByte(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorByte__SWIG_1(n), true);
  }

  public VectorByte(VectorByte other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorByte__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_reserve(nativePtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_clear(nativePtr, this);
  }

  public void push_back(byte x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_push_back(nativePtr, this, x);
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_size(nativePtr, this);
  }

  /**
   * subList(from, to).clear() reaches this method. add and remove are not overridden, so they
   * still throw UnsupportedOperationException from AbstractList.
   */
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  private byte jget(int index) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_jget(nativePtr, this, index);
  }

  private byte jset(int index, byte val) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorByte_jset(nativePtr, this, index, val);
  }

}
