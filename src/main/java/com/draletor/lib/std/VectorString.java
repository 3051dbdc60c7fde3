/*
 * Presents a native string vector as a java.util.List<String>. Java strings are passed to and
 * returned from TECCommonNativeWrapperJNI on every access, and no element is cached on the Java
 * side. Ownership of the native vector follows swigCMemOwn, and delete, directly or through
 * finalize, frees the vector only for an owning wrapper.
 */
package com.draletor.lib.std;

import com.draletor.lib.TECCommonNativeWrapperJNI;

public class VectorString extends java.util.AbstractList<String>  {
  protected transient boolean swigCMemOwn;
  private transient long nativePtr;

  public VectorString(long ptr, boolean ownPtr) {
    swigCMemOwn = ownPtr;
    nativePtr = ptr;
  }

  public static long getCPtr(VectorString obj) {
    return obj == null ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Safe to call more than once. Zeroing nativePtr makes later calls no-ops, and clearing
   * swigCMemOwn first means the native free runs at most once.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
	    TECCommonNativeWrapperJNI.delete_std_VectorString(nativePtr);
      }
      nativePtr = 0;
    }
  }
  /**
   * Unlike the numeric vectors, no unboxing happens here, so each String, null included, is handed
   * to push_back as is after one reserve of c.size().
   */
  VectorString(java.util.Collection<String> c) {
    this();
    reserve(c.size());
    for (String e : c) {
      push_back(e);
    }
  }

  @Override
  public String get(int i) {
    return jget(i);
  }
  @Override
  public String set(int i, String val) {
    return jset(i, val);
  }

  public VectorString() {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorString__SWIG_0(), true);
  }

  public VectorString(long n) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorString__SWIG_1(n), true);
  }

  /**
   * Builds a new owned native vector from other's pointer. A null other contributes 0.
   */
  public VectorString(VectorString other) {
    this(com.draletor.lib.TECCommonNativeWrapperJNI.new_std_VectorString__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_capacity(nativePtr, this);
  }

  public void reserve(long n) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_reserve(nativePtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_isEmpty(nativePtr, this);
  }

  @Override
  public void clear() {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_clear(nativePtr, this);
  }

  public void push_back(String x) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_push_back(nativePtr, this, x);
  }

  @Override
  public int size() {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_size(nativePtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_removeRange(nativePtr, this, fromIndex, toIndex);
  }

  private String jget(int index) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_jget(nativePtr, this, index);
  }

  private String jset(int index, String val) {
    return com.draletor.lib.TECCommonNativeWrapperJNI.std_VectorString_jset(nativePtr, this, index, val);
  }

}
