/*
 * Velocity units exchanged with native code as ints: VELOCITYUNITS_FPM is 0, VELOCITYUNITS_MPS is
 * 1 and VELOCITYUNITS_NA is 2. swigToEnum returns the constant for an int and throws
 * IllegalArgumentException when no constant has it.
 */
package com.draletor.lib.teccommon.types;

/** Enum of velocity units.
 */
public enum VelocityUnits {
	/** Feet per minute (velocity) units ("ft/min"). */
	VELOCITYUNITS_FPM,
	/** Meters per second (velocity) units ("m/s"). */
	VELOCITYUNITS_MPS,
	/** Units not applicable or not specified.
	 */
	VELOCITYUNITS_NA;

	public final int swigValue() {
		return swigValue;
	}

	public static VelocityUnits swigToEnum(int swigValue) {
		VelocityUnits[] swigValues = VelocityUnits.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (VelocityUnits swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + VelocityUnits.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private VelocityUnits() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private VelocityUnits(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private VelocityUnits(VelocityUnits swigEnum) {
		// Takes another constant's value, so two constants can share an int; swigToEnum then
		// yields the one at that index, or else the first one found by the search.
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
