/*
 * Wraps a date object held in native memory, reached through a pointer that each getter hands to
 * the JNI functions. The constructors and the static factories all produce wrappers that own that
 * memory, and delete, called directly or from finalize, frees it.
 */
package com.draletor.lib.teccommon.types;

import com.draletor.lib.TECCommonNativeWrapperJNI;

/**
 * Class TECDate represents a simple date datatype (year, month, day).
 */
public class TECDate {
	/**
	 * Native address; 0 means there is no native object, either from the start or after delete.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete frees the native object; when false, delete only drops the pointer.
	 */
	protected transient boolean swigCMemOwn;

	public TECDate(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(TECDate obj) {
		// A null wrapper maps to the 0 address.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Cleared before the native free; with swigCPtr reset to 0 below and the method
				// synchronized, a repeated call, including the one from finalize, does nothing.
				swigCMemOwn = false;
				TECCommonNativeWrapperJNI.delete_teccommon_types_TECDate(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public TECDate() {
		this(TECCommonNativeWrapperJNI.new_teccommon_types_TECDate__SWIG_0(), true);
	}

	public TECDate(int year, int month, int day) {
		this(TECCommonNativeWrapperJNI.new_teccommon_types_TECDate__SWIG_1(year, month, day), true);
	}

	public int getYear() {
		return TECCommonNativeWrapperJNI.teccommon_types_TECDate_getYear(swigCPtr, this);
	}

	public int getMonth() {
		return TECCommonNativeWrapperJNI.teccommon_types_TECDate_getMonth(swigCPtr, this);
	}

	public int getDay() {
		return TECCommonNativeWrapperJNI.teccommon_types_TECDate_getDay(swigCPtr, this);
	}

	public String toDateString() {
		return TECCommonNativeWrapperJNI.teccommon_types_TECDate_toDateString(swigCPtr, this);
	}

	public static TECDate today() {
		return new TECDate(TECCommonNativeWrapperJNI.teccommon_types_TECDate_today(), true);
	}

	public static TECDate fromDateString(String dateStr) {
		return new TECDate(TECCommonNativeWrapperJNI.teccommon_types_TECDate_fromDateString(dateStr), true);
	}

	public static TECDate fromFirmwareDateString(String firmwareDateStr) {
		return new TECDate(TECCommonNativeWrapperJNI.teccommon_types_TECDate_fromFirmwareDateString(firmwareDateStr), true);
	}

}
