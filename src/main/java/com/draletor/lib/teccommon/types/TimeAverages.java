/*
 * Averaging periods exchanged with native code as the ints 0 to 3 in declaration order,
 * TIMEAVERAGE_1 through TIMEAVERAGE_LT. swigValue reads the int and swigToEnum maps it back.
 */
package com.draletor.lib.teccommon.types;

/**
 * TimeAverages enumerates the discrete averaging periods available on the DG-500.
 */
public enum TimeAverages {
	/** Averaging period of 1 second. */
	TIMEAVERAGE_1,
	/** Averaging period of 5 seconds. */
	TIMEAVERAGE_5,
	/** Averaging period of 10 seconds. */
	TIMEAVERAGE_10,
	TIMEAVERAGE_LT;

	public final int swigValue() {
		return swigValue;
	}

	public static TimeAverages swigToEnum(int swigValue) {
		TimeAverages[] swigValues = TimeAverages.class.getEnumConstants();
		// swigToEnum(3) reaches TIMEAVERAGE_LT directly by index; the equality check guards
		// against constants whose values do not match their position.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		// Linear search for values placed off their index; it returns the first match.
		for (TimeAverages swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + TimeAverages.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private TimeAverages() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private TimeAverages(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private TimeAverages(TimeAverages swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
