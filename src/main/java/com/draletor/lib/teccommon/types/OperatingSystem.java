package com.draletor.lib.teccommon.types;

/**
 * Class OperatingSystem is an enum describing the platform (operating system) hosting the current
 * runtime.
 */
public enum OperatingSystem {
	/** Android-based mobile device. It is unspecified if this is a phone or tablet device. */
	OS_ANDROID,
	/** iOS-based mobile device. It is unspecified if this is an iPhone(TM) or iPad(TM) device. */
	OS_IOS,
	/** Microsoft Windows-based desktop. */
	OS_WINDOWS;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * Maps a native integer back to its constant. It tries the array index first, since values
	 * normally equal declaration positions, then scans all constants. An unmatched value,
	 * including a negative one, throws IllegalArgumentException.
	 */
	public static OperatingSystem swigToEnum(int swigValue) {
		OperatingSystem[] enumValues = OperatingSystem.class.getEnumConstants();
		if (swigValue < enumValues.length && swigValue >= 0 && enumValues[swigValue].swigValue == swigValue)
			return enumValues[swigValue];
		for (OperatingSystem swigEnum : enumValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + OperatingSystem.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private OperatingSystem() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private OperatingSystem(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private OperatingSystem(OperatingSystem swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	/**
	 * The counter lives in a nested class because enum constructors may not read the enum's own
	 * non-constant static fields.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
