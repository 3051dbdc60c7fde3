/*
 * Pressure units that travel to and from native code as ints. Each constant takes its int from a
 * shared counter in declaration order, so PRESSUREUNITS_PA is 0 and PRESSUREUNITS_IN_WC is 1, and
 * swigToEnum maps an int back to its constant.
 */
package com.draletor.lib.teccommon.types;

/** Enum of pressure units.
 */
public enum PressureUnits {
	/** Pascals (pressure) units ("Pa"). */
	PRESSUREUNITS_PA,
	/** Inches of water column (pressure) units ("in W.C."). */
	PRESSUREUNITS_IN_WC;

	public final int swigValue() {
		return swigValue;
	}

	public static PressureUnits swigToEnum(int swigValue) {
		PressureUnits[] swigValues = PressureUnits.class.getEnumConstants();
		// Fast path: the int is tried as an array index and kept only if that constant's own value
		// matches.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (PressureUnits swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		// Any int no constant carries ends here, for example 2 or -1.
		throw new IllegalArgumentException("No enum " + PressureUnits.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private PressureUnits() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private PressureUnits(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private PressureUnits(PressureUnits swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
