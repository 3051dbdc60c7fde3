/*
 * Volume units with the ints 0, 1 and 2 for VOLUMEUNITS_CUBIC_FEET, VOLUMEUNITS_CUBIC_METERS and
 * VOLUMEUNITS_LITERS, handed to native code through swigValue and turned back by swigToEnum.
 */
package com.draletor.lib.teccommon.types;

/** Enum of volume units.
 */
public enum VolumeUnits {
	/**	Cubic feet (volume) units ("cu ft"). */
	VOLUMEUNITS_CUBIC_FEET,
	/**	Cubic meters (volume) units ("cu m"). */
	VOLUMEUNITS_CUBIC_METERS,
	/**	Liters (volume) units ("L"). */
	VOLUMEUNITS_LITERS;

	public final int swigValue() {
		return swigValue;
	}

	public static VolumeUnits swigToEnum(int swigValue) {
		VolumeUnits[] swigValues = VolumeUnits.class.getEnumConstants();
		// Both bounds are checked before indexing, so a negative or too-large int skips to the
		// search instead of throwing ArrayIndexOutOfBoundsException.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (VolumeUnits swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + VolumeUnits.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private VolumeUnits() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private VolumeUnits(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private VolumeUnits(VolumeUnits swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	/**
	 * Fixed per constant at construction; this is the only state each constant carries.
	 */
	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
